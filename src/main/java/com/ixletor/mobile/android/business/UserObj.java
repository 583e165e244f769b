/*
 * Wraps the user-account requests (login, logout, registration, account cancellation, password
 * reset and change, unlock, login status, profile read and update) and the check-code picture
 * fetch around one AmtDataObject and one Handler. Each request method checks its arguments first,
 * throwing BaseException with a user-facing message before anything is sent. It then builds a
 * single "appuser" record, puts it in a one-item list and passes it to requestInBackground with an
 * operation name and an AmtListenerImplementor tied to the Handler and a MessageTypes code. The
 * static RANDOMNUMBER is the state the methods share: getAuthcodePicFile sets it, and login and
 * registration send it as checkcodeid. Login also stores the email and password in AmtApplication,
 * and the profile update reads the email back from there.
 */
package com.ixletor.mobile.android.business;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.core.http.AmtListenerImplementor;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * @category UserObj是用户相关的业务类。
 * */
public class UserObj{
	/**
	 * Target of every listener built here and of the picture callbacks; results and failure texts
	 * are posted to it.
	 */
	private Handler mHandler=null;
	private AmtDataObject amtUserObject;
	/**
	 * Static, so all instances share one id; each getAuthcodePicFile call replaces it.
	 */
	public static String RANDOMNUMBER="";//验证码随机数
	/**
	 * Written on the fetch thread in getAuthcodePicFile and read by the waiting caller once the
	 * latch opens.
	 */
	private InputStream inputStream=null;
	private Drawable drawable=null;
	/**
	 * 内部使用的Handler
	 * @category 内部使用的Handler
	 * @param mHandler 消息提示句柄
	 * */
public UserObj(Handler mHandler) {
		super();
		// A null handler is only logged: mHandler and amtUserObject then both stay null, and no
		// exception is thrown here.
		if(mHandler==null){
			CommonUtil.log("UserObj", "参数不能为空", "e");
		}else{
		this.mHandler = mHandler;
		amtUserObject=new AmtDataObject("appuser");
		}
	}
/**
 * Does nothing for null; otherwise asks the given object to cancel its upload.
 */
public void cancleRequest(AmtDataObject amtobject){
	if(amtobject!=null)
	amtobject.cancleUpload();
}
/**
 * The same object that every request method in this class sends through.
 */
public AmtDataObject getDataObject() {
	return amtUserObject;
}
/**
 * @category 用户登陆
 * @param useremail
 *            登陆邮箱账号
 * @param passwd
 *            登陆密码
 * @param needAuthcode
 *            true表示需要验证码输入，false表示登陆时不用验证码
 * @param authcode
 *            登陆验证码
 * */
	public void userLogin(final String useremail, final String passwd,final boolean needAuthcode,final String authcode){
		// Which fields are required depends on needAuthcode; authcode is checked only when it is
		// true.
		if(needAuthcode){
			if(TextUtils.isEmpty(useremail)||TextUtils.isEmpty(passwd)||TextUtils.isEmpty(authcode)){
				throw new BaseException("邮箱账号，密码，验证码都不能为空!");
			}
		}else{
			if(TextUtils.isEmpty(useremail)||TextUtils.isEmpty(passwd)){
				throw new BaseException("邮箱账号，密码都不能为空!");
			}
		}
	// The pattern matches only when every character lies in the two CJK ideograph ranges, so this
	// rejects only a password made entirely of such characters.
	if(passwd.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")) {
		throw new BaseException("密码不能为中文！");
	}	
    // Length is measured after trim, e.g. " abcde " counts as 5 and is rejected, while the
    // untrimmed password is what gets stored and sent.
    if(passwd.trim().length()<6||passwd.trim().length()>24){
    	throw new BaseException("请输入6~24位的密码！");
    }
		// Stored before the request goes out, so these values are set whatever the server answers;
		// updateUserInfomation reads the email back from here.
		AmtApplication.setAmtUserName(useremail);
		AmtApplication.setPassword(passwd);
		List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
		AmtDataObject auth=new AmtDataObject("appuser");
		auth.put("useremail", useremail);
		auth.put("password", passwd);
		// The flag is sent as the text "true" or "false", and checkcode is sent blank when no code
		// is needed.
		auth.put("verifycheckcode", String.valueOf(needAuthcode));
		if(needAuthcode){
    	auth.put("checkcode", authcode);
		}else{
		auth.put("checkcode", "");	
		}
		// The id generated by the most recent getAuthcodePicFile call, so it matches the picture
		// the user last saw.
		auth.put("checkcodeid", UserObj.RANDOMNUMBER);
		objs.add(auth);
		AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
		call.setFailureParams("sorry,登录失败");
		call.setFinishParams(true, MessageTypes.MESSAGE_LOGIN);
		// The outcome is reported through call, built on mHandler with MESSAGE_LOGIN as its finish
		// code and the text above for failure.
		amtUserObject.requestInBackground("uc_loginapp","",objs, call);
	}
/**
 * @category 用户退出时，需提交该请求
 * @param useremail
 *            登录邮箱账号
 * */
	public void userLogout(final String useremail){
		if(TextUtils.isEmpty(useremail)){
			throw new BaseException("邮箱账号不能为空!");
		}
		List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
		AmtDataObject auth=new AmtDataObject("appuser");
		auth.put("useremail", useremail);
		objs.add(auth);
		AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
		call.setFailureParams("登出失败");
		call.setFinishParams(true, MessageTypes.MESSAGE_LOGOUT);
		amtUserObject.requestInBackground("uc_logoutapp","",objs, call);
	}
/**
 * @category 用户注册
 * @param useremail
 *            注册邮箱账号
 * @param upass
 *            注册密码
 * @param reUpass
 *            验证注册密码
 * @param needAuthcode
 *            true表示需要验证码输入，false表示登陆时不用验证码
 * @param authcode
 *            注册验证码
 * */
	public void userReg(String useremail, String upass, String reUpass,boolean needAuthcode,
			String authcode){
		if(needAuthcode){
			if(TextUtils.isEmpty(useremail)||TextUtils.isEmpty(upass)||TextUtils.isEmpty(reUpass)||TextUtils.isEmpty(authcode)){
				throw new BaseException("邮箱账号、密码、验证码都不能为空！");
			}
		}else{
				if(TextUtils.isEmpty(useremail)||TextUtils.isEmpty(upass)||TextUtils.isEmpty(reUpass)){
				throw new BaseException("邮箱账号、密码都不能为空！");
				}
		}
	// Both entries must pass the character and length rules, not only the first.
	if(upass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")||reUpass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")) {
		throw new BaseException("密码不能为中文！");
	}	
	if(upass.trim().length()<6||upass.trim().length()>24||reUpass.trim().length()<6||reUpass.trim().length()>24){
		    	throw new BaseException("请输入6~24位的密码！");
		    }
	// Compared after trimming, so "abc123 " and "abc123" count as equal, though upass is sent
	// untrimmed.
	if(!upass.trim().equals(reUpass.trim())){
		    	throw new BaseException("两次密码输入不相同！");	
		    }
		// The email format is checked last, after every password rule.
		if(!Util.validateEmail(useremail)){
			throw new BaseException("邮箱格式错误！");
		}
		List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
		AmtDataObject auth=new AmtDataObject("appuser");
		auth.put("useremail", useremail);
		auth.put("password", upass);
		auth.put("verifycheckcode", String.valueOf(needAuthcode));
		if(needAuthcode){
	    auth.put("checkcode", authcode);
		}else{
		auth.put("checkcode", "");	
		}
		auth.put("checkcodeid", UserObj.RANDOMNUMBER);
		objs.add(auth);
		AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
		call.setFailureParams("sorry,注册失败,请重新注册！:");
		call.setFinishParams(true, MessageTypes.MESSAGE_REGISTER);
		amtUserObject.requestInBackground("uc_registeruser","",objs, call);
	}
