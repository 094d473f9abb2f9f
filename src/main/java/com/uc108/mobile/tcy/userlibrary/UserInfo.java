/*
 * Mutable holder for one saved account; UserApi copies these fields to and from JSON.
 */
package com.uc108.mobile.tcy.userlibrary;

/**
 * 本机保存的一个账号
 */
public class UserInfo {
    private int userId;
    private String name;
    private String password;
    /**
     * Starts as "" and the setter maps null to "", so getPhoneNum never returns null; deleteUser
     * relies on this when comparing.
     */
    private String phoneNum = "";
    private boolean remember;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum == null ? "" : phoneNum;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
