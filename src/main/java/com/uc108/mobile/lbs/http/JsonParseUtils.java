/*
 * Turns the JSON body of a server reply into the (result, msg, data) triple an MCallBack expects.
 * Each method applies the same three-way rule. Result 0 with StatusCode 0 succeeds with a map
 * holding StatusCode and any parsed payload. Result 0 with another StatusCode fails as -1002 with
 * the server's Message, and any other result fails as -1002 with a fixed network message. JSON
 * errors become -1003, and so does a null body, through the caught NullPointerException.
 */
package com.uc108.mobile.lbs.http;

import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.lbs.tools.LogLBS;
import com.uc108.mobile.lbs.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

    /**
     * 通用结果json数据解析
     */
    public static void getResult(MCallBack mCallBack, int result, String msg, JSONObject data) {
        try {
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            // With result 0, a null data throws here and lands in the NullPointerException
            // handler. With a non-zero result the && stops before data is read, so a null body
            // reaches the network-failure branch instead.
            if (result == 0 && data.getInt("StatusCode") == 0) {
                mapData.put("StatusCode", 0);
                // The map carries only StatusCode; no payload is parsed for this kind of reply.
                mCallBack.onCompleted(result, msg, mapData);
                return;
            } else if (result == 0 && data.getInt("StatusCode") != 0) {
                // getString throws JSONException if Message is missing, which turns this into a
                // -1003 callback instead.
                mCallBack.onCompleted(-1002, data.getString("Message"), null);
                return;
            } else {
                mCallBack.onCompleted(-1002, "网络请求失败", null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析失败", null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析为空", null);
        }
    }

    /**
     * 位置相关数据json数据解析
     */
    public static void getPositionInfo(MCallBack mCallBack, int result, String msg, JSONObject data) {
        try {
            if (data != null) {
                // Logs the raw body before parsing; the null check keeps the log call from
                // throwing ahead of the status checks.
                LogLBS.LogD(data.toString());
            }
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            if (result == 0 && data.getInt("StatusCode") == 0) {
                mapData.put("StatusCode", 0);
                JSONObject resultdata = data.getJSONObject("Data");
                // get throws JSONException when the key is absent, which ends as -1003. A JSON
                // null prints as "null" and is skipped, so success is reported without
                // UserPoiInfo.
                if (resultdata.get("UserPoiInfo") != null
                        && !resultdata.get("UserPoiInfo").toString().equals("null")) {
                    JSONObject jo = resultdata.getJSONObject("UserPoiInfo");
                    PositionData pd = Tools.toPositionData(jo);
                    mapData.put("UserPoiInfo", pd);
                }
                mCallBack.onCompleted(result, msg, mapData);
                return;
            } else if (result == 0 && data.getInt("StatusCode") != 0) {
                mCallBack.onCompleted(-1002, data.getString("Message"), null);
                return;
            } else {
                mCallBack.onCompleted(-1002, "网络请求失败", null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析失败", null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析为空", null);
        }
    }

    /**
     * 请求周边数据json数据解析
     */
    public static void getSearchNear(MCallBack mCallBack, int result, String msg, JSONObject data) {
        try {
            if (data != null) {
                LogLBS.LogD(data.toString());
            }
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            if (result == 0 && data.getInt("StatusCode") == 0) {
                mapData.put("StatusCode", 0);
                JSONObject resultdata = data.getJSONObject("Data");
                // Copied as the raw JSON value, so its Java type follows the body, e.g. Integer
                // for 12; a missing key throws and ends as -1003.
                mapData.put("RecordCount", resultdata.get("RecordCount"));
                if (resultdata.get("UserPoiResultList") != null
                        && !resultdata.get("UserPoiResultList").toString().equals("null")) {
                    ArrayList<PositionData> list = new ArrayList<PositionData>();
                    JSONArray array = resultdata.getJSONArray("UserPoiResultList");
                    // An empty array yields an empty list under UserPoiResultList. One malformed
                    // element aborts the whole parse with -1003, and elements already converted
                    // are discarded.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        PositionData pd = Tools.toPositionData(jo);
                        list.add(pd);
                    }
                    mapData.put("UserPoiResultList", list);
                }
                mCallBack.onCompleted(result, msg, mapData);
                return;
            } else if (result == 0 && data.getInt("StatusCode") != 0) {
                mCallBack.onCompleted(-1002, data.getString("Message"), null);
                return;
            } else {
                mCallBack.onCompleted(-1002, "网络请求失败", null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析失败", null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析为空", null);
        }
    }
}
