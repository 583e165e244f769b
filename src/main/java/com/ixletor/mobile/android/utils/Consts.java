/*
 * Holds the app's shared constants: sort keywords, integer codes for download states and data
 * operations, string keys and function identifiers exchanged with the server for the user-center,
 * storage and picture features, and Chinese messages for the interface. Every field is static
 * final except netConnected, a mutable flag that starts as true and that any class can read and
 * set. SDPath is computed once from Environment.getExternalStorageDirectory() when the class is
 * first loaded, and ends in "/" so a file name can be appended directly. The literal-valued fields
 * are compile-time constants, so their values are copied into the classes that read them, and
 * those classes must be recompiled after a change. REGULAR_EXPRESS matches only a non-empty string
 * made wholly of characters in the CJK ideograph ranges U+4E00–U+9FA5 and U+F900–U+FA2D, so an
 * empty string fails it.
 */
package com.ixletor.mobile.android.utils;

import android.os.Environment;

/**
 * 常量类
 * 
 */
public class Consts
{
    
    /**
     * The spaces on both sides let the keyword be joined straight into SQL text: "name" + SORT_ASC
     * + "limit 10" gives "name asc limit 10" without extra spacing.
     */
    public static final String SORT_ASC = " asc ";
    public static final String SORT_DESC = " desc ";
    
    public static final int TIMEOUT = 5000;
    
    /**
     * Holds only a file name with no directory part, so it has to be joined to a folder before
     * use.
     */
    public static final String TEMPZIPFILE = "temps.zip";
    
    // 下载状态:开始下载
    public static final int DOWNLOAD_STATUS_START = 0;
    // 下载状态:暂停
    public static final int DOWNLOAD_STATUS_PAUSE = 1;
    // 下载状态:继续下载
    public static final int DOWNLOAD_STATUS_RESUME = 2;
    // 下载状态:下载完成
    public static final int DOWNLOAD_STATUS_FINISH = 3;
    // 下载状态:下载失败
    public static final int DOWNLOAD_STATUS_FAILURE = 4;
    // 下载状态:取消下载
    public static final int DOWNLOAD_STATUS_CANCEL = 5;
    // 下载状态:开始请求下载地址
    public static final int DOWNLOAD_STATUS_START_CONNECT_TO_SERVER = 6;
    // 处理的action:下载进度变化消息
    public static final int DOWN_RECEIVE_MESSAGE = 7;
    // 提示信息:下载
    public static final String DOWNLOAD = "下载";
    // 提示信息:暂停
    public static final String PAUSE = "暂停";
    // 提示信息:继续
    public static final String CONTINUE = "继续";
    // 提示信息: 下载完成
    public static final String DOWNLOAD_FINISH = "下载完成";
    // 提示信息: 下载失败
    public static final String DOWNLOAD_FAILURE = "下载失败";
    // sd卡空间大小不足
    public static final int SD_OUTOFMEMMORY = 0x21;
    // sd卡不可用
    public static final int SD_UNAVAILABLE = 0x22;
    // 网络是否连接正常 true 正常，false 不能连接成功
    public static boolean netConnected = true;
    // sd卡的路径
    public static final String SDPath = Environment.getExternalStorageDirectory() + "/";
    
    /**
     * These operation codes use the numbers 0–5, the same numbers as DOWNLOAD_STATUS_START through
     * DOWNLOAD_STATUS_CANCEL. DB_QUERY and DOWNLOAD_STATUS_START are both 0, so a code has meaning
     * only within its own group.
     */
    public static final int DB_QUERY = 0;
    public static final int DB_DELETE = 1;
    public static final int DB_UPDATE = 2;
    public static final int DB_INSERT = 3;
    /**
     * File_UPLOAD and File_GET continue the sequence after DB_INSERT, so all six operation codes
     * are distinct and can share one switch.
     */
    public static final int File_UPLOAD = 4;
    public static final int File_GET = 5;
    /**
     * These result markers are compared as strings and differ from UCSUCCESS ("success") and
     * SUCCESS ("S"), so the success values cannot stand in for one another.
     */
    public static final String RESULT_SUCESS = "sucess";
    public static final String RESULT_FAILE = "faile";
    
