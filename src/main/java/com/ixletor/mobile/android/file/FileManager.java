/*
 * Reports how much of a file already exists locally.
 */
package com.ixletor.mobile.android.file;

import java.io.File;

public class FileManager {

	/**
	 * Bytes of the file already on disk at path, 0 when there is none.
	 */
	public static long getLocalFileSize(String path) {
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}
}
