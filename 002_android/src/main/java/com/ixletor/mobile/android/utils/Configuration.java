package com.ixletor.mobile.android.utils;

import java.util.Properties;

/**
 * Every endpoint URL is held in one Properties table built once when the class loads; each getter
 * reads one key.
 */
public class Configuration {
    private static Properties defaultProperty = null;

    /**
     * Host and FileHost are separate constants, so file traffic can point at a different host
     * without touching the rest.
     */
    private static final String Host = "http://cloud.example/";

    private static final String FileHost = "http://cloud.example/";

    static {
        // The static block fills defaultProperty before any getter can run, so getters never see a
        // null table.
        init();
    }

    /**
     * Package-private; calling it again builds a new table and replaces the old one, keeping only
     * the keys set below.
     */
    static void init() {
        defaultProperty = new Properties();

        defaultProperty.setProperty("amt.clientURL.get",
                "http://cloud.example/mobile/service/fetchDatas");

        defaultProperty.setProperty("amt.clientURL.post",
                "http://cloud.example/mobile/service/saveALLDatas");

        defaultProperty.setProperty("amt.clientURL.put",
                "http://cloud.example/mobile/service/putDatas");

        defaultProperty.setProperty("amt.clientURL.delete",
                "http://cloud.example/mobile/service/deleteDatas");

        defaultProperty.setProperty("amt.clientURL.upfile",
                "http://cloud.example/mobile/service/upFiles");

        defaultProperty.setProperty("amt.clientURL.downfile",
                "http://cloud.example/mobile/service/downFiles");

        defaultProperty.setProperty("amt.clientURL.push",
                "http://cloud.example/notify/getMsg");

        defaultProperty.setProperty("amt.clientURL.data_analysis",
                "http://cloud.example/dataAnalysis");

        // This key has no clientURL prefix; getClientGetDatasBySqlUrl must use the same spelling.
        defaultProperty.setProperty("amt.getDateBySql.post",
                "http://cloud.example/mobile/service/fetchDatasBysql");

        defaultProperty.setProperty("amt.saveAllDatasWithCheckCode",
                "http://cloud.example/mobile/service/saveALLDatasWithCheckCode");

        defaultProperty.setProperty("amt.clientURL.getCheckCode",
                "http://cloud.example/mobile/service/checkCode");

        defaultProperty.setProperty("amt.clientURL.CreateUserDirectory",
                "http://cloud.example/mobile/service/createUserDir");
    }

    public static String getClientUrl() {

        return (String) defaultProperty.get("amt.clientURL.root");
    }

    public static String getClientPostUrl() {

        return (String) defaultProperty.get("amt.clientURL.post");
    }

    public static String getClientGetUrl() {

        return (String) defaultProperty.get("amt.clientURL.get");
    }

    public static String getClientPutUrl() {

        return (String) defaultProperty.get("amt.clientURL.put");
    }

    public static String getClientDeleteUrl() {

        return (String) defaultProperty.get("amt.clientURL.delete");
    }

    public static String getClientVersion() {

        return (String) defaultProperty.get("amt.clientVersion");
    }

    public static String getClientUpfileUrl() {
        return (String) defaultProperty.get("amt.clientURL.upfile");
    }

    public static String getClientDownfileUrl() {
        return (String) defaultProperty.get("amt.clientURL.downfile");
    }

    public static String getClientPushUrl() {
        return (String) defaultProperty.get("amt.clientURL.push");
    }

    public static String getClientDataAnalysisUrl() {
        return (String) defaultProperty.get("amt.clientURL.data_analysis");
    }

    public static String getHostUrl() {
        return Host;
    }

    public static String getFileHostUrl() {
        return FileHost;
    }

    public static String getSaveAllDatasWithCheckCode() {
        return (String) defaultProperty.get("amt.saveAllDatasWithCheckCode");
    }

    public static String getCheckCode() {
        return (String) defaultProperty.get("amt.clientURL.getCheckCode");

    }

    public static String getUserDirectory() {
        return (String) defaultProperty.get("amt.clientURL.CreateUserDirectory");

    }

    public static String getClientGetDatasBySqlUrl() {
        return (String) defaultProperty.get("amt.getDateBySql.post");
    }

    /**
     * Holds the same value as the amt.clientURL.downfile entry; changing one does not change the
     * other.
     */
    public static final String DownloadPath = "http://cloud.example/mobile/service/downFiles";
}
