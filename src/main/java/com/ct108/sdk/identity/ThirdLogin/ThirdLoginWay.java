/*
 * Wraps one channel login-way entry and keeps only its app id; a missing appid becomes an empty
 * string.
 */
package com.ct108.sdk.identity.ThirdLogin;

import org.json.JSONObject;

/**
 * 渠道配置loginways中的一种第三方登录方式：{"id": 类型(微信11、QQ 1), "appid": 第三方应用id}
 */
public class ThirdLoginWay {
    private String appID;

    ThirdLoginWay(JSONObject json) {
        appID = json.optString("appid");
    }

    public String getAppID() {
        return appID;
    }
}
