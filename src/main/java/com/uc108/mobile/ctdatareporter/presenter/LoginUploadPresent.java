/*
 * Uploads the login report. It builds one LoginData on first use and keeps it in baseData, so
 * every retry scheduled by the parent class sends that same object with its cached signature.
 * Success and failure need no extra handling beyond the parent's retry logic.
 */
package com.uc108.mobile.ctdatareporter.presenter;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.ctdatareporter.action.ActionUploadLoginMessage;
import com.uc108.mobile.ctdatareporter.model.LoginData;

import java.util.HashMap;

/**
 * 登录上报
 */
public class LoginUploadPresent extends UploadPresent {
    private ActionUploadLoginMessage actionUploadLoginMessage;

    public LoginUploadPresent() {
        // Passes itself as the listener, so upload results return through onUploadMessageComplete.
        actionUploadLoginMessage = new ActionUploadLoginMessage(this);
    }

    @Override
    public void uploadMessage(HashMap<String, Object> hashMap) {
        // The map argument is ignored, which lets the parent's retry call it with an empty map.
        if (baseData == null) {
            baseData = getLoginData();
        }
        actionUploadLoginMessage.uploadMessage((LoginData) baseData);
    }

    @Override
    public void onMessageErrorChild(int errorCode, String msg, HashMap<String, Object> obj) {

    }

    @Override
    public void onMessageSuccessChild(int successCode, String msg, HashMap<String, Object> obj) {

    }

    private LoginData getLoginData() {
        LoginData loginData = new LoginData();
        setBaseData(loginData);
        // When the running app's id equals the game app id, fromappid is "0". Otherwise it carries
        // the running app's id.
        if (CT108SDKManager.getInstance().getAppInfo().getAppId().equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID())) {
            loginData.fromappid = "0";
        } else {
            loginData.fromappid = CT108SDKManager.getInstance().getAppInfo().getAppId();
        }
        loginData.dcuniquecode = ProfileManager.getInstance().getUserProfile().getDcUniqueCode();
        loginData.accessToken = IdentityManager.getInstance().getUserIdentity().getAccessToken();
        return loginData;
    }
}
