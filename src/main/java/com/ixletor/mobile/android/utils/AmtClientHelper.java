package com.ixletor.mobile.android.utils;

import android.util.Log;

import com.ixletor.mobile.android.core.SendDatas;
import com.ixletor.mobile.android.http.AmtDataClient;
import com.ixletor.mobile.android.http.AmtFileClient;
import com.ixletor.mobile.android.http.AmtHttpClient;
import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.http.HttpRequestMethod;
import com.ixletor.mobile.android.core.http.MediaType;
import com.ixletor.mobile.android.push.PushParams;

/**
 * The Class AmtClientHelper.
 */
public class AmtClientHelper{
	
	/** The Constant TAG. */
	private static final String TAG = "AmtClientHelper";
	
	/**
	 * http post jsonTags 获取数据
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void postQueryData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		// Serialization runs outside the try, so its exceptions reach the caller; failures inside
		// the try are only logged.
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		Log.i(TAG, jsonStr);
		  AmtDataClient hclient = null;
			try{
				// A new client is built per call, and execute takes the body as a one-element
				// array.
				hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getClientGetUrl(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr});
			}catch (Exception e){
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
	}
	
	/**
	 * push数据发送
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @param pushParams
	 *            the push params
	 * @throws Exception
	 */
	public static AmtHttpClient pushQueryData(String queryDatas, AmtListener amtHttpListener,PushParams pushParams) throws Exception {
		AmtHttpClient httpClient = null;
			try{
				// The constructor calls onPrepare and resets AmtHttpClient's shared run flag;
				// execute starts the repeating schedule.
				httpClient = new AmtHttpClient(HttpRequestMethod.POST, Configuration.getClientPushUrl(), amtHttpListener,pushParams);
				httpClient.addHeader("Accept-Charset", "UTF-8");
		        httpClient.setContentTypeHeader(MediaType.JSON);
		        httpClient.execute(queryDatas);
			}catch (Exception e){
				e.printStackTrace();
				Log.e(TAG, e.toString());
				// 701 marks an exception, as in AmtHttpClient.
				amtHttpListener.onFailure(Consts.NetError);
			}
			
			// Null if construction threw, so callers must check before cancelling.
			return httpClient;
	}

	
	/**
	 * http post jsonTags 获取或新增数据
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void postSaveData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		
			try{
				AmtDataClient hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getClientPostUrl(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr });
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http post jsonTags 获取数据
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param option
	 *            the option appended to the url
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void postAnalysisData(String queryDatas, String option, AmtListener amtHttpListener) throws Exception {
	
		AmtDataClient hclient = null;
			try{
				// Example: with option "day" the URI is the analysis base URL followed by "/day";
				// an empty option leaves a trailing slash.
				String uri = Configuration.getClientDataAnalysisUrl()+'/'+option;
				hclient = new AmtDataClient(HttpRequestMethod.POST, uri, amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { queryDatas });
			}catch (Exception e){
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
	}
	
	/**
	 * http post jsonTags 数据更新
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void updateData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		
			try{
				// This builds the same request as postSaveData: same URL, headers and body.
				AmtDataClient hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getClientPostUrl(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr });
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http post jsonTags 删除数据
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void deleteData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		
			try{
				// The delete is sent as a POST to the delete URL, not as an HTTP DELETE.
				AmtDataClient hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getClientDeleteUrl(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr });
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http 应用上传文件/多媒体文件
	 * 
	 * @param appId
	 *            the app id
	 * @param username
	 *            the user name
	 * @param path
	 *            the local file path
	 * @param amtListener
	 *            the amt listener
	 * @throws Exception
	 */
	public static void AmtUpLoadFile(String appId,String username,String path, AmtListener amtListener) throws Exception {
		// Positional array for AmtFileClient: local path, empty string, upload URL, appId,
		// username.
		String[] pathAndUri = {path,"",Configuration.getClientUpfileUrl(),appId,username};
		
			try{
				AmtFileClient hclient = new AmtFileClient(HttpRequestMethod.POST, Configuration.getClientUpfileUrl(), amtListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.DATA);
				hclient.execute(pathAndUri);
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http 应用上传文件/多媒体文件
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtListener
	 *            the amt listener
	 * @throws Exception
	 */
	public static void AmtUpLoadFile(SendDatas queryDatas, AmtListener amtListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		Log.e(TAG, ">>>>>jsonStr="+jsonStr);	
			try{
				AmtFileClient hclient = new AmtFileClient(HttpRequestMethod.POST, Configuration.getClientUpfileUrl(), amtListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.DATA);
				// Unlike the other overload, this passes a one-element array holding only the
				// JSON.
				hclient.execute(new String[]{jsonStr});
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http 应用下载文件/多媒体文件
	 * 
	 * @param path
	 *            the local file path
	 * @param file_net_path
	 *            the remote file path
	 * @param amtListener
	 *            the amt listener
	 * @throws Exception
	 */
	public static void AmtDownLoadFile(String path,String file_net_path, AmtListener amtListener) throws Exception {
		// The local path, then the remote path twice (it is also the request URI), then the appId
		// and userName that AmtFileClient reads in fourth and fifth place, unused by a download.
		String[] pathAndUri = {path,file_net_path,file_net_path,"",""};
			try{		
				// The download is sent as a PUT with a JSON content type.
				AmtFileClient hclient = new AmtFileClient(HttpRequestMethod.PUT, file_net_path, amtListener);
				hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(pathAndUri);
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * http post校验码带数据保存
	 * 
	 * @param queryDatas
	 *            the query datas
	 * @param amtHttpListener
	 *            the amt http listener
	 * @throws Exception
	 */
	public static void postCheckCodeSaveData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		Log.e(TAG, ">>>>>jsonStr="+jsonStr);	
			try{
				AmtDataClient hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getSaveAllDatasWithCheckCode(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr });
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Posts the serialized data to the user directory URL; serialization errors reach the caller.
	 */
	public static void postCreateDirSaveData(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
		String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
		Log.e(TAG, ">>>>>jsonStr="+jsonStr);	
			try{
				AmtDataClient hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getUserDirectory(), amtHttpListener);
				hclient.addHeader("Accept-Charset", "UTF-8");
		        hclient.setContentTypeHeader(MediaType.JSON);
				hclient.execute(new String[] { jsonStr });
			}catch (Exception e){
				e.printStackTrace();
			}
	}



    /**
     * http post jsonTags 获取数据
     *
     * @param queryDatas
     *            the query datas
     * @param amtHttpListener
     *            the amt http listener
     * @throws Exception
     */
    public static void postQueryDataBysql(SendDatas queryDatas, AmtListener amtHttpListener) throws Exception {
        String jsonStr = AmtJsonUtils.toSendDatasStr(queryDatas);
        Log.i(TAG, jsonStr);
          AmtDataClient hclient = null;
            try{
                // Same flow as postQueryData, but sent to the SQL query URL.
                hclient = new AmtDataClient(HttpRequestMethod.POST, Configuration.getClientGetDatasBySqlUrl(), amtHttpListener);
                hclient.addHeader("Accept-Charset", "UTF-8");
                hclient.setContentTypeHeader(MediaType.JSON);
                hclient.execute(new String[] { jsonStr});
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
    }
	
}
