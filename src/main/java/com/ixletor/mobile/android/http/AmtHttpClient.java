package com.ixletor.mobile.android.http;

import android.util.Log;

import com.ixletor.mobile.android.core.http.MediaType;
import com.ixletor.mobile.android.push.PushParams;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * Sends one JSON body to a URL repeatedly on a schedule and reports each result to an AmtListener.
 */
public class AmtHttpClient{
	private static final String TAG = "AmtHttpClient";
	private HttpRequestBase request;
	private int responseCode;
	private AmtListener amtListener;
	private boolean IsCancle = false;
	private Runnable pushRunnable = null;
	/**
	 * Single thread shared by every instance, so a running push loop holds it until the shared
	 * isRun flag turns false.
	 */
	private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ScheduledFuture<?> pushHandle = null;   
	private long delay;
	private long initialDelay;
	private TimeUnit unit;
	/**
	 * Static, so it is shared by all instances: each constructor sets it to true and
	 * OnAllCancelled on any instance stops every loop.
	 */
	private static volatile boolean isRun = true;
	static SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
/**
* AMT PUSH CLIENT初始化
* 
*/
	public AmtHttpClient(HttpRequestMethod method, String uri, AmtListener amtListener,PushParams pushParams){
		
		// Called before any field is set, so the listener runs before the request exists.
		amtListener.onPrepare();
		initialDelay = pushParams.getInitialDelay();
		// The scheduler reads initialDelay and delay as seconds, while the loop in execute reads
		// delay as minutes.
		unit = TimeUnit.SECONDS;
		delay = pushParams.getDelay();
		this.amtListener = amtListener;
		request = HttpUtils.getHTTPRequest(method, uri);
		isRun = true;
	}
	
	/**
	 * 设置请求参数
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value of the parameter
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient addParam(String name, Object value){
		request.getParams().setParameter(name, value);
		return this;
	}
	
	/**
	 * 设置接收端header
	 * 
	 * @param type
	 *            the media type
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient setAcceptHeader(MediaType type){
		request.addHeader(new BasicHeader("Accept", type.getMime()));
		return this;
	}
	
	/**
	 * 设置内容类型头
	 * 
	 * @param type
	 *            the media type
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient setContentTypeHeader(MediaType type){
		request.addHeader(new BasicHeader("Content-Type", type.getMime()));
		return this;
	}
	
	/**
	 * 添加HTTP请求头
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            value the value of the parameter
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient addHeader(String name, String value){
		request.addHeader(new BasicHeader(name, value));
		return this;
	}
	
	/**
	 * 设置请求中内容
	 * 
	 * @param entity
	 *            the string of the request
	 * @return AmtHttpClient used in call chains
	 */
	public AmtHttpClient setEntity(String entity){
		// Only entity-enclosing requests can carry a body; any other method, or a failed encoding,
		// ends in IllegalStateException.
		if(request instanceof HttpEntityEnclosingRequestBase){
			try{
				StringEntity strentity = new StringEntity(entity, "UTF-8");
				((HttpEntityEnclosingRequestBase) request).setEntity(strentity);
				return this;
			}catch (UnsupportedCharsetException e){
				Log.e("AmtHttpClient", "UnsupportedEncodingException!", e);
			}
		}
		throw new IllegalStateException();
	}
	
	/**
	 * push具体执行方法
	 * 
	 * @param params
	 *            a object of the push params
	 */
	private void doexcute(String params){
		HttpResponse response = null;
		String re = null;
		HttpClient httpClient = null;
		// The body is set again on every run, before the try block, so an exception here never
		// reaches onFailure.
		setEntity(params);
		try{
			httpClient = HttpUtils.getHttpClient();
			response = httpClient.execute(request);
				if(IsCancle){
					HttpUtils.abortRequest(request);
				}
				if(response != null){
					responseCode = response.getStatusLine().getStatusCode();
					if(HttpUtils.isSuccessfulStatusCode(responseCode)){
						
					}else{
						amtListener.onFailure(String.valueOf(responseCode));
					}
				}
				// This check is separate from the status test above; it alone decides between
				// onFinish and cancelling the schedule.
				boolean success = HttpUtils.isSuccessfulStatusCode(response.getStatusLine().getStatusCode());
				if(success){
					if(response.getEntity() != null){
						re = EntityUtils.toString(response.getEntity());
						amtListener.onFinish(re);
					}
					
				}else{
					HttpUtils.abortRequest(request);
					// An unsuccessful status cancels this schedule and clears the shared flag,
					// which stops every client's loop.
					onCancelled(true);
				}
		}catch (Exception e){
			Log.e(TAG, e.toString());
			// Every exception, including network errors, is reported as "701".
			this.amtListener.onFailure(Consts.NetError);
		}finally{
			// Runs after every attempt, so each call gets a fresh client from HttpUtils.
			HttpUtils.abortRequest(request);
			HttpUtils.shutdown(httpClient);
		}
	}
	public AmtHttpClient execute(final String params){

		pushRunnable = new Runnable(){
			
			public void run() {
				long sleepMillis = 0;
				int runTime=0;
				// The first pass sends at once; later passes wait delay minutes. The runnable
				// returns only after isRun is false.
				while(isRun){
					try {
						if(runTime==0){
							sleepMillis=0;
						}else{
							// Example: delay 5 gives 5*1000*60 = 300000 ms, which is 5 minutes.
							sleepMillis=delay*1000*60;
						}
						Thread.sleep(sleepMillis);
						doexcute(params);
						runTime=runTime+1;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println(sf.format(new Date(System.currentTimeMillis())));
				}
			}};
			pushHandle = scheduler.scheduleWithFixedDelay(pushRunnable, initialDelay, delay, unit);
		return this;
	}
	
	/**
	 * 停止单个PUSH
	 * 
	 * @param isCancel
	 *            the boolean of cancle first PUSH
	 */
	public void onCancelled(boolean isCancel){
		// execute must have run first; otherwise pushHandle is null.
		// The flag goes first: an interrupted loop then sees it cleared and ends.
		this.OnAllCancelled();
		pushHandle.cancel(isCancel);
	}
	
	/**
	 * 停止所有PUSH
	 */
	public void OnAllCancelled(){
		AmtHttpClient.isRun = false;
	}
}
