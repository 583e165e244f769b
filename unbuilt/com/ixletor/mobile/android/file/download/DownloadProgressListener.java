/*
 * Receives download progress as a size, plus other events as a code with an object.
 */
package com.ixletor.mobile.android.file.download;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
    public void onReceiveMessage(int msgWhat, Object o);
}
