/*
 * Singleton that starts payments and sends order requests to the payment service. pay stores the
 * order as PayInfo and loads the pay configuration for its game. It then opens the card dialog,
 * the common dialog or a direct pay way, as PayHelper chooses. createOrder sets a busy flag that
 * blocks new pay calls until setPreOrderUnFinish(false) clears it. onPayReturn builds on the
 * stored PayInfo, so pay must have run first. The pay-way and card-info fields are only held here,
 * for other payment classes to set and read.
 */
package com.ct108.sdk.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayHelper;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.payment.common.PayMethod;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.payment.config.PayConfigurationManager;
import com.ct108.sdk.payment.ui.DialogCardPay;
import com.ct108.sdk.payment.ui.DialogCommonPay;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支付入口：保存游戏的订单信息，取支付配置后打开PayHelper选定的支付界面；以及支付代理的订单请求
 */
public class PaymentManager {
    /**
     * These are paths relative to the payment base URL; each request goes to the base URL plus one
     * of them.
     */
    private static final String API_CREATE_ORDER = "api/Order/CreateOrder";
    private static final String API_PAY_RETURN = "api/Order/PayReturn";
    private static final String API_CANCEL_ORDER = "api/Order/CancelOrder";
    private static final String API_VERIFY_IMAGE = "api/Order/PayVerifyImage";
    private static final PaymentManager instance = new PaymentManager();

