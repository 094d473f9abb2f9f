/*
 * Singleton client for the account server. Most methods pass an endpoint path and alternating key
 * and value pairs to post. post adds the SDK base URL, params packs the pairs into a JSON body,
 * and send wraps it in a UserJsonRequest sent asynchronously as POST. The caller's
 * UserJsonResponse is called later through a JsonListener. login, bindThirdAccountInfo and
 * updateAccountInfo send the caller's map as the body instead. Real-name config and the WeChat
 * code exchange use other base URLs. When an EventType is given, send adds a basic-experience
 * header.
 */
package com.ct108.sdk.identity;

import android.util.Log;

import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.UserJsonRequest;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 账号接口：每个请求以带用户信息(请求头、cookie)的JSON POST发到SDK服务器，结果交给UserJsonResponse；
 * 一键注册和按硬件信息改密码带本机的HardID
 */
public class IdentityManager {

    private static final String TAG = "IdentityManager";

    private static IdentityManager instance = new IdentityManager();

    public static IdentityManager getInstance() {
        return instance;
    }

    /**
     * 与ProfileManager的是同一个对象
     */
    public UserIdentity getUserIdentity() {
        return ProfileManager.getInstance().getUserIdentity();
    }

    /**
     * @param loginInfo 用户名与密码，或第三方授权信息
     */
    public void login(Map<String, Object> loginInfo, UserJsonResponse response) {
        // The map's entries become the top-level JSON fields unchanged; no keys are added.
        send(RequestHelper.getInstance().getSdkBaseUrl() + "api/user/Login", new JSONObject(loginInfo), response, null);
    }

    /**
     * @param isLogined 是否以当前登录用户的身份发送
     */
    public void sendSmsCode(boolean isLogined, int smsType, String mobile, String userID, UserJsonResponse response) {
        // isLogined and smsType go into the body as a boolean and a number; a null mobile or
        // userID drops that key, because JSONObject.put with null removes it.
        post("api/user/SendSmsCode", response, null, "IsLogined", isLogined, "SmsType", smsType, "Mobile", mobile,
                "UserID", userID);
    }

    public void checkUserNameExists(String username, UserJsonResponse response) {
        post("api/user/CheckUserNameExists", response, null, "UserName", username);
    }

    public void checkMobileExists(String mobile, UserJsonResponse response) {
        post("api/user/CheckMobileExists", response, null, "Mobile", mobile);
    }

    public void signUpByUserName(String username, String password, String nickName, UserJsonResponse response) {
        // Overloads without an EventType pass null, so no event header is added.
        signUpByUserName(username, password, nickName, response, null);
    }

    public void signUpByUserName(String username, String password, String nickName, UserJsonResponse response,
            EventType eventType) {
        // When eventType is not null, send adds a header whose value BasicEventUtil builds from
        // that type.
        post("api/user/SignUpByUserName", response, eventType, "UserName", username, "Password", password,
                "NickName", nickName);
    }

    public void signUpByPhone(String mobile, String password, String nickName, String smsCode,
            UserJsonResponse response) {
        signUpByPhone(mobile, password, nickName, smsCode, response, null);
    }

    public void signUpByPhone(String mobile, String password, String nickName, String smsCode,
            UserJsonResponse response, EventType eventType) {
        post("api/user/SignUpByPhone", response, eventType, "Mobile", mobile, "Password", password, "NickName",
                nickName, "SmsCode", smsCode);
    }

    public void signUpByOneKey(String nickName, UserJsonResponse response) {
        signUpByOneKey(nickName, response, null);
    }

    public void signUpByOneKey(String nickName, UserJsonResponse response, EventType eventType) {
        // HardID is read from AppDataCenter at call time, giving a body such as {NickName,
        // HardID}.
        post("api/user/SignUpByOneKey", response, eventType, "NickName", nickName, "HardID",
                AppDataCenter.getInstance().getHardInfo().getHardID());
    }

    public void checkUserinfoByUsername(String username, UserJsonResponse response) {
        post("api/user/CheckUserInfoByUserName", response, null, "UserName", username);
    }

    public void getUserinfoByUsername(String username, UserJsonResponse response) {
        post("api/user/GetUserInfoByUserName", response, null, "UserName", username);
    }

    public void updatePasswordByMobile(String newPassword, String mobile, String userID, String code,
            UserJsonResponse response) {
        post("api/user/UpdatePasswordByMobile", response, null, "NewPassword", newPassword, "Mobile", mobile,
                "UserID", userID, "SmsCode", code);
    }

