/*
 * Listens for connectivity broadcasts and stores the network's availability in the shared static
 * flag Consts.netConnected, where other code can read it.
 */
package com.ixletor.mobile.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixletor.mobile.android.utils.Consts;

/**
 * <p>
 * 此类用于监听手机的网络状态变化
 * </p>
 */
public class AmtReceiver extends BroadcastReceiver {

	private static final String TAG = "AmtReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("intent.getAction():" + intent.getAction());
		String action = intent.getAction();
		if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
			// The platform's connectivity broadcast carries its NetworkInfo under the
			// "networkInfo" extra, and each broadcast overwrites the flag with that network's
			// isAvailable result.
			NetworkInfo networkinfo = intent.getParcelableExtra("networkInfo");
			Consts.netConnected = networkinfo.isAvailable();
			Log.i(TAG, "-----网络变化了-------");
		}
	}

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
