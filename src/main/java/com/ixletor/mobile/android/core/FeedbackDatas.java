/*
 * Holds a response as two strings, a serialized data list and a result, set and read through plain
 * accessors with no checks.
 */
package com.ixletor.mobile.android.core;

/**
 * FeedbackDatas is use to save feedback json value.
 * 用于反馈的json串类
 *
 */
public class FeedbackDatas {
	
	private String rdataLists;
	private String result;

	public String getRdataLists() {
		return rdataLists;
	}

	public void setRdataLists(String rdataLists) {
		this.rdataLists = rdataLists;
	}


	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
	

}
