/*
 * Builds a JSON-object request that carries the current user's headers and cookies from
 * RequestGlobalData.
 */
package com.ct108.sdk.core;

import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建带有用户信息的请求
 *
 */
public class UserJsonRequest extends JsonRequest {

    /**
     * Null request data is left unset; headers and the cookie list are applied only when
     * RequestGlobalData returns non-null values, read once here at construction.
     */
    public UserJsonRequest(String url, JSONObject requestparams, JsonListener listener) {
        super(url, listener);
        if (requestparams != null) {
            setRequestData(requestparams);
        }

        Map<String, String> userHeader = RequestGlobalData.getInstance().getUserHeadersMap();
        if (userHeader != null) {
            setRequestHeaders(userHeader);
        }

        List<String> userCookie = RequestGlobalData.getInstance().getUserCookiesList();
        if (userCookie != null) {
            setCookiesList(userCookie);
        }
    }

}
