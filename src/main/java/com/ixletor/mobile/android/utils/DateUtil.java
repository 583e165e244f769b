/*
 * Formats today's date; Locale.US keeps the digits ASCII whatever the device's locale, so stored
 * and compared stamps match.
 */
package com.ixletor.mobile.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Today's date as yyyy-MM-dd, the stamp the AmtDBAdapter rows carry and match on.
	 */
	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
