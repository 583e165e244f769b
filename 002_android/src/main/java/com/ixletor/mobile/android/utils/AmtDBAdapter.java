package com.ixletor.mobile.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The Class AmtDBAdapter.
 */
public class AmtDBAdapter{
	
	/** The m context. */
	private Context mContext = null;
	
	/** The m sq lite database. */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	/** The dh. */
	private AmtDBHelper dh = null;
	
	/** The Constant DB_NAME. */
	private static final String DB_NAME = "amtbase.db";   
    
	/** The Constant DB_VERSION. */
	private static final int DB_VERSION = 1;  
	
	//门户IP表
	/** The Constant IP_TABLE_NAME. */
	public static final String IP_TABLE_NAME = "amtIP";
    
	/** The Constant IP_COLUMN_ID. */
	private static final String IP_COLUMN_ID = "_id";  //ID
    
    /** The Constant IP_COLUMN_IP. */
    private static final String IP_COLUMN_IP = "amtIp";  //IP
    
    /** The Constant IP_COLUMN_TIME. */
    private static final String IP_COLUMN_TIME = "amtTime";  //时间
    
    //门户IP建表命令
    /** The Constant IP_CREATE_CMD. */
    public static final String IP_CREATE_CMD = "IP_TABLE_CREATE";
    /** The Constant DEVICE_CREATE_CMD. */
    public static final String DEVICE_CREATE_CMD = "DEVICE_TABLE_CREATE";
    
    //设备信息表
    /** The Constant DEVICE_TABLE_NAME. */
    public static final String DEVICE_TABLE_NAME = "amtDevice";
    
    /** The Constant DEVICE_COLUMN_ID. */
    private static final String DEVICE_COLUMN_ID = "_id";  //ID
    
    /** The Constant DEVICE_COLUMN_MODEL. */
    private static final String DEVICE_COLUMN_MODEL = "modelName";  //手机型号
    /** The Constant DEVICE_COLUMN_SCREEN. */
    private static final String DEVICE_COLUMN_SCREEN = "screenName";  //分辨率
    /** The Constant DEVICE_COLUMN_SYSTEM. */
    private static final String DEVICE_COLUMN_SYSTEM = "systemName";  //操作系统
    
    /** The Constant DEVICE_COLUMN_TIME. */
    private static final String DEVICE_COLUMN_TIME = "deviceTime";  //时间
    
    /**
     * Shared by both select methods and finalize; each select closes it in its finally block.
     */
    private Cursor cur = null;
    
    /**
	    * 构造函数.
	    *
	    * @param context the context
	    */
    public AmtDBAdapter(Context context){ 
        this.mContext = context;   
    }   
       
    /**
	    * 数据库开启.
	    */
    public void open(){   
    	// Table names are given in the same order as the create statements from amtSwitchSql.
    	String[] table = {AmtDBAdapter.IP_TABLE_NAME,AmtDBAdapter.DEVICE_TABLE_NAME};
        dh = new AmtDBHelper(mContext, DB_NAME, null, DB_VERSION,amtSwitchSql(),table);   
        // open must be called before any insert, select or clear; otherwise the database field is
        // null.
        mSQLiteDatabase = dh.getWritableDatabase();   
    }   
        
    /**
	    * 数据库关闭.
	    */
    public void close(){   
        // Closes only the helper, and needs open to have run first.
        dh.close();   
    }   
    
