/*
 * Converts between org.json objects and Java collections, and reads typed values with fallbacks.
 * Every opt and get accessor first calls reallyHas, which treats a null object, a null key, a
 * missing key and a key mapped to JSON null the same way. In all of those cases the opt variants
 * return their default and the get variants throw JSONException "missing ...". jsonObjectToMap and
 * jsonObjectToTable make a deep copy through the mutually recursive iterateJSONObject and
 * iterateJSONArray. The converTo methods make a flat copy whose values are the toString() of each
 * entry.
 */
package com.ct108.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtil {

    /**
     * 功能：将json文件转换为Map集合
     * 返回：将json文件转换为Map集合
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        // A null input yields null, not an empty map.
        Map<String, Object> map = jsonObject == null ? null : new HashMap<String, Object>();
        if(map != null){
            iterateJSONObject(map, jsonObject);
        }
        return map;
    }

    /**
     * 功能：将json文件转换为Hashtable集合
     * 返回：将json文件转换为Hashtable集合
     */
    public static Hashtable<String,Object> jsonObjectToTable(JSONObject jsonObject){
        Hashtable<String,Object> map = new Hashtable<String, Object>();
        iterateJSONObject(map, jsonObject);
        return map;
    }

    /**
     * 功能：将Map集合转换为json字符串
     * 返回：将Map集合转换为json字符串
     */
    public static String mapToJsonString(Map<String, Object> map){
        return new JSONObject(map).toString();
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：成功返回java里面的String，失败返回null
     */
    public static String optString(JSONObject result, String key) {
      // Because reallyHas treats JSON null as absent, {"a":null} gives null here rather than the
      // text "null". A number is turned into text, so 5 becomes "5".
      return reallyHas(result, key) ? result.optString(key) : null;
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：成功返回java里面的String，失败抛出异常
     */
    public static String getString(JSONObject result, String key) throws JSONException {
        if(!reallyHas(result, key))
            throw new JSONException("missing " + key);
        // Unlike optString, a value that is not a string, such as a number, is rejected instead of
        // converted.
        if(!((result.get(key) instanceof String)))
            throw new JSONException("not referenced to String value - " + key);
        else
            return result.getString(key);
    }

    /**
     * 功能：根据key获取json中的是值，如果为null返回默认值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：如果为null返回默认值，否则返回json中key对应的value
     */
    public static String optString(JSONObject result, String key, String defValue) {
        return reallyHas(result, key) ? result.optString(key) : defValue;
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：如果为null返回null，否则返回jsonObject
     */
    public static JSONObject optObject(JSONObject result, String key) {
        // If the key holds a value that is not an object, optJSONObject also yields null.
        return reallyHas(result, key) ? result.optJSONObject(key) : null;
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：抛出异常，否则返回jsonObject
     */
    public static JSONObject getObject(JSONObject result, String key) throws JSONException {
        if(!reallyHas(result, key))
            throw new JSONException("missing " + key);
        if(!((result.get(key) instanceof JSONObject)))
            throw new JSONException("not referenced to JSONObject value - " + key);
        else
            return result.getJSONObject(key);
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：如果为空返回0，否则返回该key下的值
     */
    public static int optInt(JSONObject result, String key) {
        // org.json converts numeric strings, so "12" gives 12. A present but non-numeric value
        // such as "abc" also gives 0.
        return reallyHas(result, key) ? result.optInt(key) : 0;
    }

    /**
     * 功能：根据key获取json中的是值
     * 参数：result   json
     * 参数：key   json中的key
     * 参数：defValue   为空返回默认值
     * 返回：如果为空返回默认值，返回json中该key下  的值
     */
    public static int optInt(JSONObject result, String key, int defValue) {
        // defValue is used only when reallyHas fails. A present but unconvertible value goes
        // through optInt(key) and gives 0: {"n":"abc"} with defValue 7 returns 0.
        return reallyHas(result, key) ? result.optInt(key) : defValue;
    }

    /**
     * 功能：获取json中的int类型的值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：json中key对应的value
     */
    public static int getInt(JSONObject result, String key) throws JSONException {
        // getInt accepts numbers and numeric strings and throws JSONException for anything else.
        if(!reallyHas(result, key))
            throw new JSONException("missing " + key);
        else
            return result.getInt(key);
    }

    /**
     * 功能：获取json中的boolean类型的值
     * 参数：result   json
     * 参数：key   json中的key
     * 返回：json中key对应的value
     */
    public static boolean optBoolean(JSONObject result, String key) {
        if(!reallyHas(result, key))
            return false;
        // The result depends on the stored type. A String is true only for "true" in any case or
        // "1". An Integer is true when above 0, so 2 is true and -1 is false. A Boolean is
        // returned as is. Any other type, such as Double 1.0, gives false.
        Object val = result.opt(key);
        if(val instanceof String) {
            String sVal = result.optString(key, "false");
            if(sVal.toLowerCase().compareTo("true") == 0)
                return true;
            return sVal.toLowerCase().compareTo("1") == 0;
        }
        if(val instanceof Integer) {
            Integer iVal = Integer.valueOf(result.optInt(key, 0));
            return iVal.intValue() > 0;
        }
        if(val instanceof Boolean)
            return result.optBoolean(key, false);
        else
            return false;
    }

    /**
     * 功能：判断json中是否包含key值
     * 参数：result  json
     * 参数：key  key=value
     * 返回：true 存在  false 不存在
     */
    public static boolean reallyHas(JSONObject result, String key) {
        // isNull is true both for an absent key and for JSONObject.NULL, so has() is only reached
        // for a present, non-null value. A null object or key stops the check before isNull runs.
        return result != null && key != null && !result.isNull(key) ? result.has(key) : false;
    }

    /**
     * 功能：将json转换为url连接
     * 参数：response json
     * 返回：成功将json转换为url连接，否则返回空字符串
     */
    public static String converToUrlQurey(JSONObject response){
        if(response == null){
            return "";
        }
        String key;
        // Each pair is prefixed with '&', so any non-empty result starts with '&'. For example
        // {"a":1,"b":"x"} gives "&a=1&b=x", in keys() order. Values are not URL-encoded.
        String params = "";
        Iterator<String> iter = response.keys();
        while(iter.hasNext()){
            key = iter.next();
            String value = "";
            try {
                value = response.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params += "&"+key+"="+value;
        }
        return params;
    }

    /**
     * 功能：将json转换为Map集合
     * 参数：response json
     * 返回：Map集合
     */
    public static Map<String,Object> converToMap(JSONObject response){
        String key;
        String value;
        Map<String,Object> map = new HashMap<String, Object>();
        if(response != null){
            Iterator<String> iter = response.keys();
            while(iter.hasNext()){
                key = iter.next();
                try {
                    // Values are stored as strings even though the map is typed Object. Nested
                    // objects become their JSON text and JSON null becomes "null". A key whose get
                    // fails is left out.
                    value = response.get(key).toString();
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return map;
    }

    /**
     * 功能：将json转换为HashMap集合
     * 参数：response json
     * 返回：HashMap集合
     */
    public static HashMap<String,Object> converToHashMap(JSONObject response){
        String key;
        String value;
        HashMap<String,Object> map = new HashMap<String, Object>();
        if(response != null){
            Iterator<String> iter = response.keys();
            while(iter.hasNext()){
                key = iter.next();
                try {
                    // Same flat string copy as converToMap, returned as a HashMap.
                    value = response.get(key).toString();
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return map;
    }

    /**
     * 功能：将json转换为HashTable集合
     * 参数：response json
     * 返回：HashTable集合
     */
    public static Hashtable<String,String> converToHashTable(JSONObject response){
        String key;
        String value;
        Hashtable<String,String> table = new Hashtable<String, String>();
        if(response != null){
            Iterator<String> iter = response.keys();
            while(iter.hasNext()){
                key = iter.next();
                try {
                    // Same flat string copy, held in a Hashtable of String values.
                    value = response.get(key).toString();
                    table.put(key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return table;
    }

    /**
     * 功能：迭代json
     * 参数：map  Map<String, Object>
     * 参数：jsonObject  json
     */
    protected static void iterateJSONObject(Map<String, Object> map,JSONObject jsonObject) {
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            // Nested objects become HashMaps and arrays become ArrayLists, filled recursively.
            // Every other value, including JSONObject.NULL, is stored unchanged. Recursion depth
            // follows the nesting depth.
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                Map<String, Object> subMap = new HashMap<String, Object>();
                map.put(key, subMap);
                iterateJSONObject(subMap, (JSONObject) value);

            } else if (value instanceof JSONArray) {
                List<Object> subList = new ArrayList<Object>();
                map.put(key, subList);
                iterateJSONArray(subList, (JSONArray) value);
            } else {
                map.put(key, value);
            }
        }
    }

    /**
     * 功能：迭代json数组
     * 参数：list <Object>
     * 参数：jsonArray  json数组
     */
    protected static void iterateJSONArray(List<Object> list,JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // Follows the same rules as iterateJSONObject for each element, keeping index order.
            Object object = jsonArray.opt(i);
            if (object instanceof JSONObject) {
                Map<String, Object> subMap = new HashMap<String, Object>();
                list.add(subMap);
                iterateJSONObject(subMap, (JSONObject) object);
            } else if (object instanceof JSONArray) {
                List<Object> subList = new ArrayList<Object>();
                list.add(subList);
                iterateJSONArray(subList, (JSONArray) object);
            } else {
                list.add(object);
            }
        }
    }

    /**
     * 功能：添加数据到json中
     * 参数：json
     * 参数：key
     * 参数：val
     */
    public static void setJsonValue(JSONObject json, String key, Object val) {
        // A null json is ignored. Passing a null val removes the key. A JSONException from put,
        // such as one caused by a null key, is printed rather than thrown.
        if (json == null)
            return;
        try {
            json.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：添加map数据到json
     * 参数：map  Map<String, Object>
     * 返回：转换后的json
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject jsonObj = null;
        try{
            // 创建一个包含原始json串的json对象
            jsonObj = new JSONObject(map);
        }catch (Exception e) {
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }
}
