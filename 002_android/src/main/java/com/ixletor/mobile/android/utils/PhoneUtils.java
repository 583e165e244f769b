package com.ixletor.mobile.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixletor.mobile.android.core.AmtApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneUtils {

    private static final String TAG = "PhoneUtils";
    private TelephonyManager tm;

    public PhoneUtils(Context context)
    {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Leaves tm null, so only methods that do not use tm work on this instance.
     */
    public PhoneUtils()
    {

    }

    public TelephonyManager getTelephonyManager()
    {
        return tm;
    }

    /**
     * Any exception from the telephony call, such as a missing permission, gives null.
     */
    public String getDeviceId()
    {
        String d = null;
        try {
            d = tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
        return d;

    }

    public String getDeviceSoftwareVersion()
    {
        // No space is added; release 9 gives "Android9".
        return "Android" + android.os.Build.VERSION.RELEASE;
    }

    public CellLocation getCellLocation()
    {
        return tm.getCellLocation();
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    // 获取手机IP
    public static String GetDeviceIp()
    {

        // Returns the first non-loopback address in interface order, which may be IPv6; null when
        // none is found or enumeration fails.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        Log.d(TAG, "ip: " + inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前设备的屏幕尺寸
     * @return 高*宽 形式的字符串
     */
    public static String getDeviceScreen()
    {
        Context con = AmtApplication.getContext();

        DisplayMetrics dm = new DisplayMetrics();
        dm = con.getApplicationContext().getResources().getDisplayMetrics();
        Log.d("PhoneUtils", "getDeviceScreen()-------"+String.valueOf(dm.heightPixels) + '*'+String.valueOf(dm.widthPixels));
        return String.valueOf(dm.heightPixels) + '*' + String.valueOf(dm.widthPixels);
    }

}
