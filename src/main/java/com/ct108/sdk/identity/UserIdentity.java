/*
 * Holds the signed-in user's session flags, access token and account permissions as plain mutable
 * fields with no validation. UserLoginHelper fills most of them from the login response and clears
 * passwordIsModified on each success. Other code branches on them: UserCenter checks
 * mobilePhoneSignInEnabled, and UserInfoVerifyHelper checks allowModifyUsername.
 */
package com.ct108.sdk.identity;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前用户的登录状态与账号权限
 */
public class UserIdentity {

    /**
     * Set true by a successful login; a failed login does not reset it.
     */
    private boolean logined;
    /**
     * Reflects only the latest attempt: true after a success, false after any failure, including a
     * response that cannot be parsed.
     */
    private boolean lastLoginSucceed;
    private boolean backgroundLoginFailed;
    private String accessToken;
    /**
     * Per-game tokens keyed by game id; a lookup for an id with no entry returns null.
     */
    private Map<Integer, String> gameAccessTokens = new HashMap<Integer, String>();
    private boolean mobilePhoneBound;
    /**
     * In UserCenter this flag decides whether a bound phone shows the enabling dialog or the
     * bound-number message.
     */
    private boolean mobilePhoneSignInEnabled;
    private boolean hasSecuredPassword;
    private boolean allowModifyUsername;
    private boolean nickNameCanModify;
    /** 昵称可修改状态 */
    private int canUpdateState;
    /**
     * Reset to false at every successful login.
     */
    private boolean passwordIsModified;
    private boolean realNameApprove;

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public boolean isLastLoginSucceed() {
        return lastLoginSucceed;
    }

    public void setLastLoginSucceed(boolean lastLoginSucceed) {
        this.lastLoginSucceed = lastLoginSucceed;
    }

    public boolean isBackgroundLoginFailed() {
        return backgroundLoginFailed;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenByGameID(int gameId) {
        return gameAccessTokens.get(gameId);
    }

    public boolean isMobilePhoneBound() {
        return mobilePhoneBound;
    }

    public void setMobilePhoneBound(boolean mobilePhoneBound) {
        this.mobilePhoneBound = mobilePhoneBound;
    }

    public boolean isMobilePhoneSignInEnabled() {
        return mobilePhoneSignInEnabled;
    }

    public void setMobilePhoneSignInEnabled(boolean mobilePhoneSignInEnabled) {
        this.mobilePhoneSignInEnabled = mobilePhoneSignInEnabled;
    }

    public boolean isHasSecuredPassword() {
        return hasSecuredPassword;
    }

    public void setHasSecuredPassword(boolean hasSecuredPassword) {
        this.hasSecuredPassword = hasSecuredPassword;
    }

    public boolean isAllowModifyUsername() {
        return allowModifyUsername;
    }

    public void setAllowModifyUsername(boolean allowModifyUsername) {
        this.allowModifyUsername = allowModifyUsername;
    }

    public boolean isNickNameCanModify() {
        return nickNameCanModify;
    }

    public void setNickNameCanModify(boolean nickNameCanModify) {
        this.nickNameCanModify = nickNameCanModify;
    }

    public int getCanUpdateState() {
        return canUpdateState;
    }

    public void setCanUpdateState(int canUpdateState) {
        this.canUpdateState = canUpdateState;
    }

    public boolean isPasswordIsModified() {
        return passwordIsModified;
    }

    public void setPasswordIsModified(boolean passwordIsModified) {
        this.passwordIsModified = passwordIsModified;
    }

    public boolean isRealNameApprove() {
        return realNameApprove;
    }

    public void setRealNameApprove(boolean realNameApprove) {
        this.realNameApprove = realNameApprove;
    }
}
