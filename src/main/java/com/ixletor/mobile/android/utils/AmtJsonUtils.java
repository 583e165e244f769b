/*
 * Static conversions between JSON text and Java values, each using a new Gson for the call. Maps
 * and the SendDatas and FeedbackDatas types go to JSON and back, and a JSON array of objects
 * becomes a list of AmtDataObject.
 */
package com.ixletor.mobile.android.utils;

import com.ixletor.mobile.android.core.FeedbackDatas;
import com.ixletor.mobile.android.core.SendDatas;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmtJsonUtils
{
    
    public static String toMapJsons(Map Resmap)
    {
        Gson s = new Gson();
        return s.toJson(Resmap);
    }
    
    /**
     * dataLists must be a JSON array of objects; each element becomes a map wrapped in its own
     * AmtDataObject, in array order. Gson gives null for empty input, on which size() throws, and
     * JSON numbers arrive as Double, so [{"n":1}] yields n = 1.0.
     */
    public static List<AmtDataObject> processQJsonData(String dataLists)
    {
        Gson s = new Gson();
        Type type = new TypeToken<List<Map<String, Object>>>(){}.getType(); 
        List<Map<String,Object>> jsonArray = s.fromJson(dataLists,type);

        List<AmtDataObject> amtObjects = new ArrayList<AmtDataObject>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            AmtDataObject ao = new AmtDataObject();
            ao.setMap(jsonArray.get(i));
            amtObjects.add(ao);
        }
        return amtObjects;
    }

    public static HashMap<String,String> tomMapObj(String json){
        Gson gson=new Gson();
        // Values must be JSON strings or primitives; a nested object or array makes Gson throw.
        Type type=new TypeToken<HashMap<String ,String>>(){}.getType();
        return gson.fromJson(json,type);
    }

    public static String toSendDatasStr(SendDatas queryDatas) {

        Gson s = new Gson();

        return s.toJson(queryDatas);

    }

    public static FeedbackDatas getFeedbackDatas(String feedbackStr) {

        // 还原单一，没有集合的用以下方式
        Gson s = new Gson();

        Type type = new TypeToken<FeedbackDatas>() {

        }.getType();
        return s.fromJson(feedbackStr, type);

    }

    public static SendDatas getSendDatas(String queryDatasStr) {

        // 还原单一，没有集合的用以下方式
        Gson s = new Gson();

        Type type = new TypeToken<SendDatas>() {

        }.getType();
        return s.fromJson(queryDatasStr, type);

    }

    public static String toFeedbackDatasStr(FeedbackDatas feedbackDatas) {

        Gson s = new Gson();

        return s.toJson(feedbackDatas);

    }
}
