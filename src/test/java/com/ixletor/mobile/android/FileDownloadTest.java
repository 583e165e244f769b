/*
 * Exercises the library's file transfers against the server Stub.start launches:
 * AmtFileObject.downloadFileInBackground with pause, resume and cancel on the FileDownloader it
 * returns, the AmtClientHelper upload and download pair, AsyncImageLoader, and
 * Util.getImagePathByUri over a fake media provider. Download tests first upload pictures through
 * picture(), then request them with item() using the ids it returns. Progress is filled on other
 * threads and read under its own lock. Tests block on a status code with Progress.await, which
 * idles the main looper through Stub.await for up to 20 seconds. setUp gives each test a fresh
 * user and folder, and cleanUp removes the folder and resets the shared network flag.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixletor.mobile.android.core.processobject.AmtFileObject;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.file.AsyncImageLoader;
import com.ixletor.mobile.android.file.download.DownloadItem;
import com.ixletor.mobile.android.file.download.DownloadProgressListener;
import com.ixletor.mobile.android.file.download.FileDownloader;
import com.ixletor.mobile.android.utils.AmtClientHelper;
import com.ixletor.mobile.android.utils.Configuration;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    /**
     * Unique per test through System.nanoTime, because the server keeps users, albums and pictures
     * in memory for the whole JVM, and Controller.download serves a picture only to the user who
     * uploaded it.
     */
    private String email;
    /**
     * Ends in a slash because the expected local paths are built by plain concatenation, as in dir
     * + "one.bin".
     */
    private String dir;
    private AmtFileObject files;

    /**
     * Stub.start comes first so that the server is up and the library is initialized before
     * AmtFileObject is built or any request is sent.
     */
    @Before
    public void setUp() throws Exception {
        Stub.start();
        email = "d" + System.nanoTime() + "@example.com";
        dir = Files.createTempDirectory("down").toString() + "/";
        files = new AmtFileObject(RuntimeEnvironment.getApplication());
    }

    @After
    public void cleanUp() {
        // The lost-network test sets this static flag to false, and later tests in the JVM share
        // it, so it is restored here.
        Consts.netConnected = true;
        // Downloads land directly in dir, so deleting its direct children leaves it empty for the
        // delete below, which cannot remove a non-empty directory.
        for (File f : new File(dir).listFiles()) {
            f.delete();
        }
        new File(dir).delete();
    }

    /** Uploads content as a picture of a new album of this user; gives its id. */
    private int picture(String name, byte[] content) throws Exception {
        // Each call makes a new album named downloads, and the server numbers albums and pictures
        // from one shared counter.
        com.ixletor.mobile.android.business.AlbumObj albums = new com.ixletor.mobile.android.business.AlbumObj();
        Stub.Inbox inbox = new Stub.Inbox();
        albums.setHandler(inbox);
        albums.createAlbum(email, "downloads");
        // The first message's obj is a map. The id is read through Number so it works whether the
        // parsed value is an Integer, a Long or a Double.
        int albumId = ((Number) ((java.util.Map<?, ?>) inbox.next().obj).get("albumid")).intValue();
        AlbumAndFileTest.Answer a = new AlbumAndFileTest.Answer();
        // name becomes the picture's stored name, and it is also the local file name later,
        // because item() leaves every requested name empty and the server then falls back to the
        // stored one.
        new AmtFileObject(new String[] {AlbumAndFileTest.file(content)}).upFileInBackground(Stub.APP_ID, email, name, albumId, Configuration.FILEURL, a);
        // Only one file was sent, so the answer's list holds one picture entry, and its picid is
        // the id to download.
        return ((Number) ((java.util.Map<?, ?>) ((List<?>) a.await().get("list")).get(0)).get("picid")).intValue();
    }

    /**
     * Builds a request for the given ids for this test's user. Each id maps to an empty name,
     * which makes Controller.download reply with the name given at upload.
     */
    private DownloadItem item(int... ids) {
        DownloadItem item = new DownloadItem(null, dir);
        item.setAppId(Stub.APP_ID);
        item.setUserName(email);
        item.setDownloadURL(Configuration.FILEURL);
        // The list is a HashMap, so an id given twice is requested only once.
        HashMap<Integer, String> list = new HashMap<Integer, String>();
        for (int id : ids) {
            list.put(id, "");
        }
        item.setFileAttrList(list);
        return item;
    }

    /** Records what the downloader reports; its calls come from CallbackThreadPool's threads. */
    static class Progress implements DownloadProgressListener {
        /**
         * Gets one entry per onGetAllFileSize call. After a pause and a resume a second total is
         * added, which the resume test reads at index 1.
         */
        final List<Integer> sizes = new ArrayList<Integer>();
        final List<HashMap<String, String>> attrs = new ArrayList<HashMap<String, String>>();
        final List<Integer> finished = new ArrayList<Integer>();
        final List<Integer> statuses = new ArrayList<Integer>();
        final List<Object> messages = new ArrayList<Object>();
        /**
         * progress counts every progress call, and firsts counts those flagged isFirst.
         */
        int progress;
        int firsts;
        /**
         * Stays -1 until a progress call flagged isFinished stores its fileDownloadedSize.
         */
        int finishedSize = -1;

        /**
         * Every callback is synchronized on this object, the same lock that await and the tests
         * take, so lists filled on downloader threads are read consistently.
         */
        public synchronized void onGetAllFileSize(int allFileSize) {
            sizes.add(allFileSize);
        }

        public synchronized void onGetFileAttributes(HashMap<String, String> a) {
            attrs.add(a);
        }

        public synchronized void onProgressChanged(int fileId, int fileDownloadedSize, int allDownloadedSize, boolean isFinished, boolean isFirst) {
            progress++;
            firsts += isFirst ? 1 : 0;
            // Keeps the earlier value unless this call is flagged finished.
            finishedSize = isFinished ? fileDownloadedSize : finishedSize;
        }

        public synchronized void onOneFileDownloadFinish(int fileId, int fileLength, String fileName) {
            finished.add(fileId);
        }

        /**
         * The tests wait here for 3 when the downloads complete, 1 after pauseDownload, 5 after
         * cancleDownload and 4 when the network is marked lost.
         */
        public synchronized void onReceiveMessage(int status, int fileId, Object message) {
            statuses.add(status);
            messages.add(message);
        }

        /**
         * Fails with the AssertionError of Stub.await when status has not been reported within 20
         * seconds.
         */
        void await(final int status) throws Exception {
            Stub.await(new Callable<Boolean>() {
                public Boolean call() {
                    synchronized (Progress.this) {
                        return statuses.contains(status);
                    }
                }
            });
        }
    }

    /**
     * File.length is 0 while the file is missing or empty, so this returns once some bytes are on
     * disk. That makes the pause and cancel that follow hit a transfer that is under way.
     */
    private void awaitPartial(final File f) throws Exception {
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                return f.length() > 0;
            }
        });
    }

    /**
     * Two pictures of 5000 and 300 bytes are fetched in one request, and their total arrives in a
     * single onGetAllFileSize call of 5000 + 300 = 5300.
     */
    @Test
    public void picturesLandByteForByte() throws Exception {
        byte[] one = AlbumAndFileTest.bytes(5000, 11);
        byte[] two = AlbumAndFileTest.bytes(300, 12);
        int a = picture("one.bin", one);
        int b = picture("two.bin", two);
        Progress p = new Progress();
        files.downloadFileInBackground(item(a, b), p);
        // Status 3 means both files are written, so their bytes are compared only after it.
        p.await(3);
        assertArrayEquals(one, Files.readAllBytes(new File(dir + "one.bin").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(dir + "two.bin").toPath()));
        // The finish and attribute callbacks are awaited on their own rather than assumed to come
        // before status 3.
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                return p.finished.size() == 2 && p.attrs.size() == 2;
            }
        });
        assertEquals(Arrays.asList(5300), p.sizes);
        assertTrue(p.progress > 0);
        assertTrue(p.finished.containsAll(Arrays.asList(a, b)));
    }

    @Test
    public void pauseAndContinueResumeOneFile() throws Exception {
        // 16 << 20 is 16,777,216 bytes, large enough that the pause lands while the file is only
        // partly written.
        byte[] big = AlbumAndFileTest.bytes(16 << 20, 13);
        int id = picture("big.bin", big);
        Progress p = new Progress();
        FileDownloader downloader = files.downloadFileInBackground(item(id), p);
        File f = new File(dir + "big.bin");
        awaitPartial(f);
        downloader.pauseDownload();
        p.await(1);
        // The length after status 1 is where the resumed download starts.
        long partial = f.length();
        assertTrue(partial > 0 && partial < big.length);
        downloader.continueDownload();
        p.await(3);
        assertArrayEquals(big, Files.readAllBytes(f.toPath()));
        // The resume asks for the rest from byte partial on, and Controller.download sends
        // all.length - start bytes. With partial 4,000,000 the second total is 16,777,216 -
        // 4,000,000 = 12,777,216.
        assertEquals(big.length - partial, (long) p.sizes.get(1));
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (p) {
                    return p.finishedSize != -1;
                }
            }
        });
        // The finishing progress call also counts the bytes written before the pause, so it
        // reports the full 16,777,216.
        assertEquals(big.length, p.finishedSize);
        assertTrue(p.firsts > 0);
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        int id = picture("gone.bin", AlbumAndFileTest.bytes(16 << 20, 14));
        Progress p = new Progress();
        FileDownloader downloader = files.downloadFileInBackground(item(id), p);
        File f = new File(dir + "gone.bin");
        awaitPartial(f);
        // Cancelling a file that is partly written must end with status 5 and the partial file
        // removed.
        downloader.cancleDownload();
        p.await(5);
        assertFalse(f.exists());
    }

    @Test
    public void downloadReportsALostNetwork() throws Exception {
        int id = picture("net.bin", AlbumAndFileTest.bytes(10, 15));
        // Set before the request so the library refuses to transfer; cleanUp sets it back.
        Consts.netConnected = false;
        Progress p = new Progress();
        files.downloadFileInBackground(item(id), p);
        // Status 4 carries the failure text as its message.
        p.await(4);
        assertTrue(p.messages.contains("Download Failure, Network not available!"));
    }

    /**
     * The validation throws BaseException from downloadFileInBackground itself, before any thread
     * starts. The AssertionError for a call that did not throw is not a BaseException, so it
     * passes through the catch.
     */
    private void assertRefused(String text, DownloadItem item) {
        try {
            files.downloadFileInBackground(item, new Progress());
            throw new AssertionError("expected " + text);
        } catch (BaseException e) {
            assertEquals(text, e.getMessage());
        }
    }

    @Test
    public void badItemsAreRefused() {
        // The id need not exist, because each of these items is refused before any request is
        // made.
        DownloadItem noApp = item(1);
        noApp.setAppId(null);
        assertRefused("App id is null", noApp);
        DownloadItem noUrl = item(1);
        // An empty URL gets the same null message as a missing one.
        noUrl.setDownloadURL("");
        assertRefused("DownloadURL is null", noUrl);
        DownloadItem noUser = item(1);
        noUser.setUserName(null);
        assertRefused("UserName is null", noUser);
        DownloadItem noList = item(1);
        noList.setFileAttrList(null);
        assertRefused("File attributes list is not initialized", noList);
        // 21 ids, one more than the limit of 20 named in the message.
        assertRefused("the files to download are too many, at most 20 files can be downloaded in one time",
                item(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21));
    }

    /** Uploads content through 002's AmtUpLoadFile; gives the path the server answers. */
    private String upload002(byte[] content) throws Exception {
        // DataStorageTest.Body collects the listener's answer, and its first list entry carries
        // the server's filepath.
        DataStorageTest.Body b = new DataStorageTest.Body();
        // Stored for the user named user 002.
        AmtClientHelper.AmtUpLoadFile(Stub.APP_ID, "user 002", AlbumAndFileTest.file(content), b);
        return b.await().getListData().get(0).get("filepath");
    }

    @Test
    public void listenerStackUploadsAndDownloadsFiles() throws Exception {
        byte[] content = AlbumAndFileTest.bytes(2048, 16);
        String path = upload002(content);
        // The path is relative and starts with files/. It becomes a download address by prefixing
        // Configuration.getHostUrl().
        assertTrue(path, path.startsWith("files/"));
        String local = "/amtdl" + System.nanoTime() + "/";
        // The saved copy is expected at sdcard plus the local folder plus the file's own name,
        // relative to the working directory.
        File saved = new File("sdcard" + local + new File(path).getName());
        try {
            // Runs twice, so the second download meets the folder and file left by the first and
            // must still give the same path and bytes.
            for (int i = 0; i < 2; i++) {
                DataStorageTest.Body b = new DataStorageTest.Body();
                AmtClientHelper.AmtDownLoadFile(local, Configuration.getHostUrl() + path, b);
                // Waits for either outcome, so a failure ends the wait and shows up in the
                // assertion below.
                Stub.await(new Callable<Boolean>() {
                    public Boolean call() {
                        return b.body != null || b.failure != null;
                    }
                });
                assertEquals(saved.getPath(), b.body);
                assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
            }
        } finally {
            saved.delete();
            saved.getParentFile().delete();
        }
    }

    @Test
    public void imageLoaderCachesAndFallsBack() throws Exception {
        // A real 4x4 PNG is uploaded so that the loader has an image it can decode.
        Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        String path = upload002(png.toByteArray());
        Drawable fallback = new ColorDrawable(0xFF00FF00);
        AsyncImageLoader loader = new AsyncImageLoader();
        final Drawable[] loaded = new Drawable[1];
        final String url = Configuration.getHostUrl() + path;
        // A first load of a url that is not cached returns null and later hands the drawable to
        // the callback.
        assertNull(loader.loadDrawable(fallback, url, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                assertEquals(url, imageUrl);
                loaded[0] = imageDrawable;
            }
        }));
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        assertTrue(loaded[0] != fallback);
        // A second load of the same url is answered at once from the cache with the same instance,
        // so no callback is needed.
        assertSame(loaded[0], loader.loadDrawable(fallback, url, null));
        Drawable fromPath = loader.loadImageFromPath(fallback, path);
        assertNotNull(fromPath);
        assertTrue(fromPath != fallback);
        // A malformed url and a path with no stored file both give back the fallback.
        assertSame(fallback, loader.loadImageFromUrl(fallback, "not a url"));
        assertSame(fallback, loader.loadImageFromPath(fallback, "files/none"));
    }

    /** A media store of one picked image. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and sort, and answers one row holding the path. The
         * projection must name exactly one column, because MatrixCursor.addRow rejects a row whose
         * length differs from the column count.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"/sdcard/DCIM/picked.png"});
            return c;
        }

        /**
         * Every uri is reported as a PNG image.
         */
        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedImageUriGivesItsPath() {
        // Registered under the authority media, which is the MediaStore authority, so queries on
        // EXTERNAL_CONTENT_URI reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The id 7 is arbitrary, since Media.query ignores the uri.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        assertEquals("/sdcard/DCIM/picked.png", Util.getImagePathByUri(activity, activity.getContentResolver(), picked));
    }
}
