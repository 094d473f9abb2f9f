/*
 * Helpers for location-service calls: one builds the request header map, the other turns a JSON
 * reply object into PositionData.
 */
package com.uc108.mobile.lbs.tools;

import com.uc108.mobile.lbs.PositionData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tools {

    /**
     * 位置服务请求的用户头
     */
    public static Map<String, String> getHeaderMap(int userId, int appId, String accessToken) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("UserID", String.valueOf(userId));
        headers.put("AppID", String.valueOf(appId));
        // A null token is sent as an empty string, so the header is always present.
        headers.put("AccessToken", accessToken == null ? "" : accessToken);
        return headers;
    }

    public static PositionData toPositionData(JSONObject json) {
        PositionData position = new PositionData();
        // optDouble yields NaN when a key is missing. The string fields fall back to null instead.
        position.Latitude = json.optDouble("Latitude");
        position.Longitude = json.optDouble("Longitude");
        position.ProvinceName = json.optString("ProvinceName", null);
        position.CityName = json.optString("CityName", null);
        position.DistrictName = json.optString("DistrictName", null);
        position.Street = json.optString("Street", null);
        return position;
    }
}
