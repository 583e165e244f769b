/*
 * Uploads one or more files as a multipart POST on its own thread and reports the parsed reply to
 * an AmtListener. The constructors build a UTF-8 multipart entity with a fixed boundary and add
 * file parts under the given keys, and addFileBody can add more parts. doexcute replaces the base
 * request flow with doUpFile, but only for POST. doUpFile attaches the params text as a "params"
 * part, makes the Content-Type header carry the boundary, sends the request and calls onFinish on
 * a 200 reply. Failures go through this class's own retryConn, which allows three attempts before
 * calling onFailure.
 */
package com.ixletor.mobile.android.core.http;

import android.util.Log;

import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.HttpUtils;
import com.ixletor.mobile.android.utils.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class AmtFileHttpClient extends AmtBaseHttpClient {

	private int gresponseCode = 0;
	MultipartEntity multipartEntity = null;
	
	private final static String TAG = "AmtFileHttpClient";
	/**
	 * This is a separate counter from the base class's, and it is used by this class's own
	 * retryConn; it counts this upload's attempts.
	 */
	private int connCount=0;
	/**
	 * The entity and the Content-Type header both use this value, so the header names the boundary
	 * that separates the parts in the body.
	 */
	private final static String BOUNDARY = "WebKitFormBoundaryuwYcfA2AIgxqIxA0";

	public AmtFileHttpClient() {
	}
	/**
	 * @param method 请求方式 post或者为get
	 * @param fileKey 文件的key
	 * @param filePath  文件路径
	 * @param uriAPI  api请求路径
	 * @param amtListener 请求回调
	 */
	public AmtFileHttpClient(HttpRequestMethod method,String fileKey,String filePath,String uriAPI,AmtListener amtListener) {
		super(method,  uriAPI,amtListener);
		super.requestType = AmtBaseHttpClient.FILE_REQUEST;
		multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY,
				Charset.forName("UTF-8"));

		File file = new File(filePath);
		FileBody filebody = new FileBody(file);
		multipartEntity.addPart(fileKey, filebody);
		connCount = 0;
	}
	
	/**
	 * @param method 请求方式
	 * @param fileKeys 上传文件以流的形式上传，流的key列表
	 * @param filePaths 文件路径列表
	 * @param uriAPI api请求路径
	 * @param amtListener 请求回调
	 */
	public AmtFileHttpClient(HttpRequestMethod method,List<String> fileKeys,List<String> filePaths,String uriAPI,AmtListener amtListener){
		super(method,  uriAPI,amtListener);
		super.requestType = AmtBaseHttpClient.FILE_REQUEST;
		multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY,
				Charset.forName("UTF-8"));
		// Files are paired with keys by index. The loop runs over fileKeys, so filePaths needs at
		// least as many entries, and a null list leaves the entity without files.
		if (fileKeys != null && filePaths != null) {
			File file = null;
			FileBody filebody = null;
			int len = fileKeys.size();
			for(int i=0;i<len;i++){
				file = new File(filePaths.get(i));
				filebody = new FileBody(file);
				multipartEntity.addPart(fileKeys.get(i), filebody);
			}
		}
		connCount = 0;
	}

	/**
	 * Pairs names and bodies by index over name.length; parts added before the thread runs are
	 * sent with the upload.
	 */
	public void addFileBody(String[] name, FileBody[] fileBody) {
		for (int i = 0; i < name.length; i++) {
			CommonUtil.log(TAG,">>>>>> addFileBody："+name[i], "i");
			multipartEntity.addPart(name[i], fileBody[i]);
		}
	}

	@Override
	protected void doexcute() {
		// Any other method ends the run without contacting the server or calling the listener.
		String doMethod = request.getMethod();
		if ("POST".equals(doMethod)) {
			doUpFile();
		}
	}

	private String doUpFile() {
		String upre = null;
		HttpClient httpclient = null;
		httpclient = HttpUtils.getHttpClient();
		HttpPost httpPost = null;
		try {

			StringBody sb = new StringBody(params, Charset.forName("UTF-8"));
			httpPost = (HttpPost) request;
			if (multipartEntity != null) {
				// A retry sends the same entity, which already holds the params part.
				if (connCount == 0)
					multipartEntity.addPart("params", sb);
				httpPost.setEntity(multipartEntity);
			}
			Header[] header = httpPost.getHeaders("Content-Type");
			// Only the first Content-Type header is read, and setHeader then leaves a single one;
			// when no such header exists, nothing is set here.
			if (header != null && header.length != 0) {
				String contentType = header[0].getValue();
				if (contentType.indexOf("boundary=") == -1) {
					contentType += ";boundary=" + BOUNDARY;
				}
				httpPost.setHeader("Content-Type", contentType);

			}
			HttpResponse response = httpclient.execute(httpPost);
			if(mIsCancle){
				HttpUtils.abortRequest(request);
				return null;
			}
			
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				  // Here only status 200 counts as success, whereas the base client uses
				  // isSuccessfulStatusCode. The listener is called inside the try, so its runtime
				  // exceptions are not caught below.
				  if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					upre = EntityUtils.toString(response.getEntity());
					Map<String,Object> res = Util.parsetohashData(upre);
					amtListener.onFinish(res);
				}else{
					retryConn(String.valueOf(responseCode));
				}
			} else {
				// A missing response is reported as the numeric form of Consts.NetError, which
				// AmtListenerImplementor compares with Consts.NetError to choose its network-error
				// text.
				responseCode = Integer.parseInt(Consts.NetError);
				retryConn(String.valueOf(responseCode));
			}
		
		} catch (ClientProtocolException e1) {
			Log.e(TAG,e1.toString());
			retryConn("网络异常");
		} catch (IOException e) {
			Log.e(TAG,"error" + e.toString());
			retryConn("网络异常");
		}finally{
			HttpUtils.abortRequest(request);
			HttpUtils.shutdown(httpclient);
		}
		return upre;
	}

	private void retryConn(String msg){
		Map<String, Object> resMap = new HashMap<String, Object>();
		connCount++;
		// The same limit as in the base class: after the first and second failures doexcute runs
		// again, and the third failure sends msg under "result" to onFailure.
		if (connCount < 3) {
			doexcute();
		} else {
			resMap.put("result", msg);
			amtListener.onFailure(resMap);
		}
	}
	
	public void OnStop(){		
		super.mIsCancle = true;
	}
}
