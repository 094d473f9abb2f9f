/*
 * Channel pay way built on the free-pay flow. Once the order completes, it forwards the order's
 * channel fields to the plugin and passes the plugin's result on as this payment's result.
 */
package com.ct108.sdk.payment.paymethods;

import android.content.Context;

import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.common.PayCenter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 渠道支付：订单的res_client_*字段交给渠道插件(PluginProtocol.OnPayOrder)，渠道的支付结果即本次支付结果
 */
public class ChannelPayMethod extends FreePayMethod {

    public ChannelPayMethod(Context context, PayCenter.PayResponse responseCallback) {
        super(context, responseCallback);
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int code, String msg, final HashMap<String, Object> order) {
                // Only keys that start with res_client_ are copied, each value made a string; for
                // example, res_client_sign is kept and order_no is dropped.
                Hashtable<String, String> channelOrder = new Hashtable<String, String>();
                for (Map.Entry<String, Object> entry : order.entrySet()) {
                    if (entry.getKey().startsWith("res_client_")) {
                        channelOrder.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                TcyPlugin.getInstance().payOrder(channelOrder, new PayCenter.PayResponse() {
                    @Override
                    public void onPayed(int result, String message, HashMap<String, Object> user) {
                        // The plugin's result and message are passed on, but with the original
                        // order map in place of the plugin's user data.
                        ChannelPayMethod.this.onPayed(result, message, order);
                    }
                });
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "channelpay";
    }
}
