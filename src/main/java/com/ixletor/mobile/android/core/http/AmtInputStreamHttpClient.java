/*
 * Sends one HTTP request on its own thread and hands the raw response body to an AmtListener as an
 * in-memory stream under "result". As in AmtBaseHttpClient, each attempt writes params as a UTF-8
 * body and sends the request, and the finally block then aborts the request and shuts the client
 * down. Unlike the base client, a non-success status goes straight to onFailure. Only exceptions
 * rerun doexcute, up to three attempts in all.
 */
package com.ixletor.mobile.android.core.http;

import android.util.Log;

import com.ixletor.mobile.android.utils.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AmtInputStreamHttpClient extends Thread{
	private  AmtListener amtListener;
	private  HttpRequestBase request;
	private boolean mIsCancle = false;
	/**
	 * Log entries from this class use the base client's tag.
	 */
	private final static String TAG = "AmtBaseHttpClient";
	/**
	 * Counts this request's attempts so far.
	 */
	private int connCount=0;
	private String params; 
	public AmtInputStreamHttpClient(final HttpRequestMethod method, final String uri,
			AmtListener amtListener) {
		this.amtListener = amtListener;
		request = HttpUtils.getHTTPRequest(method, uri);
		connCount = 0;
	}
	public AmtInputStreamHttpClient setContentTypeHeader(MediaType type) {
		request.addHeader(new BasicHeader(HTTP.CONTENT_TYPE, type.getMime()));
		return this;
	}

	public AmtInputStreamHttpClient addHeader(String name, String value) {
		request.addHeader(new BasicHeader(name, value));
		return this;
	}
	public AmtInputStreamHttpClient setEntity(String entity) {
		if (request instanceof HttpEntityEnclosingRequestBase) {
			try {
				final StringEntity strentity = new StringEntity(entity, "UTF-8");
				((HttpEntityEnclosingRequestBase) request).setEntity(strentity);
				return this;
			} catch (UnsupportedCharsetException e) {
				Log.e(TAG, "UnsupportedEncodingException!", e);
			}
		}

		// Thrown when the request cannot carry a body or the charset is rejected; inside doexcute
		// it is caught and counted as a failed attempt.
		throw new IllegalStateException();
	}
	@Override
	public void run() {
		doexcute();
	}

	public void doexcute() {
		InputStream re = null;
		HttpClient httpClient = null;
		HttpResponse response = null;
		Map<String, Object> resMap = new HashMap<String, Object>();
		try {
			setEntity(params);
			httpClient = HttpUtils.getHttpClient();
			response = httpClient.execute(request);
			// No return follows the abort, so the response already received is still examined
			// below.
			if(mIsCancle){
				HttpUtils.abortRequest(request);
			}
			if (response != null) {
				int responseCode = response.getStatusLine().getStatusCode();
				// An unsuccessful status goes straight to onFailure without a retry; only
				// exceptions are retried.
				if (!HttpUtils.isSuccessfulStatusCode(responseCode)) {
					resMap.put("result", String.valueOf(responseCode));
					amtListener.onFailure(resMap);
				}
			}
			if (response != null&&HttpUtils.isSuccessfulStatusCode(response.getStatusLine().getStatusCode())) {
				if (response.getEntity() != null) {
					// The whole body is copied into memory, so the stream given to the listener
					// stays readable after the finally block releases the connection.
					re = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));					
					resMap.put("result", re);
				}
			}else{
				
				HttpUtils.abortRequest(request);
			}
			
		} catch (Exception e) {
			// Each nested attempt makes its own callbacks while this call's re stays null, so a
			// success after a retry is reported only once.
			connCount++;
			if (connCount < 3) {
				doexcute();
			} else {
				Log.e(TAG, e.toString());
				resMap.put("result", "网络异常");
				amtListener.onFailure(resMap);
			}
		}finally{
			HttpUtils.abortRequest(request);
			HttpUtils.shutdown(httpClient);
		}
		// Called outside the try, so an exception of the listener is not taken for a failed attempt.
		if (re != null) {
			amtListener.onFinish(resMap);
		}
	}
	public void setParams(String params) {
		this.params = params;
	}
	public void onCancelled(boolean isCancel) {
		
	}
}
