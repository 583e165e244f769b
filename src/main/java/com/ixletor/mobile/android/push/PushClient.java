/*
 * Builds the JSON body for a push request and starts the scheduled push through
 * AmtClientHelper.pushQueryData. The body carries the user id, a fixed device id, the channel and
 * count, and the app id and key from AmtApplication.
 */
package com.ixletor.mobile.android.push;

import com.ixletor.mobile.android.core.AmtApplication;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.http.AmtHttpClient;
import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.utils.AmtClientHelper;
import com.ixletor.mobile.android.utils.PhoneUtils;

import org.json.JSONObject;

public class PushClient{
	
	private PhoneUtils putils = new PhoneUtils();
	
	/**
	 * push具体执行方法
	 * 
	 * @param UserId
	 *            the user id
	 * @param amtListener
	 *            the listener
	 * @param pushParams
	 *            a object of the push params
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient pushWorker(int UserId,AmtListener amtListener,PushParams pushParams){
		
		AmtHttpClient httpClient = null;
		
		try{
			JSONObject jobj = new JSONObject();
			jobj.put(PushParams.USERID, UserId);
			jobj.put(PushParams.DEVICEID, "abc123def");
			jobj.put(PushParams.CHANNEL, pushParams.getChannel());
			jobj.put(PushParams.COUNT, pushParams.getPcount());
			jobj.put(PushParams.APPID, AmtApplication.getamtAppId());
			jobj.put(PushParams.APPKEY, AmtApplication.getAmtAppKey());
			// pushQueryData constructs and schedules the client before it returns, so polling has
			// already begun.
			httpClient = AmtClientHelper.pushQueryData(jobj.toString(),amtListener,pushParams);
		}catch (BaseException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Null when building the body threw, since both catches only print the exception, or when
		// pushQueryData could not construct the client; callers check for it before cancelling.
		return httpClient;

	}
}
