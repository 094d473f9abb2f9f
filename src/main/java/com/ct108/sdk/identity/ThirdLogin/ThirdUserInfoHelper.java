/*
 * Looks up third-party (QQ or WeChat) user data asynchronously through one eagerly created
 * singleton. Most methods first resolve the configured ThirdLoginWay for the given type and report
 * -1 to the caller if there is none. Otherwise they pass its app ID to IdentityManager and turn
 * the response's Data object into a ThirdUserInfo, a map or a ThirdUserAccount; a parse exception
 * becomes a -3 failure with a localized message. getUserInfoByUserId skips the configuration
 * check. getThirdUserInfoFromThirdParty instead calls the WeChat or QQ open API directly, using
 * tokens held by ThirdLoginData.
 */
package com.ct108.sdk.identity.ThirdLogin;

import com.ct108.sdk.R;
import com.ct108.sdk.bean.ThirdUserAccount;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.GetThirdUserAccountCallback;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.ct108.sdk.channelutils.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <h3>第三方用户信息帮助类</h3>
 * 设计模式：单例模式
 */
public class ThirdUserInfoHelper {

    /**
     * getThirdUserInfoFromThirdParty compares userType against these two IDs to choose the WeChat
     * or QQ endpoint.
     */
    public static final int USERTYPE_QQ = 1;
    public static final int USERTYPE_WECHAT = 11;
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ThirdUserInfoHelper only = new ThirdUserInfoHelper();

    public static final int UPDATE_FAILED_DIFFER_ACCOUNT = 32701;
    public static final int BIND_FAILED_DIFFER_ACCOUNT = 32207;

    public static ThirdUserInfoHelper getInstance() {
        return only;
    }

    private ThirdUserInfoHelper() {
    }

