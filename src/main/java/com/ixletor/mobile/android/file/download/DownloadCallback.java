/*
 * Packages one listener notification as a CallbackObj. The constructor stores an event code, the
 * target DownloadProgressListener and a varargs payload. call() later maps that code back to the
 * matching listener method and casts each payload slot to the type that method expects.
 * FileDownloader and MultiDownloadThread build these objects and hand them to CallbackThreadPool,
 * so the slot order they pass must match the casts here.
 */
package com.ixletor.mobile.android.file.download;

import com.ixletor.mobile.android.utils.CallbackObj;
import com.ixletor.mobile.android.utils.CommonUtil;

import java.util.HashMap;

public class DownloadCallback extends CallbackObj
{
    public static final String TAG="DownloadCallback";
    /**
     * Positional payload whose slot meanings depend on what; a value of the wrong type in a slot
     * fails with ClassCastException inside call().
     */
    private Object[] params;
    private int what;
    
    private DownloadProgressListener listener;
    
    /**
     * Event codes read by call(); each one selects a listener method and the minimum payload
     * length it needs.
     */
    public final static int CALLBACK_FLAG_GET_ALL_FILE_SIZE = 1;
    public final static int CALLBACK_FLAG_GET_FILE_ATTR = 2;
    public final static int CALLBACK_FLAG_PROGRESS_CHANGE = 3;
    public final static int CALLBACK_FLAG_ONE_FILE_FINISH = 4;
    public final static int CALLBACK_FLAG_RECEIVE_MSG = 5;
    
    /**
     * Protected, so only classes in this package can build callbacks.
     */
    protected DownloadCallback(int what, DownloadProgressListener listener, Object... params)
    {
        this.what = what;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void call()
    {
        // There is no default branch, so an unknown code does nothing.
        switch (what)
        {
        case CALLBACK_FLAG_GET_ALL_FILE_SIZE:
            // Each case checks only the length it needs before casting; a null or shorter payload
            // is logged and no listener method runs.
            if (params != null && params.length > 0)
            {
                listener.onGetAllFileSize((Integer) params[0]);
            }
            else
            {
                CommonUtil.log(TAG,"Call back error[onGetAllFileSize], params not correct","e");
            }
            break;
        case CALLBACK_FLAG_GET_FILE_ATTR:
            if (params != null && params.length > 0)
            {
                listener.onGetFileAttributes((HashMap) params[0]);
            }
            else
            {
                CommonUtil.log(TAG,"Call back error[onGetFileAttributes], params not correct","e");
            }
            break;
        case CALLBACK_FLAG_PROGRESS_CHANGE:
            // Progress needs five slots: file id, file downloaded size, task downloaded size,
            // finished flag and first-update flag.
            if (params != null && params.length > 4)
            {
                listener.onProgressChanged((Integer)params[0], (Integer)params[1],(Integer)params[2],(Boolean)params[3],(Boolean)params[4]);
            }
            else
            {
                CommonUtil.log(TAG,"Call back error[onProgressChanged], params not correct","e");
            }
            break;
        case CALLBACK_FLAG_ONE_FILE_FINISH:
            if(params != null && params.length > 2)
            {
                listener.onOneFileDownloadFinish((Integer)params[0], (Integer)params[1], (String)params[2]);
            }
            else
            {
                CommonUtil.log(TAG,"Call back error[onOneFileDownloadFinish], params not correct","e");
            }
            break;
        case CALLBACK_FLAG_RECEIVE_MSG:
            if(params != null && params.length > 2)
            {
                // The third slot is passed without a cast, so a null message body is allowed.
                listener.onReceiveMessage((Integer)params[0], (Integer)params[1], params[2]);
            }
            else
            {
                CommonUtil.log(TAG,"Call back error[onReceiveMessage], params not correct","e");
            }
            break;
        }
    }
}
