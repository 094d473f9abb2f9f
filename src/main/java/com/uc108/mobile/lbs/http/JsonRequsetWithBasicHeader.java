/*
 * JSON request that attaches the signed-in user's ID, numeric app ID and access token as headers,
 * built by Tools.getHeaderMap when the request is constructed.
 */
package com.uc108.mobile.lbs.http;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.lbs.tools.Tools;

import java.util.Map;

public class JsonRequsetWithBasicHeader extends JsonRequest {


    public JsonRequsetWithBasicHeader(String requestUrl, BaseListener listener) {
        super(requestUrl, listener);
        // Integer.parseInt throws NumberFormatException out of the constructor if the app ID is
        // not a decimal integer.
        Map<String, String> headersMap = Tools.getHeaderMap(
                UserDataCenter.getInstance().getUserID(), Integer.parseInt(AppDataCenter
                        .getInstance().getAppID()), UserDataCenter.getInstance().getAccessToken());


        setRequestHeaders(headersMap);
    }

    public JsonRequsetWithBasicHeader(String requestUrl, Object jsonData, BaseListener listener) {
        this(requestUrl, listener);
        // Only this form sets POST and a body; the one-argument form keeps JsonRequest's default
        // method.
        setRequestMethod("POST");
        setRequestData(jsonData);
    }

}
