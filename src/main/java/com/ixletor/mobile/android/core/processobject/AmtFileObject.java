/*
 * Builds file upload, modify and download requests. Upload and modify calls put the user's email
 * and album id in one "appuser" record, plus the name and registered path for a single file. They
 * pass that record with a template id to a shared "appfile" AmtDataObject, which the upload calls
 * also return. Downloads are validated by checkParmas, then sent to a FileDownloader as JSON built
 * from constructRequestData's app and device fields plus the user and file attribute list.
 */
package com.ixletor.mobile.android.core.processobject;

import android.content.Context;
import android.text.TextUtils;

import com.ixletor.mobile.android.business.AmtApplication;
import com.ixletor.mobile.android.core.http.AmtFileHttpClient;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.file.download.DownloadItem;
import com.ixletor.mobile.android.file.download.DownloadProgressListener;
import com.ixletor.mobile.android.file.download.FileDownloader;
import com.ixletor.mobile.android.utils.AmtJsonUtils;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 单文件上传注册类
 * 
 * */

public class AmtFileObject extends AmtApplication {

	/**
	 * It defaults to one empty entry, so an object built from a Context still has a path[0] and
	 * sends an empty filepath.
	 */
	private String[] path = { "" };
	/**
	 * This starts as true and changes only through setIsUpLoadSuc. No upload method in this class
	 * sets it.
	 */
	private boolean IsUpLoad = true;
	private Context context;

	private String UpLoadFilePath = null;

	public String getUpLoadFilePath() {
		return UpLoadFilePath;
	}

	public void setUpLoadFilePath(String upLoadFilePath) {
		UpLoadFilePath = upLoadFilePath;
	}

	private static final String TAG = "AmtFileObject";
	/**
	 * checkParmas enforces this upper bound: a list of 20 attributes passes, and 21 is rejected.
	 */
	private static final int FILE_DOWNLOAD_MAX_COUNT = 20;

	public boolean IsUpLoadSuc() {
		return IsUpLoad;
	}

	public void setIsUpLoadSuc(boolean isUpLoad) {
		this.IsUpLoad = isUpLoad;
	}

	/**
	 * Both constructors create it, and the upload methods return it, so every call on one instance
	 * shares the same object.
	 */
	AmtDataObject amtFileObject = null;

	/*
	 * 注册上传的文件路径
	 */
	public AmtFileObject(String[] path) {

		this.path = path;
		amtFileObject = new AmtDataObject("appfile");
	}

	public AmtFileObject(Context con) {
		this.context = con;
		amtFileObject = new AmtDataObject("appfile");
	}

	/*
	 * 上传任务是一个异步过程（网络不好，可以终止请求）
	 */
	public void StopTask() {
		AmtFileHttpClient uploadTask = new AmtFileHttpClient();
		uploadTask.OnStop();
	}