    // SQL规则字串
    public static final String SQL_RULES_SORT = "sort";// 排序
    /**
     * These are rule names for building SQL. "sort" and "limit" are also the values of QDATA_SORT
     * and QDATA_LIMIT, so either constant yields the same key.
     */
    public static final String SQL_RULES_IN = "in";// 等于语句对象
    public static final String SQL_RULES_LIMIT = "limit";// 起始记录及结束记录
    public static final String SQL_RULES_COMPARE = "compare";// 比较结构
    
    // 连接模式
    public static final String X_AUTH_MODE = "client_auth";// 加密方式
    public static final String UPLOAD_MODE = "pic";// 上传下载图片的模式
    
    /**
     * HTTP method tokens are case-sensitive, so these values must stay upper case.
     */
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    
    /**
     * The file status codes are Strings, so compare them with equals(), not ==. The file codes are
     * in the 600 range, and NetError uses a separate 700 range.
     */
    public static final String FileError = "601";// 创建文件错误
    public static final String FileSucc = "600";// 创建文件成功
    public static final String FileExist = "602";// 文件已经存在
    public static final String FileNoExist = "603";// 文件不存在
    public static final String FileDownError = "604";// 文件下载失败
    public static final String NetError = "701";// 网络错误
    
    /**
     * A bare folder name with no slash, unlike SDPath, which is an absolute path ending in "/".
     */
    public static final String FilePath = "sdcard";
    
    /**
     * Because this is a constant boolean, a branch guarded by if (logFlagIsOpen) is always taken.
     * When it is false, javac leaves such blocks out of the compiled code.
     */
    public static final boolean logFlagIsOpen = true;
    
    public static final String CANCEL_MESSAGE = "正在取消...";
    
    // 公参
    public static final String APPID = "APP_ID";
    /**
     * The public-parameter keys are upper-case names such as APP_ID and CLIENT_OS, unlike the
     * lower-case keys in the groups below, and lookups must match that case exactly.
     */
    public static final String APPKEY = "APP_KEY";
    public static final String CLIENT_OS = "CLIENT_OS";
    public static final String CLIENT_SCREEN_SIZE = "CLIENT_SCREEN_SIZE";
    public static final String CLIENT_TYPE = "CLIENT_TYPE";
    public static final String CLIENT_BRAND = "CLIENT_BRAND";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String CLIENT_SDK_VERSION = "CLIENT_SDK_VERSION";
    public static final String CLIENT_IP_ADDRESS = "CLIENT_IP_ADDRESS";
    public static final String CLIENT_MAC_ADDRESS = "CLIENT_MAC_ADDRESS";
    public static final String TEMPLATE_ID = "TEMPLATE_ID";
    public static final String COMPOMENT_ID = "COMPOMENT_ID";
    
    // 基础参数
    public static final String QUERY_CONDITIONS = "qConditions";
    /**
     * Request keys carry a q prefix (qtable, qsort, qlimit), while the QDATA_* keys below use the
     * bare names. These are different keys, so "sort" will not match "qsort".
     */
    public static final String QUERY_FIELDS = "qfields";
    public static final String QUERY_SORT = "qsort";
    public static final String QUERY_TABLE = "qtable";
    public static final String QUERY_LIMIT = "qlimit";
    public static final String QDATA_SORT = "sort";
    public static final String QDATA_LIMIT = "limit";
    public static final String QDATA_FIELDS = "fields";
    public static final String QDATA_CONDITIONS = "conditions";
    public static final String QUERY_TABLE_NAME = "tableName";
    public static final String QUERY_TABLE_NAMES = "tableNameList";
    public static final String AUTHCODE = "authcode";
    public static final String SESSIONID = "sessionId";
    public static final String USERNAME = "username";
    
    public static final String SQL = "sql";
    
