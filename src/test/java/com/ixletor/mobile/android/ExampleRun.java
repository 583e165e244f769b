/*
 * Drives the demo activity under Robolectric and captures its screen text. The first child of the
 * content view is taken as a TextView and polled until it shows a 1010 reply or a -1 failure. The
 * text is printed in a finally block, so it appears even when that wait throws.
 */
package com.ixletor.mobile.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amt.sdk.android.demo.IxleTorSdkDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs the example (IxleTorSdkDemoActivity) on Robolectric against the stub server that the
 * README's other command started (-Dixletor.server, http://127.0.0.1:18080 by default), and prints
 * what its screen shows. Not part of the test suite: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Starts the demo activity as the host does and gives its screen once the flow has ended. */
    static String runDemo() throws Exception {
        Activity demo = Robolectric.buildActivity(IxleTorSdkDemoActivity.class).setup().get();
        final TextView screen = (TextView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        try {
            Stub.await(new Callable<Boolean>() {
                public Boolean call() {
                    String text = screen.getText().toString();
                    return text.contains("1010: ") || text.contains("-1: ");
                }
            });
        } finally {
            System.out.println("---- the example's screen ----");
            System.out.println(screen.getText());
        }
        return screen.getText().toString();
    }

    @Test
    public void runTheExample() throws Exception {
        // The default address is set only when the property is absent, so a value given on the
        // command line is kept.
        if (System.getProperty("ixletor.server") == null) {
            System.setProperty("ixletor.server", "http://127.0.0.1:18080");
        }
        runDemo();
    }
}
