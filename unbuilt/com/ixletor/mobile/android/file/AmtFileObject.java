/*
 * Holds a local file path and a remote file URL and wraps upload and download helpers around them.
 * Uploads and downloads go through AmtClientHelper with an AmtListener. doUpFileInBackground
 * supplies its own listener, which writes the outcome into the isUpLoadSuc map and the IsUpLoad
 * and UpLoadFilePath fields. download runs a FileDownloader on a new thread and forwards its
 * progress to the Handler, so setProgressBar and setHandler must be called first. uploadFile and
 * download use the Context given to the Context constructor.
 */
package com.ixletor.mobile.android.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixletor.mobile.android.core.AmtApplication;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.file.download.DownloadProgressListener;
import com.ixletor.mobile.android.file.download.FileDownloader;
import com.ixletor.mobile.android.http.AmtFileClient;
import com.ixletor.mobile.android.http.AmtListener;
import com.ixletor.mobile.android.utils.AmtClientHelper;
import com.ixletor.mobile.android.utils.DataParse;
import com.ixletor.mobile.android.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件对象
 */
public class AmtFileObject extends AmtApplication {
    /**
     * Also the local directory that downloads are written under.
     */
    private String path = "";// 本地文件路径
    private String file_net_path = "";

    private ProgressBar progressBar;
    private Context context;
    private Handler handler;
    
    /*上传后成功标志*/
    private boolean IsUpLoad = true;
    private String  UpLoadFilePath = null;
    
    public String getUpLoadFilePath() {
        return UpLoadFilePath;
    }

    public void setUpLoadFilePath(String upLoadFilePath) {
        UpLoadFilePath = upLoadFilePath;
    }

    public boolean IsUpLoadSuc() {
        return IsUpLoad;
    }

    public void setIsUpLoadSuc(boolean isUpLoad) {
        this.IsUpLoad = isUpLoad;
    }

    private static final String TAG = "AmtFileObject";
    
    public AmtFileObject() {
        
    }

    public AmtFileObject(String path) {
        this.path = path;
    }

    public AmtFileObject(String path, String file_net_path) {
        this.path = path;
        this.file_net_path = file_net_path;
    }

    public AmtFileObject(Context con) {
        this.context = con;
    }
    
    public void StopTask(){
        new AmtFileClient().OnStop();   
    }

    public void setProgressBar(ProgressBar proBar) {
        this.progressBar = proBar;
    }

    public void setHandler(Handler mhandler) {
        this.handler = mhandler;
    }

