/*
 * Parses a JSON reply with a "result" field and a "rdataLists" array once, in the constructor, and
 * stores the outcome in flags that the getters read later. A result equal to "errorcode" sets the
 * error flag. Only a result that matches the success constant goes on to check the array. The
 * array is kept once any element is neither "0" nor empty. getListData turns that kept array into
 * a list of string maps with Gson, so it needs a successful parse first.
 */
package com.ixletor.mobile.android.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParse {
    private static final String ERRORCODE = "errorcode";

    private static final String TAG = "DataParse";

    private boolean isDoSuc = false;

    private boolean isErrorCode = false;

    private JSONArray reData = null;

    public DataParse(String data)
    {
        doResultParse(data);

    }

    private void doResultParse(String res)
    {
        JSONObject jx = null;
        JSONArray ja = null;
        String result = null;
        String rData = "[0]";
        if(null==res||res.equals(""))
        {

            Log.e(TAG, "与数据库交互的结果为空，无法解析，请检查程序");
            return;
        }

        try
        {
            jx = new JSONObject(res);
            result = jx.getString("result");

            // rdataLists is read before result is checked, so a reply without it throws and is
            // logged as unparseable even when result is errorcode.
            rData = jx.getString("rdataLists");//必须有rdataLists
            if(ERRORCODE.equals(result))
            {
                isErrorCode = true;
                return;
            }
            if(!(Consts.RESULT_SUCESS.equals(result)))
            {
                Log.e(TAG, "此处可能是SQL执行错误，请检查程序");
                return;
            }
            Log.i(TAG, rData);
            Log.i(TAG, result);
            ja = new JSONArray(rData);
            if (0 == ja.length())
            {
                return;
            }
            // 任一元素有效即视为成功
            for (int i = 0 ; i < ja.length() ; i++)
            {
                // Example: [0, ""] leaves isDoSuc false and reData null, while [0, 5] sets both,
                // because 5 is neither "0" nor empty.
                String js = String.valueOf(ja.get(i));
                if (("0".equals(js))||("".equals(js)))
                {
                    Log.e(TAG, "返回结果集可能为[]或者为[0],0代表sql执行了,但是没有影响数据库,比如保存数据失败");
                }
                else
                {
                    isDoSuc = true;
                    this.reData = ja;
                }

            }

        }catch(JSONException e)
        {
            Log.e(TAG, "与数据库交互的结果为空，无法解析，请检查程序");
            e.printStackTrace();
            return;
        }

    }

    /**
     ** 返回值解析是否成功
     */
    public boolean IsParseSuc()

    {
        return isDoSuc;
    }

    /**
     * 返回是否errorcode错误
     */
    public boolean IsErrorCode(){
        return isErrorCode;
    }

    public JSONArray getParseData()
    {
        return reData;
    }

    public List<Map<String, String>> getListData(){
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        String json = reData.toString();

        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(json);
        JsonArray jsonArray = jsonElement.getAsJsonArray();

        Iterator<JsonElement> it = jsonArray.iterator();
        while (it.hasNext()) {
            jsonElement = it.next();

            String callbackParam = gson.toJson(jsonElement);
            // Each element must be a JSON object; the anonymous TypeToken subclass keeps the
            // Map<String,String> type despite generic erasure.
            Map<String,String> map = gson.fromJson(callbackParam, new TypeToken<Map<String,String> >() {
            }.getType());

            list.add(map);
        }

        return list;
    }

}
