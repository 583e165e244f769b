/*
 * Turns AmtListener callbacks into messages on an Android Handler. Failures and error replies
 * become ERROR_MESSAGE with text, and successful replies go out as the configured message type
 * carrying the whole map.
 */
package com.ixletor.mobile.android.core.http;

import android.os.Handler;

import com.ixletor.mobile.android.business.MessageTypes;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Consts;

import java.util.Map;

/**
 * 请求结果回调实现，将结果发送到 Handler
 */
public class AmtListenerImplementor implements AmtListener {
	
	private Handler mHandler = null;
	private String failureDes = null;

	private boolean hashandlerMsg = false;

	public AmtListenerImplementor(Handler handler) {
		mHandler = handler;
	}

	public void setFailureParams(String failureDes) {
		this.failureDes = failureDes;
	}

	public void setFinishParams(boolean hasHandlerMsg, int msgType) {
		this.hashandlerMsg = hasHandlerMsg;
		this.successMsgType = msgType;
	}

	/**
	 * Stays -1 until setFinishParams supplies the message type.
	 */
	private int successMsgType = -1;

	@Override
	public void onPrepare() {
		CommonUtil.log("AmtListenerImplement", "begin request............", "e");
	}

	public void onFailure(Map message) {
		String msg = (String) message.get("result");
		// Any other result is prefixed with failureDes, which prints as "null" when
		// setFailureParams was never called.
		if (Consts.NetError.equals(msg)) {
			mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.ERROR_MESSAGE, "网络异常"));
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.ERROR_MESSAGE, failureDes + ":" + msg));
		}
	}

	@Override
	public void onFinish(Map res) {
		
		String msg = (String) res.get("result");
		// A success sends nothing when hashandlerMsg is false. On failure, both the resultDes
		// message and the CODE 500 message can be sent, and CODE must hold an Integer.
		if("success".equals(msg)||"S".equals(msg)){
			if(hashandlerMsg){
				mHandler.sendMessage(mHandler.obtainMessage(successMsgType, res));
			}
		}else{
			if(res.containsKey("resultDes")){
				Object obj = res.get("resultDes");
				String errorDes = (obj!=null)?obj.toString():"failed";
				mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.ERROR_MESSAGE, errorDes));
			}
			if(res.containsKey("CODE")&&(500 ==(Integer)res.get("CODE"))){
				mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.ERROR_MESSAGE, "操作失败"));
			}
		}

	}
}
