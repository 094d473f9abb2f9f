package com.ct108.sdk.payment.paymethods;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 0元支付：优惠券抵扣全部价格时，订单以real_price 0和coupon_no创建，创建成功即支付完成
 */
public class FreePayMethod extends PayMethod {

    public FreePayMethod(Context context, PayCenter.PayResponse responseCallback) {
        super(context, responseCallback);
    }

    @Override
    protected Map<String, Object> addAdditionalData(Map<String, Object> postData) {
        return postData;
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int code, String msg, HashMap<String, Object> data) {
                onPayed(code, "支付成功", data);
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "freepay";
    }

    @Override
    public void InitInApplication(Context context) {
    }

    @Override
    public void InitInActivity(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
