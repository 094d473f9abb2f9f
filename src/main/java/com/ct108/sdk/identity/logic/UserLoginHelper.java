/*
 * Sends a login request through IdentityManager. On success it copies the response into the shared
 * UserProfile and UserIdentity before any listener is told. Both public entry points feed one
 * private login; they differ only in whether a locally typed password exists to be saved. The
 * optional OnLoginCompletedListener runs before the SDK-wide callback, and the real-name step runs
 * after both. Every failure, including a response that cannot be parsed, goes through the same
 * onFailed path.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestGlobalData;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：用户名密码或第三方授权信息登录，成功后填写用户资料与状态，保存账号和会话cookie，
 * 通知登录事件与游戏(回调1登录成功，2登录失败)，然后按实名配置提示实名认证
 */
public class UserLoginHelper {

    private OnLoginCompletedListener loginCompleted;

    /**
     * The context argument is not kept.
     */
    public UserLoginHelper(Context context) {
    }

    public void setLoginCompleted(OnLoginCompletedListener loginCompleted) {
        this.loginCompleted = loginCompleted;
    }

    public void login(String userName, String password) {
        Map<String, Object> loginInfo = new HashMap<String, Object>();
        loginInfo.put("UserName", userName);
        loginInfo.put("Password", password);
        // The typed password is sent inside the request map and also passed separately so that it
        // can be stored with the account.
        login(loginInfo, password);
    }

    /**
     * 第三方授权登录
     */
    public void loginByAuthInfo(Map<String, Object> authInfo) {
        // A null password makes the success path fall back to the server-returned Password, when
        // there is one.
        login(authInfo, null);
    }

    private void login(Map<String, Object> loginInfo, final String password) {
        IdentityManager.getInstance().login(loginInfo, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                UserProfile profile = ProfileManager.getInstance().getUserProfile();
                UserIdentity identity = ProfileManager.getInstance().getUserIdentity();
                UserInfo userInfo = new UserInfo();
                try {
                    // Data, UserID and UserName are required, because the get calls throw when
                    // they are missing. The other fields use opt defaults: a missing IsRealName
                    // reads as false, and a missing Mobile reads as an empty string.
                    JSONObject data = json.getJSONObject("Data");
                    profile.setUserId(data.getInt("UserID"));
                    profile.setUsername(data.getString("UserName"));
                    profile.setNickName(data.optString("NickName"));
                    profile.setMobile(data.optString("Mobile"));
                    profile.setGender(data.optInt("Sex"));
                    profile.setBirthday(data.optString("Birthday"));
                    identity.setAccessToken(data.optString("AccessToken"));
                    identity.setRealNameApprove(data.optBoolean("IsRealName"));
                    identity.setMobilePhoneBound(data.optBoolean("IsBindMobile"));
                    identity.setMobilePhoneSignInEnabled(data.optBoolean("IsMobileSignIn"));
                    identity.setHasSecuredPassword(data.optBoolean("HasSecurePwd"));
                    identity.setAllowModifyUsername(data.optBoolean("AllowModifyUserName"));
                    identity.setPasswordIsModified(false);
                    // 第三方授权登录没有密码，服务器给出时为加密的密码
                    if (password != null) {
                        userInfo.setPassword(password);
                    } else if (data.has("Password")) {
                        userInfo.setPassword(StringUtil.decodeString(data.getString("Password")));
                    }
                } catch (JSONException e) {
                    // A parse error is passed to onFailed with status -3, so it clears
                    // lastLoginSucceed and fires the failure callbacks just like a server error.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), json, e, baseResponse);
                    return;
                }
                // The profile token is the same value stored as the account password; it is null
                // when neither source supplied one.
                profile.setToken(userInfo.getPassword());
                identity.setLogined(true);
                identity.setLastLoginSucceed(true);
                // The session cookies from this response are kept globally for later requests.
                RequestGlobalData.getInstance().setUserCookiesList(baseResponse.getCookiesList());

                userInfo.setUserId(profile.getUserId());
                userInfo.setName(profile.getUsername());
                userInfo.setPhoneNum(profile.getMobile());
                // The stored record is always marked as remembered.
                userInfo.setRemember(true);
                Ct108UserUtils.setUserNameAndPassword(userInfo);
                // The per-user store is initialized with the id as text, so 1024 becomes "1024",
                // before the login event is announced.
                UserDaoSupportImpl.getInstance().init("" + profile.getUserId());
                UserDataCenter.getInstance().noticeLoginEvent();

                if (loginCompleted != null) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("UserID", profile.getUserId());
                    result.put("UserName", profile.getUsername());
                    // The listener gets 0 with only UserID and UserName.
                    loginCompleted.onLoginCompleted(0, "登录成功", result);
                }
                // Code 1 reports success to the game, whether or not a listener was set.
                TcyListenerWrapper.getInstance().onCallback(1, "登录成功", null);
                RealNameHelper.obtainRealNameConfigAndRegister();
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e,
                    BaseResponse baseResponse) {
                // The logined flag is left untouched, so an earlier session stays marked as logged
                // in.
                ProfileManager.getInstance().getUserIdentity().setLastLoginSucceed(false);
                if (loginCompleted != null) {
                    loginCompleted.onLoginCompleted(statusCode, message, null);
                }
                // Code 2 with the server's message reports the failure.
                TcyListenerWrapper.getInstance().onCallback(2, message, null);
            }
        });
    }
}
