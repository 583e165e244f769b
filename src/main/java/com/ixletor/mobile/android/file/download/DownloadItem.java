/*
 * Holds the state of one download request: target URL, save directory and file name, the byte
 * count already on disk, per-file attributes and owner fields. On construction it reads the local
 * file's size so that a partial file can be resumed. FileDownloader works on a copy(), and
 * MultiDownloadThread updates the name and size as bytes arrive.
 */
package com.ixletor.mobile.android.file.download;

import android.text.TextUtils;

import com.ixletor.mobile.android.file.FileManager;

import java.util.HashMap;

public class DownloadItem
{
    private String fileName;
    private String downloadURL;
    /**
     * Bytes already stored for the file; used as the Range offset and the seek position when
     * resuming.
     */
    private int downloadedSize = 0;
    private String fileDir = null;
    private String appId;
    private String userName;

    /**
     * Its size controls resume support: FileDownloader and MultiDownloadThread allow resuming only
     * when it holds exactly one entry.
     */
    private HashMap<Integer, String> fileAttrList = null;
    
    
    public DownloadItem(String fileName, String fileSaveDir)
    {
        this.fileName = fileName;
        fileDir = fileSaveDir;
        initDownloadedSize();
    }

    // 获取已经下载的大小
    private void initDownloadedSize()
    {
        // Skipped when either the name or the directory is empty. The path is a plain
        // concatenation, so fileDir must end with a separator: dir "/sdcard/d/" and name "a.bin"
        // give "/sdcard/d/a.bin".
        if (downloadedSize <= 0 && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileDir))
        {
            downloadedSize = (int) FileManager.getLocalFileSize(fileDir + fileName);
        }
    }

    

    public String getFileName()
    {
        return fileName;
    }

    public String getDownloadURL()
    {
        return downloadURL;
    }

    public void setDownloadURL(String url)
    {
        this.downloadURL = url;
    }

    public int getDownloadedSize()
    {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize)
    {
        this.downloadedSize = downloadedSize;
    }

    public HashMap<Integer, String> getFileAttrList()
    {
        return fileAttrList;
    }

    public void setFileAttrList(HashMap<Integer, String> fileAttrList)
    {
        this.fileAttrList = fileAttrList;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFileDir()
    {
        return fileDir;
    }

    public void setFileDir(String fileDir)
    {
        this.fileDir = fileDir;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public DownloadItem copy()
    {
        // The constructor re-reads the on-disk size, but setDownloadedSize then replaces it with
        // this item's value.
        DownloadItem des = new DownloadItem(fileName, fileDir);
        des.setAppId(appId);
        des.setUserName(userName);
        des.setDownloadedSize(downloadedSize);
        des.setDownloadURL(downloadURL);
        
        if(fileAttrList != null)
            des.fileAttrList = (HashMap<Integer, String>) fileAttrList.clone();
        
        return des;
    }
}
