package com.ct108.sdk.usercenter;

/**
 * 用户所在地区
 */
public class UserArea {
    private String userArea;

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }
}
