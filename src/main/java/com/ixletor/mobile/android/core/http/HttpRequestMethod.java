package com.ixletor.mobile.android.core.http;

/**
 * HTTP 请求方式
 * 
 */
public enum HttpRequestMethod {
    /**
     * HTTP GET 方法
     */
    GET,
    /**
     * HTTP POST 方法
     */
    POST,
    /**
     * HTTP PUT 方法
     */
    PUT,
    /**
     * HTTP DELETE 方法
     */
    DELETE,
    /**
     * HTTP HEAD 方法
     */
    HEAD,
    /**
     * HTTP TRACE 方法
     */
    TRACE,
    /**
     * HTTP OPTIONS 方法
     */
    OPTIONS,
    /**
     * HTTP CONNECT 方法
     */
    CONNECT
}
