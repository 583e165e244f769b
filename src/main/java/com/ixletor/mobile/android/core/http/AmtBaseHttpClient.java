/*
 * Runs one HTTP request on its own thread and reports the outcome to an AmtListener. The
 * constructor builds the request through HttpUtils, and the chained add methods fill in parameters
 * and headers. setParams stores the body text that each attempt writes into the request before
 * sending it. After start(), run calls doexcute, which sends the request, turns a successful
 * response body into a map with Util.parsetohashData and passes that map to onFinish. Failures go
 * through retryConn, which reruns doexcute on the same thread until three attempts have failed and
 * then calls onFailure.
 */
package com.ixletor.mobile.android.core.http;

import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.HttpUtils;
import com.ixletor.mobile.android.utils.Util;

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

public class AmtBaseHttpClient extends Thread {
	/**
	 * 请求类型，数据请求，还是，文件上传
	 */
	protected int requestType = -1;
	/**
	 * 请求回调
	 */
	protected AmtListener amtListener;
	/**
	 * 请求对象
	 */
	protected HttpRequestBase request;
	/**
	 * 返回状态码
	 */
	protected int responseCode;
	/**
	 * Set through the subclasses' OnStop and read only after execute returns, so an attempt
	 * already waiting on the network runs until its response arrives; it then ends with no
	 * callback.
	 */
	protected boolean mIsCancle = false;

	private final static String TAG = "AmtBaseHttpClient";

	/**
	 * 数据查询请求类型
	 */
	public static final int DATA_REQUEST = 0x3E9;
	/**
	 * 文件请求类型
	 */
	public static final int FILE_REQUEST = 0x3EA;
	public static final int PUST_REQUEST = 0X3EB;
	/**
	 * Counts this request's attempts so far.
	 */
	private int connCount = 0;
	/**
	 * Body text, written as a UTF-8 string entity at the start of every attempt.
	 */
	protected String params; 

	public AmtBaseHttpClient() {
	}

	public AmtBaseHttpClient(final HttpRequestMethod method, final String uri,
			AmtListener amtListener) {
		this.amtListener = amtListener;
		request = HttpUtils.getHTTPRequest(method, uri);
		connCount = 0;
	}

	public AmtBaseHttpClient addParam(String name, Object value) {
		request.getParams().setParameter(name, value);
		return this;
	}

	public AmtBaseHttpClient setContentTypeHeader(MediaType type) {
		request.addHeader(new BasicHeader(HTTP.CONTENT_TYPE, type.getMime()));
		return this;
	}

	public AmtBaseHttpClient addHeader(String name, String value) {
		request.addHeader(new BasicHeader(name, value));
		return this;
	}

	public AmtBaseHttpClient setEntity(String entity) {
		if (request instanceof HttpEntityEnclosingRequestBase) {
			try {
				final StringEntity strentity = new StringEntity(entity, "UTF-8");
				((HttpEntityEnclosingRequestBase) request).setEntity(strentity);
				return this;
			} catch (UnsupportedCharsetException e) {
				CommonUtil.log(TAG,"UnsupportedEncodingException!","e");
			}
		}

		// Reached when the request type cannot carry a body, or after the charset failure above
		// has been logged.
		throw new IllegalStateException();
	}

	public void setParams(String params) {
		this.params = params;
	}

	@Override
	public  void run() {
		doexcute();
	}

	protected void doexcute() {
		String re = null;
		HttpClient httpClient = null;
		HttpResponse response = null;
		Map<String,Object> msps = null;
		try {
			// Runs again on every retry; a request that can carry no body fails as an attempt.
			setEntity(params);
			httpClient = HttpUtils.getHttpClient();
			response = httpClient.execute(request);
			if (mIsCancle) {
				HttpUtils.abortRequest(request);
				return;
			}
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				// An unsuccessful status runs the retry chain; the check below then ends this attempt.
				if (!HttpUtils.isSuccessfulStatusCode(responseCode)) {
					retryConn(String.valueOf(responseCode));
				}
			}
			if (response == null
					|| !HttpUtils.isSuccessfulStatusCode(response
							.getStatusLine().getStatusCode())) {
				HttpUtils.abortRequest(request);
				return;
			}
			if (response.getEntity() != null) {
				re = EntityUtils.toString(response.getEntity(), "UTF-8");
				msps =Util.parsetohashData(re);
			}

		} catch (Exception e) {
			// Any exception of the request counts as a failed attempt; the listener is called after.
			retryConn("网络异常");
			CommonUtil.log(TAG,e.toString(), "e");
			return;
		} finally {
			HttpUtils.abortRequest(request);
			HttpUtils.shutdown(httpClient);
		}
		// Only a response whose body parses to a non-null map reaches the listener; a successful
		// response with no body ends with no callback at all.
		if (msps != null) {
			amtListener.onFinish(msps);
		}
	}
	private void retryConn(String msg){
		Map<String, Object> resMap = new HashMap<String, Object>();
		connCount++;
		// Attempts are counted across the recursion: failures one and two rerun doexcute, and the
		// third (connCount 3) sends msg under "result" to onFailure.
		if (connCount < 3) {
			doexcute();
		} else {
			resMap.put("result", msg);
			amtListener.onFailure(resMap);
		}
	}
	public HttpRequestBase getRequest() {
		return request;
	}
}
