/*
 * Data-request variant of AmtBaseHttpClient that tags its type as DATA_REQUEST and adds OnStop,
 * which sets the cancel flag checked after each response.
 */
package com.ixletor.mobile.android.core.http;

public class AmtDataHttpClient extends AmtBaseHttpClient {
	
	private final static String TAG = "AmtDataHttpClient";
	
	public AmtDataHttpClient() {
	}
	
	public AmtDataHttpClient(HttpRequestMethod method, String uri, AmtListener amtListener) {
		super(method, uri,amtListener);
		super.requestType = AmtBaseHttpClient.DATA_REQUEST;
	}

	
	public void OnStop(){		
		super.mIsCancle = true;
	}
}
