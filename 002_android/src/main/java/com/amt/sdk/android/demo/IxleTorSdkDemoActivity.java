package com.amt.sdk.android.demo;

import android.app.Activity;

public class IxleTorSdkDemoActivity extends Activity {

	/** Sent with a check code by core.AmtDataObject.saveAllInBackground. */
	public static String sessionID;
}
