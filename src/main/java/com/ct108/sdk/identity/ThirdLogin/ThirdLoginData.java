/*
 * Holds one process-wide record of third-party login credentials in memory: user type, open id,
 * access and refresh tokens, expiry, partner app id and union id. The record is filled field by
 * field or all at once from a result map. The QQ open id and access token are stored separately
 * through CtSharedPreferencesHelper in a store opened with MODE_MULTI_PROCESS, while all other
 * fields exist only in memory.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;

public class ThirdLoginData {

    private int    userType;
    private String openID;
    private String accessToken;
    private String refreshToken;
    private String tokenExpires;
    private String partnerAppID;
    private String unionID;

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static ThirdLoginData mInstance;

    /**
     * Keys under which the QQ open id and access token are persisted, independent of the openID
     * and accessToken fields.
     */
    private String qqOpenID = "qq_open_id";
    private String qqAccessToken = "qq_access_token";
    private CtSharedPreferencesHelper mSharedPreferences;

    private ThirdLoginData() {
        CT108SDKManager.getInstance().getApplicationContext();
        mSharedPreferences = new CtSharedPreferencesHelper(
                "ct_thirdlogindata_qq",
                Context.MODE_MULTI_PROCESS);
    }

    public String getQqOpenID(){
        return mSharedPreferences.getStringValue(qqOpenID,"");
    }

    public void setQqOpenID(String s){
        mSharedPreferences.setStringValue(qqOpenID,s);
    }

    public String getQqAccessToken(){
        return mSharedPreferences.getStringValue(qqAccessToken,"");
    }

    public void setQqAccessToken(String s){
        mSharedPreferences.setStringValue(qqAccessToken,s);
    }

    public static ThirdLoginData getInstance() {

        if (mInstance == null) {
            mInstance = new ThirdLoginData();
        }
        return mInstance;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenExpires() {
        return tokenExpires;
    }

    public void setTokenExpires(String tokenExpires) {
        this.tokenExpires = tokenExpires;
    }

    public String getPartnerAppID() {
        return partnerAppID;
    }

    public void setPartnerAppID(String partnerAppID) {
        this.partnerAppID = partnerAppID;
    }

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    /**
     * AccessToken, RefreshToken, OpenID, TokenExpires and PartnerAppID must be present and
     * non-null because toString is called on each, and UserType must be an Integer. A missing
     * UnionID keeps the previous unionID rather than clearing it. Only the in-memory fields
     * change; the persisted QQ values are untouched.
     */
    public void setThirdLoginData(HashMap<String, Object> map) {
        this.accessToken = map.get("AccessToken").toString();
        this.refreshToken = map.get("RefreshToken").toString();
        this.openID = map.get("OpenID").toString();
        this.tokenExpires = map.get("TokenExpires").toString();
        this.partnerAppID = map.get("PartnerAppID").toString();
        if(map.containsKey("UnionID")){
            this.unionID = map.get("UnionID").toString();
        }
        this.userType = (Integer) map.get("UserType");
    }
}
