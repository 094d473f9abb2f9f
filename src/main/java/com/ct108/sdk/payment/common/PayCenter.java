/*
 * Singleton that starts one payment and relays its outcome. startPayWay records the caller's
 * PayResponse, stores the chosen PayWayInfo in PaymentManager, then loads the PayMethod subclass
 * named by that info by reflection and calls doPay. The method reports back through a wrapper into
 * onCallBack, which notifies the stored response and then, after a delay, the plugin listener.
 * Only one response is held, so a new startPayWay replaces the one from an earlier payment.
 */
package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.ui.DialogBaseLogic;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PayCenter {
    private static final PayCenter instance = new PayCenter();

    private PayCenter() {

    }

    public static PayCenter getInstance() {
        return instance;
    }

    /**
     * Set by each startPayWay and never cleared, so onCallBack calls coming from PayMethodActivity
     * also reach the last caller.
     */
    private PayResponse payResponse;

    /**
     * 启动相应的支付方式
     *
     * @param payWayInfo
     * @param response
     */
    public void startPayWay(Activity activity, PayWayInfo payWayInfo, PayResponse response) {
        startPayWay(activity, payWayInfo, response, null);
    }

    /**
     * 启动相应的支付方式
     *
     * @param payWayInfo
     * @param response
     */
    public void startPayWay(Activity activity, PayWayInfo payWayInfo, PayResponse response, DialogBaseLogic logic) {
        payResponse = response;
        PaymentManager.getInstance().setPayWayInfo(payWayInfo);

        PayWayInfo currentPayWayInfo = PaymentManager.getInstance().getPayWayInfo();
        //通过反射机制获取支付方法的实例
        Context context = CT108SDKManager.getInstance().getTopContext();
        PayResponse pr = new PayResponse() {
            @Override
            public void onPayed(int code, String message, HashMap<String, Object> user) {
                onCallBack(code, message, user);
            }
        };

        try {
            // The class must declare a public (Context, PayResponse) constructor. A missing class
            // or constructor, a null pay way, or an exception thrown by doPay lands in the catch
            // and is reported as code -3.
            Class<?> classType = Class.forName(currentPayWayInfo.getPayMethod());
            @SuppressWarnings("unchecked")
            Constructor<PayMethod> constructor = (Constructor<PayMethod>) classType.getConstructor(new Class[]{Context.class, PayResponse.class});
            PayMethod payMethod = constructor.newInstance(context, pr);
            payMethod.dialogBaseLogic = logic;
            payMethod.doPay();

        } catch (Exception e) {
            e.printStackTrace();
            PaymentManager.getInstance().setPreOrderUnFinish(false);
            onCallBack(-3, "调用支付控件失败", null);
            BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 2000, "调用支付控件失败 : " + currentPayWayInfo.getPayMethod());
        }
    }

    /**
     * 支付完成，调用此方法
     *
     * @param code
     * @param message
     * @param user
     */
    public void onCallBack(final int code, final String message, HashMap<String, Object> user) {
        if (payResponse != null) {
            payResponse.onPayed(code, message, user);
        }
        // new Handler() binds to the calling thread's Looper, so onCallBack must run on a thread
        // that has one. The 500 ms delay puts the plugin notification after the direct response.
        // Code 0 maps to plugin event 8, and any other code maps to 9 with the original message.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    TcyListenerWrapper.getInstance().onCallback(8, "支付成功", null);
                } else {
                    TcyListenerWrapper.getInstance().onCallback(9, message, null);
                }
            }
        }, 500);

    }


    public interface PayResponse {
        /**
         * 支付结果回调
         *
         * @param code    返回状态码: 0 == 支付成功
         * @param message 其他说明.
         * @param user    附带数据.
         */
        public void onPayed(int code, String message, HashMap<String, Object> user);
    }

}