    /**
	    * 插入到门户IP.
	    *
	    * @param amtIp the amt ip
	    */
    public void amtIpInsert(String amtIp){   
    	try{
    		ContentValues cv = new ContentValues();    
            cv.put(IP_COLUMN_IP, amtIp);      
            // Selects match on this same date string, so a row counts only while DateUtil returns
            // the same value.
            cv.put(IP_COLUMN_TIME, DateUtil.getCurrentDateString()); 
    		mSQLiteDatabase.insert(IP_TABLE_NAME, null, cv);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    }   
    
    /**
	    * 插入到设备信息.
	    *
	    * @param amtModel the model
	    * @param amtScreen the screen
	    * @param amtSystem the system
	    */
    public void amtDeviceInsert(String amtModel,String amtScreen,String amtSystem){   
    	try{
    		ContentValues cv = new ContentValues();    
            cv.put(DEVICE_COLUMN_MODEL, amtModel); 
            cv.put(DEVICE_COLUMN_SCREEN, amtScreen); 
            cv.put(DEVICE_COLUMN_SYSTEM, amtSystem); 
            cv.put(DEVICE_COLUMN_TIME, DateUtil.getCurrentDateString());   
    		mSQLiteDatabase.insert(DEVICE_TABLE_NAME, null, cv);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	 
    }
    
    /**
	    * 查询ip数据.
	    *
	    * @param amtIp the amt ip
	    * @return true, if found
	    */
    public boolean amtIpSelect(String amtIp){
    	// Stays true when the query throws, so a failed lookup reads as found.
    	boolean isIp = true;
    	String sql = "SELECT * FROM "+IP_TABLE_NAME+" WHERE "+IP_COLUMN_TIME+"=?" +
    			" AND "+IP_COLUMN_IP+"= ?";
    	try {
			// Matches rows with today's date string and this exact IP.
			cur = mSQLiteDatabase.rawQuery(sql, new String[]{DateUtil.getCurrentDateString(), String.valueOf(amtIp)});
			 isIp = cur.moveToFirst();	
		} catch (Exception e) {
			Log.d("AmtDBAdapter", e.toString());
		}finally{
        	if (cur != null) {
				cur.close();
			}
		}
    	return isIp;  
    }

    /**
	    * 查询amtDevice数据
	    *
	    * @param screen the screen
	    * @return true, if successful
	    */
    public boolean amtDeviceSelect(String screen){
    	// Stays true when the query throws, as in amtIpSelect.
    	boolean isDevice = true;
     	String sql = "SELECT * FROM "+DEVICE_TABLE_NAME+" WHERE  "+DEVICE_COLUMN_SCREEN+" = ? AND "+DEVICE_COLUMN_TIME+"=?";
    	try {
			// Matches rows by screen value and today's date string; model and system are ignored.
			cur = mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(screen), DateUtil.getCurrentDateString()});
			isDevice = cur.moveToFirst();	
		} catch (Exception e) {
			Log.d("AmtDBAdapter", e.toString());
		}finally{
        	if (cur != null) {
				cur.close();
			}
		}
    	return isDevice;
    }
    
	    /**
		    * 清空表数据
		    *
		    * @param tableName the table name
		    */
    public void amtClearAll(String tableName){
    	try{
    		// A null where clause deletes every row in the named table; the name is used as given.
    		mSQLiteDatabase.delete(tableName, null, null);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
	    * 根据指令创表
	    *
	    * @return the string[]
	    */
    private String[] amtSwitchSql(){
    	// The IP table comes first, then the device table, matching the names passed in open.
    	String[] amtSql = (String[])null;
    	String IP_TABLE_CREATE =
                "CREATE TABLE " + IP_TABLE_NAME + " (" +
                IP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                IP_COLUMN_IP + " TEXT," +
                IP_COLUMN_TIME + " TEXT" + ")";
    	
    	String DEVICE_TABLE_CREATE =
                "CREATE TABLE " + DEVICE_TABLE_NAME + " (" +
                DEVICE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DEVICE_COLUMN_MODEL + " TEXT," +
                DEVICE_COLUMN_SCREEN + " TEXT " +
                "," +DEVICE_COLUMN_SYSTEM + " TEXT " +
                "," +DEVICE_COLUMN_TIME + " TEXT" + ")";
    	
    	amtSql = new String[]{IP_TABLE_CREATE,DEVICE_TABLE_CREATE};
    	
    	return amtSql;
    }
    
    /**
	    * 发现游标用完之后关闭数据库.
	    */
	@Override
	protected void finalize(){
    	if (cur != null) {
			cur.close();
		}
    	if (mSQLiteDatabase != null) {
    		mSQLiteDatabase.close();
		}
		this.close();
	}

}
