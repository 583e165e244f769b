/*
 * Creates and rebuilds a SQLite database from SQL statements and table names supplied by the
 * caller: onCreate runs every statement in array order, and onUpgrade drops each listed table and
 * then reruns those same statements.
 */
package com.ixletor.mobile.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 清空所有的业务表，再重新建立之
 */
public class AmtDBHelper extends SQLiteOpenHelper
{
    private Context mContext = null;
    /**
     * Statements run in array order, so a table must be created before any statement that depends
     * on it.
     */
    private String[] sqls;
    private String[] tables;
    public AmtDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, String[] sqls,String[] tableNames)
    {
        super(context, name, factory, version);
        this.mContext=context;
        this.sqls=sqls;
        this.tables=tableNames;
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for(String sql:sqls)
        {
            System.out.println("onCreate-SQL:"+sql);
            db.execSQL(sql);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
        for (String table:tables) {
        	 db.execSQL("DROP TABLE "+table);
		}
        // All tables are dropped first, so each CREATE runs once on an empty database.
        onCreate(db);
           
    }
	
   
}
