package com.ixletor.mobile.android.core;

import android.app.Application;
import android.content.Context;

import com.ixletor.mobile.android.http.AmtHttpClient;

/**
 * This is the application entry class.Before that use AmtApplication need Call amtAppInitialize method.
 */
public  class AmtApplication extends Application {


	private static String amtAppId;
	private static String amtAppKey;
	public static final String  AMT_MOBILE_ANDROID_VERSION= "1.0";
	private static AmtHttpClient httplient;
	private static Context context;
	private static String amtUserName;

	public static void amtAppInitialize(Context con, String amtAppId, String amtAppKey){
		AmtApplication.setAmtAppId(amtAppId);
		AmtApplication.setAmtAppKey(amtAppKey);
		AmtApplication.context=con;
	}

	public static void setAmtAppId(String amtAppId) {
		AmtApplication.amtAppId = amtAppId;
	}

	public static void setAmtAppKey(String amtAppKey) {
		AmtApplication.amtAppKey = amtAppKey;
	}

	public static String getamtAppId() {
		return AmtApplication.amtAppId;
	}

	public static String getAmtAppKey() {
		return AmtApplication.amtAppKey;
	}

	public static void onPushCancelled(boolean isCancel){
		httplient.onCancelled(isCancel);
	}

	public static void setHttplient(AmtHttpClient httplient) {
		AmtApplication.httplient = httplient;
	}

	public static void onPushAllCancelled(){
		onPushCancelled(true);
		httplient.OnAllCancelled();
	}



	@Override
	public AmtApplication getApplicationContext(){
		return (AmtApplication) super.getApplicationContext();
	}
	public static void  exceuteAnalysis(String tableName)
	{
		String[] table = {tableName};
		AmtAnalysis amtAnalysis=new AmtAnalysis(context);
		amtAnalysis.addTableUse(table);
		amtAnalysis.accessServer();
		amtAnalysis.addDeviceInfo();
	}

	public static Context getContext() {
		return context;
	}

	public static String getAmtUserName() {
		return amtUserName;
	}

	public static void setAmtUserName(String amtUserName) {
		AmtApplication.amtUserName = amtUserName;
	}

}