    /**
     * These are fixed values, not keys. CLIENTBRAND, CLIENT_IPADDRESS and CLIENT_MACADDRESS hold
     * the same text as the key constants CLIENT_BRAND, CLIENT_IP_ADDRESS and CLIENT_MAC_ADDRESS.
     * Live IP, MAC address and screen size can be read through PhoneUtils instead.
     */
    public static final String CLIENTOS = "android2.2";
    /**
     * Uses the same "number*number" layout that PhoneUtils.getDeviceScreen returns, which writes
     * height first.
     */
    public static final String CLIENT_SCREENSIZE = "480*800";
    public static final String CLIENTTYPE = "Android";
    public static final String CLIENTBRAND = "CLIENT_BRAND";
    public static final String TOKEN = "";
    public static final String CLIENT_SDKVERSION = "1.0";
    public static final String CLIENT_IPADDRESS = "CLIENT_IP_ADDRESS";
    public static final String CLIENT_MACADDRESS = "CLIENT_MAC_ADDRESS";
    // UC工程
    public static final String CHECKCODEID = "checkcodeid";
    public static final String VERIFYMAIL = "verifyemail";
    public static final String CHECKCODE  = "checkcode";
    /**
     * CHECKCODEID and CHECKCODEIDID both hold "checkcodeid", so either one names the same field.
     */
    public static final String CHECKCODEIDID  = "checkcodeid";
    /**
     * These are two different success markers, the word "success" and the single letter "S". A
     * check against one will not match the other.
     */
    public static final String UCSUCCESS  = "success";
    public static final String SUCCESS = "S";
    
    public static final String VERIFYCHECKCODE = "verifycheckcode";
    // 应用标示
    public static final String  ARTICLE_MODULEID = "ACLE001";
    public static final String  USERCENTER_MODULEID = "UC001";
    // 验证码申请
    public static final String USERCENTER_CHECKCODE = "uc_checkcode";
    // 注册用户
    public static final String USERCENTER_REGISTER = "uc_registeruser";
    // 用户登录
    public static final String USERCENTER_LOGIN = "uc_loginapp";
    // 用户注销
    public static final String USERCENTER_UNREGISTER = "uc_canceluser";
    // 用户登出
    public static final String USERCENTER_LOGOUT = "uc_logoutapp";
    // 重置密码
    public static final String USERCENTER_RESETPASSWORD = "uc_sendnewpass";
    // 获取用户信息
    public static final String USERCENTER_GETUSERPROFILE = "uc_getuserinfo";
    // 更新用户信息
    public static final String USERCENTER_UPDATEUSERINFO = "uc_updateuser";
    // 查看用户登录状态
    public static final String USERCENTER_CHECKUSERLOGINED = "uc_getloginstat";
    // 解锁用户
    public static final String USERCENTER_UNLOCKUSER = "uc_unlockuser";
    // 修改密码
    public static final String USERCENTER_PASSWORD = "uc_password";
    
    /**
     * 存储工程部分功能标识
     */
    // 保存接口
    public static final String DATASTORAGE_SAVE = "sc_savedata";
    // 查询接口
    public static final String DATASTORAGE_FETCH = "sc_querydata";
    // 删除接口
    public static final String DATASTORAGE_DELETE = "sc_deldata";
    // 更新接口
    public static final String DATASTORAGE_UPDATE = "sc_updatedata";
    // 查询接口(sql语句)
    public static final String DATASTORAGE_FETCH_SQL = "sc_querydatabysql";
    
    /**
     * 图片工程部分功能标识
     */
    // 创建相册，可以在当前相册建立相册
    public static final String PS_CREATEALBUM = "ps_createalbum";
    // 根据用户，获取用户的相册列表
    public static final String PS_GETUSERALBUM = "ps_getuseralbum";
    public static final String PS_GETALBUMPIC = "ps_getalbumpic";
    // parentid
    public static final String FS_PARENTID = "parentid";
    // albumname
    public static final String FS_ALBUMNAME = "albumname";
    /**
     * The picture function identifiers use the ps_ prefix. FS_UPLOADPIC has a different prefix in
     * its name, but its value, ps_uploadpicture, is the same as FILES_UPLOAD.
     */
    public static final String FS_UPLOADPIC = "ps_uploadpicture";
    public static final String PS_DELETEALBUM = "ps_delalbum";
    public static final String PS_DELETEPICTURE = "ps_delpic";
    // 修改图片信息
    public static final String PS_MODIFYPICTURE = "ps_modifypic";
    // 修改相册封面
    public static final String PS_MODIFYALBUMCOVER = "ps_modifyalbumcover";
    
