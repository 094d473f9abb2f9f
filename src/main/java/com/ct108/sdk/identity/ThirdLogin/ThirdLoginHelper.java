/*
 * Runs WeChat or QQ authorization and hands the resulting auth map to a ThirdLoginListener. Both
 * the support check and the login look up the app id for the helper's type in the channel's
 * login-way list. WeChat uses a one-shot broadcast receiver that is registered before the auth
 * request is sent, then trades the returned code with IdentityManager for tokens. QQ gets its
 * tokens directly from the SDK callback. Both paths end in succeed, which adds the app id and
 * type, stores the map in ThirdLoginData and only then notifies the listener.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 第三方授权：微信(11)经微信发回的授权码向授权服务器换取令牌，QQ(1)由QQ直接给出令牌
 */
public class ThirdLoginHelper {

    /**
     * Login-way ids in the channel config; the constructor's type is compared against these two
     * values.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 11;
    /**
     * Set as the transaction of every WeChat auth request this helper sends.
     */
    private static final String WECHAT_TRANSACTION = "third_login_wechat";

    private Context context;
    private int type;

    public ThirdLoginHelper(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * 渠道配置的登录方式中id为该类型的一项，没有时为null
     */
    public static ThirdLoginWay getThirdLoginWayByID(int id) {
        // Returns null when the config has no login ways. Entries that aren't JSON objects are
        // skipped, and with duplicate ids the first match wins.
        JSONArray ways = ChannelConfigHelper.getInstance().getLoginWays();
        for (int i = 0; ways != null && i < ways.length(); i++) {
            JSONObject way = ways.optJSONObject(i);
            if (way != null && way.optInt("id") == id) {
                return new ThirdLoginWay(way);
            }
        }
        return null;
    }

    /**
     * 渠道配置了该登录方式，且微信或QQ已安装
     */
    public static boolean isThirdLoginWaySupported(Context context, int type) {
        // A type missing from the config, or any type other than the two constants, yields false.
        ThirdLoginWay way = getThirdLoginWayByID(type);
        if (way == null) {
            return false;
        } else if (type == TYPE_WECHAT) {
            return WXAPIFactory.createWXAPI(context, way.getAppID()).isWXAppInstalled();
        } else if (type == TYPE_QQ) {
            return Tencent.createInstance(way.getAppID(), context).isQQInstalled(context);
        }
        return false;
    }

    public void login(ThirdLoginListener listener) {
        ThirdLoginWay way = getThirdLoginWayByID(type);
        // A false result covers an unconfigured type, a missing app and any unknown type alike, so
        // all of them get the same failure message; that is why the else branch can assume QQ.
        if (!isThirdLoginWaySupported(context, type)) {
            listener.onFailed("未安装或版本过低，授权失败");
        } else if (type == TYPE_WECHAT) {
            loginByWechat(way, listener);
        } else {
            loginByQQ(way, listener);
        }
    }

    private void loginByWechat(final ThirdLoginWay way, final ThirdLoginListener listener) {
        // The application context lets the receiver outlive the calling screen, and unregistering
        // has to go through this same context.
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the receiver one-shot, so a later broadcast never
                // reaches this listener; each login call registers its own receiver.
                appContext.unregisterReceiver(this);
                // A missing result extra reads as -1 and so counts as failure. With 0 the code
                // arrives under "Code" in the "hashmap" extra, and -4 is reported as a cancel.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    HashMap<?, ?> data = (HashMap<?, ?>) intent.getSerializableExtra("hashmap");
                    exchangeWechatCode(way, (String) data.get("Code"), listener);
                } else if (result == -4) {
                    listener.onCancel();
                } else {
                    listener.onFailed("微信授权失败");
                }
            }
        };
        // The action is scoped by package name; for example, package a.b listens for
        // a.b.WechatEntry_Login.
        IntentFilter filter = new IntentFilter(appContext.getPackageName() + ".WechatEntry_Login");
        // From Android 13 the registration must declare whether it is exported. Not exported means
        // only broadcasts from this app are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        // The receiver is registered before the request goes out, so the result cannot arrive
        // while no receiver is listening.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.transaction = WECHAT_TRANSACTION;
        WXAPIFactory.createWXAPI(context, way.getAppID()).sendReq(req);
    }

    private void exchangeWechatCode(final ThirdLoginWay way, String code, final ThirdLoginListener listener) {
        // The server exchanges the one-time code under this app id. Its Data object supplies the
        // auth fields, and UnionID is only added on this WeChat path.
        IdentityManager.getInstance().exchangeWechatCode(way.getAppID(), code, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                JSONObject data = json.optJSONObject("Data");
                HashMap<String, Object> authInfo = new HashMap<String, Object>();
                authInfo.put("OpenID", data.optString("OpenID"));
                authInfo.put("AccessToken", data.optString("AccessToken"));
                authInfo.put("TokenExpires", data.optString("TokenExpires"));
                authInfo.put("RefreshToken", data.optString("RefreshToken"));
                authInfo.put("UnionID", data.optString("UnionID"));
                succeed(way, authInfo, listener);
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e,
                    BaseResponse baseResponse) {
                listener.onFailed("微信授权失败");
            }
        });
    }

    private void loginByQQ(final ThirdLoginWay way, final ThirdLoginListener listener) {
        // The cast requires that the helper was built with an Activity; any other context throws
        // ClassCastException here.
        Tencent.createInstance(way.getAppID(), context).login((Activity) context, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                HashMap<String, Object> authInfo = new HashMap<String, Object>();
                authInfo.put("OpenID", json.optString("openid"));
                authInfo.put("AccessToken", json.optString("access_token"));
                authInfo.put("TokenExpires", json.optString("expires_in"));
                // QQ returns no refresh token, so an empty string keeps the key present for
                // consumers of the map.
                authInfo.put("RefreshToken", "");
                // The QQ openid and token are also kept separately in ThirdLoginData.
                ThirdLoginData.getInstance().setQqOpenID(json.optString("openid"));
                ThirdLoginData.getInstance().setQqAccessToken(json.optString("access_token"));
                succeed(way, authInfo, listener);
            }

            @Override
            public void onError(String message) {
                listener.onFailed("QQ授权失败");
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private void succeed(ThirdLoginWay way, HashMap<String, Object> authInfo, ThirdLoginListener listener) {
        // The map is stored before the listener runs, so a listener that reads ThirdLoginData
        // already sees the finished map. UserType is the raw type, 1 or 11.
        authInfo.put("PartnerAppID", way.getAppID());
        authInfo.put("UserType", type);
        ThirdLoginData.getInstance().setThirdLoginData(authInfo);
        listener.onSucceed(authInfo);
    }
}
