/*
 * Adds cancel forwarding and a one-call analytics trigger to the business AmtApplication. A client
 * registered through setHttplient receives the cancel calls; until one is set, those calls do
 * nothing. exceuteAnalysis wraps one table name in an array, then runs the three AmtAnalysis
 * reports in order on a new instance built from the inherited context.
 */
package com.ixletor.mobile.android.core;

import android.content.Context;

import com.ixletor.mobile.android.http.AmtHttpClient;

/**
 * This is the application entry class.Before that use AmtApplication need Call amtAppInitialize method.
 * The app id, key, context and user name are business.AmtApplication's, so one amtAppInitialize
 * call on either class serves both.
 */
public  class AmtApplication extends com.ixletor.mobile.android.business.AmtApplication {


	public static final String  AMT_MOBILE_ANDROID_VERSION= "1.0";
	/**
	 * Null until setHttplient is called. Both cancel methods check for this.
	 */
	private static AmtHttpClient httpClient;

	public static void onPushCancelled(boolean isCancel){
		if(httpClient != null)
			httpClient.onCancelled(isCancel);
	}

	public static void setHttplient(AmtHttpClient httpClient) {
		AmtApplication.httpClient = httpClient;
	}

	public static void onPushAllCancelled(){
		// The single cancel with true is forwarded before the all-cancel call.
		onPushCancelled(true);
		if(httpClient != null)
			httpClient.OnAllCancelled();
	}



	@Override
	public AmtApplication getApplicationContext(){
		// The cast throws ClassCastException if the application context is not this class.
		return (AmtApplication) super.getApplicationContext();
	}
	public static void  exceuteAnalysis(String tableName)
	{
		String[] table = {tableName};
		AmtAnalysis amtAnalysis=new AmtAnalysis(getContext());
		amtAnalysis.addTableUse(table);
		amtAnalysis.accessServer();
		amtAnalysis.addDeviceInfo();
	}

}
