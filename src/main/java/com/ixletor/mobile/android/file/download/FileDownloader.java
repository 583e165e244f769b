/*
 * Controls one download task from the caller's side. It keeps its own copy of the DownloadItem,
 * starts a MultiDownloadThread with the caller's listener and the request params string, and lets
 * the caller pause, cancel or resume. Each start or resume first posts a status message to the
 * listener, then starts a thread. Pause and cancel set flags on the running thread and drop the
 * reference, so the next resume builds a new thread, because a Thread can be started only once.
 * Pause and resume are refused when the item has more than one file attribute.
 */
package com.ixletor.mobile.android.file.download;

import android.text.TextUtils;

import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.utils.CallbackThreadPool;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Consts;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader
{
    private static final String TAG = "FileDownloader";
    private MultiDownloadThread downloadThread;
    private DownloadItem curDownloadItem;
    private DownloadProgressListener curDownLoadListener;
    /**
     * Sent by the thread both as a request header and as a multipart part; it must be set before
     * download() or continueDownload().
     */
    private String params=null;
    
    public String getParams() 
    {
		return params;
	}

	public void setParams(String params) 
	{
		this.params = params;
	}

	/**
	 * Keys of the per-file JSON block in the response stream, read by
	 * MultiDownloadThread.readOneFile.
	 */
	public static final String DOWNLOAD_KEY_FILE_ID   = "picid";
    public static final String DOWNLOAD_KEY_FILE_NAME = "picname";
    public static final String DOWNLOAD_KEY_FILE_LENGTH ="piclength";
    public static final String DOWNLOAD_KEY_FILE_RESULT="result";
    public static final String DOWNLOAD_KEY_FILE_RESULT_DES="resultdes";
    private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
    
    public FileDownloader(DownloadItem item)
    {
        // Working on a copy keeps the thread's name and size updates out of the caller's item.
        curDownloadItem = item.copy();
    }
    
    public void download(DownloadProgressListener listener)
    {
        curDownLoadListener = listener;
        
        DownloadCallback db = new DownloadCallback(
        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
        		curDownLoadListener,
        		Consts.DOWNLOAD_STATUS_START, // 状态
        		-1, // 文件ID
        		null); // 消息体
        CallbackThreadPool.getInstance().callBack(db);
        
        // Calling download() a second time without a pause or cancel in between reuses the already
        // started thread, and Thread.start then throws IllegalThreadStateException.
        if (downloadThread == null)
        {
            downloadThread = new MultiDownloadThread(curDownloadItem, curDownLoadListener);
        }
        downloadThread.setParams(getParams());
        downloadThread.start();
    }

    public void pauseDownload()
    {
        if (downloadThread == null || curDownloadItem == null)
        {
            throw new BaseException( "download thread or DownloadItem haven't initialized");
        }
        // Multi-file tasks cannot resume from an offset, so cancel is the only stop allowed for
        // them.
        if(curDownloadItem.getFileAttrList().size()>1)
            throw new BaseException("can not pause or continue current task since multi file download not support break point,"
                    + "task can only be cancled");
        // Only sets flags. The thread notices them between reads, stops by throwing
        // InterruptedException internally, and then reports the pause itself.
        downloadThread.pauseTask(false);
        downloadThread = null;
    }

    public void cancleDownload()
    {
        if (downloadThread == null || curDownloadItem == null)
        {
            throw new BaseException("download thread or DownloadItem haven't initialized");
        }
        // With true, the thread reports cancel instead of pause.
        downloadThread.pauseTask(true);
        downloadThread = null;

        if(!TextUtils.isEmpty(curDownloadItem.getFileName()))
        {
            // Removes the partial file and clears the name and size, so nothing is left to resume
            // from.
            File file = new File(curDownloadItem.getFileDir()+curDownloadItem.getFileName());
            file.delete();
            curDownloadItem.setDownloadedSize(0);
            curDownloadItem.setFileName(null);
        }
        // After a cancel, pauseDownload and cancleDownload throw BaseException because no item is
        // held.
        curDownloadItem = null;
    }

    public void continueDownload()
    {
        if(curDownloadItem!=null && curDownloadItem.getFileAttrList().size()>1)
            throw new BaseException("can not pause or continue task since multi file download not support break point,"
                    + "task can only be cancled");
        
        DownloadCallback db = new DownloadCallback(
        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
        		curDownLoadListener,
        		Consts.DOWNLOAD_STATUS_RESUME, // 状态
        		-1, // 文件ID
        		null); // 消息体
        CallbackThreadPool.getInstance().callBack(db);
        
        // The new thread takes its start offset from the item's saved size, so its Range header
        // continues where the last run stopped.
        downloadThread = new MultiDownloadThread(curDownloadItem, curDownLoadListener);
        if(curDownloadItem != null)
            CommonUtil.log(TAG,"current downloaded length="+curDownloadItem.getDownloadedSize(),"i");
        
        downloadThread.setParams(getParams()); 
        downloadThread.resumeTask();
        downloadThread.start();
    }

}
