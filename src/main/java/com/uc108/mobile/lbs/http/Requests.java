/*
 * Sends the location service's calls as asynchronous JSON requests and feeds each reply to the
 * matching parser in JsonParseUtils. Each method copies chosen keys from the caller's map into a
 * JSON body. It posts that body to a path under RequestUrl.LBS_URL through
 * JsonRequsetWithBasicHeader, so the user headers go with it, and returns at once; the MCallBack
 * fires later. A successful transport enters the parser with result 0, so the server's StatusCode
 * decides success. Transport errors pass the request library's own code with a fixed message.
 */
package com.uc108.mobile.lbs.http;

import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Requests {
    /**
     * 上报客户端经纬度
     * 
     * @param postData
     * @param mCallBack
     */
    public static void updatePosition(Map<String, Object> postData, final MCallBack mCallBack) {
        // A key missing from postData gives null, and JSONObject.put with a null value removes the
        // key, so the body simply omits it.
        JSONObject json = new JSONObject();
        try {
            json.put("Longitude", postData.get("Longitude"));
            json.put("Latitude", postData.get("Latitude"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only if put rejects a value, such as a NaN or infinite coordinate; the
            // callback gets -1003 and no request is sent.
            mCallBack.onCompleted(-1003, "数据解析异常", null);
            return;
        }

        RequestManager.getInstance().sendAsyncRequest(
                new JsonRequsetWithBasicHeader(RequestUrl.LBS_URL + "geo/updateposition", json,
                        new JsonListener(new BaseListener.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                                // Parsed as a position reply, so a returned UserPoiInfo reaches
                                // LBSLocationListener as PositionData.
                                JsonParseUtils.getPositionInfo(mCallBack, 0, "", jsonObject);
                            }

                            @Override
                            public void onError(int result, Exception e,
                                    BaseResponse baseResponse) {
                                // The exception is not passed on; callers see only the library's
                                // code and this fixed text.
                                mCallBack.onCompleted(result, "网络请求失败", null);
                            }
                        })));

    }

    /**
     * 更新位置信息
     * 
     * @param postData
     * @param mCallBack
     */
    public static void updatePositionInfo(Map<String, Object> postData, final MCallBack mCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("Longitude", postData.get("Longitude"));
            json.put("Latitude", postData.get("Latitude"));
            // ProvinceCode, CityCode, DistrictCode, Township and Building are sent only if the
            // caller put them in postData; LBSLocationListener supplies only names, coordinates
            // and street.
            json.put("ProvinceCode", postData.get("ProvinceCode"));
            json.put("ProvinceName", postData.get("ProvinceName"));
            json.put("CityCode", postData.get("CityCode"));
            json.put("CityName", postData.get("CityName"));
            json.put("DistrictCode", postData.get("DistrictCode"));
            json.put("DistrictName", postData.get("DistrictName"));
            json.put("Township", postData.get("Township"));
            json.put("Building", postData.get("Building"));
            json.put("Street", postData.get("Street"));
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析异常", null);
            return;
        }

        RequestManager.getInstance().sendAsyncRequest(
                new JsonRequsetWithBasicHeader(RequestUrl.LBS_URL + "geo/updatepositioninfo", json,
                        new JsonListener(new BaseListener.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                                // getResult keeps just StatusCode, so a success here carries no
                                // position data.
                                JsonParseUtils.getResult(mCallBack, 0, "", jsonObject);
                            }

                            @Override
                            public void onError(int result, Exception e,
                                    BaseResponse baseResponse) {
                                mCallBack.onCompleted(result, "网络请求失败", null);
                            }
                        })));

    }

    /**
     * 根据用户ID获取位置信息
     * 
     * @param userid
     * @param mCallBack
     */
    public static void getUserPosition(int userid, final MCallBack mCallBack) {

        JSONObject json = new JSONObject();
        try {
            // An int value cannot make this put fail; the catch keeps the same shape as the other
            // methods.
            json.put("UserID", userid);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析异常", null);
            return;
        }
        RequestManager.getInstance().sendAsyncRequest(
                new JsonRequsetWithBasicHeader(RequestUrl.LBS_URL + "geo/getuserposition", json,
                        new JsonListener(new BaseListener.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                                JsonParseUtils.getPositionInfo(mCallBack, 0, "", jsonObject);
                            }

                            @Override
                            public void onError(int result, Exception e,
                                    BaseResponse baseResponse) {
                                mCallBack.onCompleted(result, "网络请求失败", null);
                            }

                        })));

    }

    /**
     * 查询周边用户
     * 
     * @param header
     * @param postData
     * @param mCallBack
     */
    public static void searchNear(HashMap<String, String> header, Map<String, Object> postData,
            final MCallBack mCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("Longitude", postData.get("Longitude"));
            json.put("Latitude", postData.get("Latitude"));
            // PageIndex and PageSize are copied unconditionally, so a missing one is left out of
            // the body rather than rejected.
            json.put("PageIndex", postData.get("PageIndex"));
            json.put("PageSize", postData.get("PageSize"));
            // The three filters are optional, and a key that is present with a null value is still
            // dropped by put.
            if (postData.containsKey("Areatype")) {
                json.put("Areatype", postData.get("Areatype"));
            }
            if (postData.containsKey("Days")) {
                json.put("Days", postData.get("Days"));
            }
            if (postData.containsKey("MaxDistance")) {
                json.put("MaxDistance", postData.get("MaxDistance"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-1003, "数据解析异常", null);
            return;
        }

        RequestManager.getInstance().sendAsyncRequest(
                new JsonRequsetWithBasicHeader(RequestUrl.LBS_URL + "geo/searchnear", json,
                        new JsonListener(new BaseListener.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                                // The near-search parser returns RecordCount and a list of
                                // PositionData under UserPoiResultList.
                                JsonParseUtils.getSearchNear(mCallBack, 0, "", jsonObject);
                            }

                            @Override
                            public void onError(int result, Exception e,
                                    BaseResponse baseResponse) {
                                mCallBack.onCompleted(result, "网络请求失败", null);
                            }
                        })));
    }

    /**
     * 获取位置信息
     * 
     * @param mCallBack
     */
    public static void getPositionInfo(final MCallBack mCallBack) {
        // Uses the constructor without a body, so no POST method or data is set here, and the only
        // user input sent is the header set.
        RequestManager.getInstance().sendAsyncRequest(
                new JsonRequsetWithBasicHeader(RequestUrl.LBS_URL + "geo/getposition",
                        new JsonListener(new BaseListener.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                                JsonParseUtils.getPositionInfo(mCallBack, 0, "", jsonObject);
                            }

                            @Override
                            public void onError(int result, Exception e,
                                    BaseResponse baseResponse) {
                                mCallBack.onCompleted(result, "网络请求失败", null);
                            }
                        })));
    }



}
