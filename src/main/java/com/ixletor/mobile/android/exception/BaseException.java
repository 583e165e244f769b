/*
 * RuntimeException for SDK failures. It can carry an HTTP status code and, when built from a JSON
 * error body, the server's error text, error code and request. The getters return -1 or null for
 * anything not supplied.
 */
package com.ixletor.mobile.android.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常处理
 */
public class BaseException extends RuntimeException {
    /**
     * -1 means not given; only the constructors that take a status code, or a JSON error body,
     * overwrite these.
     */
    private int statusCode = -1;
    private int errorCode = -1;
    /**
     * Null unless built from a JSON error body, like error.
     */
    private String request;
    private String error;

    private static final long serialVersionUID = -2623309261327598087L;

    public BaseException(String msg) {
        super(msg);
    }

    public BaseException(Exception cause) {
        super(cause);
    }
     
    /**
     * Sets only statusCode; errorCode stays -1.
     */
    public BaseException(String msg, int statusCode) throws JSONException {
    	super(msg);
        this.statusCode = statusCode;
	}
    
    /**
     * The JSON must hold "error", "error_code" and "request"; if any is missing, getString or
     * getInt throws JSONException and no exception object is built.
     */
    public BaseException(String msg, JSONObject json, int statusCode) throws JSONException {
        // For example msg "fail" with {"error":"x","error_code":5,"request":"/r"} gives the
        // message "fail\n error:x error_code:5/r".
        super(msg + "\n error:" + json.getString("error") + " error_code:"+json.getInt("error_code")+json.getString("request"));
        this.statusCode = statusCode;
        // The fields are read again after super() because the superclass constructor only takes
        // the combined message.
        errorCode = json.getInt("error_code");
        error = json.getString("error");
        request = json.getString("request");
    }

    public BaseException(String msg, Exception cause) {
        super(msg, cause);
    }

    public BaseException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }
    
    public String getRequest() {
        return this.request;
    }
    
    public String getError() {
        return this.error;
    }
}
