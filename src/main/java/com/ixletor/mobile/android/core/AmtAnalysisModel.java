/*
 * JSON key names used in AmtAnalysis request bodies. TABLENAME and TABLENAMES match the literal
 * keys that addTableUse writes.
 */
package com.ixletor.mobile.android.core;

public class AmtAnalysisModel  {

	public static final String APPID="appID";
	public static final String APPKEY="appKey";
	public static final String AMT_IP="amtIp";
	public static final String AMT_TIME="amtTime";
	public static final String MODELNAME="modelName";
	public static final String SCREENNAME="screenName";
	public static final String SYSTEMNAME="systemName";
	public static final String TABLENAME="tableName";
	public static final String TABLENAMES="tableNames";
	
	
}
