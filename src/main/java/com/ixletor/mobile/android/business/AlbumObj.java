/*
 * Sends album and picture requests to the server in the background and builds entity objects from
 * the replies. Each request method fills in parameters, then makes a new AmtListenerImplementor
 * bound to the current handler with a failure text and a MessageTypes code. It then passes both to
 * a background call on AmtDataObject or AmtFileObject, and the result comes back to the handler
 * under that code. Call setHandler before any request, because each listener captures the handler
 * when the request is made. The shared amtFileObject sends every data request, while each file
 * upload builds its own AmtFileObject.
 */
package com.ixletor.mobile.android.business;

import android.os.Handler;

import com.ixletor.mobile.android.core.http.AmtListenerImplementor;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.core.processobject.AmtFileObject;
import com.ixletor.mobile.android.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于相册功能的数据操作实体
 * 
 */
public class AlbumObj {
	/**
	 * 后台返回值传递俄handler
	 */
	private Handler handler;
	/**
	 * 数据传递实体
	 */
	AmtDataObject amtFileObject = null;
	private String[] path = { "" };

	public AlbumObj() {
		// This one "appfile" object is reused as the sender for every non-upload request made
		// through this instance.
		amtFileObject = new AmtDataObject("appfile");
	}

	public void setHandler(Handler mhandler) {
		// Only listeners created after this call use the new handler; requests already sent still
		// report to the old one.
		this.handler = mhandler;
	}

	/**
	 * 获取相册信息
	 * 
	 * @param useremail
	 *            用户名
	 * 
	 */
	public void requestAlbumidInfo(String useremail) {
		// Only null is rejected, with a BaseException thrown before anything is sent; an empty
		// string is still sent.
		if (useremail == null) {
			throw new BaseException("邮箱账号不能为空!");
		} else {
			// The server call takes a list of parameter objects, and this request sends exactly
			// one.
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appfile");
			amtReg.put("useremail", useremail);
			objects.add(amtReg);
			AmtListenerImplementor listenerImple = new AmtListenerImplementor(
					handler);
			listenerImple.setFailureParams("获取相册失败");
			// Code MESSAGE_GETALBUM (1015) is how the handler tells this reply apart from other
			// album operations.
			listenerImple.setFinishParams(true, MessageTypes.MESSAGE_GETALBUM);
			amtFileObject.requestInBackground("ps_getuseralbum", "", objects,
					listenerImple);
		}
	}

	/**
	 * 创建相册
	 * 
	 * @param useremail
	 *            用户名
	 * @param albumname
	 *            相册名
	 */
	public void createAlbum(String useremail, String albumname) {
		// Both values must be non-null, otherwise the BaseException in the else branch is thrown
		// and nothing is sent.
		if (useremail != null && albumname != null) {
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appfile");
			amtReg.put("useremail", useremail);
			amtReg.put("albumname", albumname);
			// parentid is always sent as 0 from this method.
			amtReg.put("parentid", 0);
			objects.add(amtReg);

			AmtListenerImplementor listenerImple = new AmtListenerImplementor(
					handler);
			listenerImple.setFailureParams("创建相册失败");
			listenerImple.setFinishParams(true, MessageTypes.MESSAGE_CREATEALBUM);
			amtFileObject.requestInBackground("ps_createalbum", "", objects,
					listenerImple);
		} else {
			throw new BaseException("邮箱账号, 相册名不能为空!");
		}
	}