/**
 * @category 用户注销
 * @param useremail
 *            注册邮箱账号
 * @param upass
 *            注销密码
 * */
	public void userunReg(String useremail, String upass ){
		// Only emptiness is checked here; no length, character or email-format rule applies.
		if(TextUtils.isEmpty(useremail)||TextUtils.isEmpty(upass)){
			throw new BaseException("邮箱账号、密码都不能为空！");
	    }
		List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
		AmtDataObject auth=new AmtDataObject("appuser");
		auth.put("useremail", useremail);
		auth.put("password", upass);
		objs.add(auth);
		AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
		call.setFailureParams("注销失败");
		call.setFinishParams(true, MessageTypes.MESSAGE_UNREGISTER);
		amtUserObject.requestInBackground("uc_canceluser","",objs, call);
	}
/**
 * @category 用户重设密码用户请求
 * @param useremail
 *            注册邮箱账号
 * */
	public void resetPassword(String useremail){
	// Only null is rejected; an empty string passes and is sent as the email.
	if (useremail==null) {
		throw new BaseException("邮箱账号不能为空！");
	}	
	List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
	AmtDataObject auth=new AmtDataObject("appuser");
	auth.put("useremail", useremail);
	objs.add(auth);
	AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
	call.setFailureParams("重置密码失败");
	call.setFinishParams(false, MessageTypes.MESSAGE_RESETPASSWORD);
	amtUserObject.requestInBackground("uc_sendnewpass", "", objs, call);
	}
