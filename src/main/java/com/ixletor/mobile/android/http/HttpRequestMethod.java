package com.ixletor.mobile.android.http;

/**
 * The verbs HttpUtils.getHTTPRequest turns into an Apache request.
 */
public enum HttpRequestMethod {
	GET, POST, PUT, DELETE, HEAD, TRACE, OPTIONS, CONNECT
}
