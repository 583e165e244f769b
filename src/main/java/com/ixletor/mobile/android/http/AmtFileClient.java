/*
 * Uploads a local file or downloads a remote one in the background, choosing by the method of the
 * request built in the constructor: POST uploads and PUT downloads. doInBackground reads five
 * string params in a fixed order: local path, remote file URL, URI, appId and userName. The upload
 * records its status in responseCode and the download in gresponseCode. onPostExecute uses the
 * same method check to pick which code decides between onFinish and onFailure. Neither branch
 * sends the constructor's request; the upload builds its own HttpPost, the download uses
 * HttpURLConnection and FileUtils, and the request is only aborted during cleanup.
 */
package com.ixletor.mobile.android.http;

import android.os.AsyncTask;
import android.util.Log;

import com.ixletor.mobile.android.core.http.MediaType;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.FileUtils;
import com.ixletor.mobile.android.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 上传下载文件实现
 */

public class AmtFileClient extends AsyncTask<String, Integer, String> {

    private AmtListener amtListener;
	/**
	 * Status of the upload branch, or Consts.NetError as an int after an exception.
	 */
	private int responseCode;

	/**
	 * Status of the download branch, or the FileDownError or FileError code when a local step
	 * fails.
	 */
	private int gresponseCode = 0;  //FileDownLoad
	private static final String TAG = "AmtFileClient";
    private boolean mIsCancle = false;
    
	private HttpRequestBase request;

	public AmtFileClient() {
		
	}

	public AmtFileClient(HttpRequestMethod method, String uri, AmtListener amtListener) {
		this.amtListener = amtListener;
		request = HttpUtils.getHTTPRequest(method, uri);
	}
	
    public AmtFileClient(HttpRequestMethod method, String uri) {
        request = HttpUtils.getHTTPRequest(method, uri);
    }

	public AmtFileClient setAcceptHeader(MediaType type) {
		request.addHeader(new BasicHeader("Accept", type.getMime()));
		return this;
	}

	public AmtFileClient setContentTypeHeader(MediaType type) {
		request.addHeader(new BasicHeader("Content-Type", type.getMime()));
		return this;
	}

	/**
	 * Headers go onto the constructor's request only, not onto the HttpPost that doUpFile sends.
	 */
	public AmtFileClient addHeader(String name, String value) {
		request.addHeader(new BasicHeader(name, value));
		return this;
	}

    /**
     * Accepted only by entity-enclosing requests; others get IllegalStateException.
     */
    public AmtFileClient setEntity(MultipartEntity mulentity) throws UnsupportedEncodingException {
		if (request instanceof HttpEntityEnclosingRequestBase) {
			((HttpEntityEnclosingRequestBase) request).setEntity(mulentity);
			return this;
		} else {
		    throw new IllegalStateException();
		}
	}

    
	/**
	 * All five params must be passed even though each branch uses only some of them; a shorter
	 * array throws here. Any method other than POST or PUT returns null, and onPostExecute then
	 * calls neither listener method.
	 */
	@Override
	protected String doInBackground(String... params) {
        String path = params[0];
        String file_net_path = params[1];
        String uri = params[2];
        String appId = params[3];
        String userName = params[4];

        String doMethod = request.getMethod();
        String re = null;
        if ("POST".equals(doMethod)) {
            // The remote file URL, params[1], is not used for uploads.
            re = doUpFile(path, uri, appId, userName);
        } else if ("PUT".equals(doMethod)) {
            // appId and userName are not used for downloads, and uri only supplies the file name.
            re =  doDownFile(path, file_net_path, uri);
        }
        return re;
	}
	