/**
 *请求当前用户的登录状态
 */
public void checkUserLogined(String useremail){
	// Same null-only check as resetPassword.
	if (useremail==null) {
		throw new BaseException("邮箱账号不能为空！");
	}	
	List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
	AmtDataObject auth=new AmtDataObject("appuser");
	auth.put("useremail", useremail);
	objs.add(auth);
	AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
	call.setFailureParams("查询用户状态失败");
	call.setFinishParams(true, MessageTypes.MESSAGE_LOGINSTATUS);
	amtUserObject.requestInBackground("uc_getloginstat", "", objs, call);
}
/**
 * @category 当前用户被异常锁定后，解锁。
 * */
public void unlockUser(String useremail){
	// Same null-only check as resetPassword.
	if (useremail==null) {
		throw new BaseException("邮箱账号不能为空！");
	}	
	List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
	AmtDataObject auth=new AmtDataObject("appuser");
	auth.put("useremail", useremail);
	objs.add(auth);
	AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
	call.setFailureParams("解锁失败");
	call.setFinishParams(false, MessageTypes.MESSAGE_UNLOCK);
	amtUserObject.requestInBackground("uc_unlockuser", "", objs, call);
}
/**
 * @category 当前用户更新是自己的登录密码。
 * @param useremail
 *            注册邮箱账号
 * @param oldPassword
 *            原密码
 * @param newPass
 *            更新密码
 * @param newPassAgain
 *            再次验证更新密码
 * */
	public void updatePassword(String useremail, String oldPassword,
			String newPass, String newPassAgain) {
		if (TextUtils.isEmpty(useremail)||TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPass)||TextUtils.isEmpty(newPassAgain)) {
			throw new BaseException("邮箱账号，密码都不能为空！");
		}
		// Equality is tested before the character and length rules; the old password goes through
		// the CJK check but has no length limit.
		if(!newPass.trim().equals(newPassAgain.trim())){
			throw new BaseException("两次输入的新密码不相同！");
		}
		if(oldPassword.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")||newPass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")||newPassAgain.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")){
			throw new BaseException("密码不能为中文！");
		}
		if (newPass.trim().length() < 6 || newPass.trim().length() > 24
				|| newPassAgain.trim().length() < 6|| newPassAgain.trim().length() > 24)
			throw new BaseException("请输入6~24位的密码！");
		if (!Util.validateEmail(useremail)) {
			throw new BaseException("邮箱格式错误！");
		}
		List<AmtDataObject> objs = new ArrayList<AmtDataObject>();
		AmtDataObject auth = new AmtDataObject("appuser");
		auth.put("useremail", useremail);
		auth.put("password", oldPassword);
		// Sent as typed, as login and registration send theirs.
		auth.put("newpassword", newPass);
		objs.add(auth);
		AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
		call.setFailureParams("更新密码失败");
		call.setFinishParams(true, MessageTypes.MESSAGE_UPDATEPASSWORD);
		amtUserObject.requestInBackground("uc_password", "", objs, call);
	}
	
	
/**
 * @category 获取当前用户信息。
 * */
public void getUserInformation(String useremail){
	// Same null-only check as resetPassword.
	if (useremail==null) {
		throw new BaseException("邮箱账号不能为空！");
	}	
	List<AmtDataObject> objs=new ArrayList<AmtDataObject>();
	AmtDataObject auth=new AmtDataObject("appuser");
	auth.put("useremail", useremail);
	objs.add(auth);
	AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
	call.setFailureParams("获取用户信息失败");
	call.setFinishParams(true, MessageTypes.MESSAGE_GETPROFILE);
	amtUserObject.requestInBackground("uc_getuserinfo", "", objs, call);
}
/**
 * @category 更新用户信息。
 * */
