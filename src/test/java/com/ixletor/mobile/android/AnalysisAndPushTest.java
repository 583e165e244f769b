/*
 * Robolectric tests that drive the analytics and push calls against the stub server, then read
 * back what the stub recorded for each kind of request to check how many records arrived and with
 * which fields. The counting helpers poll the stub's record list until enough records exist. They
 * then run the main looper for a short spell, so a late duplicate send would show up before the
 * exact count is asserted. The push test chains public, private and cancelled polls in a fixed
 * order and waits each time for the polling threads to end before the next step. It finishes with
 * the app re-initialised with null arguments, where the push request fails.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletor.mobile.android.business.AmtApplication;
import com.ixletor.mobile.android.core.AmtAnalysis;
import com.ixletor.mobile.android.core.AmtDataObject;
import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.push.AmtPushObject;
import com.ixletor.mobile.android.push.PushChannel;
import com.ixletor.mobile.android.utils.AmtDBAdapter;
import com.ixletor.mobile.android.utils.AmtDBHelper;
import com.ixletor.mobile.android.utils.PhoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AnalysisAndPushTest {
    /**
     * Robolectric's application context, shared by every AmtAnalysis and AmtDBAdapter the tests
     * create.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The stub is started before anything else, and the local amtIP and amtDevice tables are
        // emptied so each test starts with no stored IP or device rows; the once-only tests rely
        // on this to see a first send.
        Stub.start();
        context = RuntimeEnvironment.getApplication();
        AmtDBAdapter db = new AmtDBAdapter(context);
        db.open();
        db.amtClearAll("amtIP");
        db.amtClearAll("amtDevice");
    }

    /**
     * Reads every record the stub holds for one kind of request; getAsJsonArray throws if the
     * reply is not a JSON array.
     */
    private static JsonArray records(String kind) throws Exception {
        return JsonParser.parseString(Stub.call("/ixletor/stub/records?kind=" + kind, null)).getAsJsonArray();
    }

    /** How many records of kind have key equal to value (null: the key is absent). */
    private static int count(String kind, String key, String value) throws Exception {
        int n = 0;
        for (JsonElement e : records(kind)) {
            JsonObject o = e.getAsJsonObject();
            // With value null a record counts when it lacks the key, otherwise the key must be
            // present with an equal string form; so count(kind, "appID", null) counts requests
            // sent without an app id.
            if (value == null ? !o.has(key) : o.has(key) && value.equals(o.get(key).getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static void awaitCount(final String kind, final String key, final String value, final int n) throws Exception {
        // First waits until at least n matching records exist.
        Stub.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return count(kind, key, value) >= n;
            }
        });
        // Then drains the main looper for about 300 ms, 10 ms apart, so an extra send queued there
        // gets out before the exact check; with before = 3 and n = 4, a duplicate makes the count
        // 5 and the assertion fails.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, count(kind, key, value));
    }

    @Test
    public void tableUseIsRecordedWithTheAppId() throws Exception {
        // A table name from nanoTime keeps records left on the stub by earlier runs from matching.
        String table = "use" + System.nanoTime();
        // Only constructing the object is expected to report the table use; the object is not
        // kept.
        new AmtDataObject(table);
        Stub.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return records("addTableUse").toString().contains(table);
            }
        });
        // Only records naming this table are checked: each must carry the stub's APP_ID and list
        // the table first in tableNames.
        for (JsonElement e : records("addTableUse")) {
            if (e.toString().contains(table)) {
                assertEquals(Stub.APP_ID, e.getAsJsonObject().get("appID").getAsString());
                assertEquals(table, e.getAsJsonObject().getAsJsonArray("tableNames").get(0).getAsJsonObject().get("tableName").getAsString());
            }
        }
    }

    @Test
    public void accessIsSentOnceADay() throws Exception {
        String ip = PhoneUtils.GetDeviceIp();
        // Counting from the current total keeps the test independent of earlier sends with the
        // same IP.
        int before = count("addAccess", "amtIp", ip);
        new AmtAnalysis(context).accessServer();
        awaitCount("addAccess", "amtIp", ip, before + 1);
        // A second call on a new AmtAnalysis must add nothing, so the expected total stays at
        // before + 1.
        new AmtAnalysis(context).accessServer();
        awaitCount("addAccess", "amtIp", ip, before + 1);
    }

    @Test
    public void deviceInfoIsSentOnceADayPerScreen() throws Exception {
        String screen = PhoneUtils.getDeviceScreen();
        int before = count("addDatasByAppID", "screenName", screen);
        new AmtAnalysis(context).addDeviceInfo();
        awaitCount("addDatasByAppID", "screenName", screen, before + 1);
        // The newest record is the last element of the stub's list, and its systemName must equal
        // the device software version.
        JsonElement last = records("addDatasByAppID").get(records("addDatasByAppID").size() - 1);
        assertEquals(PhoneUtils.getDeviceSoftwareVersion(), last.getAsJsonObject().get("systemName").getAsString());
        // A second call for the same screen must also leave the count at before + 1.
        new AmtAnalysis(context).addDeviceInfo();
        awaitCount("addDatasByAppID", "screenName", screen, before + 1);
    }

    @Test
    public void refusedRecordsAreSentAgainThreeTimes() throws Exception {
        // Initialising with null arguments makes the following requests go out without an appID.
        AmtApplication.amtAppInitialize(context, null, null);
        int access = count("addAccess", "appID", null);
        int device = count("addDatasByAppID", "appID", null);
        AmtAnalysis analysis = new AmtAnalysis(context);
        analysis.accessServer();
        analysis.addDeviceInfo();
        // Four records without appID per kind is the first send plus three resends; the looper
        // idling in awaitCount makes a fifth fail the exact match.
        awaitCount("addAccess", "appID", null, access + 4);
        awaitCount("addDatasByAppID", "appID", null, device + 4);
    }

    @Test
    public void helperUpgradeRecreatesEveryTable() {
        String[] sqls = {"CREATE TABLE a (x TEXT)", "CREATE TABLE b (y TEXT)"};
        String[] tables = {"a", "b"};
        String name = "up" + System.nanoTime() + ".db";
        AmtDBHelper first = new AmtDBHelper(context, name, null, 1, sqls, tables);
        // A row written at version 1 must be gone after opening the same file at version 2, and
        // both tables must exist and be empty.
        first.getWritableDatabase().execSQL("INSERT INTO a VALUES ('old')");
        first.close();
        SQLiteDatabase db = new AmtDBHelper(context, name, null, 2, sqls, tables).getWritableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "a"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "b"));
        db.close();
    }

    @Test
    public void receiverSendsAccessAgainWhenTheIpChanged() throws Exception {
        String ip = PhoneUtils.GetDeviceIp();
        int before = count("addAccess", "amtIp", ip);
        // The stored address is set to one from the range reserved for documentation, so the next
        // connectivity broadcast sees a different IP and sends access.
        AmtAnalysis.ipAddress = "192.0.2.1";
        NetworkReceiverTest.broadcast(true);
        awaitCount("addAccess", "amtIp", ip, before + 1);
        // The second broadcast comes with the address already updated, so it must not send again.
        NetworkReceiverTest.broadcast(true);
        awaitCount("addAccess", "amtIp", ip, before + 1);
    }

    /** A push listener; it is called on the push thread. */
    static class Pushes implements AmtListener {
        /**
         * Set on the push thread under the instance lock; await's condition reads them under the
         * same lock.
         */
        String body;
        String failure;

        public synchronized void onFailure(String error) {
            failure = error;
        }

        public synchronized void onFinish(String result) {
            body = result;
        }

        public void onPrepare() {
        }

        /**
         * Returns once either a result or a failure has arrived; the caller decides which one is
         * expected.
         */
        void await() throws Exception {
            Stub.await(new Callable<Boolean>() {
                public Boolean call() {
                    synchronized (Pushes.this) {
                        return body != null || failure != null;
                    }
                }
            });
        }
    }

    /** Waits until no thread runs a push loop any more. */
    private static void awaitPollingStopped() throws Exception {
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                // Keeps waiting while any live thread has an AmtHttpClient frame on its stack, so
                // the next step does not overlap a poll still running.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement e : stack) {
                        if (e.getClassName().startsWith("com.ixletor.mobile.android.http.AmtHttpClient")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    private static void queue(int user, String message) throws Exception {
        // The JSON body is built by concatenation, so message must hold no quotes or backslashes;
        // the test queues public messages under user 0 and private ones under the user's id.
        Stub.call("/ixletor/stub/pushMsg", "{\"userID\":" + user + ",\"channelID\":" + PushChannel.ZER0 + ",\"message\":\"" + message + "\"}");
    }

    private static JsonArray messages(Pushes p) throws Exception {
        p.await();
        assertEquals(null, p.failure);
        // A recorded failure fails the test first; otherwise the body must be a JSON object whose
        // list array holds the delivered messages.
        return JsonParser.parseString(p.body).getAsJsonObject().getAsJsonArray("list");
    }

    @Test
    public void publicAndPrivatePushDeliverQueuedMessagesAndStop() throws Exception {
        // The cancel comes before queuing, so the public poll below starts without a loop left
        // from before.
        new AmtPushObject(5).pushCancel(true);
        queue(0, "hello all");
        queue(0, "second");
        queue(0, "third");
        Pushes p = new Pushes();
        AmtPushObject pub = new AmtPushObject(2);
        pub.excutePush(p);
        JsonArray got = messages(p);
        // Three messages are queued for user 0, but the first reply of AmtPushObject(2) must hold
        // two, with the first queued at index 0.
        assertEquals(2, got.size());
        assertEquals("hello all", got.get(0).getAsJsonObject().get("message").getAsString());
        pub.pushCancel(true);
        // Waiting for the loops to end means no public poll is still running when the private one
        // starts.
        awaitPollingStopped();

        queue(42, "for you");
        p = new Pushes();
        // The private poll for user 42 gets only the one message queued under that id.
        new AmtPushObject(5).excutePush(42, p);
        got = messages(p);
        assertEquals(1, got.size());
        assertEquals("for you", got.get(0).getAsJsonObject().get("message").getAsString());
        com.ixletor.mobile.android.core.AmtApplication.onPushCancelled(true);
        awaitPollingStopped();

        p = new Pushes();
        new AmtPushObject(5).excutePush(42, p);
        // The next private poll for 42 must get an empty list, the message having been handed out
        // once.
        assertEquals(0, messages(p).size());
        com.ixletor.mobile.android.core.AmtApplication.onPushAllCancelled();
        awaitPollingStopped();

        // With the business AmtApplication re-initialised with null arguments, the push request is
        // rejected and the listener must get 400 as a failure, not a body.
        AmtApplication.amtAppInitialize(context, null, null);
        p = new Pushes();
        AmtPushObject failing = new AmtPushObject(5);
        failing.excutePush(p);
        p.await();
        assertEquals("400", p.failure);
    }
}
