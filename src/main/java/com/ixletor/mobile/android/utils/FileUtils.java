/*
 * Small file helpers: existence and deletion checks on a given path, opening a URL as a stream,
 * and copying a stream into a file under Consts.FilePath.
 */
package com.ixletor.mobile.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Files under Consts.FilePath ("sdcard"): a name such as "sdcard/pics/a.jpg" is the file that
 * write2SDFromInput("/pics/", "a.jpg", in) writes.
 */
public class FileUtils {

	public boolean isFileExist(String fileName) {
		return new File(fileName).exists();
	}

	public boolean deleteFileFromSDCard(String fileName) {
		return new File(fileName).delete();
	}

	public InputStream getInputStreamFromURL(String urlStr) {
		try {
			// The URL is trimmed first; any IOException, including a malformed URL, gives null,
			// and the caller must close the returned stream.
			return new URL(urlStr.trim()).openStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the stream to Consts.FilePath + path + fileName and closes it; null when that fails.
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = new File(Consts.FilePath + path + fileName);
		OutputStream output = null;
		try {
			// Missing folders are created first; the input is closed in finally whether or not the
			// copy succeeds.
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				input.close();
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
