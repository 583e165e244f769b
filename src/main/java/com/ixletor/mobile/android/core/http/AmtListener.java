/*
 * Callbacks through which the HTTP clients report a result map or a failure map.
 */
package com.ixletor.mobile.android.core.http;

import java.util.Map;

/**
 * 异步API数据请求监听器
 */
public interface AmtListener {

	void onPrepare();
	void onFailure(final Map resultMap );
	void onFinish(final Map result);
}
