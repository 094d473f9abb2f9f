/*
 * Card pay way built on the free-pay flow. It adds the card number, password, image code and code
 * key to the order data, taking them from the card info held by PaymentManager. Its operation name
 * is cardpay.
 */
package com.ct108.sdk.payment.card;

import android.content.Context;

import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.paymethods.FreePayMethod;

import java.util.Map;

/**
 * 畅唐一卡通：卡号、密码和图片验证码随订单提交，订单创建成功即由服务器从卡中扣款(同0元支付，创建即支付完成)
 */
public class CardPayMethod extends FreePayMethod {

    public CardPayMethod(Context context, PayCenter.PayResponse responseCallback) {
        super(context, responseCallback);
    }

    @Override
    protected Map<String, Object> addAdditionalData(Map<String, Object> postData) {
        // Relies on the card info having been set on PaymentManager before the order data is
        // built.
        PayCardInfo cardInfo = PaymentManager.getInstance().getPayCardInfo();
        postData.put("card_no", cardInfo.cardNumber);
        postData.put("card_pwd", cardInfo.cardPwd);
        postData.put("verify_code", cardInfo.verifyCode);
        postData.put("verify_code_key", cardInfo.verifyCodeKey);
        return postData;
    }

    @Override
    public String getWayOpName() {
        return "cardpay";
    }
}
