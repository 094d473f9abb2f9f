package com.ct108.sdk.profile;

import com.ct108.sdk.usercenter.UserArea;

/**
 * 当前登录用户的资料
 */
public class UserProfile {

    private int userId;
    private String username;
    private String nickName;
    private String token;
    private String mobile;
    private int gender;
    private String birthday;
    private UserArea userArea;
    private String realName;
    private String cardID;
    private String account;
    private String dcUniqueCode;
    private String expiredTimestamp;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 登录密码
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public UserArea getUserArea() {
        return userArea;
    }

    public void setUserArea(UserArea userArea) {
        this.userArea = userArea;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    /**
     * 是否已实名认证，即UserIdentity的实名认证状态
     */
    public boolean isRealNameAuthention() {
        return ProfileManager.getInstance().getUserIdentity().isRealNameApprove();
    }

    public String getAccount() {
        return account;
    }

    public String getDcUniqueCode() {
        return dcUniqueCode;
    }

    public String getExpiredTimestamp() {
        return expiredTimestamp;
    }
}
