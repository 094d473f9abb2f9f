/*
 * Wraps the IdentityManager mobile-login requests. The two lookups turn their JSON replies into
 * MCallBack results. The two open calls send the SMS code, optionally with an encrypted protection
 * password. On success they update the cached profile, the identity flags and the last saved
 * account, then report to the OnMobileLoginListener. The secure-password path chains two requests:
 * it fetches a random key first, then sends the open request with the password combined with that
 * key. Both open paths call the listener on success and on failure without a null check, so it
 * must be set before either open call.
 */
package com.ct108.sdk.identity.logic;

import android.app.Dialog;
import android.content.Context;

import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 手机号登录：查询手机号能否开通，用短信验证码(或再加保护密码)为当前账号绑定手机并开通手机号登录
 */
public class UserMobileHelper {

    /**
     * Receives the final result of both open paths, and of a failed random-key fetch.
     */
    private OnMobileLoginListener mobileLoginListener;

    public UserMobileHelper(Context context, Dialog dialog) {
    }

    public void setOnMobileLoginListener(OnMobileLoginListener listener) {
        mobileLoginListener = listener;
    }

    /**
     * code 0：该手机号已被某个账号开通手机号登录
     */
    public void isOpenMobileLoginByMobile(String mobile, MCallBack callBack) {
        // toCallBack reduces the reply to code 0 with the server's StatusCode in data, or to the
        // failure status code with null data.
        IdentityManager.getInstance().isOpenMobileLoginByMobile(mobile, toCallBack(callBack));
    }

    /**
     * code 0时data的StatusCode为0：当前账号可以用该手机号开通
     */
    public void isCanPhoneOpenMobileLogin(String mobile, MCallBack callBack) {
        IdentityManager.getInstance().isCanPhoneOpenMobileLogin(mobile, toCallBack(callBack));
    }

    public void openMobileLogin(String mobile, String smsCode) {
        // Passing null for the secure password means the request carries only the mobile and the
        // SMS code.
        IdentityManager.getInstance().openMobileLogin(mobile, smsCode, null, opened(mobile));
    }

    /**
     * 保护密码与随机密钥一起加密后发送
     */
    public void openMobileLoginBySecurePwd(final String mobile, final String smsCode, final String securePwd) {
        // A random key is fetched before each secure open, because the password is sent only in
        // combined form with that key.
        IdentityManager.getInstance().getUserRandomKey(new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                JSONObject data = json.optJSONObject("Data");
                // A success reply without Data.RandomKey counts as a parse failure. Calling
                // onFailed with -3 sends it to the listener like any other failure, and the open
                // request is never made.
                if (data == null || !data.has("RandomKey")) {
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), json, null, baseResponse);
                    return;
                }
                // JniHelper.c combines the protection password with the fetched key. The result
                // takes the slot where the plain path passes null.
                IdentityManager.getInstance().openMobileLogin(mobile, smsCode,
                        JniHelper.c(securePwd, data.optString("RandomKey")), opened(mobile));
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse baseResponse) {
                // If the key fetch fails, the listener gets false and the message with no data,
                // and no open request is sent.
                mobileLoginListener.OnMobileCompleted(false, message, null);
            }
        });
    }

    /**
     * Builds the response shared by both open paths. The mobile number is captured so the success
     * handler can record which number was bound.
     */
    private UserJsonResponse opened(final String mobile) {
        return new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                // The in-memory profile and identity are updated directly, so later checks see the
                // bound phone and enabled sign-in without a refresh.
                UserProfile profile = ProfileManager.getInstance().getUserProfile();
                profile.setMobile(mobile);
                ProfileManager.getInstance().getUserIdentity().setMobilePhoneBound(true);
                ProfileManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(true);
                UserInfo saved = Ct108UserUtils.getLastUserInfo();
                // The saved login is rewritten only if it belongs to the current user. A different
                // saved account keeps its own phone number.
                if (saved != null && saved.getUserId() == profile.getUserId()) {
                    saved.setPhoneNum(mobile);
                    Ct108UserUtils.setUserNameAndPassword(saved);
                }
                // The success message is taken from the reply's Message field, which is empty when
                // that field is absent.
                mobileLoginListener.OnMobileCompleted(true, json.optString("Message"), null);
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse baseResponse) {
                mobileLoginListener.OnMobileCompleted(false, message, null);
            }
        };
    }

    /**
     * Success always reports code 0 and puts StatusCode into data. optInt yields 0 when that field
     * is missing, so callers must read data to tell the outcomes apart. Failure passes the status
     * code with null data.
     */
    private static UserJsonResponse toCallBack(final MCallBack callBack) {
        return new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("StatusCode", json.optInt("StatusCode"));
                callBack.onCompleted(0, json.optString("Message"), data);
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse baseResponse) {
                callBack.onCompleted(statusCode, message, null);
            }
        };
    }
}
