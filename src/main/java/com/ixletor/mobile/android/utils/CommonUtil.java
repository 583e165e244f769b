/*
 * Routes SDK log output to Android's Log, switched off globally by Consts.logFlagIsOpen; with the
 * flag off every call returns at once.
 */
package com.ixletor.mobile.android.utils;

import android.util.Log;

public class CommonUtil {

	/**
	 * Logs msg under tag while Consts.logFlagIsOpen is set; level "e" is an error, "i" information,
	 * anything else debug.
	 */
	public static void log(String tag, String msg, String level) {
		if (!Consts.logFlagIsOpen) {
			return;
		}
		if ("e".equals(level)) {
			Log.e(tag, msg);
		} else if ("i".equals(level)) {
			Log.i(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