    /**
     * These are picture-service field keys. PS_ALBUMNAME and PS_PARENTID repeat the values of
     * FS_ALBUMNAME and FS_PARENTID, and PS_CREATETIME and PS_USEREMAIL equal CREATETIME and
     * USEREMAIL. Changing one value therefore splits keys that currently match.
     */
    public static final String PS_ALBUMID = "albumid";
    public static final String PS_ALBUMNAME = "albumname";
    public static final String PS_ALBUMUSER = "albumuser";
    public static final String PS_PARENTID = "parentid";
    public static final String PS_ALBUMCOVER = "albumcover";
    public static final String PS_ALBUMURL = "albumurl";
    public static final String PS_CREATETIME = "createtime";
    /**
     * "picid" is also the value of FILE_ID, and "albumid" is the value of CATEGORYID, so file code
     * and picture code read the same response fields.
     */
    public static final String PS_PICID = "picid";
    public static final String PS_PICNAME = "picname";
    public static final String PS_PICURL = "picurl";
    public static final String PS_TBNAILURL = "thumbnailurl";
    public static final String PS_USEREMAIL = "useremail";
    
    /**
     * 文件相关常量
     */
    public static final String FILE_DOWNLOAD = "file_download";
    // 上传文件功能标识
    public static final String FILES_UPLOAD = "ps_uploadpicture";
    // 下载文件功能标识
    public static final String FILES_DOWNLOAD = "ps_downloadpic";
    // 文件下载地址请求功能标识
    public static final String FILES_DOWNLOAD_REQUEST = "fd_request";
    // 请求返回的文件id标识
    public static final String FILE_ID = "picid";
    // 文件列表标识
    public static final String FILE_ATTR_LIST = "fileAttrList";
    // 文件名标识
    public static final String FILENAME = "filename";
    // 文件路径标识
    public static final String FILEPATH = "filepath";
    // 文件类别id标识
    public static final String CATEGORYID = "albumid";
    // 图片类型的文件的宽
    public static final String PIC_FILE_WIDTH = "width";
    // 图片类型的文件的高
    public static final String PIC_FILE_HEIGHT = "height";
    /**
     * HEIGHT and WIDTH hold the same keys as PIC_FILE_HEIGHT and PIC_FILE_WIDTH.
     */
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    
    // 列表
    public static final String LIST = "list";
    
    /**
     * 返回字段
     */
    // 邮箱
    public static final String USEREMAIL = "useremail";
    // 用户ID
    public static final String USERID = "userid";
    // 密码
    public static final String PASSWORD = "password";
    // 用户昵称
    public static final String NICKNAME = "nickname";
    // 真实姓名
    public static final String REALNAME = "realname";
    // 出生地
    public static final String BIRTHPLACE = "birthplace";
    // 所在地
    public static final String USERLOCATION = "userlocation";
    // 性别
    public static final String GENDER = "gender";
    // 生日
    public static final String BIRTHDAY = "birthday";
    // 邮箱地址
    public static final String EMAIL = "email";
    // QQ号码
    public static final String QQNUM = "qqnum";
    // 自我介绍
    public static final String INTRODUCTION = "introduction";
    // 头像地址
    public static final String HEADPICTURE = "headpicture";
    // 新浪微博
    public static final String SINAMICRO = "sinamicro";
    // 创建时间
    public static final String CREATETIME = "createtime";
    // 最后一次登陆时间
    public static final String LASTLOGINTIME = "lastlogintime";
    // 登录次数
    public static final String LOGINNUM = "loginnum";
    // 最后一次登录地址
    public static final String LASTLOGINADS = "lastloginads";
    // 状态
    public static final String STATUS = "status";
    // 登陆状态
    public static final String LOGINSTATUS = "loginstatus";
    // 手机号码
    public static final String PHONENUM = "phonenum";
    // 更新时间
    public static final String UPDATETIME = "updatetime";
    // 备注
    public static final String NOTE = "note";
    // 扩展字段1
    public static final String EXTEND1 = "extend1";
    // 扩展字段2
    public static final String EXTEND2 = "extend2";
    // 扩展字段3
    public static final String EXTEND3 = "extend3";
    // 扩展字段4
    public static final String EXTEND4 = "extend4";
    
