/*
 * Client-side record bound to one table name. put and get fill a key-value map. The save, update,
 * delete and query methods turn one or more such maps, an AmtWhere condition and sort or limit
 * options into a SendDatas request, which AmtClientHelper posts with the given AmtListener. The
 * table name is fixed at construction and shared by every request the object builds. Every request
 * method catches and prints its exceptions, so none reaches the caller.
 */
package com.ixletor.mobile.android.core;

import android.net.ParseException;

import com.ixletor.mobile.android.business.UserObj;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.http.AmtDataClient;
import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.utils.AmtClientHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AmtDataObject is associated or vice versa，such as :table，field，link database，add，delete，alter，query.
 *
 */
public class AmtDataObject extends AmtApplication {

	/**
	 * Holds the row fields; setMap replaces it wholesale and getMap returns this same map, so
	 * changes made through it show up in later saves.
	 */
	private Map<String,Object> map=null;
	private String tableName="";

	/**
	 * Leaves tableName empty, so requests built from this object carry an empty table.
	 */
	public AmtDataObject(){
		map=new HashMap<String, Object>();
	}
	public AmtDataObject(String tableName) {
		this.tableName = tableName;
		map=new HashMap<String, Object>();
		AmtApplication.exceuteAnalysis(tableName);
	}
	/**
	 * 终止异步任务
	 */
	public void StopTask(){
		new AmtDataClient().OnStop();
		new AmtDataClient().cancel(true);
	}
	public void put(String key,Object value){
		map.put(key, value);
	}

	public Object get(String key){
		return map.get(key);
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * 保存
	 */
	public void saveInBackground(final AmtListener amtHttpListener){
		// A single save goes through the batch path as a list of one.
		List<AmtDataObject> parseObjects= new ArrayList<AmtDataObject>();
		parseObjects.add(this);
		saveAllInBackground(parseObjects, amtHttpListener);
	}

	/**
	 * 批量保存
	 */
	public void saveAllInBackground(List<AmtDataObject> objects,final AmtListener amtHttpListener){
		List<Map<String,Object>> listDatas=null;
		try {
			listDatas = new ArrayList<Map<String,Object>>();
			// Each object contributes its own map, so a batch can include objects built for other
			// tables; only this object's tableName is sent.
			for(int i=0;i<objects.size();i++){
				AmtDataObject parseObj=objects.get(i);
				listDatas.add(parseObj.getMap());
			}
			SendDatas queryDatas = new SendDatas();
			Gson s= new Gson();
			// The TypeToken keeps the generic list type, so Gson writes the maps as a JSON array
			// of objects.
			Type type = new TypeToken<List<Map<String,Object>>>(){}.getType();
			String jsonStr=s.toJson(listDatas, type);

			queryDatas.setQtable(this.tableName);
			queryDatas.setDataLists(jsonStr);
			AmtClientHelper.postCheckCodeSaveData(queryDatas,amtHttpListener);
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the two-argument batch save, but also sends authCode and the session id held in
	 * UserObj.RANDOMNUMBER.
	 */
	public void saveAllInBackground(List<AmtDataObject> objects,final AmtListener amtHttpListener,String authCode){

		List<Map<String,Object>> listDatas=null;
		try {
			listDatas = new ArrayList<Map<String,Object>>();
			for(int i=0;i<objects.size();i++){
				AmtDataObject parseObj=objects.get(i);
				listDatas.add(parseObj.getMap());
			}
			SendDatas queryDatas = new SendDatas();
			Gson s= new Gson();
			Type type = new TypeToken<List<Map<String,Object>>>(){}.getType();
			String jsonStr=s.toJson(listDatas,type);

			queryDatas.setQtable(tableName);
			queryDatas.setDataLists(jsonStr);
			queryDatas.setAuthcode(authCode);
			queryDatas.setSessionid(UserObj.RANDOMNUMBER);
			AmtClientHelper.postCheckCodeSaveData(queryDatas,amtHttpListener);
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除条件满足的记录
	 */
	public void deleteInBackground(final AmtListener amtHttpListener,AmtWhere wh) {
		// Sends only the table and the condition text; an AmtWhere with no clauses sends an empty
		// condition.
		try {
			String conditions=wh.getConditons();
			SendDatas queryDatas = new SendDatas();
			queryDatas.setQtable(tableName);
			queryDatas.setQConditions(conditions);
			AmtClientHelper.deleteData(queryDatas,amtHttpListener);
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 修改条件满足的记录字段值
	 */
	public void updateInBackground(AmtDataObject amtObject,final AmtListener amtHttpListener,AmtWhere wh) {

		// amtObject supplies the new field values while wh picks the rows; the values go as a
		// one-element JSON list.
		List<Map<String, Object>> listDatas = null;
		try {
			listDatas = new ArrayList<Map<String, Object>>();
			listDatas.add(amtObject.getMap());
			SendDatas queryDatas = new SendDatas();

			Gson s = new Gson();
			Type type = new TypeToken<List<Map<String, Object>>>() {}.getType();
			String jsonStr = s.toJson(listDatas, type);
			String conditions=wh.getConditons();
			queryDatas.setQtable(tableName);
			queryDatas.setQConditions(conditions);
			queryDatas.setDataLists(jsonStr);

			AmtClientHelper.updateData(queryDatas,amtHttpListener);
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * 按请求条件查询 查询字段 查询条件 分页条件
	 * 查询结果返回 amtHttpListener
	 */
	public void queryInBackground(List<String> fields,AmtWhere wh,String sortColum,String OrderByType,String limit,final AmtListener amtHttpListener){
		try {
			String conditions=wh.getConditons();
			String  sortStr=null;
			// Sort text is the column and OrderByType joined as given: "id" with " desc" gives "id
			// desc". A column alone gives "id asc ". With no column the sort stays null whatever
			// OrderByType is.
			if(null!=sortColum&&sortColum.length()>0&&null!=OrderByType&&OrderByType.length()>0){
				sortStr=sortColum+OrderByType;
			}else if(null!=sortColum&&sortColum.length()>0){
				sortStr=sortColum+" asc ";
			}


			SendDatas queryDatas = new SendDatas();
			System.out.println("queryDatas:"+queryDatas);
			queryDatas.setQConditions(conditions);
			queryDatas.setQfields(fields);
			queryDatas.setQsort(sortStr);
			queryDatas.setQtable(tableName);
			queryDatas.setQlimit(limit);
			AmtClientHelper.postQueryData(queryDatas,amtHttpListener);
		}  catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * APP使用情况记录
	 */
	public void analysisInBackground(String queryDatas,String option,final AmtListener amtHttpListener) {
		try {
			// The query text and option pass straight to AmtClientHelper.postAnalysisData, with no
			// table attached.
			AmtClientHelper.postAnalysisData(queryDatas,option,amtHttpListener);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 直接传入sql
	 * @param tableNames 类型：表名List<String>
	 * @param sql 查询语句
	 * @param amtHttpListener 查询结果回调
	 */
	public void queryDatasBySql(List<String> fields,List<String> tableNames,String sql,AmtListener amtHttpListener){
		try {
			// No table name or AmtWhere is used here: the caller's SQL text, table list and fields
			// are sent as given.
			SendDatas queryDatas = new SendDatas();
			queryDatas.setTableNames(tableNames);
			queryDatas.setQfields(fields);
			queryDatas.setSql(sql);
			AmtClientHelper.postQueryDataBysql(queryDatas,amtHttpListener);
		}  catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
