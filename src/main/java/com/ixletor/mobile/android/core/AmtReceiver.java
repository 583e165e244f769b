/*
 * Handles connectivity broadcasts by resending the access report when the device IP has changed.
 * It reads the static AmtAnalysis.ipAddress, which accessServer sets, so nothing is sent until
 * that has run once in the process.
 */
package com.ixletor.mobile.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixletor.mobile.android.utils.PhoneUtils;

/**
 * Registration receiver listener phone network changes
 *
 */
public class AmtReceiver extends BroadcastReceiver {
	private static final String TAG = "AmtReceiver";
	
   public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";   
 

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("intent.getAction():"+intent.getAction());
		String action =intent.getAction();
		if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
			Log.i(TAG,"-----网络变化了-------");
			
			String currentIpAddress=PhoneUtils.GetDeviceIp();
			
			if(!"".equals(currentIpAddress) && !"".equals(AmtAnalysis.ipAddress)
					&&!AmtAnalysis.ipAddress.equals(currentIpAddress)){
				AmtAnalysis amtAnalysis=new AmtAnalysis(context);
				amtAnalysis.accessServer();
			}
			
	     }
		
	}
}