    private PayInfo payInfo;
    private PayWayInfo payWayInfo;
    private PayCardInfo payCardInfo;
    /**
     * Set by createOrder and cleared only through setPreOrderUnFinish.
     */
    private boolean preOrderUnFinish;

    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        return instance;
    }

    /**
     * @param orderInfo Product_Name, Product_Price, Role_Name, Pay_Title, Pay_Content, Game_Id, GameCode...
     * @param quickPay  0：按配置的支付方式选择界面；5：一卡通；其他：直接用该id的支付方式
     */
    public void pay(Map<String, Object> orderInfo, final int quickPay) {
        // A pay call made while an order is being created returns at once with callback code 9 and
        // leaves payInfo unchanged.
        if (preOrderUnFinish) {
            TcyListenerWrapper.getInstance().onCallback(9, "订单正在创建，请稍候", null);
            return;
        }
        // The caller's map is changed in place: the client id is added before the map is wrapped.
        orderInfo.put("Client_Id", CT108SDKManager.getInstance().getConfigurator().getPayAppClientId());
        payInfo = new PayInfo(orderInfo);
        BasicEventUtil.onPoint(EventType.PAY_START, new CommonData());
        PayConfigurationManager.getInstance().getPayConfig(payInfo.gameId, payInfo.gameCode,
                new PayConfigurationManager.PayConfigListener() {
                    @Override
                    public void OnGetConfigFinished() {
                        // The dialog is chosen only after the config request finishes.
                        showPayDialog(quickPay);
                    }
                });
    }

    private void showPayDialog(int quickPay) {
        // Precondition: the top context must be an Activity for this cast.
        final Activity activity = (Activity) CT108SDKManager.getInstance().getTopContext();
        int dialogStyle = PayHelper.chooseDialog(quickPay);
        if (dialogStyle == PayHelper.CARD_PAY_ID) {
            new DialogCardPay(activity).show();
        } else if (dialogStyle == PayHelper.COMMON_PAY_ID) {
            new DialogCommonPay(activity).show();
        } else {
            // Example: with QUICK_PAY_ID, quickPay 3 looks up way 3 and quickPay 0 looks up
            // CURRENT_QUICKPAY_ID; any other style gives null and the no-pay-way callback.
            PayWayInfo info = dialogStyle == PayHelper.QUICK_PAY_ID ? PayHelper.getQuickPayWayInfo(activity,
                    quickPay > 0 ? quickPay : PayHelper.CURRENT_QUICKPAY_ID) : null;
            if (info == null) {
                TcyListenerWrapper.getInstance().onCallback(9, "没有可用的支付方式", null);
                return;
            }
            // A direct pay way only toasts its result here: a fixed text on code 0, otherwise the
            // message it returned.
            PayCenter.getInstance().startPayWay(activity, info, new PayCenter.PayResponse() {
                @Override
                public void onPayed(int code, String message, HashMap<String, Object> user) {
                    Ct108Toast.makeText(activity, code == 0 ? "支付成功" : message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public PayWayInfo getPayWayInfo() {
        return payWayInfo;
    }

    public void setPayWayInfo(PayWayInfo payWayInfo) {
        this.payWayInfo = payWayInfo;
    }

    public PayCardInfo getPayCardInfo() {
        return payCardInfo;
    }

    public void setPayCardInfo(PayCardInfo payCardInfo) {
        this.payCardInfo = payCardInfo;
    }

    /**
     * 订单创建中：为true时不能发起新的支付
     */
    public void setPreOrderUnFinish(boolean preOrderUnFinish) {
        this.preOrderUnFinish = preOrderUnFinish;
    }

    /**
     * 创建订单：参数签名后以表单提交到支付代理
     */
    public void createOrder(Map<String, Object> postData, BaseListener.Listener<JSONObject> listener) {
        preOrderUnFinish = true;
        // The signature covers a copy without GsClientData, while the posted map keeps that key
        // and gains sign. For example, {a, GsClientData} is signed as {a} and posted as {a,
        // GsClientData, sign}.
        Map<String, Object> signData = new HashMap<String, Object>(postData);
        signData.remove("GsClientData");
        postData.put("sign", StringUtil.signedPaymentUrl(signData));
        sendForm(postData, API_CREATE_ORDER, listener);
    }

    /**
     * 订单的ext_info(对象或JSON字符串)中的字段放入out，供支付方式发起第三方支付
     */
    public void parserExtInfo(JSONObject data, HashMap<String, Object> out) throws JSONException {
        JSONObject extInfo = data.optJSONObject("ext_info");
        if (extInfo == null) {
            String text = data.optString("ext_info");
            // A missing or empty ext_info becomes {}, so nothing is added to out.
            extInfo = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
        }
        Iterator<String> keys = extInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys already in out are overwritten by the ext_info values.
            out.put(key, extInfo.get(key));
        }
    }

    /**
     * 上报客户端的支付结果
     */
    public void onPayReturn(HashMap<String, Object> user, BaseListener.Listener<JSONObject> listener) {
        // User fields override order fields that have the same key.
        Map<String, Object> postData = new HashMap<String, Object>(payInfo.getData());
        postData.putAll(user);
        sendForm(postData, API_PAY_RETURN, listener);
    }

    /**
     * 取消最近创建的订单并退回它用的优惠券
     *
     * @param cancelType 1：用户取消；2：其他失败
     */
    public void cancelOrder(int cancelType, PayJsonResponse listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The order number comes from a static field on PayMethod, not from PayInfo.
        params.put("ProxyOrderNo", PayMethod.proxyOrderNo);
        params.put("CancelType", cancelType);
        params.put("NonceStr", PayUtility.getNonceStr());
        // Unlike the other requests, cancel is sent as a JSON body, with Sign computed over params
        // before Sign itself is added.
        JSONObject postData = new JSONObject(params);
        try {
            postData.put("Sign", PayUtility.getCancleOrderSign(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.getInstance().sendPriorityPostJsonRequest(postData,
                RequestHelper.getInstance().getPaymentBaseUrl() + API_CANCEL_ORDER, listener);
    }

    /**
     * 一卡通支付的图片验证码
     */
    public void getPayVerifyImage(OldPayJsonResponse listener) {
        Map<String, Object> postData = new HashMap<String, Object>();
        // Only a nonce is sent in this form.
        postData.put("nonce_str", PayUtility.getNonceStr());
        sendForm(postData, API_VERIFY_IMAGE, listener);
    }

    private void sendForm(Map<String, Object> postData, String api, BaseListener.Listener<JSONObject> listener) {
        try {
            RequestHelper.getInstance().sendPriorityURLEncodedRequest(postData,
                    RequestHelper.getInstance().getPaymentBaseUrl() + api, listener);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure goes to the same listener with code -1 instead of being thrown.
            listener.onError(-1, e, null);
        }
    }
}
