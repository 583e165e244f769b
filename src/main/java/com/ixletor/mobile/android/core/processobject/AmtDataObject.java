/*
 * Builds requests for the processor service. Every method starts from the common envelope made by
 * constructRequestData, copies the caller's field maps over it, and adds the table name plus a
 * template or module id. The map then goes to AmtClientHelper with the caller's AmtListener.
 * Upload and plain requests keep the returned client in uploadClient or baseHttpClient, so that
 * cancleUpload and cancelRequest can abort it; each new request replaces the client held before.
 * Exceptions are printed and swallowed, so a failed build never reaches the caller.
 */
package com.ixletor.mobile.android.core.processobject;

import com.ixletor.mobile.android.business.AmtApplication;
import com.ixletor.mobile.android.business.AmtWhere;
import com.ixletor.mobile.android.core.http.AmtBaseHttpClient;
import com.ixletor.mobile.android.core.http.AmtFileHttpClient;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 请求类
 * */

public class AmtDataObject extends AmtApplication {

	/**
	 * Field values for one row; getMap exposes this same map and setMap swaps it.
	 */
	private Map<String, Object> map = null;
	private String tableName = "";

	public AmtDataObject() {
		map = new HashMap<String, Object>();
	}

	/**
	 * Set only by the single- and multi-file uploads; cancleUpload aborts through it.
	 */
	private AmtFileHttpClient uploadClient = null;
	/**
	 * Set only by requestInBackground, the one plain request whose client is kept for
	 * cancelRequest.
	 */
	private AmtBaseHttpClient baseHttpClient = null;

	public AmtDataObject(String tableName) {

		this.tableName = tableName;
		map = new HashMap<String, Object>();

	}

	public void StopTask() {

	}

	/*
	 * 对dataObject数据进行赋值
	 */
	public void put(String key, Object value) {

		map.put(key, value);
	}

	/*
	 * 取得表中数据
	 */
	public Object get(String key) {

		return map.get(key);
	}

	/*
	 * 取得dataObject的全部数据
	 */
	public Map<String, Object> getMap() {

		return map;
	}

	/*
	 * 对dataObject数据进行赋值
	 */
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	/*
	 * 异步方式提交表中数据
	 */
	public void saveInBackground(final AmtListener amtHttpListener) {
		final List<AmtDataObject> parseObjects = new ArrayList<AmtDataObject>();
		parseObjects.add(this);
		saveAllInBackground(parseObjects, amtHttpListener);
	}

	/*
	 * 方法 ：constructRequestData 功能描述：构造请求的公共参数 方法参数：templateid,compomentid
	 * 方法返回值：Map<String, Object>
	 */
	private Map<String, Object> constructRequestData(
			String templateid, String compomentid) {

		// A new envelope per call holds the app id and key, device details from PhoneUtils, an
		// empty USER_TOKEN and the two ids. A null MAC address is sent as an empty string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("APP_ID", getamtAppId());
		map.put("APP_KEY", getAmtAppKey());
		map.put("CLIENT_OS", PhoneUtils.getDeviceSoftwareVersion());
		map.put("CLIENT_SCREEN_SIZE", PhoneUtils.getDeviceScreen());
		map.put("CLIENT_TYPE", "Android");
		map.put("CLIENT_BRAND", PhoneUtils.getDeviceModel());
		map.put("USER_TOKEN", "");
		map.put("CLIENT_SDK_VERSION", "1.0");
		map.put("CLIENT_IP_ADDRESS", PhoneUtils.GetDeviceIp());
		String localmacAddress = PhoneUtils.getLocalMacAddress();
		map.put("CLIENT_MAC_ADDRESS",
				localmacAddress == null ? "" : localmacAddress);
		map.put("TEMPLATE_ID", templateid);
		map.put("COMPOMENT_ID", compomentid);

		return map;
	}

