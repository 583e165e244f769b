/*
 * start launches the server process at most once per JVM and records its address in the
 * ixletor.server system property, which every other member reads, so start must run before them.
 * call and fetch send plain HTTP requests to that address, including requests only that server
 * understands. await and Inbox wait by repeatedly idling Robolectric's main looper, where messages
 * and callbacks meant for the main thread are delivered. Nothing queued there runs unless
 * something idles the looper.
 */
package com.ixletor.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletor.mobile.android.business.AmtApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: starts the stub server (stubs/) once per test JVM as a process of its own, points
 * Configuration at it through ixletor.server, and waits for answers on the main looper.
 */
public final class Stub {
    public static final String APP_ID = "app1";
    public static final String APP_KEY = "key1";

    /** Starts the stub if this JVM has none and initializes the library as an app does. */
    public static String start() throws Exception {
        // Locking on System.class makes checking and setting ixletor.server one step, so test
        // classes on different threads still start only one process.
        synchronized (System.class) {
            if (System.getProperty("ixletor.server") == null) {
                String java = System.getProperty("java.home") + "/bin/java";
                // stub.classpath must be set for the test JVM. Error output is merged into
                // standard output so that one reader sees both.
                Process p = new ProcessBuilder(java, "-cp", System.getProperty("stub.classpath"),
                        "com.ixletor.stubs.StubServer", "0", "--until-stdin-closes").redirectErrorStream(true).start();
                final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
                // Blocks until the server prints its first line, which must hold its address. A
                // null here means the process ended first.
                String first = out.readLine();
                if (first == null || !first.contains("http://")) {
                    throw new IllegalStateException("stub server did not start: " + first);
                }
                // Keeps reading the rest of the output so the process never blocks on a full pipe.
                // As a daemon thread it does not keep the JVM alive.
                Thread drain = new Thread() {
                    public void run() {
                        try {
                            for (String line; (line = out.readLine()) != null; ) {
                                System.err.println("[stub] " + line);
                            }
                        } catch (Exception e) {
                            // the stub has ended
                        }
                    }
                };
                drain.setDaemon(true);
                drain.start();
                // Stored with put because the value is the Process object, not a string, and the
                // JVM keeps this reference for its whole life.
                System.getProperties().put("ixletor.stub.process", p);
                System.setProperty("ixletor.server", first.substring(first.indexOf("http://")).trim());
            }
        }
        // Runs on every call, not only the first, because each test gets a fresh application from
        // Robolectric.
        AmtApplication.amtAppInitialize(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY);
        return System.getProperty("ixletor.server");
    }

    /** A stub-only or plain call: the body of a GET, or of a POST when body is given. */
    public static String call(String path, String body) throws Exception {
        return new String(fetch(path, body), "UTF-8");
    }

    public static byte[] fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ixletor.server") + path).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST. Without a body the request stays a
        // GET.
        if (body != null) {
            c.setDoOutput(true);
            OutputStream o = c.getOutputStream();
            o.write(body.getBytes("UTF-8"));
            o.close();
        }
        // Responses with a code of 400 or above are read from the error stream, so the failure
        // body is returned instead of an IOException.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /** Idles the main looper until done gives true, for at most 20 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The 20-second deadline is checked only between polls, so a slow done call can run past
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs whatever is queued for the main thread. The short sleep then lets
            // background threads make progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A Handler on the main looper that keeps every message it gets, as an app's would. */
    public static class Inbox extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Inbox() {
            // Bound to the main looper, so handleMessage runs only when something idles it, as
            // await does.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied with Message.obtain because the looper recycles msg once dispatch returns.
            messages.add(Message.obtain(msg));
        }

        /** The next message, waiting for it on the main looper. */
        public Message next() throws Exception {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !messages.isEmpty();
                }
            });
            // Messages come out in the order they arrived.
            return messages.remove(0);
        }

        /** The next message, which must be of kind what. */
        public Message expect(int what) throws Exception {
            Message m = next();
            // The message's obj is shown when the check fails; for failures it is the server's
            // reason.
            org.junit.Assert.assertEquals(String.valueOf(m.obj), what, m.what);
            return m;
        }
    }
}
