/*
 * Title-less Activity that hosts a payment. On creation it builds the PayMethod named by
 * PaymentManager's current PayWayInfo, with itself as both context and callback, and calls doPay.
 * Only resume and activity-result events are passed on to the method. When a result arrives, it
 * finishes and hands the result to PayCenter.onCallBack.
 */
package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ct108.sdk.payment.PaymentManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PayMethodActivity extends Activity implements PayCenter.PayResponse {
    private PayWayInfo payWayInfo;
    private PayMethod payMethod;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startPay();
    }

    /**
     * 执行支付
     */
    private void startPay() {
        payWayInfo = PaymentManager.getInstance().getPayWayInfo();
        try {
            // PaymentManager must hold a PayWayInfo before launch; a null one or a failed
            // reflection is caught and reported as -3.
            final Class<?> classType = Class.forName(payWayInfo.getPayMethod());
            @SuppressWarnings("unchecked")
            final Constructor<PayMethod> constructor = (Constructor<PayMethod>) classType
                    .getConstructor(Context.class, PayCenter.PayResponse.class);
            payMethod = constructor.newInstance(this, this);
            payMethod.doPay();
        } catch (Exception e) {
            e.printStackTrace();
            PaymentManager.getInstance().setPreOrderUnFinish(false);
            // 发送失败消息
            onPayed(-3, "调用支付控件失败", null);
        }
    }

    public void onResume() {
        super.onResume();
        if (payMethod != null) {
            payMethod.onResume();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payMethod != null) {
            payMethod.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPayed(int code, String message, HashMap<String, Object> user) {
        // The activity closes on every result, success or not.
        finish();
        PayCenter.getInstance().onCallBack(code, message, user);
    }

}