	/*
	 * 异步方式提交表中数据
	 */
	public void saveAllInBackground(final List<AmtDataObject> objects,
			final AmtListener amtHttpListener) {
		try {
			// One separate request per object, each with its own envelope under template ACLE001,
			// so three objects make three posts sharing one listener.
			for (int i = 0; i < objects.size(); i++) {
				Map<String, Object> hashmap = constructRequestData("ACLE001", "");
				AmtDataObject parseObj = objects.get(i);
				Map<String, Object> tempMap = parseObj.getMap();
				Set<String> set = tempMap.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					// Object fields are copied after the envelope, so a field named like an
					// envelope key, such as APP_ID, replaces it; qtable is written last and always
					// wins.
					hashmap.put(key, tempMap.get(key));
				}
				hashmap.put("qtable", tableName);
				AmtClientHelper.postToProcesser(hashmap, amtHttpListener);
			}

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式上传单个文件
	 */
	public void requestFileInBackground(String templateid, String compomentid,
			String url, List<AmtDataObject> objects, AmtListener amtHttpListener) {
		AmtFileHttpClient hclient = null;
		try {
			// Unlike the batch save, all objects are merged into one map, so when two objects
			// share a key the later object's value is sent.
			Map<String, Object> hashmap = constructRequestData(templateid, compomentid);

			for (int i = 0; i < objects.size(); i++) {
				AmtDataObject parseObj = objects.get(i);
				Map<String, Object> tempMap = parseObj.getMap();
				Set<String> set = tempMap.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					hashmap.put(key, tempMap.get(key));
				}

			}
			// Written after the merge, so an object field called qtable never reaches the server.
			hashmap.put("qtable", tableName);
			hclient = AmtClientHelper.AmtUpLoadFile(hashmap, url,
					amtHttpListener);
			uploadClient = hclient;

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws BaseException when no upload has been started on this object; otherwise it aborts the
	 * request of the most recent one.
	 */
	public void cancleUpload() {
		if (uploadClient != null) {

			uploadClient.getRequest().abort();
		} else {
			throw new BaseException(
					"upload task has not been initialized, can not pause.");
		}
	}

	/**
	 * Unlike cancleUpload, does nothing when no request is held.
	 */
	public void cancelRequest() {
		if (baseHttpClient != null) {
			baseHttpClient.getRequest().abort();
		}
	}

	/*
	 * 异步方式提交文件以及字符串
	 */
	public void requestmutilFilesInBackground(String templateid,
			String compomentid, List<String> filePaths, List<String> filenames,
			String url, List<AmtDataObject> objects, AmtListener amtHttpListener) {
		try {
			Map<String, Object> hashmap = constructRequestData(templateid, compomentid);

			for (int i = 0; i < objects.size(); i++) {
				AmtDataObject parseObj = objects.get(i);
				Map<String, Object> tempMap = parseObj.getMap();
				Set<String> set = tempMap.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					hashmap.put(key, tempMap.get(key));
				}
			}
			hashmap.put("qtable", tableName);
			// The multi-file client also goes into uploadClient, so cancleUpload stops it as well.
			uploadClient = AmtClientHelper.AmtUpLoadMutilFile(hashmap, url,
					filePaths, filenames, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式提交数据
	 */
	public void requestInBackground(String templateid, String compomentid,
			List<AmtDataObject> objects, AmtListener amtHttpListener) {
		try {
			Map<String, Object> hashmap = constructRequestData(templateid,
					compomentid);

			for (int i = 0; i < objects.size(); i++) {
				AmtDataObject parseObj = objects.get(i);
				Map<String, Object> tempMap = parseObj.getMap();
				Set<String> set = tempMap.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					hashmap.put(key, tempMap.get(key));
				}

			}
			hashmap.put("qtable", tableName);
			baseHttpClient = AmtClientHelper.postToProcesser(hashmap,
					amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式提交数据
	 */
	public void requestInBackgroundEx(String templateid, String compomentid,
			Map<String, Object> objects, AmtListener amtHttpListener) {
		try {
			Map<String, Object> hashmap = constructRequestData(templateid,
					compomentid);

			// A null map is allowed and sends only the envelope and qtable.
			if (objects != null) {
				Set<String> set = objects.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					hashmap.put(key, objects.get(key));
				}
			}
			hashmap.put("qtable", tableName);
			AmtClientHelper.postToProcesser(hashmap, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void getInputStreamInBackground(String codeId,
			AmtListener amtHttpListener) {
		try {
			// Uses the fixed template uc_checkcode with no component and no table, and posts
			// through postRequestToProcesser rather than postToProcesser.
			Map<String, Object> hashmap = constructRequestData("uc_checkcode",
					"");
			hashmap.put("checkcodeid", codeId);

			AmtClientHelper.postRequestToProcesser(hashmap,
					amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式提交表中数据
	 */
	public void saveInBackground(String templateid, String compomentid,
			List<AmtDataObject> objects, final AmtListener amtHttpListener) {
		try {
			Map<String, Object> hashmap = constructRequestData(templateid, compomentid);

			for (int i = 0; i < objects.size(); i++) {
				AmtDataObject parseObj = objects.get(i);
				Map<String, Object> tempMap = parseObj.getMap();
				Set<String> set = tempMap.keySet();
				for (Iterator<String> iterator = set.iterator(); iterator
						.hasNext();) {
					String key = iterator.next();
					hashmap.put(key, tempMap.get(key));
				}

			}
			// This overload sends the table under the key tableName, not qtable as the other saves
			// do.
			hashmap.put("tableName", this.tableName);
			AmtClientHelper.postToProcesser(hashmap,
					amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 方法 ：query 功能描述：查询服务器端的数据 方法参数：moduleId,fields,wh,sortColum,OrderByType,limit,extend1,extend2
	 * 方法返回值：无 只给出sortColum时默认升序
	 */
	public void queryInBackground(String moduleId, List<String> fields,
			AmtWhere wh, String sortColum, String OrderByType, String limit,
			String extend1, String extend2, AmtListener amtHttpListener) {

		try {

			String conditions = wh.getConditons();
			// Same sort rule as the other query method: "name" with " desc" gives "name desc", a
			// column alone gets " asc ", and no column sends a null sort.
			String sortStr = null;
			// 给默认值赋值
			if (sortColum != null && sortColum.length() > 0
					&& OrderByType != null && OrderByType.length() > 0) {
				sortStr = sortColum + OrderByType;
			} else if (sortColum != null && sortColum.length() > 0) {
				sortStr = sortColum + " asc ";
			}

			Map<String, Object> hashmap = constructRequestData(moduleId, "");
			hashmap.put("conditions", conditions);
			// fields goes in as the List itself, not as joined text; queryDatasBySql sends
			// tableNameList the same way.
			hashmap.put("fields", fields);
			hashmap.put("sort", sortStr);
			hashmap.put("tableName", tableName);
			hashmap.put("limit", limit);
			hashmap.put("extend1", extend1);
			hashmap.put("extend2", extend2);

			AmtClientHelper.postToProcesser(hashmap, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式删除表中的数据
	 */
	public void deleteInBackground(String moduleId, AmtWhere wh,
			String extend1, String extend2, AmtListener amtHttpListener) {
		try {

			String conditions = wh.getConditons();

			Map<String, Object> hashmap = constructRequestData(moduleId, "");
			hashmap.put("tableName", tableName);
			hashmap.put("conditions", conditions);
			hashmap.put("extend1", extend1);
			hashmap.put("extend2", extend2);

			AmtClientHelper.postToProcesser(hashmap, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式更新表中的数据
	 */
	public void updateInBackground(String moduleId, AmtDataObject amtObject,
			AmtWhere wh, AmtListener amtHttpListener) {

		try {
			Map<String, Object> hashmap = constructRequestData(moduleId, "");

			// Row values go in at the top level of the map next to the envelope, unlike delete and
			// query, which send only conditions and extras.
			Map<String, Object> tempMap = amtObject.getMap();
			Set<String> set = tempMap.keySet();

			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				hashmap.put(key, tempMap.get(key));
			}
			String conditions = wh.getConditons();
			hashmap.put("tableName", tableName);
			hashmap.put("conditions", conditions);
			AmtClientHelper.postToProcesser(hashmap, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 异步方式根据自定义的sql语句查询服务器端的数据
	 */
	public void queryDatasBySql(String moduleId, List<String> fields,
			List<String> tableNames, String sql, String extend1, String extend2,
			AmtListener amtHttpListener) {
		try {

			Map<String, Object> hashmap = constructRequestData(moduleId, "");

			hashmap.put("tableNameList", tableNames);
			hashmap.put("fields", fields);
			hashmap.put("sql", sql);
			hashmap.put("extend1", extend1);
			hashmap.put("extend2", extend2);

			AmtClientHelper.postToProcesser(hashmap, amtHttpListener);

		} catch (BaseException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