    public void updatePasswordByHardInfo(String username, String newPassword, String userID,
            UserJsonResponse response) {
        // HardID is added from AppDataCenter, as in signUpByOneKey.
        post("api/user/UpdatePasswordByHardInfo", response, null, "UserName", username, "NewPassword", newPassword,
                "UserID", userID, "HardID", AppDataCenter.getInstance().getHardInfo().getHardID());
    }

    public void sendEmailVerifyCode(UserJsonResponse response) {
        // With no pairs, params returns an empty JSON object, so the request body is {}.
        post("api/user/SendEmailVerifyCode", response, null);
    }

    public void updatePasswordByEmail(String newPassword, String verifyCode, UserJsonResponse response) {
        post("api/user/UpdatePasswordByEmail", response, null, "NewPassword", newPassword, "VerifyCode", verifyCode);
    }

    public void updatePasswordByUserInfo(String newPassword, String oldPassword, UserJsonResponse response) {
        post("api/user/UpdatePasswordByUserInfo", response, null, "NewPassword", newPassword, "OldPassword",
                oldPassword);
    }

    public void getUserRandomKey(UserJsonResponse response) {
        post("api/user/GetUserRandomKey", response, null);
    }

    public void updatePasswordBySecurePwd(String newPassword, String securePwd, UserJsonResponse response) {
        post("api/user/UpdatePasswordBySecurePwd", response, null, "NewPassword", newPassword, "SecurePwd", securePwd);
    }

    public void checkSecurePwd(String securePwd, UserJsonResponse response) {
        post("api/user/CheckSecurePwd", response, null, "SecurePwd", securePwd);
    }

    public void isOpenMobileLoginByMobile(String mobile, UserJsonResponse response) {
        post("api/user/IsOpenMobileLoginByMobile", response, null, "Mobile", mobile);
    }

    public void isCanPhoneOpenMobileLogin(String mobile, UserJsonResponse response) {
        post("api/user/IsCanPhoneOpenMobileLogin", response, null, "Mobile", mobile);
    }

    /**
     * @param securePwd 加密后的保护密码，不需要时为null
     */
    public void openMobileLogin(String mobile, String smsCode, String securePwd, UserJsonResponse response) {
        // When securePwd is null, put removes the key, so the body carries only Mobile and
        // SmsCode.
        post("api/user/OpenMobileLogin", response, null, "Mobile", mobile, "SmsCode", smsCode, "SecurePwd", securePwd);
    }

    public void updatePasswordWithoutVerify(String newPassword, UserJsonResponse response) {
        post("api/user/UpdatePasswordWithoutVerify", response, null, "NewPassword", newPassword);
    }

    public void updateUsernameAndPassword(String newUserName, String newPassword, UserJsonResponse response) {
        post("api/user/UpdateUserNameAndPassword", response, null, "NewUserName", newUserName, "NewPassword",
                newPassword);
    }

    public void loginByQRCode(int userID, String qrData, UserJsonResponse response) {
        // userID is an int here, so UserID is sent as a JSON number, unlike the string UserID in
        // sendSmsCode and the password calls.
        post("api/user/LoginByQRCode", response, null, "UserID", userID, "QRData", qrData);
    }

    /**
     * 服务器配置(ServeConfig的各项)及服务器时间戳TimeStamp
     */
    public void obtainServeConfig(UserJsonResponse response) {
        // CT108SDKManager reads the reply's Data object and requires Data.TimeStamp.
        post("api/user/GetServeConfig", response, null);
    }

    /**
     * @param scene 0默认 1登录后 2支付前
     */
    public void obtainRealNameConfig(int scene, UserJsonResponse response) {
        // Uses the real-name base URL rather than the SDK one, with Scene sent as a number.
        send(RequestHelper.getInstance().getRealNameConfigUrl() + "api/RealName/GetConfig", params("Scene", scene),
                response, null);
    }

    public void modifyUserName(String userName, UserJsonResponse response) {
        post("api/user/ModifyUserName", response, null, "NewUserName", userName);
    }

    public void modifySex(int sex, UserJsonResponse response) {
        // Sex is sent as a JSON number.
        post("api/user/ModifySex", response, null, "Sex", sex);
    }

    /**
     * @param birthday yyyy-MM-dd
     */
    public void updateBirthday(String birthday, UserJsonResponse response) {
        post("api/user/UpdateBirthday", response, null, "Birthday", birthday);
    }

