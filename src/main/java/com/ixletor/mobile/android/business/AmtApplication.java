/*
 * Holds the app id, key, context and the current user's name and password in process-wide static
 * fields. amtAppInitialize sets the id, key and context, and the user fields have their own
 * setters. Every getter returns null until its field has been set.
 */
package com.ixletor.mobile.android.business;

import android.app.Application;
import android.content.Context;

/**
 * <p>
 * 此类用于初始化应用信息，例如应用的id， 应用的密钥key， 用于在后台验证应用的使用情况。
 * </p>
 * 
 * 类的具体使用在用户自己的应用中调用:
 * 
 * AmtApplication.amtAppInitialize(getApplicationContext(), AMT_APP_ID,
 * AMT_APP_KEY);
 * 
 */
public class AmtApplication extends Application {

	private static final String AMT_MOBILE_ANDROID_VERSION = "1.0";
	/**
	 * Held statically, so the given context lives for the whole process.
	 */
	private static Context context;
	private static String amtAppId;
	private static String amtAppKey;
	private static String amtUserName;	//用户名
	private static String password; //用户密码

	/**
	 * 使用者必须在自己的应用中提供应用的context 以及应用的id， key
	 * 
	 * @param con
	 *            上下文的context
	 * @param amtAppId
	 *            使用该库的应用id
	 * @param amtAppKey
	 *            使用该库的应用key
	 */
	public static void amtAppInitialize(final Context con, final String amtAppId,
			final String amtAppKey) {
		// No values are checked, and a later call replaces all three.
		setAmtAppId(amtAppId);
		setAmtAppKey(amtAppKey);
		context = con;
	}
	private static void setAmtAppId(String amtAppId) {
		AmtApplication.amtAppId = amtAppId;
	}

	private static void setAmtAppKey(String amtAppKey) {
		AmtApplication.amtAppKey = amtAppKey;
	}

	/**
	 * get application id
	 * 
	 * @return application id
	 */
	public static String getamtAppId() {
		return amtAppId;
	}

	/**
	 * get application key
	 * 
	 * @return
	 */
	public static String getAmtAppKey() {
		return amtAppKey;
	}

	@Override
	public AmtApplication getApplicationContext() {
		// The cast only succeeds when the manifest declares this class as the application class.
		return (AmtApplication) super.getApplicationContext();
	}

	/**
	 * get amt context
	 * 
	 * @return
	 */
	public static Context getContext() {
		return context;
	}


	public static String getAmtUserName() {
		return amtUserName;
	}

	public static void setAmtUserName(String amtUserName) {
		// Name and password are only kept in memory here, so they are lost when the process ends.
		AmtApplication.amtUserName = amtUserName;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		AmtApplication.password = password;
	}


}