	private String doUpFile(String path, String uri,String appId , String userName) {
	    
	    String upre = null;
    	HttpClient httpclient = null;
        httpclient = HttpUtils.getHttpClient();
        
        File file;
        HttpPost httpPost = null;
        try {
            file = new File(path);
            // The upload goes out on its own HttpPost, with appId and userName URL-encoded.
            httpPost = new HttpPost(uri+"?appId="+URLEncoder.encode(String.valueOf(appId), "UTF-8")+"&userName="+URLEncoder.encode(String.valueOf(userName), "UTF-8"));

            MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // A missing or unreadable file surfaces as an IOException while the request is
            // executed and ends as NetError.
            FileBody filebody = new FileBody(file);
            mulentity.addPart("amtimg", filebody);
            httpPost.setEntity(mulentity);
            HttpResponse response = httpclient.execute(httpPost);
            
            if (mIsCancle) {
                HttpUtils.abortRequest(request);
            }
        
            // Any response stores its status; only a 200 has its body read, so other statuses
            // return null and are reported through onFailure.
            if (response != null) {
                responseCode = response.getStatusLine().getStatusCode();
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    upre = EntityUtils.toString(response.getEntity());
                } 
                return upre;
            }
            // Reached only when execute returned no response.
            responseCode = Integer.parseInt(Consts.NetError); //网络异常
        } catch (ClientProtocolException e) {
            Log.e(TAG, e.toString());
            responseCode = Integer.parseInt(Consts.NetError); //网络异常
            e.printStackTrace();
        } catch (IOException e) {
            responseCode = Integer.parseInt(Consts.NetError);  //网络异常
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }finally {
            // Runs after the body has been read into upre, so the return value survives the abort
            // and shutdown.
            HttpUtils.abortRequest(request);
            HttpUtils.shutdown(httpclient);
        }
        return null;
	}

    /**
     * Returns the local file path on success, the HTTP status as text for a non-200 answer, and
     * null for local failures. In each case onPostExecute decides by gresponseCode, not by this
     * value.
     */
    private String doDownFile(String path, String file_net_path, String uri) {
	    String upre = null;
        URL url = null;
        InputStream inputStream = null;
        HttpClient httpClient = null;
        File file = null;
        HttpURLConnection http = null;
        String filename = null;
        File resultFile = null;
        String filepath = null;
        try {
            url = new URL(file_net_path.trim());
            // Only the last name segment is used, for example uri "docs/report.pdf" gives filename
            // "report.pdf".
            file = new File(uri);
            http = (HttpURLConnection) url.openConnection();
            httpClient = HttpUtils.getHttpClient();
            filename = file.getName();
            // getResponseCode sends the request to the remote URL; this connection only checks the
            // status, and the file itself is fetched again below.
            gresponseCode = http.getResponseCode();
            if (mIsCancle) {
                HttpUtils.abortRequest(request);
                return Consts.NetError;
            }
            if (gresponseCode != HttpStatus.SC_OK) {
                // A status such as 404 returns "404", and onPostExecute reports onFailure("404")
                // from gresponseCode.
                return Integer.toString(gresponseCode);
            } else {
                // Plain concatenation, so path needs separators at both ends, for example path
                // "/download/" with "report.pdf" gives "sdcard/download/report.pdf".
                filepath = "sdcard" + path + filename;
                FileUtils fileUtils = new FileUtils();
                // An existing file of the same name is deleted, then the file is downloaded.
                if (fileUtils.isFileExist(filepath)) {
                    // 删除同名文件
                    if (!fileUtils.deleteFileFromSDCard(filepath)) {
                        gresponseCode = Integer.parseInt(Consts.FileDownError);
                        return null;
                    }
                }
                // 下载并保存
                inputStream = fileUtils.getInputStreamFromURL(file_net_path);
                if (inputStream != null) {
                    // Takes the directory and file name separately and returns null when it cannot
                    // write the file.
                    resultFile = fileUtils.write2SDFromInput(path, filename, inputStream);
                    if (resultFile == null) {
                        gresponseCode = Integer.parseInt(Consts.FileError);
                        return null;
                    }
                } else {
                    gresponseCode = Integer.parseInt(Consts.FileError);
                    return null;
                }
                if (resultFile != null) {
                    // resultFile is non-null at this point, so the local path is returned and
                    // becomes the argument of onFinish.
                    upre = filepath;
                }
                return upre;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            // Any exception, including a malformed URL, is reported as FileError.
            gresponseCode = Integer.parseInt(Consts.FileError);
        } finally {
            if (http != null) {
                // Closes the status-check connection; the stream that FileUtils opened is not
                // closed here.
                http.disconnect();
            }
            HttpUtils.abortRequest(request);
            HttpUtils.shutdown(httpClient);
        }
        return null;
	}

    public AmtFileClient setEntity(String entity) {
		if (request instanceof HttpEntityEnclosingRequestBase) {
			StringEntity strentity;
			try {
				strentity = new StringEntity(entity, HTTP.UTF_8);
				// Chunked, so the body is sent with chunked transfer encoding instead of a
				// Content-Length.
				strentity.setChunked(true);
				((HttpEntityEnclosingRequestBase) request).setEntity(strentity);
				return this;
			} catch (UnsupportedCharsetException e) {
				Log.e(TAG, e.toString());
			}
		}
		throw new IllegalStateException();
	}

	@Override
	protected void onPreExecute() {
		// The listener is notified before the superclass call, on the UI thread, before any
		// transfer starts.
		amtListener.onPrepare();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Checks the method again, matching doInBackground, because each branch keeps its status
		// in a different field.
		if ("POST".equals(request.getMethod())) {
			if (responseCode == HttpStatus.SC_OK){
			    amtListener.onFinish(result);
			} else {
			    amtListener.onFailure(String.valueOf(responseCode));
			}
		} else if ("PUT".equals(request.getMethod())) {
			if (gresponseCode == HttpStatus.SC_OK){
			    amtListener.onFinish(result);
			} else {
			    amtListener.onFailure(String.valueOf(gresponseCode));
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}
	
	public void OnStop() {
		onCancelled();
	}
    
    
}
