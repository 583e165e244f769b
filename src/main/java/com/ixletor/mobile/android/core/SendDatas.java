/*
 * Carries request parameters as plain fields. A query uses table, fields, conditions, sort and
 * limit; other requests use raw SQL, a data list as JSON, a list of table names, or a download
 * file path. appkey and appId are filled from AmtApplication when the object is constructed, so
 * they hold whatever values were set at that moment. They have no accessors here.
 */
package com.ixletor.mobile.android.core;

import java.util.List;
import java.util.Map;

/**
 * SendDatas is use to save send json value.
 *
 */
public class SendDatas {

	private Map<String,Object> map;//type(String,Object)
	private String qsort;//排序
	private String qtable;//表名
	private String qlimit;//limit分页
	private String qConditions;//查询条件
	private List<String> qfields;//查询字段
	private List<String> tableNames;//表名集合
	private String sql;//sql串
	private String downFilesName;//需要下载的文件路径
	private String dataLists;//数据集合json
	/**
	 * Read once at construction, so an object built before the key is set keeps the old value.
	 */
	private String appkey=AmtApplication.getAmtAppKey();//授权id
	/**
	 * Set only through the one-argument constructor, and no accessor here returns it.
	 */
	private String userName;
	private String appId=AmtApplication.getamtAppId();//应用id
	private String authcode;//授权码
	private String sessionId;//交互id
	/**
	 * Defaults to 0 until setRnum is called.
	 */
	private long rnum;

	public List<String> getTableNames() {
		return tableNames;
	}

	public void setTableNames(List<String> tableNames) {
		this.tableNames = tableNames;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Leaves userName null; only appkey and appId are filled.
	 */
	public SendDatas(){

	}
	
	public SendDatas(String username){
		this.userName=username;
	}
	
	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	public String getDataLists() {
		return dataLists;
	}

	public void setDataLists(String dataLists) {
		this.dataLists=dataLists;
	}

	public List<String> getQfields() {
		return qfields;
	}
	public void setQfields(List<String> qfields) {
		this.qfields=qfields;
	}
	public String getQConditions() {
		return qConditions;
	}
	public void setQConditions(String conditions) {
		this.qConditions=conditions;
	}
	public String getQsort() {
		return qsort;
	}
	public void setQsort(String qsort) {
		this.qsort=qsort;
	}
	public String getQlimit() {
		return qlimit;
	}
	public void setQlimit(String qlimit) {
		this.qlimit=qlimit;
	}

	public String getQtable() {
		return qtable;
	}

	public void setQtable(String qtable) {
		this.qtable=qtable;
	}

	public long getRnum() {
		return rnum;
	}

	public void setRnum(long rnum) {
		this.rnum=rnum;
	}
	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode=authcode;
	}

	public String getSessionid() {
		return sessionId;
	}

	public void setSessionid(String sessionid) {
		this.sessionId=sessionid;
	}

	public String getDownFilesName() {
		return downFilesName;
	}

	public void setDownFilesName(String downFilesName) {
		this.downFilesName=downFilesName;
	}

}
