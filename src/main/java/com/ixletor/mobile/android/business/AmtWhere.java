/*
 * Builds the text of a database condition by appending one clause per call to a shared buffer.
 * Each method returns the same object so calls chain, and getConditons hands back everything
 * appended so far. Values become literals through setPstmtByObjType. whereAnd and whereOr only
 * insert the joining word, so the caller decides the order of clauses and joins. For example
 * whereEqualTo("a", 1).whereOr().whereEqualTo("b", "x") gives " a = 1 or b = 'x' ".
 */
package com.ixletor.mobile.android.business;

import java.sql.Date;
import java.util.List;

/**
 * 
 * <p>
 * 此条件拼接类，用于拼接数据库操作时的常用条件，具体如下：whereEqualTo("key","v"),
 * whereNotEqualTo("key","v"),whereGreaterThan("key","v"),
 * whereGreaterThanOrEqualTo("key","v"),whereLessThan("key","v"),
 * whereLessThanOrEqualTo("key","v"),whereContainedIn("key",values),
 * whereNotContainedIn("key",values),whereOr(),whereAnd()。</br>
 * 注意:字段包含空格
 * <p>
 * 
 */

public class AmtWhere {
	/**
	 * Never reset, so one instance keeps growing across calls; use an instance for a single
	 * condition only.
	 */
	private StringBuffer conditons = new StringBuffer();

	/**
	 * Holds the literal from the most recent comparison call; each such call overwrites it before
	 * use.
	 */
	private String valueStr = "";


	/**
	 * 功能： 字段在某个范围
	 * 
	 * @param columName
	 *            字段
	 * @param values
	 *            域数组
	 * @return
	 */
	public AmtWhere whereContainedIn(String columName, List<Object> values) {
		// For values [1, "x"] the list becomes "1,'x'", giving " col in(1,'x') ".
		StringBuffer sb = new StringBuffer();
		wireQueryColum(values, sb);
		conditons.append(" "+columName + " in(" + sb.toString() + ") ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段不在某个范围
	 * 
	 * @param columName
	 *            字段
	 * @param values
	 *            域数组
	 * @return
	 */
	public AmtWhere whereNotContainedIn(String columName, List<Object> values) {
		StringBuffer sb = new StringBuffer();
		wireQueryColum(values, sb);
		conditons.append(" "+columName + " not in(" + sb.toString() + ") ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值小于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereLessThan(String columName, Object value) {
		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " < " + valueStr + " ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值小于等于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereLessThanOrEqualTo(String columName, Object value) {
		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " <= " + valueStr + " ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值大于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereGreaterThan(String columName, Object value) {
		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " > " + valueStr + " ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值大于等于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereGreaterThanOrEqualTo(String columName, Object value) {
		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " >= " + valueStr + " ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值不等于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereNotEqualTo(String columName, Object value) {

		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " != " + valueStr + " ");
		return this;
	}

	/**
	 * 
	 * 功能： 字段值等于传递的值
	 * 
	 * @param columName
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public AmtWhere whereEqualTo(String columName, Object value) {
		valueStr = setPstmtByObjType(value);
		conditons.append(" "+columName + " = " + valueStr + " ");
		return this;
	}

	/**
	 * 表条件拼接
	 * 
	 * @return or
	 */
	public AmtWhere whereOr() {
		// No spaces are added here; the clauses on either side begin and end with a space, so the
		// words stay apart.
		conditons.append("or");
		return this;
	}

	/**
	 * 表条件拼接
	 * 
	 * @return and
	 */
	public AmtWhere whereAnd() {
		conditons.append("and");
		return this;
	}

	/**
	 * 返回组装好的查询条件
	 * 
	 * @return 条件查询
	 */
	public String getConditons() {
		return conditons.toString();
	}

	/**
	 * 处理附加条件的传递，只有Integer和String会生成值，其他类型返回空串
	 * 
	 * @param obj
	 * @return
	 */
	private String setPstmtByObjType(Object obj) {
		// A String such as o'neil becomes 'o''neil'; null matches no branch and yields the empty
		// string.
		String tempStr = "";
		if (obj instanceof Integer) {
			tempStr = obj.toString();
		} else if (obj instanceof String) {
			// 单引号转义，避免值中的引号破坏条件语句
			tempStr = "'" + obj.toString().replace("'", "''") + "'";
		} else if (obj instanceof Double) {

		} else if (obj instanceof Float) {

		} else if (obj instanceof Long) {

		} else if (obj instanceof Boolean) {

		} else if (obj instanceof Date) {

		}
		return tempStr;
	}

	/**
	 * 组装查询字段，以逗号隔开
	 */
	private void wireQueryColum(List<Object> fields, StringBuffer sb) {
		// Each literal is followed by a comma except the last, which ends the loop; an empty list
		// leaves sb empty.
		for (int i = 0; i < fields.size(); i++) {
			if (fields.size() == i + 1) {
				sb.append(setPstmtByObjType(fields.get(i)));
				break;
			}
			sb.append(setPstmtByObjType(fields.get(i)) + ",");
		}
	}

}
