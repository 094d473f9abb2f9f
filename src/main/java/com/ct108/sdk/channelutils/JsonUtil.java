/*
 * Converts between org.json objects and Java collections, and wraps JSONObject reads with stricter
 * presence checks. reallyHas is the common gate: the opt helpers return a default and the get
 * helpers throw JSONException whenever it fails. The table converters recurse through
 * iterateJSONObject and iterateJSONArray, turning nested objects into maps and arrays into lists.
 * The conver* helpers instead flatten every value to its string form. getStringFromJsonStr
 * URL-decodes its input before parsing.
 */
package com.ct108.sdk.channelutils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Returns null for null input, whereas the conver* methods return an empty map.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject src) {
        if (src == null) {
            return null;
        }
        Map<String, Object> table = new HashMap<String, Object>();
        JsonUtil.iterateJSONObject(table, src);
        return table;
    }

    /**
     * Only the top level is a Hashtable; nested objects become HashMaps, because iterateJSONObject
     * creates those.
     */
    public static Hashtable<String, Object> jsonObjectToTable(JSONObject src) {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        JsonUtil.iterateJSONObject(table, src);
        return table;
    }

    public static String mapToJsonString(Map<String, Object> src) {
        JSONObject json = new JSONObject(src);
        return json.toString();
    }

    /**
     * Returns "" for null or empty input, a failed decode or parse, or a missing key; decoding
     * turns "%7B" into "{" and also turns '+' into a space before parsing.
     */
    public static String getStringFromJsonStr(String jsonStr, String key) {
        String value = "";
        String jsonParam = "";
        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                jsonParam = URLDecoder.decode(jsonStr, "utf-8");
                JSONObject jsonObj = new JSONObject(jsonParam);
                value = jsonObj.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return value;
    }

    /** 封装JSONObject的get操作 */

    public static String optString(JSONObject json, String key) {
        // Returns null when the key is absent or JSON null, where a plain optString would give an
        // empty string.
        if (!reallyHas(json, key))
            return null;
        return json.optString(key);
    }

    public static String getString(JSONObject json, String key)
            throws JSONException {
        if (!reallyHas(json, key))
            throw new JSONException("missing " + key);
        Object v = json.get(key);
        // Requires an actual String, so a number stored under the key throws here rather than
        // being returned as text.
        if (!(v instanceof String)) {
            throw new JSONException("not referenced to String value - " + key);
        }
        return json.getString(key);
    }

    public static String optString(JSONObject json, String key,
            String defaultValue) {
        // A present non-string value is still returned as its text; defaultValue is used only for
        // an absent or null key.
        if (!reallyHas(json, key))
            return defaultValue;
        return json.optString(key);
    }

    public static JSONObject optObject(JSONObject json, String key) {
        if (!reallyHas(json, key))
            return null;
        return json.optJSONObject(key);
    }

    public static JSONObject getObject(JSONObject json, String key)
            throws JSONException {
        if (!reallyHas(json, key))
            throw new JSONException("missing " + key);
        Object v = json.get(key);
        if (!(v instanceof JSONObject)) {
            throw new JSONException("not referenced to JSONObject value - "
                    + key);
        }
        return json.getJSONObject(key);
    }

    public static int optInt(JSONObject json, String key) {
        if (!reallyHas(json, key))
            return 0;
        // A present but non-numeric value gives 0 from optInt, the same as an absent key, so
        // callers cannot tell the two cases apart.
        return json.optInt(key);
    }

    public static int optInt(JSONObject json, String key, int defaultVaule) {
        if (!reallyHas(json, key))
            return defaultVaule;
        // defaultVaule applies only to an absent or null key; a present non-numeric value still
        // yields 0.
        return json.optInt(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        if (!reallyHas(json, key))
            throw new JSONException("missing " + key);
        return json.getInt(key);
    }

    public static boolean optBoolean(JSONObject json, String key) {
        // Accepts strings "true" or "1" in any case, Integer values above zero, and Booleans; e.g.
        // "TRUE" and 5 give true, while "yes", -1 and a Long or Double give false.
        boolean resultValue = false;
        if (reallyHas(json, key)) {
            Object value = json.opt(key);
            if (value instanceof String) {
                String val = json.optString(key, "false");
                if (val.toLowerCase().compareTo("true") == 0) {
                    resultValue = true;
                } else if (val.toLowerCase().compareTo("1") == 0) {
                    resultValue = true;
                }
            } else if (value instanceof Integer) {
                Integer val = json.optInt(key, 0);
                if (val > 0) {
                    resultValue = true;
                }
            } else if (value instanceof Boolean) {
                resultValue = json.optBoolean(key, false);
            }
        }
        return resultValue;
    }

    public static boolean reallyHas(JSONObject json, String key) {
        // A key mapped to JSONObject.NULL counts as absent, so explicit nulls are treated like
        // missing keys.
        return (json != null) && (key != null) && !json.isNull(key)
                && json.has(key);
    }

    /**
     * 把json 对象转换为url查询参数字符串(&key=value&key=value)
     *
     * @param response
     *            json response
     * @return
     */
    public static String converToUrlQurey(JSONObject response) {
        // Each pair is prefixed with '&', so {"a":1,"b":"x"} becomes "&a=1&b=x" in key iteration
        // order, and an empty object gives ""; values are inserted as their toString text.
        String params = "";
        if (response == null)
            return params;

        // 参数是动态的，所以先获得所有的key，再变为字符串拼接
        @SuppressWarnings("unchecked")
        Iterator<String> iter = response.keys();
        // 循环遍历，只要有下一个，就执行
        while (iter.hasNext()) {
            // 获取key
            String key = iter.next();
            // 取出对应的值
            String value = "";
            try {
                value = response.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params += "&" + key + "=" + value;
        }
        return params;
    }

    /**
     * @Description 把json 对象转换为Map{key-value,key-value}
     * @Parameters [response]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     */
    public static Map<String, Object> converToMap(JSONObject response) {
        Map<String, Object> params = new HashMap<>();
        if (response == null)
            return params;

        // 参数是动态的，所以先获得所有的key
        @SuppressWarnings("unchecked")
        Iterator<String> iter = response.keys();
        // 循环遍历，只要有下一个，就执行
        while (iter.hasNext()) {
            // 获取key
            String key = iter.next();
            // 取出对应的值
            try {
                // Nested objects and arrays are stored as their JSON text, not as maps or lists; a
                // key whose get fails is skipped.
                String value = response.get(key).toString();

                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return params;
    }

    /**
     * @Description 把json 对象转换为HashMap{key-value,key-value}
     * @Parameters [response]
     * @Return java.util.HashMap<java.lang.String,java.lang.Object>
     */
    public static HashMap<String, Object> converToHashMap(JSONObject response) {
        HashMap<String, Object> params = new HashMap<>();
        if (response == null)
            return params;

        // 参数是动态的，所以先获得所有的key
        @SuppressWarnings("unchecked")
        Iterator<String> iter = response.keys();
        // 循环遍历，只要有下一个，就执行
        while (iter.hasNext()) {
            // 获取key
            String key = iter.next();
            // 取出对应的值
            try {

                // Same string flattening as converToMap, typed as a HashMap.
                String value = response.get(key).toString();

                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return params;
    }

    /**
     * @Description 把json 对象转换为Hashtable{key-value,key-value}
     * @Parameters [response]
     * @Return java.util.Hashtable<java.lang.String,java.lang.String>
     */
    public static Hashtable<String, String> converToHashTable(
            JSONObject response) {
        Hashtable<String, String> params = new Hashtable<>();
        if (response == null)
            return params;

        // 参数是动态的，所以先获得所有的key
        @SuppressWarnings("unchecked")
        Iterator<String> iter = response.keys();
        // 循环遍历，只要有下一个，就执行
        while (iter.hasNext()) {
            // 获取key
            String key = iter.next();
            // 取出对应的值
            try {

                // Same string flattening, into a Hashtable of strings.
                String value = response.get(key).toString();

                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return params;
    }

    /**
     * Recurses once per nested level, putting a fresh HashMap for each JSONObject and an ArrayList
     * for each JSONArray into the parent before filling it; JSON nulls are stored as
     * JSONObject.NULL.
     */
    protected static void iterateJSONObject(Map<String, Object> table,
            JSONObject src) {
        Iterator<?> iter = src.keys();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            Object value = src.opt(key);

            if (value instanceof JSONObject) {
                Map<String, Object> _table = new HashMap<String, Object>();
                table.put(key, _table);

                iterateJSONObject(_table, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                List<Object> _table = new ArrayList<Object>();
                table.put(key, _table);

                iterateJSONArray(_table, (JSONArray) value);
            } else {
                table.put(key, value);
            }
        }
    }

    /**
     * Keeps array order by appending elements in index order, with the same nesting rules as
     * iterateJSONObject.
     */
    protected static void iterateJSONArray(List<Object> table, JSONArray src) {
        for (int i = 0; i < src.length(); i++) {
            Object value = src.opt(i);

            if (value instanceof JSONObject) {
                Map<String, Object> _table = new HashMap<String, Object>();
                table.add(_table);

                iterateJSONObject(_table, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                List<Object> _table = new ArrayList<Object>();
                table.add(_table);

                iterateJSONArray(_table, (JSONArray) value);
            } else {
                table.add(value);
            }
        }
    }

    public static void setJsonValue(JSONObject json, String key, Object val) {
        if (null != json) {
            try {
                // A null val removes the key, as JSONObject.put does; a null json is ignored.
                json.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject mapToJson(Map<String, Object> params) {
        JSONObject json;
        try {
            // Any failure while building from the map yields an empty object rather than null.
            json = new JSONObject(params);
        } catch (Exception e) {
            json = new JSONObject();
        }

        return json;
    }
}
