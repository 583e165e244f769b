/*
 * Receives the download events that DownloadCallback.call() delivers: total size, per-file
 * attributes, progress, per-file completion, and status messages keyed by a status code.
 */
package com.ixletor.mobile.android.file.download;

import java.util.HashMap;

public interface DownloadProgressListener
{
    void onGetAllFileSize(int allFileSize);
    void onGetFileAttributes(HashMap<String, String> attrs);
    
    void onProgressChanged(int fileId, int fileDownloadedSize, int allDownloadedSize, boolean isFinished, boolean isFirst);
    void onOneFileDownloadFinish(int fileId, int fileLength, String fileName);
    void onReceiveMessage(int status, int fileId, Object message);
    
}
