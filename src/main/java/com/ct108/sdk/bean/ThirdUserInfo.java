/*
 * Third-party user profile, either built empty or parsed from a server JSON object.
 */
package com.ct108.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方(微信、QQ)账号的用户信息
 */
public class ThirdUserInfo {
    private String nickName;
    private String headUrl;
    private int sex;
    private int userType;
    private String thirdUserID;

    public ThirdUserInfo() {
    }

    /**
     * NickName and UserType are required and throw JSONException when missing; HeadUrl and
     * ThirdUserID become empty and Sex becomes 0 when absent.
     */
    public ThirdUserInfo(JSONObject json) throws JSONException {
        nickName = json.getString("NickName");
        headUrl = json.optString("HeadUrl");
        sex = json.optInt("Sex");
        userType = json.getInt("UserType");
        thirdUserID = json.optString("ThirdUserID");
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getSex() {
        return sex;
    }

    public int getUserType() {
        return userType;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }
}
