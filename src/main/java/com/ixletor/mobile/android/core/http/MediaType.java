/*
 * Maps each content type the http clients send to its MIME string, read through getMime.
 */
package com.ixletor.mobile.android.core.http;

/**
 * Content types the clients send; AmtFileHttpClient adds the multipart boundary to DATA.
 */
public enum MediaType {
	JSON("application/json"),
	DATA("multipart/form-data");

	private final String mime;

	MediaType(String mime) {
		this.mime = mime;
	}

	public String getMime() {
		return mime;
	}
}
