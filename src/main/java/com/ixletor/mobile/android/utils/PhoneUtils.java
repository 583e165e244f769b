/*
 * Reads device and network details. Telephony data comes through a TelephonyManager obtained in
 * the Context constructor. The other values come from static Build fields, network interfaces,
 * display metrics and Wi-Fi information, using the context that AmtApplication.getContext()
 * returns. The instance methods need the Context constructor; the static methods work without an
 * instance.
 */
package com.ixletor.mobile.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixletor.mobile.android.business.AmtApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 手机设备信息工具类
 * 
 */
public class PhoneUtils
{
    private static final String TAG = "PhoneUtils";
    /**
     * This is null when the object is built with the no-argument constructor, and it is set only
     * by the Context constructor.
     */
    private TelephonyManager tm;
    
    public PhoneUtils(Context context)
    {
        // 取得相关系统服务
        tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public PhoneUtils()
    {
    }
    
    public TelephonyManager getTelephonyManager()
    {
        return tm;
    }
    
    /*
     * 得到设备的唯一标识 Device ID
     */
    public String getDeviceId()
    {
        String deviceId = null;
    	// Any exception is swallowed and null is returned. This covers a SecurityException when
    	// the app lacks the required permission, and a NullPointerException when tm is null.
    	try{
    		deviceId = tm.getDeviceId();
    	}catch (Exception e) {
		}
        return deviceId;
    }
    
    /*
     * 得到Android版本
     */
    public static String getDeviceSoftwareVersion()
    {
        return "Android" + Build.VERSION.RELEASE;
    }
    
    /*
     * 得到设备位置信息
     */
    public CellLocation getCellLocation()
    {
        // Unlike getDeviceId, nothing is caught here, so a null tm throws.
        return tm.getCellLocation();
    }
    
    /*
     * 得到设备硬件型号
     */
    public static String getDeviceModel()
    {
        return Build.MODEL;
    }
    
    /*
     * 得到设备硬件类型
     */
    public static String getDeviceType()
    {
        return Build.TYPE;
    }
    
    
    /**
     * 得到本机的ip
     */
    
    public static String GetDeviceIp() {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // non-loopback address, which may be IPv6. Returns null if there is none or a
            // SocketException occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        Log.d(TAG,"ip: " + inetAddress.getHostAddress());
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
     * Height comes first, so a display 480 pixels wide and 800 tall yields "800*480".
     */
    public static String getDeviceScreen(){
    	Context con = AmtApplication.getContext();
    	DisplayMetrics dm = con.getApplicationContext().getResources().getDisplayMetrics();
    	Log.d(TAG,"getDeviceScreen()-------"+String.valueOf(dm.heightPixels)
                +"*"+String.valueOf(dm.widthPixels));
        
    	return 	String.valueOf(dm.heightPixels)
                +"*"+String.valueOf(dm.widthPixels);
    }
    
    
    
    public static String getLocalMacAddress() {
        Context con = AmtApplication.getContext();
        //Get a reference to the WIFI system service
        WifiManager  wifi  = (WifiManager)con.getSystemService(Context.WIFI_SERVICE);
        //Get connect WIFI information of this terminal
        WifiInfo  info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    
}
