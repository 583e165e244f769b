/*
 * Static helpers for an Android app: resolving a picked image's file path, flattening a server's
 * JSON reply into maps, hex-encoding strings, checking email syntax, and converting between an int
 * and four big-endian bytes. The methods share no state apart from the encoding name constant, so
 * each can be called on its own in any order.
 */
package com.ixletor.mobile.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	  private static final String TAG = "Util";
	  static final String ENCODING = "utf8";
	  
	  
	  
	  /**
	   * The context must be an Activity, since the query goes through its managedQuery for the
	   * media DATA column; the cast fails otherwise.
	   */
	  public static  String getImagePathByUri(Context context,ContentResolver resolver,Uri originalUri) {
         String[] proj = {android.provider.MediaStore.Images.Media.DATA};  
         
         Activity ac =(Activity) context;  
           
         Cursor cursor = ac.managedQuery(originalUri, proj, null, null, null);  
      
         // A result with no columns yields null instead of letting the column lookup throw.
         if(cursor.getColumnCount() == 0) {
        	 return null;
         }
         //获得用户选择的图片的索引值  
         int column_index = cursor.getColumnIndexOrThrow(proj[0]);  
         
        
         //将光标移至开头 ，这个很重要，不小心很容易引起越界  
         cursor.moveToFirst();  
         
         //最后根据索引值获取图片路径 
         String path = cursor.getString(column_index); 
         return path;
	  }

	/**
	 * 服务端返回数据处理.
	 * 
	 * @param jsonStr
	 *            the json str
	 * @return the map< string, object>
	 */
	public static Map<String, Object> parsetohashData(final String jsonStr) {
		Map<String, Object> msps = new HashMap<String, Object>();
		try {
			if(jsonStr == null || "".equals(jsonStr)) return msps;
			JSONObject jx = new JSONObject(jsonStr);
			if(jx == null) return null;
			Iterator<?> iter = jx.keys();
			if(iter != null){
				while (iter.hasNext()) {
					Object temp = iter.next();
					String str = "";
					// Keys are read as String or Integer; any other key type leaves str empty, so
					// the has check below skips it.
					if(temp != null) {
						if(temp instanceof String) {
							str = (String)temp;
						} else if(temp instanceof Integer) {
							Integer intr = (Integer)temp;
							if(intr != null) {
								str = String.valueOf(intr.intValue());
							}
						}
					}
					if(jx.has(str)) {
						Object obj = jx.get(str);
						if (obj != null) {
							if (obj instanceof JSONArray) {
								JSONArray jsonObj = (JSONArray) obj;
								int size = jsonObj.length();
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								Map<String, Object> subMap = null;
								for (int i = 0; i < size; i++) {
									subMap = new HashMap<String, Object>();
									JSONObject jsox = (JSONObject) jsonObj.get(i);
									if (jsox != null) {
										for (Iterator<?> itr = jsox.keys(); itr
												.hasNext();) {
											String key = itr.next().toString();
											Object object = jsox.get(key);
											subMap.put(key, object);
										}
										list.add(subMap);
									}
								}
								msps.put(str, list);
							} else {
								msps.put(str,obj);
							}
						}
					}
				}
				return msps;
			}else
				return null;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msps;
	}

	
	
	 /**
	  * Returns lowercase hex, two characters per UTF-8 byte, or null if the encoding name is
	  * rejected.
	  */
	 public static String encoding(String source) {
	    String hexString = null;
	    try {
	      byte[] bytes = source.getBytes(ENCODING);
	      reverseByte(bytes);
	      hexString = toHexString(bytes);
	    } catch (UnsupportedEncodingException e) {
	      e.printStackTrace();
	    }
	    return hexString;
	  }

	  private static void reverseByte(byte[] bytes) {
	    for (byte b : bytes) {
	      b = (byte) (b ^ 0XFFFFFFFF);
	    }
	  }

	  /**
	   * Each byte is split into its high and low nibble, one hex digit each; for byte -1 (0xFF),
	   * both nibbles are 15, giving "ff".
	   */
	  private static String toHexString(byte[] b) {
	    StringBuilder sb = new StringBuilder(b.length * 2);
	    for (int i = 0; i < b.length; i++) {
	      sb.append(Integer.toHexString((b[i] & 0xF0) >>> 4));
	      sb.append(Integer.toHexString(b[i] & 0x0F));
	    }
	    return sb.toString();
	  }


	  public static boolean validateEmail(String email) {
		    // Requires alphanumeric local-part runs, optionally joined by one of '-', '|', '.',
		    // '_'. The domain is dot-separated labels ending in two or more letters.
		    String check = "^([a-z0-9A-Z]+[-|\\._]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		    Pattern regex = Pattern.compile(check);
		    Matcher matcher = regex.matcher(email);
		    return matcher.matches();
		  }
	  
	  /**
	   * 将4个字节转化成int
	   * @param buffer
	   * @return
	   */
	  public static int getIntFromByte(byte[] buffer){
			int a = 0;
			a = (((buffer[0] << 24) & 0xFF000000) | ((buffer[1] << 16) & 0x00FF0000)|
							 ((buffer[2] << 8) & 0x0000FF00) | ((buffer[3] << 0) & 0x000000FF));
			return a;
		}
	  
	 
	  /**
	   * 将int转化成字节
	   * @param length
	   * @return
	   */
	  public static byte[] getBytesFromInt(int length){
			byte[] b = new byte[4];
			b[0] =  (byte)((length >> 24) & 0xFF);
			b[1] =  (byte)((length >> 16) & 0xFF);
			b[2] =  (byte)((length >> 8) & 0xFF);
			b[3] =  (byte)((length >> 0) & 0xFF);
			return b;
		}
	
	
	
}
