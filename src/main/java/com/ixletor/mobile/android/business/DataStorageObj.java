/*
 * Sends table save, query, delete and update requests to the server in the background and reports
 * results to one Handler. Each method puts the data it needs on an AmtDataObject for the target
 * table. It then creates an AmtListenerImplementor with a failure text and a MessageTypes code and
 * starts the matching background call. Replies reach the handler given to the constructor,
 * identified by those codes.
 */
package com.ixletor.mobile.android.business;

import android.os.Handler;

import com.ixletor.mobile.android.core.http.AmtListenerImplementor;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.utils.AmtJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同步数据操作类
 * 
 */
public class DataStorageObj {
	/**
	 * 后台返回值传递俄handler
	 */
	private Handler mHandler;


	public DataStorageObj(Handler handler) {
		// Unlike AlbumObj, the handler is fixed here, and every request made through this instance
		// reports to it.
		mHandler = handler;
	}
	/**
	 * 用于批量保存数据，数据以json数组形式提交，如
	 * [{"id":"1","nick":"user1"},{"id":"2","nick":"user2"}]
	 * 
	 * @param tableName
	 *            库名
	 * @param datas
	 *            数据
	 * @param extend1
	 *            备用字段1
	 * @param extend2
	 *            备用字段2
	 */
	public void saveAllDatas(String tableName,
			ArrayList<HashMap<String, String>> datas, String extend1,
			String extend2) {
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject(tableName);
		// Builds JSON array text by hand: each map is turned into JSON and joined with commas. For
		// example, two maps give "[{...},{...}]" and an empty list gives "[]".
		StringBuffer array = new StringBuffer();
		array.append("[");
		for (int i = 0; i < datas.size(); i++) {
			if (i > 0) {
				array.append(",");
			}
			String jsonStr = AmtJsonUtils.toMapJsons(datas.get(i));
			array.append(jsonStr);
		}
		array.append("]");
		// The whole batch goes to the server as one string under "reqmapDatas".
		amtReg.put("reqmapDatas", array.toString());
		amtReg.put("extend1", extend1);
		amtReg.put("extend2", extend2);
		objects.add(amtReg);
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,保存数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_SAVE_DATA);
		// amtReg both sends the request and is the single parameter object in the list.
		amtReg.saveInBackground("sc_savedata", "", objects, listenerImple);
	}

	/**
	 * 查询多条语句 select key1,key2 from tablename where cond1 and cond2 like
	 * '%xx' order by key1,key2 desc page order by orderType limit 0,3 extend.
	 * 
	 * @param tableName
	 *            库名
	 * @param fields
	 *            查询字段
	 * @param wh
	 *            查询条件
	 * @param sortColum
	 *            排序字段
	 * @param orderByType
	 *            排序方式
	 * @param limit
	 *            分页
	 * @param extend1
	 *            备用字段1
	 * @param extend2
	 *            备用字段2
	 */
	public void fetchDatasByCondtions(String tableName,
			ArrayList<String> fields, AmtWhere wh, String sortColum,
			String orderByType, String limit, String extend1, String extend2) {

		AmtDataObject amtReg = new AmtDataObject(tableName);
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,获取数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_FETCH_DATA);
		// The query parts go to queryInBackground as arguments and are not put on amtReg.
		amtReg.queryInBackground("sc_querydata", fields, wh, sortColum,
				orderByType, limit, extend1, extend2, listenerImple);
	}

	/**
	 * 删除数据
	 * 
	 * @param tableName
	 *            库名
	 * @param wh
	 *            条件拼接
	 * @param extend1
	 *            备用
	 * @param extend2
	 *            备用
	 */
	public void delDatasByCondtions(String tableName, AmtWhere wh,
			String extend1, String extend2) {
		AmtDataObject amtReg = new AmtDataObject(tableName);
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,删除数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETE_DATA);
		amtReg.deleteInBackground("sc_deldata", wh, extend1, extend2,
				listenerImple);
	}

	/**
	 * 更新数据
	 * 
	 * @param datas
	 *            更新的数据
	 * @param tableName
	 *            库名
	 * @param wh
	 *            条件拼接
	 * @param extend1
	 *            备用字段
	 * @param extend2
	 *            备用字段
	 */
	public void modifyData(HashMap<String, String> datas, String tableName,
			AmtWhere wh, String extend1, String extend2) {

		AmtDataObject amtReg = new AmtDataObject(tableName);
		// The update values are sent as a single JSON object string under "updateDatas".
		amtReg.put("updateDatas", AmtJsonUtils.toMapJsons(datas));
		amtReg.put("extend1", extend1);
		amtReg.put("extend2", extend2);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,更新数据失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPDATE_DATA);
		// amtReg is passed both as the sender and as the object holding the update values.
		amtReg.updateInBackground("sc_updatedata", amtReg, wh, listenerImple);
	}

	/**
	 * 通过sql语句查询数据
	 * 
	 * @param fields
	 *            检索字段名，如key1,key2
	 * @param tableNames
	 *            检索表名
	 * @param sql
	 *            检索的条件语句，如cond1 == cond2 like '/%xx'
	 * @param extend1
	 *            业务备用，传空
	 * @param extend2
	 *            业务备用，传空
	 */

	public void fetchDatasBySql(List<String> fields,
			List<String> tableNames, String sql, String extend1, String extend2) {
		// Built without a table name, because the tables to query come in tableNames.
		AmtDataObject amtReg = new AmtDataObject();
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,获取数据失败");
		// This reports under MESSAGE_FETCH_DATA, the same code as fetchDatasByCondtions, so the
		// handler cannot tell the two kinds of query apart.
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_FETCH_DATA);
		amtReg.queryDatasBySql("sc_querydatabysql", fields, tableNames,
				sql, extend1, extend2, listenerImple);

	}
}
