/*
 * Requests an SMS code through IdentityManager and holds back repeats through a countdown slot
 * that is static in Countdown and so shared across instances. A countdown starts only after the
 * server accepts the send, so a failed request can be retried at once. The OnSendSmsCodeListener
 * is optional, and every callback to it is null-checked. The OnCountdownListener is handed to the
 * countdown to receive its ticks.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.tools.Countdown;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 发送短信验证码：同一类型的验证码在倒计时结束前不能再发给同一手机号
 */
public class SmsCodeSender {

    /** 重新获取验证码的等待秒数 */
    private static final int WAIT_SECONDS = 60;

    private OnCountdownListener onCountdownListener;
    private OnSendSmsCodeListener onSendSmsCodeListener;

    public SmsCodeSender(OnCountdownListener onCountdownListener) {
        this.onCountdownListener = onCountdownListener;
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener onSendSmsCodeListener) {
        this.onSendSmsCodeListener = onSendSmsCodeListener;
    }

    /**
     * @param isLogined 是否以当前登录用户的身份发送
     * @param smsType   服务器的短信类型，倒计时编号为CommonUtils.paserSmsType(smsType)
     */
    public void sendSmsCode(boolean isLogined, int smsType, final String mobile, String userID) {
        final int slot = CommonUtils.paserSmsType(smsType);
        Countdown countdown = Countdown.get(slot);
        // The send is refused only while this slot has a countdown that isn't over and Countdown
        // does not report the number as changed. The refusal carries status -1 and the remaining
        // seconds; with 42 seconds left, the message contains 42.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobile)) {
            if (onSendSmsCodeListener != null) {
                onSendSmsCodeListener.onSendSmsCodeCompleted(false, "请等待" + countdown.getCount() + "秒重新获取短信验证码", -1);
            }
            return;
        }
        if (onSendSmsCodeListener != null) {
            onSendSmsCodeListener.onRequestStartSendSms();
        }
        IdentityManager.getInstance().sendSmsCode(isLogined, smsType, mobile, userID, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                // The countdown is keyed by slot and stores the mobile number, so a later call
                // with the same number is held back for 60 seconds.
                Countdown.startCountDown(slot, WAIT_SECONDS, mobile, onCountdownListener);
                if (onSendSmsCodeListener != null) {
                    onSendSmsCodeListener.onBerforSendSms();
                    onSendSmsCodeListener.onSendSmsCodeCompleted(true, null, 0);
                }
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e,
                    BaseResponse baseResponse) {
                if (onSendSmsCodeListener != null) {
                    onSendSmsCodeListener.onBerforSendSms();
                    // On failure the server's status and message are passed straight through.
                    onSendSmsCodeListener.onSendSmsCodeCompleted(false, message, statusCode);
                }
            }
        });
    }

    /**
     * Discards the countdown for a slot, given as the same paserSmsType number that sendSmsCode
     * uses.
     */
    public static void onDestroy(int slot) {
        Countdown.destoryCountDown(slot);
    }
}
