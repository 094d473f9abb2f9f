/*
 * Links the logged-in user's account to a third-party login chosen by a numeric type, and queries
 * whether such links exist. Results come back through two callback styles: typed callbacks
 * (IsBindThirdAccountCallBack, BindThirdAccountCallBack), or the generic MCallBack with a status
 * code, a message and a result map. Every public flow except getAuthInfo first requires a
 * non-empty profile username. Each flow then either asks IdentityManager for bind status, using
 * the app ID that ThirdLoginHelper maps to the type, or runs a ThirdLoginHelper login and sends
 * the OAuth fields it returns to IdentityManager to bind or update. The OAuth fields of the latest
 * successful authorization are kept in oAuthInfo, shared by all three login-driven flows and
 * returned by getAuthInfo.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.sdk.R;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindHelper {
    /**
     * OAuth fields from the most recent successful third-party login in either bindThirdAccount
     * overload or updateAuthInfo. Each success replaces the whole map, while failures and cancels
     * leave it unchanged. It stays null until the first success or a getAuthInfo call.
     */
    Map<String, Object> oAuthInfo;
    private Context context;
    /**
     * Each of these four fields is set to the MCallBack passed to its matching method, before the
     * login check. updateThirdAccountListener is the one read back, by updateAuthInfo's server
     * response handlers.
     */
    private MCallBack queryThirdAccountBindInfoListener;
    private MCallBack queryThirdAccountBindInfosListener;
    private MCallBack bindThirdAccountListener;
    private MCallBack updateThirdAccountListener;

    /**
     * The context is passed to each ThirdLoginHelper created by a login-driven flow.
     */
    public ThirdBindHelper(Context context) {
        this.context = context;
    }

    /**
     * 判断当前用户是否绑定第三方账号<br>
     * @param type 第三方账号类型
     * @param mCallBack 执行结果返回
     */
    public void isBindThirdAccount(final int type, final IsBindThirdAccountCallBack mCallBack){
        // When no user is logged in, no request is made and the caller gets -1 at once, inside
        // this call.
        if(!checkUserLogined()){
            mCallBack.onFaile(-1, "当前账号未登录");
        }else{
            // With no ThirdLoginWay registered for the type there is no app ID to send, so the
            // caller gets -1 "获取失败" (fetch failed) instead of a request.
            ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(type);
            if (thirdLoginWay != null) {
                IdentityManager.getInstance().queryThirdAccountBindInfo(thirdLoginWay.getAppID(), type, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                        boolean isBind;
                        try {
                            // Reads Data[0].IsBind, so {"Data":[{"IsBind":true}]} yields true. An
                            // empty Data array, a missing key or a non-Boolean value such as the
                            // string "true" throws, and the catch turns that into -3.
                            isBind = (Boolean) response
                                .getJSONArray("Data").getJSONObject(0)
                                .get("IsBind");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors go through this listener's own onFailed, so the caller
                            // sees them the same way as a server error, with code -3 and the
                            // localized parse-failure text.
                            onFailed(-3,
                                StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response,
                                e, baseResponse);
                            return;
                        }
                        mCallBack.onSuccess(isBind);
                        return;
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, JSONObject exception, Exception e,
                                         BaseResponse baseResponse) {
                        // Server error codes and messages are passed to the caller unchanged.
                        mCallBack.onFaile(errorCode, errorMessage);
                        return;
                    }

                });
            } else {
                mCallBack.onFaile(-1, "获取失败");
            }
        }
    }

    /**
     *  第三方账号绑定帐户<br>
     * @param type 第三方账号类型
     * @param mCallBack 执行结果返回
     */
    public void bindThirdAccount(final int type, final BindThirdAccountCallBack mCallBack){
        // The type is recorded with ThirdInfoVerifyHelper before the login check, so it is set
        // even when the call then fails as not logged in.
        ThirdInfoVerifyHelper.getInstance().setThirdUserType(type);
        if(!checkUserLogined()){
            mCallBack.onFaile(-1, "当前账号未登录");
        }else{
            // A new ThirdLoginHelper is made for each call. Its listener below runs only once the
            // third-party authorization succeeds, fails or is cancelled.
            final ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(context, type);
            ThirdLoginListener bindThirdLoginListener = new ThirdLoginListener() {
                @Override
                public void onSucceed(HashMap<String, Object> data) {
                    // Copies the six OAuth fields, plus UnionID when the login supplied one, into
                    // a fresh map. A key missing from data is stored with a null value rather than
                    // left out.
                    oAuthInfo = new HashMap<String, Object>();
                    oAuthInfo.put("OpenID", data.get("OpenID"));
                    oAuthInfo.put("AccessToken", data.get("AccessToken"));
                    oAuthInfo.put("TokenExpires", data.get("TokenExpires"));
                    oAuthInfo.put("RefreshToken", data.get("RefreshToken"));
                    oAuthInfo.put("PartnerAppID", data.get("PartnerAppID"));
                    oAuthInfo.put("UserType", data.get("UserType"));
                    if (data.containsKey("UnionID")) {
                        oAuthInfo.put("UnionID", data.get("UnionID"));
                    }
                    // The same map stays in oAuthInfo, so getAuthInfo can return it after the bind
                    // request has been sent.
                    bindThirdAccountRequest(oAuthInfo,mCallBack); //第三方账号绑定请求
                }

                @Override
                public void onFailed(String message) {
                	mCallBack.onFaile(-1, message);
                }

                @Override
                public void onCancel() {
                    // In this callback style a cancelled authorization is reported as -1, the same
                    // code as a failure; the MCallBack overload uses -4.
                    mCallBack.onFaile(-1, "授权取消");
                }
            };
            thirdLoginHelper.login(bindThirdLoginListener);//根据类型发起第三方账号登录
        }
    }

    /**
     * Sends the collected OAuth fields to be bound. Success needs a Data.ThirdUserInfo object in
     * the response, which is turned into a ThirdUserInfo for the caller; if it is missing or
     * unparsable the result is -3.
     */
    private  void bindThirdAccountRequest(Map<String, Object> oAuthInfo, final BindThirdAccountCallBack mCallBack) {
        IdentityManager.getInstance().bindThirdAccountInfo(oAuthInfo, new UserJsonResponse() {
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                ThirdUserInfo thirdUserInfo;
                try {
                    JSONObject json = response.getJSONObject("Data").getJSONObject("ThirdUserInfo");
                    thirdUserInfo = new ThirdUserInfo(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-3,
                        StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                        response, e, baseResponse);
                    return;
                }
                // The time is saved only after the response has parsed, so a failed or unparsable
                // bind leaves it unchanged.
                ThirdInfoVerifyHelper.getInstance().saveCurrentTimeMillis();
                mCallBack.onSuccess(thirdUserInfo);
                return;
            }

            public void onFailed(int errorCode, String errorMessage, JSONObject errorJSON,
                                 Exception e, BaseResponse baseResponse) {
                mCallBack.onFaile(errorCode, errorMessage);
                return;
            }
        });
    }

    /**
     * Sends the same request as isBindThirdAccount but reports through MCallBack with no result
     * map: 0 means not bound and -1 means already bound. The not-logged-in and no-login-way cases
     * also use -1 and differ from already-bound only in the message.
     */
    public void queryThirdAccountBindInfo(final int type, final MCallBack mCallBack){
        queryThirdAccountBindInfoListener = mCallBack;
        if(!checkUserLogined()){
            mCallBack.onCompleted(-1, "当前账号未登录", null);
        }else{
            ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(type);
            if (thirdLoginWay != null) {
                IdentityManager.getInstance().queryThirdAccountBindInfo(thirdLoginWay.getAppID(), type, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                        boolean isBind;
                        try {
                            isBind = (Boolean) response
                                .getJSONArray("Data").getJSONObject(0)
                                .get("IsBind");
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailed(-3,
                                StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response,
                                e, baseResponse);
                            return;
                        }
                        // The result goes to this call's own callback, even when calls overlap.
                        if(isBind){
                            mCallBack.onCompleted(-1, "当前账号已绑定", null);
                        }else{
                            mCallBack.onCompleted(0, "当前账号未绑定", null);
                        }
                        return;
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, JSONObject exception, Exception e,
                                         BaseResponse baseResponse) {
                        mCallBack.onCompleted(errorCode, errorMessage, null);
                        return;
                    }

                });
            } else {
                mCallBack.onCompleted(-1, "获取失败", null);
            }
        }
    }

    /**
     * Builds one {PartnerAppID, UserType} entry per requested type and asks about all of them in a
     * single request. A type with no ThirdLoginWay is still sent, with an empty PartnerAppID.
     */
    public void queryThirdAccountBindInfos(final int[] types, final MCallBack mCallBack){
        queryThirdAccountBindInfosListener = mCallBack;
        if(!checkUserLogined()){
            mCallBack.onCompleted(-1, "当前账号未登录", null);
        }else {
            // For example, types {1, 5} where only 1 has a login way gives [{"PartnerAppID":<app
            // ID of 1>,"UserType":1},{"PartnerAppID":"","UserType":5}]. An empty types array sends
            // an empty list.
            List<JSONObject> partnerAppIDAndUserType = new ArrayList<JSONObject>();
            for (int i = 0; i < types.length; i++) {
                try {
                    ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(types[i]);
                    JSONObject json = new JSONObject();
                    json.put("PartnerAppID", thirdLoginWay != null ? thirdLoginWay.getAppID() : "");
                    json.put("UserType", types[i]);
                    partnerAppIDAndUserType.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onCompleted(-1, "数据解析失败", null);
                }
            }
            IdentityManager.getInstance().queryThirdAccountBindInfos(partnerAppIDAndUserType, new UserJsonResponse() {
                @Override
                public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                    JSONArray array;
                    // The result map holds "StatusCode"→0 plus one entry per Data element, keyed
                    // by that element's UserType read as a string. For example, Data
                    // [{"UserType":"1","IsBind":true}] gives {"StatusCode":0,"1":true}. A repeated
                    // UserType keeps the last value, and an element missing either field ends as
                    // -3 with no partial map delivered.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    try {
                        array = response.getJSONArray("Data");
                        map.put("StatusCode",0);
                        for (int i  = 0; i < array.length(); i ++) {
                            JSONObject json = array.getJSONObject(i);
                            map.put(json.getString("UserType"), json.getBoolean("IsBind"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailed(-3,
                            StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                            response, e, baseResponse);
                        return;
                    }
                    // On success the message is null; the outcome is carried only by the map.
                    mCallBack.onCompleted(0, null, map);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage, JSONObject exception, Exception e,
                                     BaseResponse baseResponse) {
                    mCallBack.onCompleted(errorCode, errorMessage, null);
                    return;
                }
            });
        }
    }


    /**
     * MCallBack version of the bind flow. Unlike the BindThirdAccountCallBack overload, it returns
     * a map of selected profile fields instead of a ThirdUserInfo, and reports a cancelled
     * authorization as -4.
     */
    public  void bindThirdAccount(final int type,final MCallBack mCallBack){
        ThirdInfoVerifyHelper.getInstance().setThirdUserType(type);
        bindThirdAccountListener = mCallBack;
        if(!checkUserLogined()){
            mCallBack.onCompleted(-1, "当前账号未登录", null);
        }else{
            ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(context, type);
            ThirdLoginListener bindThirdLoginListener = new ThirdLoginListener() {
                @Override
                public void onSucceed(HashMap<String, Object> data) {
                    // Uses the same field copy as the other overload; the new map replaces
                    // oAuthInfo before the bind request goes out.
                    oAuthInfo = new HashMap<String, Object>();
                    oAuthInfo.put("OpenID", data.get("OpenID"));
                    oAuthInfo.put("AccessToken", data.get("AccessToken"));
                    oAuthInfo.put("TokenExpires", data.get("TokenExpires"));
                    oAuthInfo.put("RefreshToken", data.get("RefreshToken"));
                    oAuthInfo.put("PartnerAppID", data.get("PartnerAppID"));
                    oAuthInfo.put("UserType", data.get("UserType"));
                    if (data.containsKey("UnionID")) {
                        oAuthInfo.put("UnionID", data.get("UnionID"));
                    }
                    IdentityManager.getInstance().bindThirdAccountInfo(oAuthInfo, new UserJsonResponse() {
                        @Override
                        public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                            JSONObject json;
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            try {
                                // On success the map carries StatusCode 0 and the UserType,
                                // NickName, Sex and HeadUrl of Data.ThirdUserInfo. JSONObject.get
                                // throws on any missing key, so a partial profile ends as -3.
                                json = response.getJSONObject("Data").getJSONObject("ThirdUserInfo");
                                map.put("StatusCode", 0);
                                map.put("UserType",json.get("UserType"));
                                map.put("NickName",json.get("NickName"));
                                map.put("Sex",json.get("Sex"));
                                map.put("HeadUrl",json.get("HeadUrl"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailed(-3,
                                    StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                                    response, e, baseResponse);
                                return;
                            }
                            // The time is saved only when the response has parsed, right before
                            // success is reported.
                            ThirdInfoVerifyHelper.getInstance().saveCurrentTimeMillis();
                            mCallBack.onCompleted(0,"绑定成功",map);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage, JSONObject exception, Exception e,
                                             BaseResponse baseResponse) {
                            mCallBack.onCompleted(errorCode, errorMessage, null);
                            return;
                        }
                    });
                }

                @Override
                public void onFailed(String message) {
                    mCallBack.onCompleted(-1, message, null);
                }

                @Override
                public void onCancel() {
                    // -4 marks cancellation in the MCallBack flows, apart from the -1 used when
                    // authorization fails with a message.
                    mCallBack.onCompleted(-4, "授权取消", null);
                }
            };
            thirdLoginHelper.login(bindThirdLoginListener);
        }
    }
    /**
     * A user counts as logged in when the current profile's username is non-null and non-empty.
     */
    private boolean checkUserLogined(){
        String username = ProfileManager.getInstance().getUserProfile().getUsername();
        if(username != null && !TextUtils.isEmpty(username)){
            return true;
        }
        return false;
    }

    /**
     * Never returns null: before any successful login it creates and stores an empty map.
     * Otherwise it returns the oAuthInfo map itself, holding the latest authorization, not a copy.
     */
    public Map<String, Object> getAuthInfo(){
        if(oAuthInfo == null){
            oAuthInfo = new HashMap<String, Object> ();
        }
        return oAuthInfo;
    }

    /**
     * Runs the same third-party login as bindThirdAccount, then sends the new OAuth fields to
     * updateAccountInfo to refresh the existing link. Response parsing and status codes match the
     * MCallBack bind overload, with "更新成功" (update succeeded) on success.
     */
    public void updateAuthInfo(final int type, final MCallBack mCallBack){
        ThirdInfoVerifyHelper.getInstance().setThirdUserType(type);
        updateThirdAccountListener = mCallBack;
        if(!checkUserLogined()){
            mCallBack.onCompleted(-1, "当前账号未登录", null);
        }else{
            ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(context, type);
            ThirdLoginListener bindThirdLoginListener = new ThirdLoginListener() {
                @Override
                public void onSucceed(HashMap<String, Object> data) {
                    oAuthInfo = new HashMap<String, Object>();
                    oAuthInfo.put("OpenID", data.get("OpenID"));
                    oAuthInfo.put("AccessToken", data.get("AccessToken"));
                    oAuthInfo.put("TokenExpires", data.get("TokenExpires"));
                    oAuthInfo.put("RefreshToken", data.get("RefreshToken"));
                    oAuthInfo.put("PartnerAppID", data.get("PartnerAppID"));
                    oAuthInfo.put("UserType", data.get("UserType"));
                    if (data.containsKey("UnionID")) {
                        oAuthInfo.put("UnionID", data.get("UnionID"));
                    }
                    IdentityManager.getInstance().updateAccountInfo(oAuthInfo, new UserJsonResponse() {
                        @Override
                        public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                            JSONObject json;
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            try {
                                json = response.getJSONObject("Data").getJSONObject("ThirdUserInfo");
                                map.put("StatusCode", 0);
                                map.put("UserType",json.get("UserType"));
                                map.put("NickName",json.get("NickName"));
                                map.put("Sex",json.get("Sex"));
                                map.put("HeadUrl",json.get("HeadUrl"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailed(-3,
                                    StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
                                    response, e, baseResponse);
                                return;
                            }
                            ThirdInfoVerifyHelper.getInstance().saveCurrentTimeMillis();
                            // The server result goes to the updateThirdAccountListener field,
                            // which holds the callback from the most recent updateAuthInfo call.
                            // Login failure and cancel below report to this call's mCallBack
                            // directly.
                            updateThirdAccountListener.onCompleted(0,"更新成功",map);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage, JSONObject exception, Exception e,
                                             BaseResponse baseResponse) {
                            updateThirdAccountListener.onCompleted(errorCode, errorMessage, null);
                            return;
                        }
                    });
                }

                @Override
                public void onFailed(String message) {
                    mCallBack.onCompleted(-1, message, null);
                }

                @Override
                public void onCancel() {
                    mCallBack.onCompleted(-4, "授权取消", null);
                }
            };
            thirdLoginHelper.login(bindThirdLoginListener);
        }
    }
}