	/**
	 * 删除相册
	 * 
	 * @param albumID
	 *            相册ID
	 */
	public void deleteAlbum(int albumID) {
		// Delete requests send a plain key/value map through requestInBackgroundEx, not a list of
		// AmtDataObject parameters.
		Map<String, Object> hash = new HashMap<String, Object>();
		hash.put("albumid", albumID);
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(handler);
		listenerImple.setFailureParams("删除相册失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETEALBUM);
		amtFileObject.requestInBackgroundEx("ps_delalbum", "", hash, listenerImple);
	}
	/**
	 * 删除图片
	 * 
	 * @param picID
	 *            图片ID
	 */
	public void deletePicture(int picID) {
		Map<String, Object> hash = new HashMap<String, Object>();
		hash.put("picid", picID);
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(handler);
		listenerImple.setFailureParams("删除图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETEPICTURE);
		amtFileObject.requestInBackgroundEx("ps_delpic", "", hash, listenerImple);
	}
	/**
	 * 修改图片
	 * 
	 * @param userName 用户名
	 * @param filename 文件名：要上传的本地文件路径
	 * @param picID 图片ID  
	 * @param url 请求地址
	 */
	public void modifyFileInBackground(final String appId,
			final  String userName, String filename, int picID, String url) {
			
		// Exceptions raised while building or sending this request are only printed and never
		// rethrown, so the caller gets no exception back.
		try {
				List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
				AmtDataObject amtReg = new AmtDataObject("appfile");
				amtReg.put("useremail", userName);
				amtReg.put("filename", filename);
				// The same local path goes under both the "filename" and "filepath" keys.
				amtReg.put("filepath", filename);
				amtReg.put("picid", picID);
				objects.add(amtReg);
				AmtListenerImplementor listenerImple = new AmtListenerImplementor(handler);
				listenerImple.setFailureParams("修改图片失败");
				listenerImple.setFinishParams(true, MessageTypes.MESSAGE_MODIFYPICTURE);
				amtFileObject.requestFileInBackground("ps_modifypic", "", url, objects, listenerImple);
			
		} catch(BaseException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 获取图片
	 * 
	 * @param albumID
	 *            相册ID
	 */
	public void requestPicByAlbumID(String useremail, int albumID) {
		// albumID is a primitive int, so only the email can be null and is checked here.
		if (useremail == null) {
			throw new BaseException("邮箱账号, 相册ID不能为空!");
		}
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		amtReg.put("useremail", useremail);
		amtReg.put("albumid", albumID);
		amtReg.put("parentid", 0);
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("获取相册图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_GETALBUMPIC);
		amtFileObject.requestInBackground("ps_getalbumpic", "", objects,
				listenerImple);
	}

	/**
	 * 上传多个图片文件到请求
	 * 
	 * @param appId
	 * @param userName
	 * @param picPath
	 * @param PicNameOrId
	 * @param categoryid
	 * @param url
	 * @return
	 */
	public AmtDataObject uploadPicFiles(String appId, String userName,
			List<String> picPath, List<String> PicNameOrId, int categoryid, String url) {
		// The path arrays come in as lists, so the constructor only gets a one-element placeholder
		// array. The returned object is the handle that cancleUpload takes to stop this upload.
		AmtFileObject afObject = new AmtFileObject(new String[] { "" });
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("上传图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPLOADPIC);
		return afObject.upFilesInBackground(appId, userName, picPath,
				PicNameOrId, categoryid, url,listenerImple);
	}
	
	/**
	 * 取消上传文件
	 * @param dataObject 包含取消的上传文件信息，包括取消回调函数和异常处理
	 */
	public void cancleUpload(final AmtDataObject dataObject){
		// A null handle is ignored, so calling this before an upload has started does nothing.
		if (dataObject != null) {
			dataObject.cancleUpload();
		}
	}
	/**
	 * 上传单个图片文件
	 */
	public void uploadPicFile(String appId, String userName,
			String picPath, String PicNameOrId, int categoryid, String url) {
		// For a single upload the local path is given through the constructor array instead of as
		// a method argument.
		AmtFileObject afObject = new AmtFileObject(new String[] { picPath });
		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("上传图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPLOADPIC);
		afObject.upFileInBackground(appId, userName, PicNameOrId, categoryid, url, listenerImple);
	}

	/**
	 * 修改图片文件信息
	 * 
	 * @param appId
	 * @param userName
	 * @param picPath
	 * @param PicNameOrId
	 * @param categoryid
	 * @param url
	 */
	public void modifyPicFiles(final String appId, final String userName,
			List<String> picPath, List<String> PicNameOrId, final int categoryid,
			final String url) {
		
			// This reuses the upload failure text and MESSAGE_UPLOADPIC, so the handler sees the
			// same code for modifying files as for uploading them.
			AmtFileObject afObject = new AmtFileObject(new String[] { "" });
			AmtListenerImplementor listenerImple = new AmtListenerImplementor(
					handler);
			listenerImple.setFailureParams("上传图片失败");
			listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPLOADPIC);
			afObject.modifyFilesInBackground(appId, userName, picPath, PicNameOrId,
					categoryid, url, listenerImple);
		
	}

	/**
	 * 用于设置相册封面，上传展示
	 * 
	 * @param albumID
	 * @param fileID
	 */
	public void setAsAlbumThumbnail(int albumID, int fileID) {
		// Both ids are ints, so this request does no null checks.
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		amtReg.put("albumid", albumID);
		amtReg.put("picid", fileID);
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("设置相册封面失败");
		listenerImple
				.setFinishParams(true, MessageTypes.MESSAGE_SETALBUMTHRUMNAIL);

		amtFileObject.requestInBackground("ps_modifyalbumcover", "", objects,
				listenerImple);
	}

	/**
	 * 表示单个相册信息的实体
	 */
	public class AlbumItem {
		public int albumid;
		public String albumname;
		public String albumuser;
		public int parentid;
		public int albumcover;
		public String albumurl;
		public String createtime;

		public AlbumItem(int id, String name, String user, int pId,
				int albumcov, String url, String createTime) {
			albumid = id;
			albumname = name;
			albumuser = user;
			parentid = pId;
			albumcover = albumcov;
			albumurl = url;
			createtime = createTime;
		}
	}

	/**
	 * 请求获取相册列表后，用于构建相册列表的方法
	 * 
	 * @param id
	 *            相册的id
	 * @param name
	 *            相册的name
	 * @param user
	 *            相册的所属用户
	 * @param pId
	 *            相册的父id
	 * @param albumcov
	 *            相册的封面id
	 * @param url
	 *            相册图片额路径
	 * @param createTime
	 *            相册的创建时间
	 * @return 返回以上相关内容的自定义实体
	 */
	public AlbumItem constructAlbumItem(int id, String name, String user,
			int pId, int albumcov, String url, String createTime) {
		// Values are stored as given, with no checks on ids or strings.
		return new AlbumItem(id, name, user, pId, albumcov, url,
				createTime);
	}

	/**
	 * 表示单张图片信息的实体
	 */
	public class PictureItem {
		public int picid;
		public String picname;
		public String useremail;
		public int albumid;
		public String picurl;
		public String thumbnailurl;
		public String createtime;

		public PictureItem(int pid, String name, String user, int albumidId,
				String url, String tburl, String createTime) {
			picid = pid;
			picname = name;
			useremail = user;
			albumid = albumidId;
			picurl = url;
			thumbnailurl = tburl;
			createtime = createTime;
		}
	}

	/**
	 * 请求获取图片列表后，用于构建图片列表的方法
	 * 
	 * @param pid
	 * @param name
	 * @param user
	 * @param albumidId
	 * @param url
	 * @param tburl
	 * @param createTime
	 * @return
	 */
	public PictureItem constructPictureItem(int pid, String name, String user,
			int albumidId, String url, String tburl, String createTime) {
		return new PictureItem(pid, name, user, albumidId,
				url, tburl, createTime);
	}
}
