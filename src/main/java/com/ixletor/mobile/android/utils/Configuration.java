/*
 * Holds the client's server endpoint URLs, derived once at class load from the ixletor.server
 * system property or a built-in default. The static block fills a Properties table from Host.
 * Every getter except getHostUrl and getFileHostUrl reads one key from that table. Nothing writes
 * the table afterwards, so the values stay fixed for the life of the class.
 */
package com.ixletor.mobile.android.utils;

import java.util.Properties;

public class Configuration
{
    /**
     * Filled only by init(); a getter returns null for any key that init() did not set.
     */
    private static Properties defaultProperty;

    /**
     * The system property ixletor.server (scheme, host and port, e.g. "http://127.0.0.1:18080")
     * replaces the server part of Host, FileHost, URL and FILEURL; without it the defaults stand.
     */
    private static final String Host = System.getProperty("ixletor.server", "http://10.11.18.174:80") + "/ixletor/";

    /**
     * Built from the same expression as Host, so DownloadPath matches the value
     * getClientDownfileUrl() returns.
     */
    private static final String FileHost = System.getProperty("ixletor.server", "http://10.11.18.174:80") + "/ixletor/";

    public static final String DownloadPath = FileHost + "mobile/service/downFiles";

    /**
     * FILEURL and URL use their own default server and a different path, and they are not stored
     * in the properties table.
     */
    public static final String FILEURL = System.getProperty("ixletor.server", "http://10.11.18.53:8080") + "/ixletor/0/services/stream/";

    public static final String URL = System.getProperty("ixletor.server", "http://10.11.18.53:8080") + "/ixletor/0/services/controller/";

    /**
     * Must stay below the field initializers: static initializers run in textual order, and an
     * init() placed earlier would read Host as null and build URLs like
     * "nullmobile/service/fetchDatas".
     */
    static
    {
        init();
    }

    /**
     * 初始化方法
     */
    static void init()
    {

        // init() only rereads Host, which was fixed when the class loaded, so changing
        // ixletor.server later alters no URL even if init() runs again.
        defaultProperty = new Properties();
        defaultProperty.setProperty("amt.clientURL.root", Configuration.Host);
        defaultProperty.setProperty("amt.clientVersion", "1.0");
        // Every endpoint is Host plus a relative path; for a server base B, the get URL is B +
        // "/ixletor/mobile/service/fetchDatas".
        defaultProperty.setProperty("amt.clientURL.get", Configuration.Host + "mobile/service/fetchDatas");
        defaultProperty.setProperty("amt.clientURL.post", Configuration.Host + "mobile/service/saveALLDatas");
        defaultProperty.setProperty("amt.clientURL.put", Configuration.Host + "mobile/service/putDatas");
        defaultProperty.setProperty("amt.clientURL.delete", Configuration.Host + "mobile/service/deleteDatas");
        defaultProperty.setProperty("amt.clientURL.upfile", Configuration.Host + "mobile/service/upFiles");
        defaultProperty.setProperty("amt.clientURL.downfile", Configuration.Host + "mobile/service/downFiles");
        defaultProperty.setProperty("amt.clientURL.push", Configuration.Host + "notify/getMsg");
        defaultProperty.setProperty("amt.clientURL.data_analysis", Configuration.Host + "dataAnalysis");
        defaultProperty.setProperty("amt.getDateBySql.post", Configuration.Host + "mobile/service/fetchDatasBysql");
        defaultProperty.setProperty("amt.saveAllDatasWithCheckCode",
                Configuration.Host + "mobile/service/saveALLDatasWithCheckCode");
        // Getter names do not always match the keys: getCheckCode returns this URL,
        // getUserDirectory returns the next one, and getClientGetDatasBySqlUrl reads
        // amt.getDateBySql.post.
        defaultProperty.setProperty("amt.clientURL.getCheckCode", Configuration.Host + "mobile/service/checkCode");
        defaultProperty.setProperty("amt.clientURL.CreateUserDirectory", Configuration.Host + "mobile/service/createUserDir");
    }

    /**
     * 得到根配置路径
     * 
     * @return rootPath 配置的路径
     */
    public static String getClientUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.root");
    }
    
    public static String getClientPostUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.post");
    }
    
    public static String getClientGetUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.get");
    }
    
    public static String getClientPutUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.put");
    }
    
    public static String getClientDeleteUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.delete");
    }
    
    public static String getClientVersion()
    {
        return defaultProperty.getProperty("amt.clientVersion");
    }

    public static String getClientUpfileUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.upfile");
    }

    public static String getClientDownfileUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.downfile");
    }

    public static String getClientPushUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.push");
    }
    
    public static String getClientDataAnalysisUrl()
    {
        return defaultProperty.getProperty("amt.clientURL.data_analysis");
    }
    
    /**
     * 网络地址
     * 
     * @return
     */
    public static String getHostUrl()
    {
        return Host;
    }
    
    public static String getFileHostUrl()
    {
        return FileHost;
    }
    
    public static String getSaveAllDatasWithCheckCode()
    {
        return defaultProperty.getProperty("amt.saveAllDatasWithCheckCode");
    }
    
    public static String getCheckCode()
    {
        return defaultProperty.getProperty("amt.clientURL.getCheckCode");
    }
    public static String getUserDirectory()
    {
        return defaultProperty.getProperty("amt.clientURL.CreateUserDirectory");
    }

    public static String getClientGetDatasBySqlUrl()
    {
        return defaultProperty.getProperty("amt.getDateBySql.post");
    }
}
