/*
 * Static helpers around Apache HttpClient: they map a method enum to a request object, create a
 * client, abort a request or shut a client down, and test a status code.
 */
package com.ixletor.mobile.android.utils;

import com.ixletor.mobile.android.core.http.HttpRequestMethod;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds the requests and clients that the http classes of both packages send with.
 */
public class HttpUtils {

	public static HttpRequestBase getHTTPRequest(HttpRequestMethod method, String uri) {
		switch (method) {
		case GET:
			return new HttpGet(uri);
		case POST:
			return new HttpPost(uri);
		case PUT:
			return new HttpPut(uri);
		case DELETE:
			return new HttpDelete(uri);
		case HEAD:
			return new HttpHead(uri);
		case TRACE:
			return new HttpTrace(uri);
		case OPTIONS:
			return new HttpOptions(uri);
		default:
			throw new IllegalArgumentException("unsupported method " + method);
		}
	}

	public static HttpRequestBase getHTTPRequest(
			com.ixletor.mobile.android.http.HttpRequestMethod method, String uri) {
		// Bridges the other package's enum by constant name; a name the core enum lacks makes
		// valueOf throw IllegalArgumentException.
		return getHTTPRequest(HttpRequestMethod.valueOf(method.name()), uri);
	}

	public static HttpClient getHttpClient() {
		// Returns a new client per call, so each caller owns its connection manager, which
		// shutdown releases.
		return new DefaultHttpClient();
	}

	/**
	 * Aborts what the request has in flight and resets it, so that a client that sends it again,
	 * as the push loop does, can.
	 */
	public static void abortRequest(HttpRequestBase request) {
		if (request != null) {
			request.abort();
			request.reset();
		}
	}

	public static void shutdown(HttpClient client) {
		if (client != null) {
			// Closes the client's connections; the client cannot send again afterwards.
			client.getConnectionManager().shutdown();
		}
	}

	public static boolean isSuccessfulStatusCode(int code) {
		// Only 2xx counts: 204 is true, while 304 and 404 are false.
		return code >= 200 && code < 300;
	}
}
