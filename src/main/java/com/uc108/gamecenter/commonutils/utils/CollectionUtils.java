package com.uc108.gamecenter.commonutils.utils;

import com.ct108.sdk.channelutils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * JSON对象字符串转为Map，为空或无法解析时返回null
     */
    public static Map<String, Object> stringToMap(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JsonUtil.jsonObjectToMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
