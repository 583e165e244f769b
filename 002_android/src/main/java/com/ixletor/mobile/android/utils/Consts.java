package com.ixletor.mobile.android.utils;

public class Consts {
    /** M层处理标识*/
    public static final int DB_QUERY = 0;
    /**
     * Operation codes 0 to 5 must stay distinct because they tell apart the kind of request.
     */
    public static final int DB_DELETE = 1;
    public static final int DB_UPDATE = 2;
    public static final int DB_INSERT = 3;
    public static final int File_UPLOAD = 4;
    public static final int File_GET = 5;

    /** 返回结果标识*/
    public static final String RESULT_SUCESS="sucess";
    /**
     * The spellings sucess and faile must match the result field exactly; DataParse compares
     * RESULT_SUCESS with equals.
     */
    public static final String RESULT_FAILE="faile";

    /** SQL语句标识*/
    public static final java.lang.String SQL_RULES_SORT = "sort";
    public static final java.lang.String SQL_RULES_IN = "in";
    public static final java.lang.String SQL_RULES_LIMIT = "limit";
    public static final java.lang.String SQL_RULES_COMPARE = "compare";

    /**
     * The padding spaces let these be appended directly to an ORDER BY clause.
     */
    public static final String SORT_ASC = " asc ";
    public static final String SORT_DESC = " desc ";

    public static final String X_AUTH_MODE = "client_auth";

    public static final String UPLOAD_MODE = "pic";

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    /**
     * File status codes are strings in the 600 range; 600 means success.
     */
    public static final String FileError = "601";

    public static final String FileExist = "602";

    public static final String FileNoExist = "603";

    public static final String FileSucc = "600";

    public static final String FileDownError = "604";

    /**
     * Network errors use the 700 range.
     */
    public static final String NetError = "701";

    public static final String FilePath = "sdcard";

}
