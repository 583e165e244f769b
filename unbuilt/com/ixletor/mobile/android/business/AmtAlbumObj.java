/*
 * Sends album and picture operations to the server: listing, creating and deleting albums,
 * listing, uploading, modifying and deleting pictures, and setting an album cover. Request-style
 * calls go through one AmtDataObject made in the constructor for "appfile". Most of them wrap
 * their parameters in a fresh "appfile" object inside a one-element list; the two delete calls
 * pass a plain map instead. File uploads and multi-file modifications use a new AmtFileObject on
 * each call. Each operation builds a listener from the current handler field, so setHandler must
 * be called first or the listener receives null. AlbumItem and PictureItem are plain holders for
 * the values the caller extracts.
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
 * 服务器对相册的操作类
 * 
 */
public class AmtAlbumObj {

	/**
	 * Stays null until setHandler is called, and is read again on each request, so changing it
	 * only affects later calls.
	 */
	private Handler handler;
	/**
	 * Created once and reused for every request-style call; package-private, so other classes in
	 * this package can reach it.
	 */
	AmtDataObject amtFileObject = null;

	public AmtAlbumObj() {
		amtFileObject = new AmtDataObject("appfile");
	}

	public void setHandler(Handler mhandler) {
		this.handler = mhandler;
	}

	/**
	 * A non-static inner class, so instances need an enclosing AmtAlbumObj; constructAlbumItem
	 * supplies one for callers outside.
	 */
	public class AlbumItem {
		public int albumid;
		public String albumname;
		public String albumuser;
		public int parentid;
		/**
		 * The -1 default never survives construction, because the only constructor always assigns
		 * albumcover.
		 */
		public int albumcover = -1;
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

	public AlbumItem constructAlbumItem(int id, String name, String user,
			int pId, int albumcov, String url, String createTime) {
		AlbumItem albumItem = new AlbumItem(id, name, user, pId, albumcov, url,
				createTime);
		return albumItem;
	}

