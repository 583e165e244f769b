/*
 * Sends one HTTP request built by HttpUtils in the background and reports the response body to an
 * AmtListener. The chained setters configure the request before execute. doInBackground then sets
 * params[0] as a UTF-8 body, runs the request, keeps the status in responseCode and returns the
 * body only for 200. onPostExecute reads responseCode and the cancel flag to choose onFinish or
 * onFailure. The request and listener are set only by the three-argument constructor.
 */
package com.ixletor.mobile.android.http;

import android.os.AsyncTask;
import android.util.Log;

import com.ixletor.mobile.android.core.http.MediaType;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 基本函数
 */

public class AmtDataClient extends AsyncTask<String, Integer, String>{
	
    private AmtListener amtListener;
    /**
     * Set by onCancelled or OnStop; doInBackground checks it only after the request has returned,
     * so it does not interrupt a request in progress.
     */
    private boolean IsCancle = false;
    
	/**
	 * Holds the last HTTP status, or Consts.NetError parsed as an int when an exception ends the
	 * request.
	 */
	private int responseCode;

	private static final String TAG = "AmtDataClient";

	private HttpRequestBase request;

	public AmtDataClient() {
	}

	public AmtDataClient(HttpRequestMethod method, String uri, AmtListener amtListener) {
		this.amtListener = amtListener;
        request = HttpUtils.getHTTPRequest(method, uri);
	}

	
	/**
	 * Goes into the request's HttpParams, which configure how HttpClient handles the request
	 * rather than adding query or form fields.
	 */
	public AmtDataClient addParam(String name, Object value) {
		request.getParams().setParameter(name, value);
		return this;
	}

	
	/**
	 * addHeader appends, so calling this twice sends two Accept headers.
	 */
	public AmtDataClient setAcceptHeader(MediaType type) {
		request.addHeader(new BasicHeader("Accept", type.getMime()));
		return this;
	}

	
	public AmtDataClient setContentTypeHeader(MediaType type) {
		request.addHeader(new BasicHeader("Content-Type", type.getMime()));
		return this;
	}

	
	public AmtDataClient addHeader(String name, String value) {
		request.addHeader(new BasicHeader(name, value));
		return this;
	}

	
	/**
	 * Only entity-enclosing requests such as POST and PUT accept a body; any other request, or a
	 * charset failure after logging, ends in IllegalStateException.
	 */
	public AmtDataClient setEntity(String entity) {
		if (request instanceof HttpEntityEnclosingRequestBase) {

			try {
				StringEntity strentity = new StringEntity(entity, HTTP.UTF_8);
				((HttpEntityEnclosingRequestBase) request).setEntity(strentity);
				return this;
			} catch (UnsupportedCharsetException e) {
				Log.e(TAG, "UnsupportedEncodingException!", e);
			}
		}

		throw new IllegalStateException();
	}

	
	/**
	 * setEntity runs before anything else, so a request without a body, such as GET, throws here
	 * and ends as NetError without being sent.
	 */
	protected String doInBackground(String... params) {

		String re = null;
		HttpClient httpClient = null;
	    HttpResponse response = null;
		try {
			// params[0] is the request body; a request without one fails like a network exception.
			setEntity(params[0]);
			httpClient = HttpUtils.getHttpClient();
			response = httpClient.execute(request);
			if (IsCancle) {
			    HttpUtils.abortRequest(request);
				return null;
			}
			// Any status other than 200 returns null with responseCode kept, so onPostExecute
			// reports it, for example 404 as onFailure("404").
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return null;
                }
            }
			if (!HttpUtils.isSuccessfulStatusCode(response.getStatusLine().getStatusCode())) {
			    HttpUtils.abortRequest(request);
				return null;
			}
			// A 200 response without an entity returns null, which onPostExecute still passes to
			// onFinish.
			if (response.getEntity() != null) {
				re = EntityUtils.toString(response.getEntity());
			} 

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Consts.NetError must hold a numeric string; otherwise parseInt throws from inside
			// this catch block.
			responseCode = Integer.parseInt(Consts.NetError);
			return null;
		} finally {
		    // Runs after every return, including the successful one; the body has already been
		    // read into a String, so aborting and shutting the client down here loses nothing.
		    HttpUtils.abortRequest(request);
            HttpUtils.shutdown(httpClient);
		}
		return re;
	
	}

	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A cancelled task always reports onFailure with a fixed message, whatever the result or
		// status.
		if (!IsCancle) {
			if (responseCode == HttpStatus.SC_OK){
			    amtListener.onFinish(result);
			} else {
			    amtListener.onFailure(String.valueOf(responseCode));
			}
		}else{
	           amtListener.onFailure("正在取消...");
		}
		
	}

	@Override
	protected void onCancelled() {
		IsCancle = true;
	}

	/**
	 * Sets the flag without cancelling the AsyncTask, so a running request finishes and
	 * onPostExecute then reports the cancellation through onFailure.
	 */
	public void OnStop() {
		onCancelled();
		IsCancle = true;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        amtListener.onPrepare();
     
	}

	


}
