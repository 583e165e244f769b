/*
 * Checks that a connectivity change broadcast reaches the receiver declared in the app's manifest,
 * and that the receiver sets the static Consts.netConnected to the network's availability.
 * reconnect restores the flag for later tests.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixletor.mobile.android.utils.Consts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @After
    public void reconnect() {
        Consts.netConnected = true;
    }

    static void broadcast(boolean available) {
        // Builds a Wi-Fi NetworkInfo whose availability and state follow available. The detailed
        // state stays CONNECTED in both cases.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, available, available ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Intent intent = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // networkInfo is the value of ConnectivityManager.EXTRA_NETWORK_INFO.
        intent.putExtra("networkInfo", info);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric queues the delivery on the main looper, and idling it runs the receiver
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangeReachesTheManifestReceiver() {
        broadcast(false);
        assertFalse(Consts.netConnected);
        broadcast(true);
        assertTrue(Consts.netConnected);
    }
}