public void updateUserInfomation(String... param){
	// param must hold at least 17 values in the fixed order below, or indexing throws
	// ArrayIndexOutOfBoundsException; a null entry is sent as an empty string.
	List<AmtDataObject> objs = new ArrayList<AmtDataObject>();
	AmtDataObject auth = new AmtDataObject("appuser");
	// The email is not a parameter here; it is the one stored in AmtApplication by userLogin.
	auth.put("useremail", AmtApplication.getAmtUserName());
	auth.put("nickname",  param[0] != null ? param[0] : "");
	auth.put("realname",  param[1] != null ? param[1] : "");
	auth.put("birthplace",  param[2] != null ? param[2] : "");
	auth.put("userlocation",  param[3] != null ? param[3] : "");
	auth.put("gender",  param[4] != null ? param[4] : "");
	auth.put("birthday",  param[5] != null ? param[5] : "");
	auth.put("email",  param[6] != null ? param[6] : "");
	auth.put("qqnum",  param[7] != null ? param[7] : "");
	auth.put("introduction",  param[8] != null ? param[8] : "");
	auth.put("headpicture",  param[9] != null ? param[9] : "");
	auth.put("sinamicro",  param[10] != null ? param[10] : "");
	auth.put("phonenum",  param[11] != null ? param[11] : "");
	auth.put("note",  param[12] != null ? param[12] : "");
	auth.put("extend1",  param[13] != null ? param[13] : "");
	auth.put("extend2",  param[14] != null ? param[14] : "");
	auth.put("extend3",  param[15] != null ? param[15] : "");
	auth.put("extend4",  param[16] != null ? param[16] : "");
	objs.add(auth);
	AmtListenerImplementor call = new AmtListenerImplementor(mHandler);
	call.setFailureParams("更新用户信息失败");
	call.setFinishParams(true, MessageTypes.MESSAGE_UPDATEPROFILE);
	amtUserObject.requestInBackground("uc_updateuser", "", objs, call);
	
}
	/**
	 * @category 获取验证码图片并显示
	 * 
	 * 成功时通过mHandler发送Drawable，失败时发送String的错误信息
	 * @return 返回一个Drawable对象
	 */
	public Drawable getAuthcodePicFile() {
		// A new id is made before the fetch, so the picture requested and the checkcodeid sent by
		// a later login or registration match.
		UserObj.RANDOMNUMBER = getRandom();
		// Cleared so that a failed fetch returns null rather than the previous picture.
		drawable = null;
		final CountDownLatch loaded = new CountDownLatch(1);
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				amtUserObject.getInputStreamInBackground(
						UserObj.RANDOMNUMBER, new AmtListener() {

							@Override
							public void onPrepare() {
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onFailure(Map m) {
								// Opens the latch before posting the error text, so the caller can
								// return null before that message is queued.
								loaded.countDown();
								mHandler.sendMessage(mHandler.obtainMessage(
										MessageTypes.MESSAGE_SETDRAWABLE, (String) m.get("result")));
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onFinish(Map res) {
								// If decoding throws, the text "error" is posted instead and
								// drawable stays null.
								inputStream = (InputStream) res.get("result");
								try {
									drawable = Drawable.createFromStream(
											inputStream, null);
									mHandler.sendMessage(mHandler
											.obtainMessage(MessageTypes.MESSAGE_SETDRAWABLE, drawable));
								} catch (Exception e) {
									mHandler.sendMessage(mHandler
											.obtainMessage(MessageTypes.MESSAGE_SETDRAWABLE, "error"));
								}
								// Reached after the message is posted on both the success and the
								// exception path.
								loaded.countDown();
							}
						});
			}
		};
		Thread thread = new Thread(runable);
		thread.start();
		// The picture is fetched on another thread; this waits for its answer, which also arrives
		// through mHandler as message 1003, and returns null when the fetch failed.
		try {
			loaded.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns whatever drawable holds at that moment,
			// possibly null.
			Thread.currentThread().interrupt();
		}
		return drawable;
	}
	private static String getRandom() {
		// Builds a 20-character id, each character picked by SecureRandom from the 62 digits and
		// letters; e.g. nextInt(62) returning 10 picks 'a'.
		int number=20;
		String codes = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < number; i++) {
			String code = String.valueOf(codes.charAt(random.nextInt(codes
					.length())));
			sb.append(code);
		}
		return sb.toString();
	}
}
