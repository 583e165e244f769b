/*
 * Integer codes that request listeners attach to server replies so a Handler can switch on them.
 * Each operation has its own positive code from 1001 to 1025, grouped by feature, and -1 marks an
 * error.
 */
package com.ixletor.mobile.android.business;

/**
 * 消息标识
 * 
 * 
 */
public class MessageTypes {
    //注册、登陆、邮箱验证、获取后台代码、修改密码、修改用户信息消息标识 **
    public final static int MESSAGE_REGISTER = 1001;
    public final static int MESSAGE_LOGINSTATUS = 1002;
    public final static int MESSAGE_SETDRAWABLE = 1003;
    public final static int MESSAGE_LOGIN = 1004;
    public final static int MESSAGE_UNREGISTER = 1005;
    public final static int MESSAGE_GETPROFILE = 1006;
    public final static int MESSAGE_UPDATEPROFILE = 1007;
    public final static int MESSAGE_LOGOUT = 1008;

    //数据表操作所有的消息标识符 **
    public final static int MESSAGE_SAVE_DATA = 1009;
    public final static int MESSAGE_FETCH_DATA = 1010;
    public final static int MESSAGE_DELETE_DATA = 1011;
    public final static int MESSAGE_UPDATE_DATA = 1012;
    /**
     * The SQL query method in DataStorageObj reports MESSAGE_FETCH_DATA, not this code.
     */
    public final static int MESSAGE_FETCH_DATA_SQL = 1013;

    //修改密码消息标识
    public final static int MESSAGE_UPDATEPASSWORD = 1014;

    //相册功能消息标识**
    public final static int MESSAGE_GETALBUM = 1015;
    /**
     * No constant uses 1016, so album codes jump from 1015 to 1017.
     */
    public final static int MESSAGE_CREATEALBUM = 1017;
    public final static int MESSAGE_GETALBUMPIC = 1018;
    public final static int MESSAGE_DELETEALBUM = 1019;
    public final static int MESSAGE_DELETEPICTURE = 1020;
    public final static int MESSAGE_MODIFYPICTURE = 1021;
    /**
     * Single uploads, multi-file uploads and file modification in AlbumObj all report under this
     * one code.
     */
    public final static int MESSAGE_UPLOADPIC = 1022;
    public final static int MESSAGE_SETALBUMTHRUMNAIL = 1023;

    //重置密码消息标识**
    public final static int MESSAGE_RESETPASSWORD = 1024;
    
    //手机解锁控制
    public final static int MESSAGE_UNLOCK = 1025;
    
    //出错消息标识符
    public final static int ERROR_MESSAGE = -1;


}
