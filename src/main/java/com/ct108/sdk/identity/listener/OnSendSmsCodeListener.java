/*
 * SmsCodeSender calls onRequestStartSendSms before the request, then onBerforSendSms followed by
 * onSendSmsCodeCompleted once the reply arrives.
 */
package com.ct108.sdk.identity.listener;

public interface OnSendSmsCodeListener {
    void onSendSmsCodeCompleted(boolean isSucceed, String msg, int status);
    void onRequestStartSendSms();
    void onBerforSendSms();
}
