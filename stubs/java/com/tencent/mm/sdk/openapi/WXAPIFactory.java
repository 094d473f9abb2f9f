/*
 * Stand-in for the WeChat open SDK and app (a sign-in service that is not rebuilt here). The app
 * is not installed until a test installs it with a WeChat user; an authorization request then
 * comes back as WeChat sends it: an Intent to <package>.wxapi.WXEntryActivity carrying the
 * response (a fresh code when the user agrees, the user's cancel or denial as a test sets it).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import stubs.server.ThirdParty;

public final class WXAPIFactory {

    private static ThirdParty.User user;
    private static int answer = BaseResp.ErrCode.ERR_OK;

    private WXAPIFactory() {
    }

    /** Installs WeChat with its logged-in user (null uninstalls it); the user agrees by default. */
    public static void install(ThirdParty.User weChatUser) {
        user = weChatUser;
        answer = BaseResp.ErrCode.ERR_OK;
    }

    /** How the user answers the next authorization: ERR_OK, ERR_USER_CANCEL or ERR_AUTH_DENIED. */
    public static void answerNext(int errCode) {
        answer = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return user != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (user == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.transaction = req.transaction;
                resp.errCode = answer;
                if (answer == BaseResp.ErrCode.ERR_OK) {
                    resp.code = ThirdParty.newCode(user);
                } else if (answer == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    resp.errStr = "用户拒绝授权";
                }
                answer = BaseResp.ErrCode.ERR_OK;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
