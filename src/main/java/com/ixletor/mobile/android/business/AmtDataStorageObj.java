/*
 * Sends generic table operations to the server: saving rows, querying by condition, deleting,
 * updating, and fetching by raw SQL. Each method first checks its required arguments and throws
 * BaseException if they are missing. It then builds an AmtDataObject for the request and a fresh
 * AmtListenerImplementor carrying a failure text and a finish message type. Finally it starts the
 * matching background call on that data object. The only shared state is the Handler given to the
 * constructor, so results of every call are reported through that one Handler and the calls do not
 * depend on each other.
 */
package com.ixletor.mobile.android.business;

import android.os.Handler;

import com.ixletor.mobile.android.core.http.AmtListenerImplementor;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.utils.AmtJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据存储逻辑类
 * 
 * 
 */
public class AmtDataStorageObj {
	/**
	 * Every listener built in this class is bound to this Handler, which is fixed at construction.
	 */
	private Handler mHandler;

	public AmtDataStorageObj(Handler handler) {
		this.mHandler = handler;
	}

	public void saveAllDatas(String tableName,
			ArrayList<HashMap<String, String>> datas, String extend1,
			String extend2) {

		// An empty list passes this check and produces the string "[]".
		if ((tableName == null) || (datas == null)) {
			throw new BaseException("表名和数据都不能为空!");
		}

		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject(tableName);

		// 将每条数据转成JSON, 拼接成JSON数组字符串
		StringBuffer array = new StringBuffer();
		// Commas go only before items after the first, so two maps give "[{...},{...}]" with no
		// trailing comma, and one map gives "[{...}]".
		array.append("[");
		for (int i = 0; i < datas.size(); i++) {
			if (i > 0) {
				array.append(",");
			}
			// Each row map is turned into one JSON object string by AmtJsonUtils before being
			// appended.
			String jsonStr = AmtJsonUtils.toMapJsons(datas.get(i));
			array.append(jsonStr);
		}
		array.append("]");

		amtReg.put("reqmapDatas", array.toString());
		// Null extension values are sent as empty strings, so these two keys are always present in
		// the request.
		amtReg.put("extend1", (extend1 != null) ? extend1 : "");
		amtReg.put("extend2", (extend2 != null) ? extend2 : "");

		// The list holds a single object, and the whole row array travels inside its "reqmapDatas"
		// entry.
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				mHandler);
		listenerImple.setFailureParams("sorry,保存数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_SAVE_DATA);

		amtReg.saveInBackground("sc_savedata", "", objects, listenerImple);
	}

	public void fetchDatasByCondtions(String tableName,
			ArrayList<String> fields, AmtWhere wh, String sortColum,
			String orderByType, String limit, String extend1, String extend2) {
		// Only the table name and field list are required; the condition, sort column, order type,
		// limit and both extensions are passed through unchanged, nulls included.
		if ((tableName == null) || (fields == null)) {
			throw new BaseException("表名和字段都不能为空!");
		}

		AmtDataObject amtReg = new AmtDataObject(tableName);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				mHandler);
		listenerImple.setFailureParams("sorry,获取数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_FETCH_DATA);

		amtReg.queryInBackground("sc_querydata", fields, wh, sortColum,
				orderByType, limit, extend1, extend2,
				listenerImple);
	}

	public void delDatasByCondtions(String tableName, AmtWhere wh,
			String extend1, String extend2) {

		// Only the table name is checked, so a null condition reaches deleteInBackground as is.
		if ((tableName == null)) {
			throw new BaseException("表名都不能为空!");
		}

		AmtDataObject amtReg = new AmtDataObject(tableName);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				mHandler);
		listenerImple.setFailureParams("sorry,删除数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETE_DATA);

		amtReg.deleteInBackground("sc_deldata", wh, extend1, extend2, listenerImple);

	}

	/**
	 * @param datas
	 *            Map<String, String> key: 数据类型内部名称 value: 数据对应的值
	 * @param tableName
	 * @param wh
	 * @param extend1
	 *            扩展1
	 * @param extend2
	 *            扩展2
	 */
	public void modifyData(HashMap<String, String> datas, String tableName,
			AmtWhere wh, String extend1, String extend2) {

		if ((tableName == null) || (datas == null)) {
			throw new BaseException("表名和数据都不能为空!");
		}

		AmtDataObject amtReg = new AmtDataObject(tableName);

		// Unlike saveAllDatas, a single map is sent as one JSON object rather than wrapped in an
		// array.
		amtReg.put("updateDatas", AmtJsonUtils.toMapJsons(datas));
		amtReg.put("extend1", (extend1 != null) ? extend1 : "");
		amtReg.put("extend2", (extend2 != null) ? extend2 : "");

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				mHandler);
		listenerImple.setFailureParams("sorry,更新数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPDATE_DATA);

		amtReg.updateInBackground("sc_updatedata", amtReg, wh, listenerImple);

	}

	/**
	 * 
	 * @param fields
	 *            字段名, 支持表达式如: count(字段名)
	 * @param tableNames
	 *            表名
	 * @param sql
	 *            sql语句
	 * @param extend1
	 *            扩展1
	 * @param extend2
	 *            扩展2
	 */
	public void fetchDatasBySql(List<String> fields, List<String> tableNames,
			String sql, String extend1, String extend2) {
		// All three arguments must be non-null, but empty lists and an empty SQL string are
		// accepted.
		if ((tableNames == null) || (fields == null) || (sql == null)) {
			throw new BaseException("表名、数据、sql语句都不能为空!");
		}

		// This request object is built without a table name, because the tables are passed as a
		// separate list in the call below.
		AmtDataObject amtReg = new AmtDataObject();

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				mHandler);
		listenerImple.setFailureParams("sorry,获取数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_FETCH_DATA);

		amtReg.queryDatasBySql("sc_querydatabysql", fields, tableNames, sql,
				extend1, extend2, listenerImple);
	}

}