    /**
     * Exceptions from the helper are printed and dropped, so the caller's listener is not told
     * about them.
     */
    public void upFileInBackground(String appId,String userName,AmtListener amtListener) {
    
        try{
            AmtClientHelper.AmtUpLoadFile(appId,userName,this.path,amtListener);
        } catch (BaseException ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Shared by every upload on this object; each outcome overwrites the same two keys.
     */
    HashMap<String, String> isUpLoadSuc = new HashMap<String,String>();
    
    /**
     * The map is returned as soon as AmtUpLoadFile returns; its entries are written only when the
     * listener is called, so it may still be empty or hold an earlier outcome.
     */
    public HashMap<String,String> doUpFileInBackground(String appId,String userName) {
        
        try{
            AmtClientHelper.AmtUpLoadFile(appId,userName,this.path,new AmtListener() {
    
                @Override
                public void onPrepare() {
    
                }
    
                @Override
                public void onFinish(String res) {
                    //解析返回的图片地址
                    DataParse dataUtils = null;
                    dataUtils = new DataParse(res);
                    // On a parse failure the map is marked failed, as onFailure marks it.
                    if(!dataUtils.IsParseSuc()){
                        setIsUpLoadSuc(false);
                        isUpLoadSuc.put("UpLoadFilePath", "");
                        isUpLoadSuc.put("IsUpLoad", "false");
                    }else{
                        // The uploaded file's server path is read from the filepath field of the
                        // first element of the parsed data.
                        JSONArray ja = dataUtils.getParseData();
                        String art_pic = null;
                        try {
                            art_pic = ((JSONObject)ja.get(0)).getString("filepath");
                        } catch (JSONException e) {
                            System.out.println("JSONException:"+e);
                            e.printStackTrace();
                        }
                        isUpLoadSuc.put("UpLoadFilePath", art_pic);
                        isUpLoadSuc.put("IsUpLoad", "true");
                        UpLoadFilePath = art_pic;
                        setUpLoadFilePath(art_pic);
                    }
                }
    
                @Override
                public void onFailure(String message) {
                    setIsUpLoadSuc(false);
                    isUpLoadSuc.put("UpLoadFilePath", "");
                    isUpLoadSuc.put("IsUpLoad", "false");
                }
                
            });
        } catch (BaseException ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpLoadSuc;
    }
    
    /**
     * Delegates to doUpFileInBackground, so the same timing rule for the returned map applies.
     */
    public HashMap<String,String> upFileInBackground(String appId,String userName){
        
        HashMap<String,String> upFileResult = doUpFileInBackground(appId,userName);
        return upFileResult;
    }
    
    /**
     * Uses path and file_net_path as given to the two-argument constructor; the empty defaults are
     * passed on as they are.
     */
    public void downFileInBackground(AmtListener amtListener) {
    
        try{
            AmtClientHelper.AmtDownLoadFile(this.path,this.file_net_path,amtListener);
        } catch (BaseException ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs off the calling thread, so every report goes to handler as a Message; a thrown
     * exception becomes a message with what set to -1.
     */
    public void download(final String appid,final String userName,final String fName,final File savedir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileDownloader loader = new FileDownloader(context, appid, userName, fName,savedir, 1);// 1表示开1个线程去下载
                // The maximum is set from the file size that FileDownloader reports, so the sizes
                // posted later are measured on the same scale.
                progressBar.setMax(loader.getFileSize());// 设置进度条的最大刻度为文件的长度
                try {
                    loader.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(int size) {// 实时获知文件已经下载的数据长度
                            Message msg = new Message();
                            // what 1 carries the size in the message data under the key "size",
                            // not in obj.
                            msg.what = 1;
                            msg.getData().putInt("size", size);
                            handler.sendMessage(msg);// 发送消息
                        }

                        @Override
                        public void onReceiveMessage(int what, Object obj) {
                            Message msg = new Message();
                            // Other events keep the code and payload FileDownloader gave them, so
                            // handler must tell them apart from 1 and -1.
                            msg.what = what;
                            msg.obj = obj;
                            handler.sendMessage(msg);// 发送消息
                        }
                    });
                } catch (Exception e) {// 发送消息
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        }).start();
    }
    
    /**
     * Uploads picPath through a new AmtFileObject, leaving this object's path unchanged. The
     * dialog and toasts use this object's context.
     */
    public void uploadFile(String appId,String userName,String picPath) {
        final ProgressDialog mpDialog= new ProgressDialog(context);
        AmtFileObject afObject  = new AmtFileObject(picPath);
        afObject.upFileInBackground(appId,userName,new AmtListener() {

            @Override
            public void onPrepare() {
                FileUtils.showProgress(mpDialog, "正在上传图片,请稍后");
            }

            @Override
            public void onFinish(String res) {
                //解析返回的图片地址
                DataParse dataUtils = null;
                dataUtils = new DataParse(res);
                // A response that does not parse counts as a failure even though the server
                // answered 200.
                if(!dataUtils.IsParseSuc()){
                    mpDialog.cancel();
                    Toast toast = Toast.makeText(context, "图片上传失败",Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    mpDialog.cancel();
                    Toast toast = Toast.makeText(context, "图片上传成功",Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void onFailure(String message) {
                mpDialog.cancel();
                // message is the status code from the client, for example "ERROR:404".
                Toast toast = Toast.makeText(context, "ERROR:" + message,Toast.LENGTH_LONG);
                toast.show();
                System.out.println("---onFailure---:" + message);
            }
        });
    }
}
