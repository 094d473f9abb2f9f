/*
 * Plain holder with public fields; PaymentManager keeps the current one.
 */
package com.ct108.sdk.payment.common;

/**
 * 一卡通支付填写的卡号、密码和图片验证码
 */
public class PayCardInfo {
    public String cardNumber;
    public String cardPwd;
    public String verifyCode;
    public String verifyCodeKey;
}