	/*
	 * 用户单文件上传
	 */
	public AmtDataObject upFileInBackground(String appId, final String userName,
			String filename, int cid, String url, AmtListener amtListener) {

		try {
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appuser");
			amtReg.put("useremail", userName);
			amtReg.put("filename", filename);
			// Only the first registered path is sent. An empty array makes this throw
			// ArrayIndexOutOfBoundsException, which the generic catch below prints.
			amtReg.put("filepath", path[0]);
			amtReg.put("albumid", cid);

			objects.add(amtReg);
			amtFileObject.requestFileInBackground("ps_uploadpicture", "", url,
					objects, amtListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is returned whether or not the request above threw; the outcome is reported through
		// amtListener.
		return amtFileObject;
	}

	/*
	 * 用户多文件上传
	 */

	public AmtDataObject upFilesInBackground(String appId,
			final String userName, List<String> filePaths,
			List<String> filenames, int cid, String url,
			AmtListener amtListener) {

		try {
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appuser");

			amtReg.put("useremail", userName);
			// Unlike the single-file call, no filename or filepath keys are set; names and paths
			// go to requestmutilFilesInBackground as separate lists.
			amtReg.put("albumid", cid);

			objects.add(amtReg);
			amtFileObject.requestmutilFilesInBackground("ps_uploadpicture", "",
					filePaths, filenames, url, objects, amtListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amtFileObject;
	}

	// 修改文件

	public void modifyFilesInBackground(String appId, final String userName,
			List<String> filePaths, List<String> filenames, int cid,
			String url, AmtListener amtListener) {
		try {
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appuser");

			amtReg.put("useremail", userName);
			amtReg.put("albumid", cid);
			objects.add(amtReg);

			// It builds the same record as upFilesInBackground, but under the "ps_modifypic"
			// template, and returns nothing.
			amtFileObject.requestmutilFilesInBackground("ps_modifypic", "",
					filePaths, filenames, url, objects, amtListener);
		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 检查下载参数
	private void checkParmas(DownloadItem downItem) throws BaseException {
		BaseException be = null;
		// The checks run in this order, and only the first failing one is reported. A null list is
		// caught before its size is read.
		if (TextUtils.isEmpty(downItem.getAppId())) {
			be = new BaseException("App id is null");
		} else if (TextUtils.isEmpty(downItem.getDownloadURL())) {
			be = new BaseException("DownloadURL is null");
		} else if (TextUtils.isEmpty(downItem.getUserName())) {
			be = new BaseException("UserName is null");
		} else if (downItem.getFileAttrList() == null) {
			be = new BaseException("File attributes list is not initialized");
		} else if (downItem.getFileAttrList().size() > FILE_DOWNLOAD_MAX_COUNT) {
			be = new BaseException("the files to download are too many, at most "
					+ FILE_DOWNLOAD_MAX_COUNT + " files can be downloaded in one time");
		}

		// The message is logged before throwing, so it reaches the log whatever the caller does
		// with the exception.
		if (be != null) {
			CommonUtil.log(TAG, "params error:" + be.getMessage(), "e");
			throw be;
		}
	}

	// 下载单个文件或多个文件
	public FileDownloader downloadFileInBackground(DownloadItem downItem,
			DownloadProgressListener listener) {

		try {
			checkParmas(downItem);
		} catch (BaseException e) {
			CommonUtil.log(TAG, "download faild:" + e.getMessage(), "e");
			// The rethrow compiles without a throws clause, so BaseException is unchecked and
			// reaches the caller unchanged. No FileDownloader is created in that case.
			throw e;
		}

		Map<String, Object> hashmap = constructRequestData("ps_downloadpic", "");
		hashmap.put("useremail", downItem.getUserName());
		// The attribute list is serialized separately and stored as a string, so it travels as a
		// string value inside the outer JSON.
		hashmap.put("fileAttrList",
				AmtJsonUtils.toMapJsons(downItem.getFileAttrList()));
		hashmap.put("qtable", "appfile");
		String jsonStr = AmtJsonUtils.toMapJsons(hashmap);
		CommonUtil.log(TAG, "postToProcesser() jsonStr=" + jsonStr, "e");

		FileDownloader donwloader = new FileDownloader(downItem);
		donwloader.setParams(jsonStr);
		donwloader.download(listener);

		return donwloader;
	}

	private Map<String, Object> constructRequestData(String templateid,
			String compomentid) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("APP_ID", getamtAppId());
		map.put("APP_KEY", getAmtAppKey());
		map.put("CLIENT_OS", PhoneUtils.getDeviceSoftwareVersion());
		map.put("CLIENT_SCREEN_SIZE", PhoneUtils.getDeviceScreen());
		map.put("CLIENT_TYPE", "Android");
		map.put("CLIENT_BRAND", PhoneUtils.getDeviceModel());
		// The token is always sent empty, and the SDK version is fixed at "1.0".
		map.put("USER_TOKEN", "");
		map.put("CLIENT_SDK_VERSION", "1.0");
		map.put("CLIENT_IP_ADDRESS", PhoneUtils.GetDeviceIp());
		String localmacAddress = PhoneUtils.getLocalMacAddress();
		// A null MAC address becomes an empty string, so this key always holds a string.
		map.put("CLIENT_MAC_ADDRESS",
				localmacAddress == null ? "" : localmacAddress);
		map.put("TEMPLATE_ID", templateid);
		map.put("COMPOMENT_ID", compomentid);

		return map;
	}

}