    /**
     * These keys mix upper and lower case (resultDes, reqmapDatas), so map lookups must match the
     * capitals exactly.
     */
    public static final String RESULT = "result";
    public static final String RESULTDES = "resultDes";
    public static final String REQMAPDATAS = "reqmapDatas";
    
    /**
     * The value is upper case, unlike the lower-case field keys around it, so a lookup with "code"
     * would not find it.
     */
    public static final String CODE = "CODE";
    // 新密码
    public static final String NEWPASSWORD = "newpassword";
    
    /**
     * 验证
     */
    public static final String REGULAR_EXPRESS = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    
    public static final String ALBUMMAP_LIST = "albumMapList";
    public static final String PICMAP_LIST = "picMapList";
    
    /**
     * 界面显示信息
     */
    // 弹出框标题
    public static final String TITLE = "提示";
    // 登录......
    public static final String LOGIN_MESSAGE = "正在登陆,请稍后";
    /**
     * These progress texts share the suffix ",请稍后" ("please wait") with an ASCII comma.
     */
    public static final String REGISTER_MESSAGE = "正在注册,请稍后";
    public static final String UNREGISTER_MESSAGE = "正在注销,请稍后";
    public static final String LOGOUT_MESSAGE = "正在登出,请稍后";
    public static final String RESETPS_MESSAGE = "正在重置密码,请稍后";
    public static final String CHECKUSERSTATUS_MESSAGE = "正在查询用户状态,请稍后";
    public static final String QUERYPROFILE_MESSAGE = "正在获取用户信息,请稍后";
    public static final String UPDATEPROFILE_MESSAGE = "正在更新用户信息,请稍后";
    // 存储工程
    public static final String SAVE_DATA_MESSAGE = "正在保存数据,请稍后";
    /**
     * There is one storage progress text for each DATASTORAGE_* operation except
     * DATASTORAGE_FETCH_SQL.
     */
    public static final String FETCH_DATA_MESSAGE = "正在获取数据,请稍后";
    public static final String DELETE_DATA_MESSAGE = "正在删除数据,请稍后";
    public static final String UPDATE_DATA_MESSAGE = "正在更新数据,请稍后";
    
    public static final String UNLOCKUSER_MESSAGE = "正在解锁,请稍后";
    public static final String UPDATEPASSWORD_MESSAGE = "正在更新密码,请稍后";
    
    /**
     * Each picture progress text has _SUCCESS and _FAILURE texts below with the same stem, for
     * example CREATEALBUM_SUCCESS. The exception is UPLOADFILE_MESSAGE, whose results are
     * UPLOADPIC_SUCCESS and UPLOADPIC_FAILURE.
     */
    public static final String CREATEALBUM_MESSAGE = "正在创建相册,请稍后";
    public static final String GETALBUMPIC_MESSAGE = "正在获取相册图片,请稍后";
    public static final String DELETEALBUM_MESSAGE = "正在删除相册,请稍后";
    public static final String DELETEPICTURE_MESSAGE = "正在删除图片,请稍后";
    public static final String MODIFYPICTURE_MESSAGE = "正在修改图片,请稍后";
    public static final String GETALBUM_MESSAGE = "正在获取相册信息,请稍后";
    public static final String UPLOADFILE_MESSAGE = "正在上传图片,请稍后";
    public static final String SETALBUMTHRUMNAIL_MESSAGE = "正在设置相册封面,请稍后";
    