    /**
     * Fetches the logged-in third-party user's profile through IdentityManager and delivers it as
     * a ThirdUserInfo built from the response's Data object.
     */
    public void obtainThirdUserInfo(final int userType, final ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack) {

        // An unconfigured login type is reported as -1, as in getThirdUserAccount.
        ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(userType);
        if(thirdLoginWay == null){
            obtainThirdUserInfoCallBack.onFaile(-1,"未配置第三方登录");
            return;
        }

        IdentityManager.getInstance().getThirdUserInfo(thirdLoginWay.getAppID(), userType, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                ThirdUserInfo thirdUserInfo = null;
                try {
                    JSONObject data = response.getJSONObject("Data");
                    thirdUserInfo = new ThirdUserInfo(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors go through this listener's own onFailed, so the caller sees one
                    // failure path, with status -3 here.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, baseResponse);
                    return;
                }
                obtainThirdUserInfoCallBack.onSuccess(thirdUserInfo);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                obtainThirdUserInfoCallBack.onFaile(statusCode, msg);
            }
        });
    }


    /**
     * 获取第三方用户信息
     *
     * @param thirdLoginID        	第三方标识ID
     * @param mCallBack
     */
    public void getThirdUserInfo(final int thirdLoginID, final MCallBack mCallBack) {

        // An unconfigured thirdLoginID is reported as -1 before any request is made.
        final ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(thirdLoginID);
        if(thirdLoginWay == null){
            mCallBack.onCompleted(-1,"未配置第三方登录",null);
            return;
        }

        // Takes the configured app ID first and the login ID second, the reverse of the argument
        // order getThirdUserAccount uses.
        IdentityManager.getInstance().getThirdUserInfo(thirdLoginWay.getAppID(), thirdLoginID, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse)

            {
                // Builds a flat map with StatusCode 0 and five fields copied from Data.
                // JSONObject.get throws if any key is missing, which turns the whole result into a
                // -3 failure instead of a partial map.
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    JSONObject data = response.getJSONObject("Data");
                    mapData.put("StatusCode", 0);
                    mapData.put("NickName", data.get("NickName")); // 用户昵称
                    mapData.put("HeadUrl", data.get("HeadUrl")); // 用户头像
                    mapData.put("Sex", data.get("Sex")); // 用户性别
                    mapData.put("UserType", data.get("UserType")); // 用户类型
                    mapData.put("ThirdUserID", data.get("ThirdUserID")); // 第三方用户ID
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, baseResponse);
                    return;
                }
                // Success is reported as code 0 with a null message; every failure path below
                // passes a null map.
                mCallBack.onCompleted(0, null, mapData);

            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                mCallBack.onCompleted(statusCode, msg, null);
            }
        });
    }

    /**
     * 根据第三方id获取用户信息
     *
     * @param userType
     * @param userId
     * @param obtainThirdUserInfoCallBack
     */
    public void getUserInfoByUserId(int userType, String userId, final ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack) {
        // There is no ThirdLoginWay lookup here, so userType and userId go straight to
        // IdentityManager without the -1 configuration check.
        IdentityManager.getInstance().getUserInfoWithoutLogin(userType, userId, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                ThirdUserInfo thirdUserInfo;
                try {
                    JSONObject data = response.getJSONObject("Data");
                    thirdUserInfo = new ThirdUserInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in the other parsers, a missing or malformed Data object is reported as
                    // -3 through onFailed.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, baseResponse);
                    return;
                }
                obtainThirdUserInfoCallBack.onSuccess(thirdUserInfo);

            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                obtainThirdUserInfoCallBack.onFaile(statusCode, msg);
            }
        });
    }


    /**
     * 获取第三方账号的openid和unionid
     * @param userType
     * @param getThirdUserAccountCallback
     */
    public void getThirdUserAccount(int userType, final GetThirdUserAccountCallback getThirdUserAccountCallback){
        ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(userType);

        if(thirdLoginWay == null){
            getThirdUserAccountCallback.onFailure(-1,"未配置第三方登录");
            return;
        }

        String partnerAppId = thirdLoginWay.getAppID();

        // userType comes first and the partner app ID second here, unlike the getThirdUserInfo
        // calls above.
        IdentityManager.getInstance().getThirdUserAccount(userType, partnerAppId, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                ThirdUserAccount thirdUserAccount = new ThirdUserAccount();
                try{
                    // optJSONObject returns null instead of throwing when Data is absent, and both
                    // IDs are read with an empty-string default.
                    JSONObject data = response.optJSONObject("Data");
                    thirdUserAccount.openId = JsonUtil.optString(data, "OpenId", "");
                    thirdUserAccount.unionId = JsonUtil.optString(data, "UnionId", "");
                }catch (Exception e){
                    e.printStackTrace();
                    // Unlike the other methods, this one reports the parse failure to the callback
                    // directly instead of going through onFailed.
                    getThirdUserAccountCallback.onFailure(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION));
                    return;
                }

                getThirdUserAccountCallback.onSuccess(thirdUserAccount);
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                getThirdUserAccountCallback.onFailure(statusCode, msg);
            }
        });
    }


    /**
     * 第三方get请求
     * @param userType
     * @param obtainThirdUserInfoCallBack
     */
    public void getThirdUserInfoFromThirdParty(int userType, final  ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack) {
        // Without a callback there is nowhere to report a result, so no request is made at all.
        if(obtainThirdUserInfoCallBack == null){
            return;
        }

        final ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(userType);

        // An unconfigured login type is logged and reported as -1.
        if(thirdLoginWay == null){
            SDKLogger.info("未配置logways");
            obtainThirdUserInfoCallBack.onFaile(-1,"未配置第三方登录");
            return;
        }
        // For any type other than WeChat or QQ, subUrl stays null, and the check below turns that
        // into a -1 failure.
        String url = "";
        StringBuilder subUrl = null;
        if(userType == USERTYPE_WECHAT){
            url = "https://api.weixin.qq.com/";
            subUrl = new StringBuilder();
            // The WeChat query takes the access token and open ID stored by ThirdLoginData.
            subUrl.append("sns/userinfo?access_token=")
                    .append(ThirdLoginData.getInstance().getAccessToken())
                    .append("&openid=")
                    .append(ThirdLoginData.getInstance().getOpenID());
        }

        if(userType == USERTYPE_QQ){
            url = "https://graph.qq.com/";
            subUrl = new StringBuilder();
            // QQ also needs the configured app ID as oauth_consumer_key, and the request asks for
            // JSON output.
            subUrl.append("user/get_simple_userinfo?access_token=")
                    .append(ThirdLoginData.getInstance().getQqAccessToken())
                    .append("&oauth_consumer_key=")
                    .append(thirdLoginWay.getAppID())
                    .append("&openid=")
                    .append(ThirdLoginData.getInstance().getQqOpenID())
                    .append("&format=json");
        }
        if(subUrl == null)
        {
            obtainThirdUserInfoCallBack.onFaile(-1,"获取第三方信息失败");
            return;
        }
        // The base host and the chosen path with its query are joined into one absolute URL.
        url += subUrl.toString();
        RequestHelper.getInstance().sendGetJsonRequest(null, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if(jsonObject == null){
                    obtainThirdUserInfoCallBack.onFaile(-1,"网络连接失败");
                }else if(jsonObject.optInt("ret") == 0){
                    // Only the nickname is copied, so the other ThirdUserInfo fields keep whatever
                    // the no-argument constructor gives them.
                    ThirdUserInfo  thirdUserInfo=  new ThirdUserInfo();
                    thirdUserInfo.setNickName(jsonObject.optString("nickname"));
                    obtainThirdUserInfoCallBack.onSuccess(thirdUserInfo);
                }else{
                    obtainThirdUserInfoCallBack.onFaile(-1,"获取第三方信息失败");
                }
            }

            @Override
            public void onError(int i, Exception e, BaseResponse baseResponse) {
                // Transport errors collapse to -1 with a generic request-failed message, and the
                // error code i is not passed on.
                obtainThirdUserInfoCallBack.onFaile(-1,StringUtil.getString(R.string.REQUEST_FAILED));

            }
        });
    }

}
