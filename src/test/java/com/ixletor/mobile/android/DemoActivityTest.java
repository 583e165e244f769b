/*
 * Runs the demo through ExampleRun.runDemo against the stub and checks that its screen shows
 * success for codes 1001 and 1004, a 1009 result and the note saved by the demo.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Test
    public void demoShowsEachResultOfItsFlow() throws Exception {
        Stub.start();
        String screen = ExampleRun.runDemo();
        assertTrue(screen, screen.contains("1001: {result=success}"));
        assertTrue(screen, screen.contains("1004: {result=success}"));
        assertTrue(screen, screen.contains("1009: "));
        assertTrue(screen, screen.contains("note=hello from the demo"));
    }
}
