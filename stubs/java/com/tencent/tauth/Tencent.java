/*
 * Stand-in for the QQ connect SDK and app (a sign-in service that is not rebuilt here). QQ is not
 * installed until a test installs it with a QQ user; a login then answers with the user's openid
 * and a fresh access token, or the cancel a test sets.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.ThirdParty;

public final class Tencent {

    private static ThirdParty.User user;
    private static boolean cancelNext;

    private Tencent() {
    }

    public static void install(ThirdParty.User qqUser) {
        user = qqUser;
        cancelNext = false;
    }

    public static void cancelNext() {
        cancelNext = true;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return user != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (user == null) {
            listener.onError("QQ未安装");
        } else if (cancelNext) {
            cancelNext = false;
            listener.onCancel();
        } else {
            try {
                listener.onComplete(new JSONObject().put("openid", user.openId)
                        .put("access_token", ThirdParty.newToken(user)).put("expires_in", 7776000));
            } catch (JSONException e) {
                listener.onError(e.getMessage());
            }
        }
    }
}
