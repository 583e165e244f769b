/*
 * Robolectric tests that drive the album and picture API end to end against Stub. Each step sends
 * a request, then waits on inbox.expect for the Handler message with the given what code and reads
 * its map payload. Picture content is random bytes from a fixed seed, so a test can regenerate the
 * same bytes and compare them with what the server stored. The last test calls AmtFileObject
 * directly and waits on an AmtListener instead of the Handler.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ixletor.mobile.android.business.AlbumObj;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.core.processobject.AmtFileObject;
import com.ixletor.mobile.android.utils.Configuration;
import com.ixletor.mobile.android.utils.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndFileTest {
    private Stub.Inbox inbox;
    private AlbumObj album;
    private String email;

    /**
     * Each test starts Stub and uses a fresh email, so albums and pictures made under other
     * addresses do not show up in these lists.
     */
    @Before
    public void setUp() throws Exception {
        Stub.start();
        inbox = new Stub.Inbox();
        album = new AlbumObj();
        album.setHandler(inbox);
        email = "a" + System.nanoTime() + "@example.com";
    }

    /**
     * The same size and seed give the same bytes, so bytes(3000, 1) called twice yields equal
     * arrays.
     */
    static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * Writes the bytes to a temp file removed on exit and returns its path for the upload calls.
     */
    static String file(byte[] content) throws Exception {
        File f = File.createTempFile("pic", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), content);
        return f.getPath();
    }


    private int createAlbum(String name) throws Exception {
        album.createAlbum(email, name);
        // The new album's id is read from the albumid entry of the message's map.
        return ((Number) ((Map<?, ?>) inbox.expect(1017).obj).get("albumid")).intValue();
    }

    private List<?> albums() throws Exception {
        album.requestAlbumidInfo(email);
        return (List<?>) ((Map<?, ?>) inbox.expect(1015).obj).get("albumMapList");
    }

    private List<?> pictures(int albumId) throws Exception {
        album.requestPicByAlbumID(email, albumId);
        return (List<?>) ((Map<?, ?>) inbox.expect(1018).obj).get("picMapList");
    }

    private static int id(Object row, String key) {
        return ((Number) ((Map<?, ?>) row).get(key)).intValue();
    }

    /**
     * Reads back what the server holds for picture picId through Stub.fetch.
     */
    static byte[] stored(int picId) throws Exception {
        return Stub.fetch("/ixletor/files/pic_" + picId, null);
    }

    @Test
    public void albumsAndPicturesLiveThroughTheirJobs() throws Exception {
        int albumId = createAlbum("trip");
        assertEquals("trip", ((Map<?, ?>) albums().get(0)).get("albumname"));

        album.uploadPicFile(Stub.APP_ID, email, file(bytes(3000, 1)), "one.png", albumId, Configuration.FILEURL);
        inbox.expect(1022);
        album.uploadPicFiles(Stub.APP_ID, email, Arrays.asList(file(bytes(10, 2)), file(bytes(20, 3))),
                Arrays.asList("two.png", "three.png"), albumId, Configuration.FILEURL);
        inbox.expect(1022);
        // Three pictures in upload order: one.png from the single upload, then two.png and
        // three.png from the batch.
        List<?> pics = pictures(albumId);
        assertEquals(3, pics.size());
        assertEquals("three.png", ((Map<?, ?>) pics.get(2)).get("picname"));
        assertEquals(email, ((Map<?, ?>) pics.get(0)).get(Consts.PS_USEREMAIL));
        int first = id(pics.get(0), "picid");
        assertArrayEquals(bytes(3000, 1), stored(first));

        // Modifying by picture id replaces the stored bytes in place; the row count stays at three
        // until deletePicture.
        album.modifyPicFiles(Stub.APP_ID, email, Arrays.asList(file(bytes(40, 4))), Arrays.asList(String.valueOf(first)),
                albumId, Configuration.FILEURL);
        inbox.expect(1022);
        assertArrayEquals(bytes(40, 4), stored(first));
        album.modifyFileInBackground(Stub.APP_ID, email, file(bytes(50, 5)), first, Configuration.FILEURL);
        inbox.expect(1021);
        assertArrayEquals(bytes(50, 5), stored(first));

        // The cover is checked through albumcover in the album list before the picture is deleted.
        album.setAsAlbumThumbnail(albumId, first);
        inbox.expect(1023);
        assertEquals(first, id(albums().get(0), "albumcover"));
        album.deletePicture(first);
        inbox.expect(1020);
        assertEquals(2, pictures(albumId).size());
        album.deleteAlbum(albumId);
        inbox.expect(1019);
        assertTrue(albums().isEmpty());
        // Deleting again after the album is gone must fail, and the message with what -1 carries
        // the error text.
        album.deletePicture(first);
        assertEquals("图片不存在", inbox.expect(-1).obj);
    }

    @Test
    public void cancelledUploadStopsInFlight() throws Exception {
        int albumId = createAlbum("big");
        // 8 << 20 is 8,388,608 bytes, large enough that the cancel lands while the upload is still
        // running; afterwards no picture may be stored.
        AmtDataObject task = album.uploadPicFiles(Stub.APP_ID, email, Arrays.asList(file(bytes(8 << 20, 6))),
                Arrays.asList("big.png"), albumId, Configuration.FILEURL);
        album.cancleUpload(task);
        assertEquals("上传图片失败:网络异常", inbox.expect(-1).obj);
        assertTrue(pictures(albumId).isEmpty());
    }

    /** core.processobject.AmtFileObject's listener. */
    static class Answer implements AmtListener {
        Map<?, ?> result;

        public void onPrepare() {
        }

        public void onFailure(Map resultMap) {
            result = resultMap;
        }

        public void onFinish(Map res) {
            result = res;
        }

        Map<?, ?> await() throws Exception {
            // Stub.await is given a condition that turns true once a callback has set result.
            Stub.await(new Callable<Boolean>() {
                public Boolean call() {
                    return result != null;
                }
            });
            return result;
        }
    }

    @Test
    public void fileObjectUploadsAndModifiesWithAListener() throws Exception {
        int albumId = createAlbum("direct");
        Answer a = new Answer();
        // Here the file path comes from the constructor array; the later calls pass {""} and take
        // their files from the method's path list.
        new AmtFileObject(new String[] {file(bytes(70, 7))}).upFileInBackground(Stub.APP_ID, "用户" + email, "seven.png", albumId, Configuration.FILEURL, a);
        assertEquals("success", a.await().get("result"));
        assertEquals("用户" + email, ((Map<?, ?>) ((List<?>) a.result.get("list")).get(0)).get("useremail"));
        int picId = id(((List<?>) a.result.get("list")).get(0), "picid");
        a = new Answer();
        new AmtFileObject(new String[] {""}).upFilesInBackground(Stub.APP_ID, email, Arrays.asList(file(bytes(80, 8))),
                Arrays.asList("eight.png"), albumId, Configuration.FILEURL, a);
        assertEquals("success", a.await().get("result"));
        a = new Answer();
        // Modify replaces picture seven's bytes without adding a row, so the album ends with two
        // pictures, seven and eight.
        new AmtFileObject(new String[] {""}).modifyFilesInBackground(Stub.APP_ID, email, Arrays.asList(file(bytes(90, 9))),
                Arrays.asList(String.valueOf(picId)), albumId, Configuration.FILEURL, a);
        assertEquals("success", a.await().get("result"));
        assertArrayEquals(bytes(90, 9), stored(picId));
        assertEquals(2, pictures(albumId).size());
    }
}
