/*
 * Static helpers that each build one HTTP client for a POST, set a UTF-8 Accept-Charset header and
 * a content type, give it a body and start it, with results reaching the caller through the
 * AmtListener. The map-based methods serialize the map to JSON with AmtJsonUtils before their try
 * block, so a serialization error propagates to the caller. Errors inside the try are caught
 * there: the two upload methods report them to the listener's onFailure, and the others only print
 * and log them.
 */
package com.ixletor.mobile.android.core.processobject;

import android.util.Log;

import com.ixletor.mobile.android.core.http.AmtDataHttpClient;
import com.ixletor.mobile.android.core.http.AmtFileHttpClient;
import com.ixletor.mobile.android.core.http.AmtInputStreamHttpClient;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.core.http.HttpRequestMethod;
import com.ixletor.mobile.android.core.http.MediaType;
import com.ixletor.mobile.android.utils.AmtJsonUtils;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmtClientHelper {
    private final static String TAG = "AmtClientHelper";

    // post data to analysis server
    public static void postAnalysisData(String queryDatas, String option, AmtListener amtHttpListener) throws Exception {

        AmtDataHttpClient hclient = null;

        try {
            // With option "day" the URI is the analysis base URL followed by "/day". An empty
            // option leaves a trailing slash, and a null one appends "null".
            String uri = Configuration.getClientDataAnalysisUrl() + '/' + option;
            hclient = new AmtDataHttpClient(HttpRequestMethod.POST, uri, amtHttpListener);

            hclient.addHeader("Accept-Charset", "UTF-8");
            hclient.setContentTypeHeader(MediaType.JSON);
            hclient.setParams(queryDatas);

            hclient.start();

        } catch (Exception e) {
            // A failure here is only printed and logged. The listener is not called, and the
            // method returns normally.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    // 单文件上传
    public static AmtFileHttpClient AmtUpLoadFile(Map mapDatas, String url, AmtListener amtHttpListener) throws Exception {
        AmtFileHttpClient hclient = null;
        // This runs outside the try, so an exception from AmtJsonUtils reaches the caller instead
        // of onFailure. The whole map, filename and filepath included, becomes the request
        // parameters.
        String jsonStr = AmtJsonUtils.toMapJsons(mapDatas);
        CommonUtil.log(TAG, "postToProcesser() jsonStr=" + jsonStr, "e");
        try {
            String filename = "";
            String path = "";
            // Both keys are optional and default to an empty string. A value that is not a String
            // makes the cast throw ClassCastException, which the catch below turns into an
            // onFailure call.
            if (mapDatas.containsKey("filename"))
                filename = (String) mapDatas.get("filename");
            if (mapDatas.containsKey("filepath"))
                path = (String) mapDatas.get("filepath");
            hclient = new AmtFileHttpClient(HttpRequestMethod.POST, filename, path, url, amtHttpListener);
            hclient.addHeader("Accept-Charset", "UTF-8");
            hclient.setContentTypeHeader(MediaType.DATA);
            hclient.setParams(jsonStr);
            hclient.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure map holds a single "result" entry with the exception text.
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("result", e.toString());
            amtHttpListener.onFailure(resMap);
        }
        // This is null when the constructor threw; otherwise it is the started client.
        return hclient;
    }



    // 多文件上传
    public static AmtFileHttpClient AmtUpLoadMutilFile(Map mapDatas, String url, List<String> filePaths, List<String> filenames, AmtListener amtHttpListener) throws Exception {
        AmtFileHttpClient hclient = null;
        String jsonStr = AmtJsonUtils.toMapJsons(mapDatas);
        CommonUtil.log(TAG, "postToProcesser() jsonStr=" + jsonStr, "e");
        try {

            // File names and paths come from the two lists, not from the map, which only supplies
            // the JSON parameters.
            hclient = new AmtFileHttpClient(HttpRequestMethod.POST, filenames, filePaths, url, amtHttpListener);
            hclient.addHeader("Accept-Charset", "UTF-8");
            hclient.setContentTypeHeader(MediaType.DATA);
            hclient.setParams(jsonStr);
            hclient.start();
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("result", e.toString());
            amtHttpListener.onFailure(resMap);
        }
        return hclient;
    }

    // jsonString an all parameters
    public static AmtDataHttpClient postToProcesser(Map mapDatas, AmtListener amtHttpListener) throws Exception {
        String jsonStr = AmtJsonUtils.toMapJsons(mapDatas);
        Log.i(TAG, "postToProcesser() jsonStr=" + jsonStr);

        AmtDataHttpClient hclient = null;

        try {
            // The request goes to the fixed Configuration.URL rather than to a per-call URI.
            hclient = new AmtDataHttpClient(HttpRequestMethod.POST,
                    Configuration.URL, amtHttpListener);

            hclient.addHeader("Accept-Charset", "UTF-8");
            hclient.setContentTypeHeader(MediaType.JSON);
            hclient.setParams(jsonStr);
            hclient.start();

        } catch (Exception e) {
            // Failures are only printed and logged, so the returned client is null when
            // construction threw and the listener is not told.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        return hclient;
    }

    // jsonString an all parameters
    public static void postRequestToProcesser(Map mapDatas,
                                                     AmtListener amtHttpListener) throws Exception {
        String jsonStr = AmtJsonUtils.toMapJsons(mapDatas);
        Log.i(TAG, "postToProcesser() jsonStr=" + jsonStr);

        AmtInputStreamHttpClient hclient = null;

        try {
            // This builds the same request as postToProcesser, but through
            // AmtInputStreamHttpClient, and the client is not returned.
            hclient = new AmtInputStreamHttpClient(HttpRequestMethod.POST,
                    Configuration.URL, amtHttpListener);

            hclient.addHeader("Accept-Charset", "UTF-8");
            hclient.setContentTypeHeader(MediaType.JSON);
            hclient.setParams(jsonStr);
            hclient.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

    }

}