	/**
	 * Also a non-static inner class, so it is created through constructPictureItem.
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

	public PictureItem constructPictureItem(int pid, String name, String user,
			int albumidId, String url, String tburl, String createTime) {
		PictureItem picItem = new PictureItem(pid, name, user, albumidId, url,
				tburl, createTime);
		return picItem;
	}

	public void requestAlbumidInfo(String useremail) {
		// A null email is rejected here, but an empty string is sent as is.
		if (useremail == null) {
			throw new BaseException("邮箱账号不能为空!");
		}

		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		amtReg.put("useremail", useremail);
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);

		listenerImple.setFailureParams("获取相册失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_GETALBUM);

		amtFileObject.requestInBackground("ps_getuseralbum", "", objects,
				listenerImple);

	}

	public void createAlbum(String useremail, String albumname) {
		if ((useremail == null) || (albumname == null)) {
			throw new BaseException("邮箱账号, 相册名不能为空!");
		}

		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		amtReg.put("useremail", useremail);
		amtReg.put("albumname", albumname);
		// Every album created through this method is sent with parentid 0.
		amtReg.put("parentid", 0);
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("创建相册失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_CREATEALBUM);

		amtFileObject.requestInBackground("ps_createalbum", "", objects,

		listenerImple);

	}

	public void deleteAlbum(int albumID) {

		// The album id goes in a plain map through requestInBackgroundEx instead of a data object
		// list.
		Map<String, Object> hash = new HashMap<String, Object>();

		hash.put("albumid", albumID);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("删除相册失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETEALBUM);

		amtFileObject.requestInBackgroundEx("ps_delalbum", "", hash,
				listenerImple);
	}

	public void deletePicture(int picID) {

		Map<String, Object> hash = new HashMap<String, Object>();

		hash.put("picid", picID);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("删除图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_DELETEPICTURE);

		amtFileObject.requestInBackgroundEx("ps_delpic", "", hash,
				listenerImple);
	}

	public void modifyFileInBackground(String userName, String filename,
			String filePath, int picID) {
		// Only the file name and path are checked; userName may be null and is put into the
		// request as is.
		if ((filename == null) || (filePath == null)) {
			throw new BaseException("修改的文件路径和文件名不能为空!");
		}

		// Exceptions thrown while building or sending the request are printed and swallowed here,
		// so the caller sees only the BaseException from the check above.
		try {
			List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
			AmtDataObject amtReg = new AmtDataObject("appfile");

			amtReg.put("useremail", userName);
			amtReg.put("filename", filename);
			amtReg.put("filepath", filePath);
			amtReg.put("picid", picID);
			objects.add(amtReg);

			AmtListenerImplementor listenerImple = new AmtListenerImplementor(
					handler);
			listenerImple.setFailureParams("修改图片失败");
			listenerImple.setFinishParams(true, MessageTypes.MESSAGE_MODIFYPICTURE);

			amtFileObject.requestFileInBackground("ps_modifypic", "", objects,
					listenerImple);

		} catch (BaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void requestPicByAlbumID(int albumID) {

		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		// The email comes from AmtApplication.getAmtUserName() rather than from a parameter, so it
		// reflects whatever user is current there.
		amtReg.put("useremail", AmtApplication.getAmtUserName());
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
	 * 上传多张图片
	 * 
	 * @param userName
	 *            用户邮箱
	 * @param picPath
	 *            图片路径
	 * @param picNames
	 *            图片名称
	 * @param albumid
	 *            相册的ID
	 */
	public AmtDataObject uploadPicFiles(String userName, List<String> picPath,
			List<String> picNames, int albumid) {

		// Empty lists are rejected as well as null ones. The two lists must also pair up by index:
		// paths [a, b] with names [x] fail the size check below.
		if ((picPath == null) || (picNames == null) || picPath.size() == 0
				|| picNames.size() == 0) {
			throw new BaseException("上传的文件路径和文件名不能为空!");
		}
		if (picPath.size() != picNames.size()) {
			throw new BaseException("上传的文件路径和文件名个数不一致!");
		}

		AmtFileObject afObject = new AmtFileObject();

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("上传图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPLOADPIC);

		// The returned object is the handle the caller passes to cancleUpload to stop this upload.
		AmtDataObject uploadTask = afObject.upFilesInBackground(userName,
				picPath, picNames, albumid, listenerImple);

		return uploadTask;

	}

	/**
	 * A null handle is ignored, so calling this before an upload has started is harmless.
	 */
	public void cancleUpload(AmtDataObject dataObject) {
		if (dataObject != null) {
			dataObject.cancelRequest();
		}
	}
	
	public void modifyPicFiles(String userName, List<String> picPath,
			List<String> picIds, int albumid) {

		// Paths and picture ids are paired by index, with the same null, empty and size checks as
		// uploadPicFiles.
		if ((picPath == null) || (picIds == null) || picPath.size() == 0
				|| picIds.size() == 0) {
			throw new BaseException("修改的文件路径和文件名不能为空!");
		}
		if (picPath.size() != picIds.size()) {
			throw new BaseException("修改的文件路径和文件名个数不一致!");
		}

		AmtFileObject afObject = new AmtFileObject();

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		// Uses the same failure text and MESSAGE_UPLOADPIC as uploadPicFiles, so the Handler gets
		// the same message type for both operations.
		listenerImple.setFailureParams("上传图片失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_UPLOADPIC);

		afObject.modifyFilesInBackground(userName, picPath, picIds, albumid, listenerImple);

	}

	/**
	 * Neither id is checked before it is sent.
	 */
	public void setAsAlbumThumbnail(int albumID, int fileID) {
		List<AmtDataObject> objects = new ArrayList<AmtDataObject>();
		AmtDataObject amtReg = new AmtDataObject("appfile");
		amtReg.put("albumid", albumID);
		amtReg.put("picid", fileID);
		objects.add(amtReg);

		AmtListenerImplementor listenerImple = new AmtListenerImplementor(
				handler);
		listenerImple.setFailureParams("设置相册封面失败");
		listenerImple.setFinishParams(true, MessageTypes.MESSAGE_SETALBUMTHRUMNAIL);

		amtFileObject.requestInBackground("ps_modifyalbumcover", "", objects,

		listenerImple);

	}
}