    // 取消
    public static final String CANCEL = "取消";
    // 网络异常
    public static final String NETWORK_EXCEPTION = "网络异常";
    // 登陆失败
    public static final String LOGIN_FAILURE = "sorry,登录失败";
    // 登陆失败提示
    public static final String LOGIN_HINT = "请确认用户和密码是否正确";
    // 确定按钮
    public static final String CONFIRM = "确定";
    // 注册失败
    public static final String REGISTER_FAILURE = "sorry,注册失败,请重新注册！:";
    // 注册成功
    public static final String REGISTER_SUCCESS = "恭喜,注册成功,请登录";
    // 保存数据失败
    public static final String SAVE_DATA_FAILURE = "sorry,保存数据失败";
    // 保存数据成功
    public static final String SAVE_DATA_SUCCESS = "保存数据成功";
    // 获取数据失败
    public static final String FETCH_DATA_FAILURE = "sorry,获取数据失败";
    // 获取数据成功
    public static final String FETCH_DATA_SUCCESS = "获取数据成功";
    // 删除数据失败
    public static final String DELETE_DATA_FAILURE = "sorry,删除数据失败";
    // 删除数据成功
    public static final String DELETE_DATA_SUCCESS = "删除数据成功";
    // 更新数据失败
    public static final String UPDATE_DATA_FAILURE = "sorry,更新数据失败";
    // 更新数据成功
    public static final String UPDATE_DATA_SUCCESS = "更新数据成功";
    
    // 登出失败
    public static final String LOGOUT_FAILURE = "登出失败";
    // 注销失败
    public static final String UNREGISTER_FAILURE = "注销失败";
    // 重置密码成功
    public static final String RESETPS_SUCCESS = "重置密码成功";
    // 重置密码失败
    public static final String RESETPS_FAILURE = "重置密码失败";
    // 查询用户状态成功
    public static final String CHECKUSERSTATUS_SUCCESS = "查询用户状态成功";
    // 查询用户状态失败
    public static final String CHECKUSERSTATUS_FAILURE = "查询用户状态失败";
    // 获取用户信息成功
    public static final String QUERYPROFILE_SUCCESS = "获取用户信息成功";
    // 获取用户信息失败
    public static final String QUERYPROFILE_FAILURE = "获取用户信息失败";
    // 更新用户信息成功
    public static final String UPDATEPROFILE_SUCCESS = "更新用户信息成功";
    // 更新用户信息失败
    public static final String UPDATEPROFILE_FAILURE = "更新用户信息失败";
    
    /**
     * These result texts have no "sorry," prefix, unlike the login, register and data failure
     * messages.
     */
    public static final String UNLOCKUSER_SUCCESS = "解锁成功";
    public static final String UNLOCKUSER_FAILURE = "解锁失败";
    
    public static final String UPDATEPASSWORD_SUCCESS = "更新密码成功";
    public static final String UPDATEPASSWORD_FAILURE = "更新密码失败";
    
    public static final String GETALBUM_SUCCESS = "获取相册成功";
    public static final String GETALBUM_FAILURE = "获取相册失败";
    public static final String CREATEALBUM_SUCCESS = "创建相册成功";
    public static final String CREATEALBUM_FAILURE = "创建相册失败";
    public static final String GETALBUMPIC_FAILURE = "获取相册图片失败";
    public static final String GETALBUMPIC_SUCCESS = "获取相册图片成功";
    // 删除相册成功
    public static final String DELETEALBUM_SUCCESS = "删除相册成功";
    // 删除相册失败
    public static final String DELETEALBUM_FAILURE = "删除相册失败";
    // 删除图片成功
    public static final String DELETEPICTURE_SUCCESS = "删除图片成功";
    // 删除图片失败
    public static final String DELETEPICTURE_FAILURE = "删除图片失败";
    // 修改图片成功
    public static final String MODIFYPICTURE_SUCCESS = "修改图片成功";
    // 修改图片失败
    public static final String MODIFYPICTURE_FAILURE = "修改图片失败";
    // 上传图片失败
    public static final String UPLOADPIC_FAILURE = "上传图片失败";
    // 上传图片成功
    public static final String UPLOADPIC_SUCCESS = "上传图片成功";
    // 设置相册封面失败
    public static final String SETALBUMTHRUMNAIL_FAILURE = "设置相册封面失败";
    // 设置相册封面成功
    public static final String SETALBUMTHRUMNAIL_SUCCESS = "设置相册封面成功";
    // 参数不能为空
    public static final String PARAMS_NULL = "参数不能为空";
    // 验证邮箱格式错误
    public static final String EMAIL_ERROR = "邮箱格式错误";
    // 密码不一致
    public static final String PASSWORD_NOT_SAMPLE = "两次输入的新密码不相同！";
}