    public void addIDCardTrueName(String trueName, String cardId, UserJsonResponse response) {
        post("api/user/AddIDCardTrueName", response, null, "TrueName", trueName, "IDCard", cardId);
    }

    public void nickNameUpdate(String nickName, UserJsonResponse response) {
        post("api/user/NickNameUpdate", response, null, "NickName", nickName);
    }

    public void nickNameCanUpdate(UserJsonResponse response) {
        post("api/user/NickNameCanUpdate", response, null);
    }

    /**
     * @param area 6位地区码
     */
    public void updateArea(String area, UserJsonResponse response) {
        post("api/user/UpdateArea", response, null, "Area", area);
    }

    public void queryThirdAccountBindInfo(String partnerAppId, int userType, UserJsonResponse response) {
        post("api/user/QueryThirdAccountBindInfo", response, null, "PartnerAppID", partnerAppId, "UserType", userType);
    }

    /**
     * @param accounts 每项为{PartnerAppID, UserType}
     */
    public void queryThirdAccountBindInfos(List<JSONObject> accounts, UserJsonResponse response) {
        // new JSONArray(List) makes each JSONObject one element of the Accounts array.
        post("api/user/QueryThirdAccountBindInfos", response, null, "Accounts", new JSONArray(accounts));
    }

    /**
     * @param authInfo 第三方授权信息
     */
    public void bindThirdAccountInfo(Map<String, Object> authInfo, UserJsonResponse response) {
        // Like login, the caller's map becomes the body unchanged.
        send(RequestHelper.getInstance().getSdkBaseUrl() + "api/user/BindThirdAccount", new JSONObject(authInfo),
                response, null);
    }

    /**
     * 用新的授权信息更新已绑定的第三方账号
     */
    public void updateAccountInfo(Map<String, Object> authInfo, UserJsonResponse response) {
        // The body is the caller's map, sent unchanged to the update endpoint.
        send(RequestHelper.getInstance().getSdkBaseUrl() + "api/user/UpdateThirdAccount", new JSONObject(authInfo),
                response, null);
    }

    public void getThirdUserInfo(String partnerAppId, int userType, UserJsonResponse response) {
        post("api/user/GetThirdUserInfo", response, null, "PartnerAppID", partnerAppId, "UserType", userType);
    }

    public void getUserInfoWithoutLogin(int userType, String userId, UserJsonResponse response) {
        post("api/user/GetUserInfoWithoutLogin", response, null, "UserType", userType, "UserID", userId);
    }

    public void getThirdUserAccount(int userType, String partnerAppId, UserJsonResponse response) {
        post("api/user/GetThirdUserAccount", response, null, "UserType", userType, "PartnerAppID", partnerAppId);
    }

    /**
     * 微信授权码换取令牌(授权服务器)
     */
    public void exchangeWechatCode(String appId, String code, UserJsonResponse response) {
        // Sent to the OAuth host, with AppID and Code as body fields and no event header.
        send(RequestHelper.getInstance().getOauthHostUrl() + "api/oauth/WechatToken", params("AppID", appId, "Code", code),
                response, null);
    }

    private void post(String path, UserJsonResponse response, EventType eventType, Object... keysAndValues) {
        // The path is appended directly to getSdkBaseUrl(), which is read on every call, so a
        // later RequestHelper.configure takes effect.
        send(RequestHelper.getInstance().getSdkBaseUrl() + path, params(keysAndValues), response, eventType);
    }

    private static JSONObject params(Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            // Arguments are read two at a time as key then value; for example ("UserName", "a",
            // "Sex", 1) gives {"UserName":"a","Sex":1}. A later duplicate key overwrites the
            // earlier one. A non-String key throws ClassCastException, and an odd count reads past
            // the array and throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the pairs put before it are still returned.
            Log.e(TAG, "bad request params", e);
        }
        return params;
    }

    private void send(String url, JSONObject params, UserJsonResponse response, EventType eventType) {
        // The caller's response is wrapped in a JsonListener, which the HTTP layer uses to deliver
        // the result.
        UserJsonRequest request = new UserJsonRequest(url, params, new JsonListener(response));
        // Every request is a POST, including those with an empty body.
        request.setRequestMethod("POST");
        // The header is added only for a non-null eventType; its key and value come from
        // BasicEventUtil.
        if (eventType != null) {
            request.addRequestHeader(BasicEventUtil.getHeaderKey(), BasicEventUtil.getHeaderValue(eventType).toString());
        }
        // Returns at once; the response is called later, when the asynchronous request completes.
        RequestManager.getInstance().sendAsyncRequest(request);
    }
}
