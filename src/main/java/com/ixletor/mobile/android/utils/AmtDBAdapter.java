/*
 * Wraps one SQLite database with three tables: IP records, device records, and download progress
 * rows looked up by download path. open() builds a single static helper, which creates the tables
 * on first use and drops and recreates them when the version rises. open() must run before any
 * other method, since every other method dereferences that helper. Each data method fetches the
 * writable database, runs one statement or query, and closes the database again, so the next call
 * reopens it through the helper. The select methods compare against DateUtil's current date
 * string, the same value the insert methods store.
 */
package com.ixletor.mobile.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("UseSparseArrays")
public class AmtDBAdapter
{
    /**
     * Static, so every adapter instance in the process shares one helper; the first open() creates
     * it with that adapter's context, and later adapters reuse it.
     */
    private static AmtDBHelper mDBhelper;
    
    /**
     * Read only by open(), to construct the helper.
     */
    private Context mContext;
    
    /**
     * Database handle of the current call; each method sets it from the helper and closes it
     * before returning.
     */
    private SQLiteDatabase mSQLiteDatabase;
    
    private static final String DB_NAME = "amtbase.db";
    
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops all three tables
     * together with their rows.
     */
    private static final int DB_VERSION = 1;

    /**
     * Creates tables by running the given statements and upgrades by dropping the named tables;
     * open() supplies the two arrays in matching order.
     */
    class AmtDBHelper extends SQLiteOpenHelper
    {
        private String[] tables;
        
        private String[] sqls;
        
        public AmtDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String[] sqls, String[] table)
        {
            super(context, name, factory, version);
            this.sqls = sqls;
            this.tables = table;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Called when the database file is first created; runs the statements in array order.
            for (int i = 0; i < sqls.length; i++)
            {
                db.execSQL(sqls[i]);
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drops each listed table and reruns every create statement after each drop; because
            // the statements use IF NOT EXISTS, the reruns only create what is missing, so after
            // the loop all tables exist again, empty.
            for (int i=0; i < tables.length;i++) {
                db.execSQL("DROP TABLE IF EXISTS "+tables[i]);
                onCreate(db);
            }
        }
    }
    
    /**
     * ip表名、ip列名ID、ip列名、记录时间列名
     */
    private String IP_TABLE_NAME = "amtIP";
    private String IP_COLUMN_ID = "_id";
    private String IP_COLUMN_IP = "amtIp";
    private String IP_COLUMN_TIME = "amtTime";
    
    /**
     * 手机型号表名
     * 手机表名字段ID
     * 机型
     * 屏幕名
     * 系统版本名
     * 记录添加的时间
     */
    private String DEVICE_TABLE_NAME = "amtDevice";
    private String DEVICE_COLUMN_ID = "_id";
    private String DEVICE_COLUMN_MODEL= "modelName";
    private String DEVICE_COLUMN_SCREEN = "screenName";
    private String DEVICE_COLUMN_SYSTEM = "systemName";
    private String DEVICE_COLUMN_TIME = "deviceTime";
    
    /**
     * 数据库下载信息表参数
     * 标识数据库的表名
     * 标识ID的列名
     * 下载链接列名
     * 已下载长度列名
     * 文件名列名
     * 文件长度列名
     * 下载状态列名
     */
    private String FILE_TABLE_NAME = "filedownlog";
    private String FILE_COLUMN_ID = "id";  //int   Integer类型
    private String FILE_COLUMN_DOWN_PATH = "downpath";//text  String类型
    private String FILE_COLUMN_DOWN_LENGTH ="downlength";//integer   Integer类型
    private String FILE_COLUMN_DOWNLOAD_FILENAME = "filename";
    private String FILE_COLUMN_LENGTH = "length";
    private String FILE_COLUMN_STATUS = "status";
    
    /**
     * 构造函数
     * 
     * @param contexts
     *            当前上下文引用
     */
    public AmtDBAdapter(Context contexts)
    {
        this.mContext = contexts;
    }
    
