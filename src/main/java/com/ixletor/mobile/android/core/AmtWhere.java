/*
 * Builds the text of a SQL where clause by appending to one buffer, and getConditons returns that
 * text as it stands. Each comparison writes its clause with spaces around it, while whereAnd and
 * whereOr add only the bare joining word, so calls should alternate between comparison and join.
 * Values are written into the text, not bound. For example, whereEqualTo("age",
 * 18).whereAnd().whereEqualTo("name", "O'B") gives " age = 18 and name = 'O''B' ".
 */
package com.ixletor.mobile.android.core;

import java.sql.Date;
import java.util.List;

/**
 * AmtWhere is more condition statements connected button, complex query
 * 设置高级查询条件
 */
public class AmtWhere {
	/**
	 * Only grows; no method clears it, so use a new object for each query.
	 */
	private StringBuffer conditons=new StringBuffer();
	/**
	 * Holds only the most recently formatted value and is overwritten on each comparison.
	 */
	private String valueStr="";

	/**
	 * 值在某一范围的  where columName in(values)
	 */
	public AmtWhere whereContainedIn(String columName,List<Object> values){
		StringBuffer sb=new StringBuffer();
		wireQueryColum(values,sb);
		conditons.append(" "+columName+" in("+sb.toString()+") ");
		return this;
	}

	/**
	 * 值不在某一范围的  where columName not in(values)
	 */
	public AmtWhere whereNotContainedIn(String columName,List<Object> values){
		StringBuffer sb=new StringBuffer();
		wireQueryColum(values,sb);
		conditons.append(" "+columName+" not in("+sb.toString()+") ");
		return this;
	}

	/**
	 * 小于某个值的
	 */
	public AmtWhere whereLessThan(String columName,Object value){
		valueStr=setPstmtByObjType(value);
		conditons.append(" "+columName+" < "+valueStr+" ");
		return this;
	}

	/**
	 * 小于等于某个值的
	 */
	public AmtWhere whereLessThanOrEqualTo(String columName,Object value){
		valueStr=setPstmtByObjType(value);
		conditons.append(" "+columName+" <= "+valueStr+" ");
		return this;
	}

	/**
	 * 大于某个值的
	 */
	public AmtWhere whereGreaterThan(String columName,Object value){
		valueStr=setPstmtByObjType(value);
		conditons.append(" "+columName+" > "+valueStr+" ");
		return this;
	}

	/**
	 * 大于等于某个值的
	 */
	public AmtWhere whereGreaterThanOrEqualTo(String columName,Object value){
		valueStr=setPstmtByObjType(value);
		conditons.append(" "+columName+" >= "+valueStr+" ");
		return this;
	}

	/**
	 * 等于某个值的
	 */
	public AmtWhere whereEqualTo(String columName,Object value){
		valueStr=setPstmtByObjType(value);
		conditons.append(" "+columName+" = "+valueStr+" ");
		return this;
	}

	public AmtWhere whereOr(){
		conditons.append("or");
		return this;
	}
	public AmtWhere whereAnd(){
		conditons.append("and");
		return this;
	}
	public String getConditons() {
		return conditons.toString();
	}

	/**
	 * 判断类型设置参数，只有Integer和String会生成值，其他类型为空串
	 */
	private String setPstmtByObjType(Object obj){
		// An Integer is written bare, and a String is quoted with any quotes inside it doubled.
		// All other types, and null, leave the value empty, so whereEqualTo("x", 2L) gives " x =
		// ".
		String tempStr = "";
		if(obj instanceof Integer) {
			tempStr=obj.toString();
		}else if(obj instanceof String) {
			// 单引号加倍转义，避免值中的引号破坏条件语句
			tempStr="'"+obj.toString().replace("'", "''")+"'";
		}else if (obj instanceof Double) {

		}else if (obj instanceof Float) {

		}else if (obj instanceof Long) {

		}else if (obj instanceof Boolean) {

		}else if (obj instanceof Date) {

		}
		return tempStr;
	}
	/**
	 * 设置查询字段
	 */
	private void wireQueryColum(List<Object> fields,StringBuffer sb){
		// Joins values with commas and no trailing comma, so [1, "a"] gives 1,'a'. An empty list
		// leaves sb empty, which produces "in()".
		for(int i=0;i<fields.size();i++){
			if((fields.size()==i+1)){
				sb.append(setPstmtByObjType(fields.get(i)));
				break;
			}
			sb.append(setPstmtByObjType(fields.get(i))+",");
		}
	}
}
