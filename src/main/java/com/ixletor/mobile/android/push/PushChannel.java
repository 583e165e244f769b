/*
 * Six fixed channel ids, 900 through 905, sent as channelID in the push body.
 */
package com.ixletor.mobile.android.push;

public class PushChannel{
	private static int c[] = {900,901,902,903,904,905};
	public static int ZER0 = c[0];
	public static int ONE = c[1];
	public static int TWO = c[2];
	public static int THREE = c[3];
	public static int FOUR = c[4];
	public static int FIVE = c[5];
}
