/*
 * Callbacks the push client raises: onPrepare on construction, then onFinish or onFailure.
 */
package com.ixletor.mobile.android.http;

public interface AmtListener {

	public void onFailure(String error);

	public void onFinish(String result);
	
	public void onPrepare();

}
