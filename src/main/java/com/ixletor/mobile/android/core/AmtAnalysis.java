/*
 * Reports app usage to a server and keeps a local database record of what was sent, so each report
 * goes out only once. accessServer sends the device IP, addDeviceInfo sends model, screen and
 * system version, and addTableUse sends table names. The first two check the database before
 * sending and insert a row only after a response whose "code" is "200". Each instance opens its
 * own AmtDBAdapter in the constructor, and the response listeners later use that adapter. The
 * static ipAddress holds the last IP that was read, and AmtReceiver compares against it.
 */
package com.ixletor.mobile.android.core;

import android.content.Context;
import android.util.Log;

import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.utils.AmtDBAdapter;
import com.ixletor.mobile.android.utils.PhoneUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于应用开发使用表连接数据库及IP地址存储（连接服务器记录）
 */
public class AmtAnalysis {
	/**
	 * Operation names passed to analysisInBackground, one for each kind of report.
	 */
	private static final String ACCESS_SERVER ="addAccess";
	private static final String ADD_DATAS_BY_APPID="addDatasByAppID";
	private static final String ADD_TABLE_USE ="addTableUse";
	private AmtDBAdapter amtAdapter=null;
	private static final String TAG="AmtAnalysis";
	private Context mContext;
	private static PhoneUtils phoneUtils;
	/**
	 * Static so AmtReceiver can compare it with the current IP. It stays empty until accessServer
	 * has run in this process.
	 */
	public static String ipAddress="";
	// 上报失败后的重试次数，最多重试3次
	private int accessRedo=0;
	/**
	 * Counts responses handled by addDeviceInfo, successful ones included. A failed response
	 * resends only if fewer than 3 responses were counted before it.
	 */
	private int deviceRedo=0;
	
	public AmtAnalysis(Context context){
		amtAdapter = new AmtDBAdapter(context);
		// Opened here because the listeners insert through this adapter after a response arrives.
		amtAdapter.open();
		mContext=context;
	}
	

	/**
	 * 访问服务器记录IP
	 */
	public void accessServer(){
		 ipAddress=PhoneUtils.GetDeviceIp();
		
		// An empty IP, or one already in the local table, sends nothing.
		if(!"".equals(ipAddress) &&!isIpAddressExist(ipAddress)){
			final AmtDataObject amtObject = new AmtDataObject();
			JSONObject j = new JSONObject();
		    try {
			     j.put(AmtAnalysisModel.AMT_IP, ipAddress);
			     j.put(AmtAnalysisModel.APPID, AmtApplication.getamtAppId());
		         j.put(AmtAnalysisModel.APPKEY, AmtApplication.getAmtAppKey());
		     } catch (JSONException e) {
			      e.printStackTrace();
		     }
		    Log.d(TAG, "accessServer------json---"+j.toString());
		    amtObject.analysisInBackground(j.toString(),ACCESS_SERVER,new AmtListener(){
				  @Override
				  public void onPrepare() {
					  
				  }
					@Override
					public void onFinish(String res) {
						System.out.println("res："+res);
						String retcode="";
						try {
					    	JSONObject jsonObject= new JSONObject(res);
					    	retcode=jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					  // A response that is not JSON leaves retcode empty, so it is treated like
					  // any non-200 code. A 200 stores the IP, so later calls skip it. Each resend
					  // calls accessServer again, which reads the IP afresh. accessRedo limits
					  // this to three resends per instance.
					  if("200".equals(retcode))
						{
						  amtAdapter.amtIpInsert(ipAddress);
						}
						else{
						  if(accessRedo==3){
							  return;
						  }
						  accessRedo++;
						  accessServer();
						}
						
					}
					// Network failures are only logged and are not retried.
					@Override
					public void onFailure(String message) {
						Log.d(TAG, "---网络异常---"+":"+message);
					}
		    	});
		}
	}
	/**
	 * 查询IP是否存在
	 */
	private boolean isIpAddressExist(String ipAddress) {
		return amtAdapter.amtIpSelect(ipAddress);
	}
	/**
	 * 查询设备是否存在
	 */
	private boolean isDeviceExist(String screen) {
		return amtAdapter.amtDeviceSelect(screen);
	}
	/**
	 * 记录设备信息
	 */
	public void addDeviceInfo(){
		String screen=PhoneUtils.getDeviceScreen();
		// The device is keyed by its screen string alone, so an empty or already stored screen
		// sends nothing.
		if(!"".equals(screen) &&!isDeviceExist(screen)){
		AmtDataObject amtUserObject = new AmtDataObject();
		JSONObject j = new JSONObject();
		// Assigned to the static field so the listener can read the software version again when
		// inserting.
		phoneUtils=new PhoneUtils(mContext);
	    try {
		     j.put(AmtAnalysisModel.MODELNAME,PhoneUtils.getDeviceModel());
		     j.put(AmtAnalysisModel.SCREENNAME, PhoneUtils.getDeviceScreen());
		     j.put(AmtAnalysisModel.SYSTEMNAME, phoneUtils.getDeviceSoftwareVersion());
		     j.put(AmtAnalysisModel.APPID, AmtApplication.getamtAppId());
	         j.put(AmtAnalysisModel.APPKEY, AmtApplication.getAmtAppKey());
	     } catch (JSONException e) {
		      e.printStackTrace();
	     }
	   
	    amtUserObject.analysisInBackground(j.toString(),ADD_DATAS_BY_APPID,new AmtListener(){
			  @Override
			  public void onPrepare() {}
				@Override
				public void onFinish(String res) {
					String retcode=null;
					try {
				    	JSONObject jsonObject= new JSONObject(res);
				    	retcode=jsonObject.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("---访问服务器结果---:"+res);
				  // retcode stays null when the response is not JSON, which takes the resend path.
				  if(!"200".equals(retcode))
					{
					  if(deviceRedo==3){
						  return;
					  }
					  addDeviceInfo();
					}else{
						amtAdapter.amtDeviceInsert(PhoneUtils.getDeviceModel(), PhoneUtils.getDeviceScreen(), phoneUtils.getDeviceSoftwareVersion());
					}
				  // Runs after the resend call returns, and also after a success.
				  deviceRedo++;
					
				}
				@Override
				public void onFailure(String message) {
				}
	    	});
		}
	}
	/**
	 * 记录表使用情况
	 */
	public void addTableUse(String[] table){
		AmtDataObject amtUserObject = new AmtDataObject();
		JSONObject j = new JSONObject();
    	try {
	    	 j.put(AmtAnalysisModel.APPID, AmtApplication.getamtAppId());
	    	 JSONArray jsonArray=new JSONArray();
	    	 // An empty array returns before any request is made. A null array throws a
	    	 // NullPointerException, which the JSONException handler does not catch.
	    	 if(table.length<1){
	    		return; 
	    	 }
	    for(int i=0;i<table.length;i++){
	         JSONObject jsonTable=new JSONObject();
	    	 jsonTable.put("tableName", table[i]);
	    	 // Each name becomes an object at its own index. For example, {"Order"} gives
	    	 // tableNames [{"tableName":"Order"}].
	    	 jsonArray.put(i, jsonTable);
	     } 
	         j.put("tableNames", jsonArray);
	     } catch (JSONException e) {
		      e.printStackTrace();
	     }
	    
	    amtUserObject.analysisInBackground(j.toString(),ADD_TABLE_USE,new AmtListener(){
			  @Override
			  public void onPrepare() {
				  
			  }

				@Override
				public void onFinish(String res) {
					"200".equals(res);
				}
				@Override
				public void onFailure(String message) {
					
				}
	    	});
		
	}
	

}
