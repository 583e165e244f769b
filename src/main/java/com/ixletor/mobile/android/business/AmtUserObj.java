/*
 * Builds and sends user account requests (login, logout, registration, cancellation, password
 * reset and change, unlock, login status, profile read and update) and fetches a verification code
 * picture. Each request method checks its arguments, throwing BaseException on bad input, then
 * packs them into a new "appuser" AmtDataObject inside a one-element list. It hands that list to
 * the shared amtUserObject together with an AmtListenerImplementor bound to the caller's Handler
 * and a MessageTypes code. The static RANDOMNUMBER links the two flows: getAuthcodePicFile sets it
 * when a picture is fetched, and userLogin and userReg send it as "checkcodeid", so a picture
 * should be fetched before a login or registration that carries a verification code.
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AmtUserObj {

	/**
	 * Single dispatcher for every request of this instance; the per-call parameter objects are
	 * separate AmtDataObject instances and are never stored here.
	 */
	private AmtDataObject amtUserObject; 
	/**
	 * Every listener created below is given this Handler, so all results are delivered to it,
	 * tagged with the MessageTypes code of the call.
	 */
	private Handler mHandler = null;
	// 随机数,和验证码对应
	public static String RANDOMNUMBER = "";
	/**
	 * Written from the picture callback; getAuthcodePicFile reads drawable only after its latch is
	 * released.
	 */
	private InputStream inputStream = null;
	private Drawable drawable = null;
    
	/**
	 * 用户操作类构造方法
	 * @param apphandler 上下文窗口的Handler
	 */
	public AmtUserObj(Handler apphandler){
		// A null Handler is logged rather than thrown, and the constructor returns with both
		// mHandler and amtUserObject still null.
		if(apphandler == null){
			CommonUtil.log("UserObj", "参数不能为空", "e");
			return;
		} 
		
		mHandler = apphandler;
		  
        amtUserObject = new AmtDataObject("appuser");
        
	}
	
        
	/**
	 * 获取AmtDataObject的实例对象
	 */
	public AmtDataObject getDataObject(){
		return amtUserObject;
	}
	
	/**
	 * 用户登录
	 * @param useremail 用户登录的emial
	 * @param upass 用户登录密码
	 * @param needAuthcode 是否需要验证码
	 */
	public void userLogin(String useremail,String upass,boolean needAuthcode,String authcode){
		
		// 0.判断参数是否为空
		if(needAuthcode){
			// Empty and null both count as missing, so "" is rejected like null.
			if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(upass) || TextUtils.isEmpty(authcode))  throw new BaseException("邮箱账号，密码，验证码都不能为空!");
		}else{
			if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(upass))  throw new BaseException("邮箱账号，密码都不能为空!");
		}
		
		/**
		 * 1.判断密码是否为汉字
		 * 2.判断密码长度是否小于6
		 * 3.判断密码长度是否大于24
		*/
		if(upass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")){
			// Reached only when every character of the password lies in the listed CJK ranges; a
			// mixed value such as "abc中" passes this check.
			throw new BaseException("密码不能为中文！");
		}else if(upass.trim().length() < 6 || upass.trim().length() > 24){
			// Length is measured after trim, so " abcde " counts as 5 and is rejected, while the
			// untrimmed string is what gets sent.
			throw new BaseException("请输入6~24位的密码！");
		}
		
		// The name and password are stored before the request is made, so they are set whether or
		// not the login later succeeds.
		AmtApplication.setAmtUserName(useremail);
		AmtApplication.setPassword(upass);
		
		// 4.登录用户
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);
		amtReg.put("password",upass);
		// The flag travels as the text "true" or "false".
		amtReg.put("verifycheckcode", String.valueOf(needAuthcode));
		
		if(needAuthcode){
			amtReg.put("checkcode", authcode);
		}else{
			// An empty checkcode is sent when no code is required, so the key is always present.
			amtReg.put("checkcode", "");
		}
		
		// Identifies which fetched picture the typed code belongs to; it is empty if no picture
		// was fetched yet.
		amtReg.put("checkcodeid", RANDOMNUMBER);
		
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,登录失败"); //错误信息
		// The code passed here is the one the Handler receives for this call.
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_LOGIN);  
		
		amtUserObject.requestInBackground("uc_loginapp","", objects, listenerImple);
	}
	
	/**
	 * 用户退出
	 * @param useremail 用户登录的emial
	 */
	public void userLogout(String useremail){
		
		// 0.判断参数是否为空
		if(TextUtils.isEmpty(useremail))  throw new BaseException("邮箱账号不能为空!");
		
		// 1.退出用户
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// Logout sends only the email, with no password or verification code.
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);

		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("登出失败"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_LOGOUT);
		
		amtUserObject.requestInBackground("uc_logoutapp","", objects, listenerImple);
	}
	
	
	/**
	 * 注册用户
	 * @param useremail 用户登录的emial
	 * @param firstPass 用户登录密码
	 * @param secondPass 确认密码
	 * @param needAuthcode 是否需要验证码
	 */
	public void userReg(String useremail,String firstPass,String secondPass,boolean needAuthcode,String authcode){
		
		// 0.判断参数是否为空
		if(needAuthcode){
			// All four values must be non-empty when a code is required; otherwise the authcode is
			// not checked.
			if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(firstPass) || TextUtils.isEmpty(secondPass) || TextUtils.isEmpty(authcode)){
				throw new BaseException("邮箱账号、密码、验证码都不能为空！");
			}
		}else{
			if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(firstPass) || TextUtils.isEmpty(secondPass)){
				throw new BaseException("邮箱账号、密码都不能为空！");
			}
		}
		
		/**
		 * 1.判断密码是否为汉字
		 * 2.判断密码长度是否小于6
		 * 3.判断密码长度是否大于24
		*/
		if(firstPass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$") || secondPass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")){
			throw new BaseException("密码不能为中文！");
		}else if((firstPass.trim().length() < 6 || firstPass.trim().length() > 24) || (secondPass.trim().length() < 6 || secondPass.trim().length() > 24)){
			// Both entries must have a trimmed length of 6 to 24; one short entry is enough to
			// fail.
			throw new BaseException("请输入6~24位的密码！");
		}else if(!firstPass.trim().equals(secondPass.trim())){
			// Compared after trim, so "secret1 " and "secret1" count as equal.
			throw new BaseException("两次密码输入不相同！");
		}else if(!Util.validateEmail(useremail)){
			// The email format is checked only after every password check has passed.
			throw new BaseException("邮箱格式错误！");
		}
		
		// 2.注册用户
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);
		// Only the first entry is sent, untrimmed; the second is used just for the checks above.
		amtReg.put("password",firstPass);
		amtReg.put("verifycheckcode", String.valueOf(needAuthcode));
		
		if(needAuthcode){
			amtReg.put("checkcode", authcode);
		}else{
			amtReg.put("checkcode", "");  //为了不进行无谓的验证码验证
		}
		
		amtReg.put("checkcodeid", RANDOMNUMBER);
		
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("sorry,注册失败,请重新注册！:"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_REGISTER);
		
		amtUserObject.requestInBackground("uc_registeruser","", objects, listenerImple);
		
	}
	
	/**
	 * 注销用户
	 * @param useremail 用户登录的emial
	 * @param upass 用户登录密码
	 */
	public void userunReg(String useremail,String upass){
		
		// 0.判断参数是否为空
		if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(upass)){
			// No length, format or CJK checks here; any non-empty pair is sent.
			throw new BaseException("邮箱账号、密码都不能为空！");
		}
		// 1.注销用户
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);
		amtReg.put("password",upass);

		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("注销失败"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UNREGISTER);
		
		amtUserObject.requestInBackground("uc_canceluser","", objects, listenerImple);
	}
	
	/**
	 * 重置密码
	 * @param useremail 用户登录的emial
	 */
	public void resetPassword(String useremail){
		// 0.判断参数是否为空
		if(useremail == null)  throw new BaseException("邮箱账号不能为空！");
				
		// 2.重置密码
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// Only null is rejected above, so an empty email string is still sent.
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);

		objects.add(amtReg);
		
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
	    listenerImple.setFailureParams("重置密码失败"); //错误信息
	    // This call and unlockUser pass false as the first finish parameter, where every other
	    // request passes true.
	    listenerImple.setFinishParams(false, MessageTypes.MESSAGE_RESETPASSWORD);
		
		amtUserObject.requestInBackground("uc_sendnewpass","", objects, listenerImple);
	}

	/**
	 * 查询用户的状态
	 * @param useremail 用户登录的emial
	 */
	public void checkUserLogined(String useremail){
		// 0.判断参数是否为空
		if(useremail == null)  throw new BaseException("邮箱账号不能为空！");
				
		// 2.查询用户登录状态
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// Like resetPassword, an empty email passes the null check.
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);

		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("查询用户状态失败"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_LOGINSTATUS);
		
		amtUserObject.requestInBackground("uc_getloginstat","", objects, listenerImple);
		
	}
	
	/**
	 * 解锁用户
	 * @param useremail 用户登录的emial
	 */
	public void unlockUser(String useremail){
		// 0.判断参数是否为空
		if(useremail == null)  throw new BaseException("邮箱账号不能为空！");
				
		// 2.解锁用户
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// Same shape as resetPassword: an email-only payload with false as the first finish
		// parameter.
		AmtDataObject amtReg = new AmtDataObject("appuser");
		
		amtReg.put("useremail",useremail);

		objects.add(amtReg);
		
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
	    listenerImple.setFailureParams("解锁失败"); //错误信息
	    listenerImple.setFinishParams(false, MessageTypes.MESSAGE_UNLOCK);
	    
		amtUserObject.requestInBackground("uc_unlockuser","", objects, listenerImple);
	}
	
	/**
	 * 更新用户密码
	 * @param useremail 用户登录的emial
	 * @param oldpass 用户登录的密码
	 * @param newpassFirst 用户登录的新密码（第一次设置）
	 * @param newpassSecond 用户登录的新密码（第二次设置）
	 */
	public void updatePassword(String useremail,String oldpass,String newpassFirst,String newpassSecond){
		// 0.判断参数是否为空
		if(TextUtils.isEmpty(useremail) || TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpassFirst) || TextUtils.isEmpty(newpassSecond))  throw new BaseException("邮箱账号，密码都不能为空！");
				
		/**
		 * 1.判断两次新密码是否相同
		 * 2.判断密码是否为汉字
		 * 3.判断密码长度是否在6~24之间
		*/
		if(!newpassFirst.trim().equals(newpassSecond.trim())){
			// The mismatch of the new entries is reported before any other check.
			throw new BaseException("两次输入的新密码不相同！");
		}else if(oldpass.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$") || newpassFirst.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$") || newpassSecond.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$")){
			// The old password is tested only for being all CJK, never for its length.
			throw new BaseException("密码不能为中文！");
		}else if((newpassFirst.trim().length() < 6 || newpassFirst.trim().length() > 24) || (newpassSecond.trim().length() < 6 || newpassSecond.trim().length() > 24)){
			throw new BaseException("请输入6~24位的密码！");
		}else if(!Util.validateEmail(useremail)){
			// The email format is checked last, after all password checks.
			throw new BaseException("邮箱格式错误！");
		}
				
		// 2.更新用户密码
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appuser");
			
		amtReg.put("useremail", useremail);
		amtReg.put("password", oldpass);
		// Only the first new entry is sent; it equals the second after trimming.
		amtReg.put("newpassword", newpassFirst);

		objects.add(amtReg);
		
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
	    listenerImple.setFailureParams("更新密码失败"); //错误信息
	    listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPDATEPASSWORD);
	    
		amtUserObject.requestInBackground("uc_password","", objects, listenerImple);
	}
	
	/**
	 * 获取用户信息
	 * @param useremail 用户登录的emial
	 */
	public void getUserInformation(String useremail){
		// 0.判断参数是否为空
		if(useremail == null)  throw new BaseException("邮箱账号不能为空！");
		// 2.获取用户信息
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// An email-only payload, sent unchanged apart from the null check above.
		AmtDataObject amtReg = new AmtDataObject("appuser");
				
		amtReg.put("useremail",useremail);

		objects.add(amtReg);
				
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("获取用户信息失败"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_GETPROFILE);
		    
		amtUserObject.requestInBackground("uc_getuserinfo","", objects, listenerImple);
	}
	
	/**
	 * 修改用户信息,参数依次为:
	 * 昵称、真实姓名、出生地、所在地、性别、出生年月日(格式：年月日)、电子邮箱、QQ号、个人介绍、
	 * 新浪微博地址、手机号码、备注、备用字段1、备用字段2、备用字段3、备用字段4
	 */
	public void updateUserInfomation(String ...s){
			
		// 参数绑定使用List<AmtDataObject>
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		// The varargs array must hold at least 16 entries, indexes 0 to 15; each null entry is
		// sent as "".
		AmtDataObject amtReg = new AmtDataObject("appuser");
			
		// The email is not a parameter; it is the name stored by userLogin.
		amtReg.put("useremail", AmtApplication.getAmtUserName());
		amtReg.put("nickname", s[0] != null ? s[0] : "");
		amtReg.put("realname", s[1] != null ? s[1] : "");
		amtReg.put("birthplace", s[2] != null ? s[2] : "");
		amtReg.put("userlocation", s[3] != null ? s[3] : "");
		amtReg.put("gender", s[4] != null ? s[4] : "");
		amtReg.put("birthday", s[5] != null ? s[5] : "");
		amtReg.put("email", s[6] != null ? s[6] : "");
		amtReg.put("qqnum", s[7] != null ? s[7] : "");
		amtReg.put("introduction", s[8] != null ? s[8] : "");
		// The picture field is always sent empty, so it takes no array slot.
		amtReg.put("headpicture", "");
		// Because headpicture uses no slot, s[9] maps to sinamicro and the rest follow in order up
		// to s[15] for extend4.
		amtReg.put("sinamicro", s[9] != null ? s[9] : "");
		amtReg.put("phonenum", s[10] != null ? s[10] : "");
		amtReg.put("note", s[11] != null ? s[11] : "");

		amtReg.put("extend1", s[12] != null ? s[12] : "");
		amtReg.put("extend2", s[13] != null ? s[13] : "");
		amtReg.put("extend3", s[14] != null ? s[14] : "");
		amtReg.put("extend4", s[15] != null ? s[15] : "");

		objects.add(amtReg);
				
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(mHandler);
		listenerImple.setFailureParams("更新用户信息失败"); //错误信息
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPDATEPROFILE);
		    
		amtUserObject.requestInBackground("uc_updateuser","", objects, listenerImple);
	}
	
	
	/**
	 * 获取用户的验证码图片
	 * @return 验证码的Drawable对象
	 */
	public Drawable getAuthcodePicFile(){
		// Each call makes a new 20-character id and overwrites the shared one, so only the latest
		// picture matches later login or registration requests.
		RANDOMNUMBER = getRandom();
		drawable = null;
		// Count of one: released once by whichever callback runs, which lets the calling thread
		// return the result.
		final CountDownLatch loaded = new CountDownLatch(1);
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// The fresh random id is passed as the request argument for the picture.
				amtUserObject.getInputStreamInBackground(RANDOMNUMBER,new AmtListener(){

					@Override
					public void onFailure(Map message) {
						// On failure drawable keeps the null set above; the Handler receives the
						// "result" text from the failure map instead.
						loaded.countDown();
						mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.MESSAGE_SETDRAWABLE, (String)message.get("result")));
					}

					@Override
					public void onFinish(Map res) {
						inputStream = (InputStream)res.get("result");
						try {
							// Any exception while decoding sends "error" to the Handler and leaves
							// drawable as it was before the failed step.
							drawable = Drawable.createFromStream(inputStream,null);
							mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.MESSAGE_SETDRAWABLE, drawable));
						} catch (Exception e) {
							mHandler.sendMessage(mHandler.obtainMessage(MessageTypes.MESSAGE_SETDRAWABLE, "error"));
						}
						// Counted down after the Handler message in both the success and error
						// paths.
						loaded.countDown();
					}

					@Override
					public void onPrepare() {
						
					}
					
				});
			}
		};
		
		// The request is started from a new thread while the caller waits on the latch below.
		Thread thread = new Thread(runable);
		thread.start();
		// 等待验证码图片返回，获取失败时返回null
		try {
			// Blocks the calling thread until one of the callbacks counts down; if neither
			// callback runs, the wait has no timeout.
			loaded.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the method then returns whatever drawable holds at that
			// moment, possibly null.
			Thread.currentThread().interrupt();
		}
		// Null when the fetch failed or the wait was interrupted; otherwise the decoded picture,
		// also sent to the Handler.
		return drawable;
	}
	
	/**
	 * 获取长度是20的伪随机的字符
	*/
	private static String getRandom() {
		// Fixed output length of 20 characters.
		int number = 20;
		// 62 symbols: ten digits plus lower and upper case letters.
		String codes = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<number;i++){
			// nextInt(62) yields an index from 0 to 61, so every symbol can be drawn and repeats
			// are allowed.
			String code = String.valueOf(codes.charAt(random.nextInt(codes.length())));
			sb.append(code);
		}
		return sb.toString();
	}
	
	
}
