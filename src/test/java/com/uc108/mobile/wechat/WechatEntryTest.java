/*
 * Feeds WeChat authorization responses to the entry activity and records what it broadcasts.
 * `answer` turns a `SendAuth.Resp` into a bundle, starts `CtWXEntryActivity` with it as extras,
 * and idles the main looper so the broadcast is delivered. The receiver listens for two
 * package-prefixed actions and stores each as action suffix, result, message and code. Responses
 * whose transaction is "third_login_wechat" go to the login action, and other transactions go to
 * the plain action. The result numbers in the expected string are the values the activity sends,
 * not the SDK's error codes.
 */
package com.uc108.mobile.wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatEntryTest {

    /**
     * Collects one entry per received broadcast, in delivery order, for the final string
     * comparison.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    private void answer(int errCode, String errStr, String code, String transaction) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = code;
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        // `toBundle` writes the response's fields into the bundle, and the bundle becomes the
        // intent extras the activity reads.
        resp.toBundle(bundle);
        Robolectric.buildActivity(CtWXEntryActivity.class, new Intent().putExtras(bundle)).create();
        // Without idling the main looper, the broadcast would not reach the receiver before the
        // next `answer` call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAuthorizationResultIsBroadcastInsideThePackage() {
        Context context = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The default of 99 for the result shows whether the extra was missing. The code
                // comes from the serialized map, or is null when there is no map.
                HashMap<?, ?> data = (HashMap<?, ?>) intent.getSerializableExtra("hashmap");
                // Removing the package-name prefix leaves only the action suffix; for example,
                // "com.example.WechatEntry_Login" gives ".WechatEntry_Login".
                broadcasts.add(intent.getAction().substring(c.getPackageName().length()) + " "
                        + intent.getIntExtra("result", 99) + " " + intent.getStringExtra("Message")
                        + " " + (data == null ? null : data.get("Code")));
            }
        };
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".WechatEntry_Login");
        filter.addAction(context.getPackageName() + ".WechatEntry");
        // The receiver is not exported, so it gets only broadcasts sent from inside the app.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        answer(BaseResp.ErrCode.ERR_OK, null, "code-1", "third_login_wechat");
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, null, "third_login_wechat");
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, "denied", null, "third_login_wechat");
        // This is a successful response with a different transaction, and it arrives on the plain
        // action with its code.
        answer(BaseResp.ErrCode.ERR_OK, null, "code-2", "share");
        assertEquals("[.WechatEntry_Login 0 null code-1, .WechatEntry_Login -4 null null, "
                + ".WechatEntry_Login -1 denied null, .WechatEntry 0 null code-2]", broadcasts.toString());
    }
}
