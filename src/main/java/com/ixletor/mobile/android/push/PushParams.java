/*
 * Timing and routing values that AmtHttpClient and PushClient read, plus the JSON key names
 * PushClient writes.
 */
package com.ixletor.mobile.android.push;

public class PushParams {

    public PushParams(long initialDelay,long delay, int pChannel, int pcount)
    {
        channel = pChannel;
        this.delay = delay;
        this.initialDelay = initialDelay;
        this.pcount = pcount;
    }


    public long getInitialDelay() {
        return initialDelay;
    }


    public long getDelay() {
        return delay;
    }


    public int getChannel() {
        return channel;
    }


    public int getPcount() {
        return pcount;
    }

    private long initialDelay;
    /**
     * AmtHttpClient uses this as seconds for the scheduler period but as minutes for the sleep in
     * its loop: 5 gives a 300000 ms sleep.
     */
    private long delay;
    private int channel;
    /**
     * The constructor always overwrites this 1.
     */
    private int pcount = 1;

    protected static String USERID = "userID";
    protected static String DEVICEID = "deviceID";
    protected static String CHANNEL = "channelID";
    protected static String COUNT = "count";
    protected static String APPID = "appID";
    protected static String APPKEY = "appKey";
}
