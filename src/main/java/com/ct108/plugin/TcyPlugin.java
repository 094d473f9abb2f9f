/*
 * Routes channel plugin results back into the platform. A successful channel login is turned into
 * a ChannelSessionID and ChannelAppID map used to log into the platform. A failed login reports
 * code 2 to the game listener. payOrder stores the caller's PayResponse and hands the order to the
 * plugin, and onChannelPayed delivers the outcome to that stored response.
 */
package com.ct108.plugin;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.payment.common.PayCenter;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 渠道插件的登录和支付结果：渠道登录成功后用渠道会话登录平台；渠道支付结果交给发起支付的支付方式
 */
public class TcyPlugin {

    private static TcyPlugin instance = new TcyPlugin();
    private PayCenter.PayResponse payResponse;

    public static TcyPlugin getInstance() {
        return instance;
    }

    /**
     * @param code 0 渠道登录成功，1 失败
     */
    public void onChannelLogined(int code, String msg, HashMap<String, Object> data) {
        if (code != 0) {
            TcyListenerWrapper.getInstance().onCallback(2, msg, null);
            return;
        }
        HashMap<String, Object> channelSession = new HashMap<String, Object>();
        channelSession.put("ChannelSessionID", TcyPluginWrapper.getPlugin().getSessionID());
        channelSession.put("ChannelAppID", ChannelConfigHelper.getInstance().getAppId());
        new UserLoginHelper(CT108SDKManager.getInstance().getTopContext()).loginByAuthInfo(channelSession);
    }

    /**
     * 用渠道插件支付订单(res_client_*字段)，结果由onChannelPayed交给response
     */
    public void payOrder(Hashtable<String, String> order, PayCenter.PayResponse response) {
        // Only one payment is tracked: a second payOrder before the result arrives replaces the
        // earlier response.
        payResponse = response;
        TcyPluginWrapper.getPlugin().OnPayOrder(order);
    }

    /**
     * @param code 1 渠道订单已创建(已支付)，2 失败
     */
    public void onChannelPayed(int code, String msg, HashMap<String, Object> data) {
        // The response is taken and cleared first, so a repeated callback finds null and is
        // dropped. Code 1 maps to 0, and any other code, for example 2, maps to -3.
        PayCenter.PayResponse response = payResponse;
        payResponse = null;
        if (response != null) {
            response.onPayed(code == 1 ? 0 : -3, msg, data);
        }
    }
}