    /**
     * 打开数据库，如果不存在则创建
     */
    public void open()
    {
        // The helper is built only once; later calls, including calls after close(), reuse it and
        // do nothing here.
        if (mDBhelper == null)
        {
        	
        	// Schemas: the IP table stores IP and time as text; the device table stores model,
        	// screen, system and time as text; the download table stores path, downloaded length,
        	// file name, total length and status.
        	String sql_ip = "CREATE TABLE IF NOT EXISTS " + IP_TABLE_NAME + " ("+IP_COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT," +IP_COLUMN_IP +" TEXT," +IP_COLUMN_TIME +" TEXT)";
        	String sql_device = "CREATE TABLE IF NOT EXISTS "+DEVICE_TABLE_NAME+" ("+DEVICE_COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+DEVICE_COLUMN_MODEL+" TEXT,"+DEVICE_COLUMN_SCREEN+" TEXT,"+DEVICE_COLUMN_SYSTEM+" TEXT,"+DEVICE_COLUMN_TIME+" TEXT)";
        	String sql_file = "CREATE TABLE IF NOT EXISTS "+FILE_TABLE_NAME+" (" + FILE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +FILE_COLUMN_DOWN_PATH +" VARCHAR(100),"
        			+FILE_COLUMN_DOWN_LENGTH+" INTEGER,"+FILE_COLUMN_DOWNLOAD_FILENAME+" VARCHAR(100),"+FILE_COLUMN_LENGTH+" INTEGER,"+FILE_COLUMN_STATUS+" INTEGER"+")";
            // Statements and table names go in the same order (IP, device, download), so onUpgrade
            // drops exactly the tables that onCreate makes.
            mDBhelper = new AmtDBHelper(mContext, DB_NAME, null, DB_VERSION, new String[]{sql_ip,sql_device,sql_file}, new String[]{IP_TABLE_NAME,DEVICE_TABLE_NAME,FILE_TABLE_NAME});
        }
    }

    /**
	    * 数据库关闭.
	    */
    public void close(){   
        // Closes the helper's open database but keeps the helper, so later calls reopen the
        // database through it.
        mDBhelper.close();   
    }   
    
    /**
     * Deletes every row of the named table; the name is used as given.
     */
    public void amtClearAll(String tableName){
        try{
            mSQLiteDatabase = mDBhelper.getWritableDatabase();
            mSQLiteDatabase.delete(tableName, null, null);
            mSQLiteDatabase.close();
        }catch(Exception ex){
            // A failure, such as an unknown table name, is only printed; the caller gets no error
            // and no result.
            ex.printStackTrace();
        }
    }
    
    /**
     * Adds one row with the IP and the current date string; duplicates are allowed, and
     * amtIpSelect matches on this same stored string.
     */
    public void amtIpInsert(String amtIp)
    {
        // 打开已存在的数据库，commit加入的数据
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(IP_COLUMN_IP, amtIp);
        cv.put(IP_COLUMN_TIME, DateUtil.getCurrentDateString());
        mSQLiteDatabase.insert(IP_TABLE_NAME, null, cv);
        mSQLiteDatabase.close();
    }
    
    /**
     * 将采集到的Phone机型信息进行录入
     */
    
    public void amtDeviceInsert(String amtModel,String amtScreen,String amtSystem){
    	mSQLiteDatabase = mDBhelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DEVICE_COLUMN_MODEL, amtModel);
        cv.put(DEVICE_COLUMN_SCREEN, amtScreen);
        cv.put(DEVICE_COLUMN_SYSTEM, amtSystem);
        cv.put(DEVICE_COLUMN_TIME, DateUtil.getCurrentDateString());
        mSQLiteDatabase.insert(DEVICE_TABLE_NAME, null, cv);
        mSQLiteDatabase.close();
    }
    
    /**
     * True when at least one row has this IP and a time equal to the current date string;
     * moveToFirst returns false on an empty result.
     */
    public boolean amtIpSelect(String amtIp)
    {
        boolean ret = false;
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        // Placeholders are bound in order, time first and then IP, matching the argument array
        // below.
        String sql = "SELECT * FROM " + IP_TABLE_NAME + " WHERE "+IP_COLUMN_TIME+ " = ?" +
                " AND " + IP_COLUMN_IP + " = ?";


        Cursor cursor = mSQLiteDatabase.rawQuery(sql,
                new String[]{String.valueOf(DateUtil.getCurrentDateString()), String.valueOf(amtIp)});
        if (cursor != null)
        {
            ret = cursor.moveToFirst();
            cursor.close();
        }
        mSQLiteDatabase.close();
        return ret;
    }

    /**
     * 查询当天是否已记录该屏幕信息
     */
    public boolean amtDeviceSelect(String screen)
    {
        boolean ret = false;
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        // Only the screen and time columns are compared; model and system are ignored, so any
        // device with the same screen string matches.
        String sql = "SELECT * FROM " + DEVICE_TABLE_NAME +
                " WHERE "+DEVICE_COLUMN_SCREEN+" = ?"+ " AND " +DEVICE_COLUMN_TIME+ " = ?"
                ;

        Cursor cursor = mSQLiteDatabase.rawQuery(sql,
                new String[]{String.valueOf(screen), String.valueOf(DateUtil.getCurrentDateString())});
        if (cursor != null)
        {
            ret = cursor.moveToFirst();
            cursor.close();
        }
        mSQLiteDatabase.close();
        return ret;
    }
    

    /**
     * 通过下载链接获取下载过的数据长度
     * 
     * @param path
     * @return
     */
    public int getData(String path)
    {
        // Stays 0 when no row has this path; if save() inserted several rows for one path, the
        // loop leaves the value of the last row the cursor returns.
        int ret = 0;
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + FILE_COLUMN_DOWN_LENGTH + " FROM " + FILE_TABLE_NAME + " WHERE " + FILE_COLUMN_DOWN_PATH + "=?",
                new String[]{path});
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                ret = cursor.getInt(0);  //0：表示是查出来的第一列值！
            }
            cursor.close();
        }
        mSQLiteDatabase.close();
        return ret;
    }
    public int getDownloadStatus(String path)
    {
        // Same lookup as getData but reads the status column; the result is also 0 when no row
        // matches.
        int ret = 0;
        
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + FILE_COLUMN_STATUS + " FROM " + FILE_TABLE_NAME + " WHERE " + FILE_COLUMN_DOWN_PATH + "=?",
                new String[]{path});
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
            	ret = cursor.getInt(0);  //0：表示是查出来的第一列值！
            }
            cursor.close();
        }
        mSQLiteDatabase.close();
        return ret;
    }
    /**
     * 保存下载的具体数据
     * 
     * @param path
     * @param downloadLen
     */
    public void save(String path, long downloadLen)
    {
    	// Inserts a row with only path and downloaded length; file name, total length and status
    	// stay NULL. It always inserts, so a second call for the same path adds a second row
    	// instead of updating the first.
    	mSQLiteDatabase = mDBhelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            mSQLiteDatabase.execSQL("INSERT INTO " + FILE_TABLE_NAME + "(" + FILE_COLUMN_DOWN_PATH + ", " + FILE_COLUMN_DOWN_LENGTH + ") VALUES(?,?)",
                    new Object[]{path, downloadLen});
            
            // Reached only if the insert did not throw; endTransaction in the finally block then
            // commits, otherwise it rolls back and the exception propagates.
            mSQLiteDatabase.setTransactionSuccessful();
        }
        finally
        {
            mSQLiteDatabase.endTransaction();
        }
        mSQLiteDatabase.close();
    }

    /**
     * Inserts a complete row; lenth goes to the length column and, like status, is boxed for the
     * bind array.
     */
    public void save(String path, long downloadLen , String filename,int lenth, int status)
    {
    	mSQLiteDatabase = mDBhelper.getWritableDatabase();
    	mSQLiteDatabase.beginTransaction();
        try
        {
        	mSQLiteDatabase.execSQL("INSERT INTO " + FILE_TABLE_NAME + "(" + FILE_COLUMN_DOWN_PATH + ", " + FILE_COLUMN_DOWN_LENGTH + ", "+FILE_COLUMN_DOWNLOAD_FILENAME + ", " + FILE_COLUMN_LENGTH + ", "+FILE_COLUMN_STATUS + ") VALUES(?,?,?,?,?)",
                    new Object[]{path, downloadLen,filename,Integer.valueOf(lenth),Integer.valueOf(status)});
        	
        	mSQLiteDatabase.setTransactionSuccessful();
        }
        finally
        {
        	mSQLiteDatabase.endTransaction();
        }
        mSQLiteDatabase.close();
    }
    
    
    /**
     * Sets the downloaded length on every row with this path; when none exists, nothing is written
     * and no row is created.
     */
    public void update(String path, long length)
    {
    	mSQLiteDatabase = mDBhelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            mSQLiteDatabase.execSQL(
                    "UPDATE " + FILE_TABLE_NAME + " SET " + FILE_COLUMN_DOWN_LENGTH + "=? WHERE " + FILE_COLUMN_DOWN_PATH + "=?", new Object[]{length, path});
            mSQLiteDatabase.setTransactionSuccessful();
        }
        finally
        {
            mSQLiteDatabase.endTransaction();
        }
        mSQLiteDatabase.close();
    }
    /**
     * Like update(path, length), but also sets the status in the same statement.
     */
    public void update(String path, long length, int status )
    {
    	mSQLiteDatabase = mDBhelper.getWritableDatabase();
    	mSQLiteDatabase.beginTransaction();
    	try
    	{
    		mSQLiteDatabase.execSQL(
    				"UPDATE " + FILE_TABLE_NAME + " SET " + FILE_COLUMN_DOWN_LENGTH + "=?,"+FILE_COLUMN_STATUS+"=?  WHERE " + FILE_COLUMN_DOWN_PATH + "=?", new Object[]{length,status, path});
    		mSQLiteDatabase.setTransactionSuccessful();
    	}
    	finally
    	{
    		mSQLiteDatabase.endTransaction();
    	}
    	mSQLiteDatabase.close();
    }
    
    /**
     * 删除下载列表表中本条信息
     * 
     * @param path
     */
    public void delete(String path)
    {
        
        // Removes every row with this path, without a transaction; the other tables are untouched.
        mSQLiteDatabase = mDBhelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + FILE_TABLE_NAME + " WHERE " + FILE_COLUMN_DOWN_PATH + "=?",
                new Object[]{path});
        mSQLiteDatabase.close();
    }
}
