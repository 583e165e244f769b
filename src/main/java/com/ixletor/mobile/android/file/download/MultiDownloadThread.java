/*
 * Runs one download on its own thread. It POSTs the request params to the item's URL, adding a
 * Range header when resuming. It then parses a response body that holds a sequence of frames: a
 * 4-byte length, a UTF-8 JSON attribute block of that length, then the file bytes. execute() wraps
 * downFile(), which loops readOneFile() over the frames, writes bytes through a RandomAccessFile
 * and posts progress and status events via DownloadCallback and CallbackThreadPool. pauseTask()
 * sets volatile flags checked between reads; the thread then stops by throwing
 * InterruptedException, which execute() turns into a pause or cancel event.
 */
package com.ixletor.mobile.android.file.download;

import android.text.TextUtils;

import com.ixletor.mobile.android.core.http.HttpRequestMethod;
import com.ixletor.mobile.android.exception.BaseException;
import com.ixletor.mobile.android.utils.AmtJsonUtils;
import com.ixletor.mobile.android.utils.CallbackThreadPool;
import com.ixletor.mobile.android.utils.CommonUtil;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.HttpUtils;
import com.ixletor.mobile.android.utils.Util;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class MultiDownloadThread extends Thread {
	private static final String TAG = "MutilDownload";

	private DownloadItem downItem = null;

	private int downLoadedLength = 0; // 总的已经下载的长度
	/**
	 * Non-zero only for a single-file item with a name and directory. isBreakpointContinue depends
	 * on it, and readOneFile sets it to zero after the first file completes.
	 */
	private int initialDownloadedLength = 0; // 断点续传,该任务初始化时的已下载长度
	private int curDownloadedLength = 0; // 该文件已经下载的长度
	private int curTotalLength = 0; // 该文件总的长度

	/**
	 * Id of the file being read, -1 before the first attribute block; it is included in failure
	 * and status events.
	 */
	private int curFileId = -1;
	/**
	 * Volatile because pauseTask runs on the caller's thread while run() reads these flags between
	 * buffer reads.
	 */
	private volatile boolean canceled = false;
	private volatile boolean paused = false;
	private String params;


	
	// 读缓冲区的长度
	private final static int BUFFER = 1024;

	// 每个文件进度条更新的最大次数
	private static final int PROGRESS_MAX_UPDATE_COUNT = 15;

	private static final String CHARSET_NAME = "utf-8";

	private static final String REQUEST_HEADER_KEY_REQUEST_PARAM = "RequestParams";
	private static final String REQUEST_HEADER_KEY_CONNECTION = "Connection";
	private static final String REQUEST_HEADER_KEY_RANGE = "Range";

	private static final String RESPONSE_HEADER_KEY_ALL_FILE_LENGTH = "AllFile-Length";

	// 一个文件下载结果
	private static final String FILE_STATUS_SUCCESS = "success";
	private static final String FILE_STATUS_FAIL = "fail";

	/**
	 * Kept as fields so that closeStream() in execute's finally block can close whatever downFile
	 * opened, on both success and failure.
	 */
	private InputStream ins = null;
	private BufferedInputStream bins = null;
	private RandomAccessFile raf = null;

	private DownloadProgressListener mListener;

	public MultiDownloadThread(DownloadItem item,
			DownloadProgressListener listener) {
		downItem = item;
		
		// Resume offsets are taken only for a single-file item with a name and directory;
		// getFileAttrList() must not be null here.
		if (downItem != null
				&& downItem.getFileAttrList().size() == 1
				&& !TextUtils.isEmpty(downItem.getFileName())
				&& !TextUtils.isEmpty(downItem.getFileDir())) {

			initialDownloadedLength = item.getDownloadedSize();
			downLoadedLength = item.getDownloadedSize();
		}
		mListener = listener;
	}

	@Override
	public void run() {
		execute();
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Every run ends with one status event. downFile posts finish or failure itself; an
	 * InterruptedException becomes cancel or pause; any other exception deletes the current file
	 * and becomes failure.
	 */
	public void execute() {
		try {
			// 执行文件下载
			downFile();
		} catch (InterruptedException ie) {
			// Checked before paused because pauseTask(true) sets both flags.
			if (canceled) {
				DownloadCallback db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
		        		mListener,
		        		Consts.DOWNLOAD_STATUS_CANCEL, // 状态
		        		-1, // 文件ID
		        		null); // 消息体
				
				CallbackThreadPool.getInstance().callBack(db);
				return;
			}
			
			if(paused)
			{
				DownloadCallback db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
		        		mListener,
		        		Consts.DOWNLOAD_STATUS_PAUSE, // 状态
		        		-1, // 文件ID
		        		null); // 消息体
				
				CallbackThreadPool.getInstance().callBack(db);
			}

		} catch (Exception e) {
			// Deleting the file on error means a failed transfer leaves no partial file to resume
			// from.
			String filePath = downItem.getFileDir() + downItem.getFileName();
			File file = new File(filePath);
			if (file.exists())
				file.delete();

			if (e instanceof JsonSyntaxException) {
				DownloadCallback db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
		        		mListener,
		        		Consts.DOWNLOAD_STATUS_FAILURE, // 状态
		        		curFileId, // 文件ID
		        		"Bad response,response format not correct"); // 消息体
				
				CallbackThreadPool.getInstance().callBack(db);
				
			}
			else
			{
				DownloadCallback db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
		        		mListener,
		        		Consts.DOWNLOAD_STATUS_FAILURE, // 状态
		        		curFileId, // 文件ID
		        		"Bad response,response format not correct"); // 消息体
				
				CallbackThreadPool.getInstance().callBack(db);
				
			}
			CommonUtil.log(TAG,"File download failed:" + e.getMessage(),"e");
		} finally {
			closeStream();
		}

	}

	

	private void downFile() throws InterruptedException, IOException {
		DownloadCallback db = null;

		// When the network flag is down and the task is not paused, failure is reported and no
		// connection is made.
		if (!Consts.netConnected) {
			if(!paused)
			{
				db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
		        		mListener,
		        		Consts.DOWNLOAD_STATUS_FAILURE, // 状态
		        		curFileId, // 文件ID
		        		"Download Failure, Network not available!"); // 消息体
				
				CallbackThreadPool.getInstance().callBack(db);
				return;
			}
			
		}
		HttpPost httpPost = (HttpPost) HttpUtils.getHTTPRequest(
				HttpRequestMethod.POST, downItem.getDownloadURL());
		// The params string is sent twice: in this header and in the multipart part named params.
		httpPost.setHeader(REQUEST_HEADER_KEY_REQUEST_PARAM, getParams());
        httpPost.setHeader(REQUEST_HEADER_KEY_CONNECTION, "Keep-Alive");
        
		// The range starts at downLoadedLength; for example, 4096 bytes on disk gives
		// "bytes=4096-".
		if (isBreakpointContinue())
			setBreakPointHeader(httpPost);

		StringBody sb = new StringBody(getParams(), Charset.forName(CHARSET_NAME));
		// Every request uses the fixed BOUNDARY constant as its multipart delimiter.
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY,
				Charset.forName(CHARSET_NAME));
		multipartEntity.addPart("params", sb);
		httpPost.setEntity(multipartEntity);

		HttpClient httpclient = HttpUtils.getHttpClient();
		db = new DownloadCallback(
        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
        		mListener,
        		Consts.DOWNLOAD_STATUS_START_CONNECT_TO_SERVER, // 状态
        		curFileId, // 文件ID
        		"Start connect to server"); // 消息体
		
		CallbackThreadPool.getInstance().callBack(db);

		HttpResponse response = httpclient.execute(httpPost);

		// Any status other than 200 produces a single failure event and no body is read.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// A missing header yields null; Integer.valueOf then throws NumberFormatException,
			// which becomes BaseException, so the task stops before any body is read.
			String allFileSize = getHeaderValue(response,
					RESPONSE_HEADER_KEY_ALL_FILE_LENGTH);

			try {
				db = new DownloadCallback(
		        		DownloadCallback.CALLBACK_FLAG_GET_ALL_FILE_SIZE,
		        		mListener, Integer.valueOf(allFileSize));
		        CallbackThreadPool.getInstance().callBack(db);
			} catch (NumberFormatException e) {
				throw new BaseException(
						"Bad response, response header not correct.");
			}

			HttpEntity resEntity = response.getEntity();
			ins = resEntity.getContent();
			bins = new BufferedInputStream(ins);

			// Each loop pass reads the 4-byte length prefix of the next frame; the stream ending
			// at a prefix ends the loop normally.
			byte nextContentBytes[] = new byte[4];
			while (readByBytes(nextContentBytes, bins, -1) != -1) 
			{ // 一个文件包
				if (paused)
					throw new InterruptedException();

				// readOneFile returns a fresh 4-byte buffer for the next prefix, including after a
				// frame that reported failure.
				nextContentBytes = readOneFile(nextContentBytes);
			}

			// 本次下载文件，已全部下载成功，在这里将最终下载大小刷新一次
			db = new DownloadCallback(
	        		DownloadCallback.CALLBACK_FLAG_PROGRESS_CHANGE,
	        		mListener,
	        		curFileId, // 文件ID
	        		curTotalLength, // 一个文件已经下载大小
	        		downLoadedLength, // 本次下载任务已经下载大小
	        		true, // 是否是最后一次通知
	        		false); // 是否是进度条刷新第一次通知 
			
			// Posted after the loop with isFinished true and the last file's curTotalLength as its
			// size, followed by the finish status.
			CallbackThreadPool.getInstance().callBack(db);
			
			db = new DownloadCallback(
	        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
	        		mListener,
	        		Consts.DOWNLOAD_STATUS_FINISH, // 状态
	        		curFileId, // 文件ID
	        		"Download Finished!"); // 消息体
			
			CallbackThreadPool.getInstance().callBack(db);
		} else {
			
			
			db = new DownloadCallback(
	        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
	        		mListener,
	        		Consts.DOWNLOAD_STATUS_FAILURE, // 状态
	        		curFileId, // 文件ID
	        		"Download Failure!"); // 消息体
			
			CallbackThreadPool.getInstance().callBack(db);
		}

	}

	/**
	 * Handles one frame, entered with its 4-byte prefix already read. It decodes the prefix, reads
	 * and parses the JSON attributes, and either reports a server-side failure and returns for the
	 * next prefix, or opens the target file and copies exactly piclength body bytes into it.
	 * Example: a resumed item with 3000 bytes on disk and piclength 7000 reports a total of 10000,
	 * writes from offset 3000 and requires 7000 new bytes.
	 */
	private byte[] readOneFile(byte[] nextContentBytes)
			throws IOException, UnsupportedEncodingException,
			FileNotFoundException, InterruptedException {
		int fileSizeToRead = 0;
		curDownloadedLength = 0;
		curTotalLength = 0;
		int updateCount = 1;
		DownloadCallback db = null;

		// Util.getIntFromByte turns the prefix into the byte length of the JSON block.
		int length = Util.getIntFromByte(nextContentBytes);
		
		
		nextContentBytes = new byte[length];
		readByBytes(nextContentBytes, bins, -1);
		
		String fileAttrs = new String(nextContentBytes, CHARSET_NAME);
		final HashMap<String, String> attrsMap = AmtJsonUtils.tomMapObj(fileAttrs);
		// A missing or non-numeric picid throws NumberFormatException, which execute reports as a
		// failure.
		curFileId =  Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_ID));
		
		// For a frame whose result is not success, no body bytes are read; the failure description
		// is reported and the next 4 bytes are treated as the next prefix.
		if (!FILE_STATUS_SUCCESS.equals(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_RESULT))) {
			
			
			
			String failDes = attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_RESULT_DES);
			db = new DownloadCallback(
	        		DownloadCallback.CALLBACK_FLAG_RECEIVE_MSG,
	        		mListener,
	        		Consts.DOWNLOAD_STATUS_FAILURE, // 状态
	        		curFileId, // 文件ID
	        		failDes); // 消息体
			
			CallbackThreadPool.getInstance().callBack(db);
			
			return new byte[4];
		}

		fileSizeToRead = Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_LENGTH));

		// 遇到断点续传的情况，文件总长度要加上已下载的长度
		if (isBreakpointContinue()) {
			int temp = Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_LENGTH));
			temp += downItem.getDownloadedSize();
			attrsMap.put(FileDownloader.DOWNLOAD_KEY_FILE_LENGTH, temp+"");
		}
		// curTotalLength is the full file length, while fileSizeToRead stays the byte count
		// carried by this response.
		curTotalLength = Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_LENGTH));
		
		// Listeners receive the attribute map with the adjusted length.
		db = new  DownloadCallback(
        		DownloadCallback.CALLBACK_FLAG_GET_FILE_ATTR,
        		mListener,
        		attrsMap);
		
        CallbackThreadPool.getInstance().callBack(db);
		
		
		String fileName = attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_NAME);
		String path = downItem.getFileDir();

		if (TextUtils.isEmpty(fileName)) {
			throw new BaseException("can not get file name from server");
		}
		// Names such as "..", "a/b", or any name containing a separator or NUL are rejected, so
		// the joined path cannot leave the save directory through the name.
		if (!isPlainFileName(fileName)) {
			throw new BaseException("bad file name from server");
		}
		
		downItem.setFileName(fileName);
		// An empty item directory falls back to Consts.SDPath; the name has already been stored on
		// the item.
		if (TextUtils.isEmpty(path))
			path = Consts.SDPath;

		File file = new File(path + fileName);
		// Without resume, an existing file is recreated empty; with resume it is kept and written
		// from the saved offset.
		if (!file.exists()) {
			file.createNewFile();
		} else if (file.exists() && !isBreakpointContinue()) {
			file.delete();
			file.createNewFile();
		}
		// Closes the previous file's handle when a response carries several files.
		if (raf != null)
			raf.close();
		raf = new RandomAccessFile(file, "rw");
		// 遇到断点续传的情况，则要在已写的长度处接着向后追加写入
		if (isBreakpointContinue()) {
			raf.seek(downItem.getDownloadedSize());
		}

		length = fileSizeToRead; // 文件长度
		nextContentBytes = new byte[BUFFER];
		int bytesRead = -1;

		// Larger bodies are read in chunks capped at the bytes still owed, so a read never runs
		// into the next frame's prefix.
		if (length > BUFFER) {
			while (curDownloadedLength < length
					&& (bytesRead = readByBytes(nextContentBytes, bins, length
							- curDownloadedLength)) != -1) {
				
				if(paused)
					throw new InterruptedException();		
				raf.write(nextContentBytes, 0, bytesRead);
				downLoadedLength += bytesRead;
				curDownloadedLength += bytesRead;

				// 记录已下载的大小
				downItem.setDownloadedSize(downLoadedLength);

				// 每下载总长度的1/PROGRESS_MAX_UPDATE_COUNT或读到不满一块时通知进度
				if (curDownloadedLength >= (curTotalLength / PROGRESS_MAX_UPDATE_COUNT) * updateCount
						|| bytesRead < BUFFER) {

					// Fires each time the file passes another fifteenth of curTotalLength, or when
					// a chunk comes back short. For example, a total of 30000 gives steps of 2000,
					// so updates fire near 2000, 4000 and so on.
					db = new DownloadCallback(
			        		DownloadCallback.CALLBACK_FLAG_PROGRESS_CHANGE,
			        		mListener,
			        		curFileId, // 文件ID
			        		curDownloadedLength+initialDownloadedLength, // 一个文件已经下载大小
			        		downLoadedLength, // 本次下载任务已经下载大小
			        		false, // 是否是最后一次通知
			        		updateCount == 1); // 是否是进度条刷新第一次通知
					
					CallbackThreadPool.getInstance().callBack(db);
					
					updateCount++;
				}
			}
		} else {
			// 文件不超过一个缓冲区时一次读完

			bytesRead = length > 0 ? readByBytes(nextContentBytes, bins, length) : 0;
			// Small bodies are read in a single call; a zero length skips the read and writes
			// nothing.
			raf.write(nextContentBytes, 0, bytesRead);
			downLoadedLength += bytesRead;
			curDownloadedLength += bytesRead;

			// 记录已下载的大小
			downItem.setDownloadedSize(downLoadedLength);

			// The only progress event for a small file, so it is flagged as the first update.
			db = new DownloadCallback(
	        		DownloadCallback.CALLBACK_FLAG_PROGRESS_CHANGE,
	        		mListener,
	        		curFileId, // 文件ID
	        		curDownloadedLength+initialDownloadedLength, // 一个文件已经下载大小
	        		downLoadedLength, // 本次下载任务已经下载大小
	        		false, // 是否是最后一次通知
	        		true); // 是否是进度条刷新第一次通知
				
			CallbackThreadPool.getInstance().callBack(db);

		}

		// A short body, including a stream that ends mid-file, throws BaseException, and execute
		// then deletes the file.
		if (curDownloadedLength != fileSizeToRead)
			throw new BaseException(
					"read file from response failed, bad response");

		db = new DownloadCallback(
        		DownloadCallback.CALLBACK_FLAG_ONE_FILE_FINISH,
        		mListener,
        		Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_ID)), // 文件ID
        		Integer.valueOf(attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_LENGTH)), // 文件大小
        		attrsMap.get(FileDownloader.DOWNLOAD_KEY_FILE_NAME)); // 文件名
			
		CallbackThreadPool.getInstance().callBack(db);

		// Only the first file of a task resumes from an offset; later frames count from zero.
		initialDownloadedLength = 0;
		nextContentBytes = new byte[4];
		return nextContentBytes;
	}

	/**
	 * Closes the file, then the raw stream, then the buffered stream; an IOException on one skips
	 * the remaining closes.
	 */
	private void closeStream() {
		try {
			if (raf != null)
				raf.close();
			if (ins != null)
				ins.close();
			if (bins != null)
				bins.close();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
	}

	private void setBreakPointHeader(HttpRequestBase httpRequest) {
		// Builds an open-ended byte range that starts at downLoadedLength.
		StringBuffer breakPointStr = new StringBuffer("bytes=");
		breakPointStr.append(downLoadedLength);
		breakPointStr.append("-");

		httpRequest
				.setHeader(REQUEST_HEADER_KEY_RANGE, breakPointStr.toString());
	}

	/**
	 * Only sets flags and does not interrupt the thread, so a blocked read finishes before the
	 * stop takes effect.
	 */
	public void pauseTask(boolean isCancle) {
		canceled = isCancle;
		paused = true;
	}
	
	public void resumeTask()
	{
		paused = false;
	}

	private String getHeaderValue(HttpResponse res, String headerName)
	{
		Header[] headers = res.getHeaders(headerName);
        if(headers!=null && headers.length>0)
        {
            return headers[0].getValue();
        }
        return null;
	}

	/**
	 * Checked in readOneFile before the server-supplied name is joined onto the save directory;
	 * empty names are rejected before this check.
	 */
	private static boolean isPlainFileName(String name)
	{
		return !".".equals(name) && !"..".equals(name)
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('/') < 0
				&& name.indexOf('\0') < 0;
	}

	/**
	 * Resume applies only when the item has exactly one attribute entry, a name and a directory,
	 * and the thread started with bytes on disk; readOneFile zeroing initialDownloadedLength turns
	 * it off after the first file.
	 */
	private boolean isBreakpointContinue()
	{
		if (downItem != null
				&& downItem.getFileAttrList().size() == 1
				&& !TextUtils.isEmpty(downItem.getFileName())
				&& !TextUtils.isEmpty(downItem.getFileDir())
				&& initialDownloadedLength > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param bytes
	 *            需要将数据从流中读取到bytes中，最多读取数组长度和remainSize中较小者
	 *            （因为raf.write(bytes, 0, count),如果大于数组长度，会数组越界）
	 * @param is
	 * @param remainSize
	 *            当前缓冲区中总计应该读取的数据长度，不大于0时读满整个数组
	 * @return 当前缓冲区中已经读取的数据长度，流结束时返回-1
	 * @throws IOException
	 */
	private int readByBytes(byte[] bytes, InputStream is, int remainSize)
			throws IOException {

		int b = -1;
		int count = 0;
		// Example: a 1024-byte array with remainSize 300 reads at most 300 bytes; remainSize 0 or
		// -1 fills the whole array.
		int temp = remainSize > 0 ? Math.min(bytes.length, remainSize)
				: bytes.length;
		// Reads one byte at a time; callers pass the BufferedInputStream, so each read does not go
		// to the network.
		while (count < temp && (b = is.read()) != -1) {
			bytes[count] = (byte) b;
			count++;
		}
		// Returns -1 whenever the stream ended during this call, even if some bytes were already
		// copied; readOneFile's length check then catches the shortfall.
		if (b == -1)
			return -1;
		else
			return count;

	}

	/**
	 * Fixed multipart boundary passed to MultipartEntity in downFile.
	 */
	private static final String BOUNDARY = "WebKitFormBoundaryuwYcfA2AIgxqIxA0";
}
