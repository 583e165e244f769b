/*
 * Holds one set of push settings and starts or stops a repeating push request. Each constructor
 * builds PushParams, and the shorter forms default to starting at once with delay 5. excutePush
 * hands the settings to PushClient.pushWorker, which returns the already scheduled AmtHttpClient,
 * and pushCancel later cancels that client.
 */
package com.ixletor.mobile.android.push;

import android.util.Log;

import com.ixletor.mobile.android.core.AmtApplication;
import com.ixletor.mobile.android.http.AmtHttpClient;
import com.ixletor.mobile.android.http.AmtListener;

public class AmtPushObject extends AmtApplication{
	
	private final String TAG="com.ixletor.mobile.android.push.AmtPush";
	
	private PushClient pushClient;
	
	private AmtHttpClient httpClient = null;
	
	private PushParams pushParams;
	
	public AmtPushObject(long initialDelay,long delay,int pChannel,int pcount){
		pushParams = new PushParams(initialDelay, delay, pChannel, pcount);
		pushClient = new PushClient();
		
	}
	
	public AmtPushObject(int pChannel,int pcount){ 		
		pushParams = new PushParams(0, 5, pChannel, pcount);
	    pushClient = new PushClient();
	}
	public AmtPushObject(int pcount){   		  
		pushParams = new PushParams(0, 5, PushChannel.ZER0, pcount);
        pushClient = new PushClient();
    }

	/*
	 * 启动公有PUSH服务
	 * */
	public void excutePush(AmtListener amtListener){
		// Public push sends user id 0 in the request body.
		httpClient = pushClient.pushWorker(0, amtListener, pushParams);
	}
	
	/*
	 * 启动私有PUSH服务
	 * */
	public void excutePush(int UserId,AmtListener amtListener){
		httpClient = pushClient.pushWorker(UserId, amtListener, pushParams);
		AmtApplication.setHttplient(httpClient);
	}
	
	/*
	 * 停止PUSH服务
	 * */
	public void pushCancel(boolean isCancel){
		// onCancelled also clears the static run flag shared by every AmtHttpClient, so every push
		// loop ends, not only this one.
		Log.i(TAG, "停止PUSH任务");
		// Nothing runs before excutePush, or when pushWorker failed.
		if(httpClient != null)
			httpClient.onCancelled(isCancel);
	}

}
