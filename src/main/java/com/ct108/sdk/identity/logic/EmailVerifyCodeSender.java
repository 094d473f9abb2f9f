/*
 * Sends an email verification code, gated by a shared Countdown kept under TYPE_FINDPASSWORD, and
 * reports the outcome through the listener set with setOnSendSmsCodeListener. A caller sets the
 * listener and then calls sendEmailVerifyCode. The static onDestroy discards that countdown, so
 * later sends are no longer held back by it.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnSendEmailVerifyCodeListener;
import com.ct108.sdk.identity.tools.Countdown;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

public class EmailVerifyCodeSender {

	public static final int TYPE_FINDPASSWORD = 100;// 找回密码

	private OnSendEmailVerifyCodeListener onSendEmailVerifyCodeListener;

	public void setOnSendSmsCodeListener(
			OnSendEmailVerifyCodeListener onSendEmailVerifyCodeListener) {
		this.onSendEmailVerifyCodeListener = onSendEmailVerifyCodeListener;
	}

	int userID;

	private void doCompleted(boolean successed, String msg, int statuscode) {
		if (onSendEmailVerifyCodeListener != null) {
			onSendEmailVerifyCodeListener.onSendEmailVerifyCodeCompleted(
					successed, msg, statuscode);
		}
	}

	public void sendEmailVerifyCode(int userID) {
		this.userID = userID;
		Countdown countDown = Countdown.get(TYPE_FINDPASSWORD);
		// A request goes out only when no countdown exists, when it reports overtime, or when it
		// reports a change of operator for this user ID. Otherwise the caller gets failure with
		// status -1 and a wait message holding the remaining seconds from getCount.
		if (countDown == null
				|| countDown.isOverTime()
				|| countDown.isChangeOperator(""
						+ userID)) {
				IdentityManager.getInstance().sendEmailVerifyCode(
						new UserJsonResponse() {
							
							@Override
							public void onSucceed(JSONObject jsonObject,
									BaseResponse baseResponse) {
								doCompleted(true, null, 0);
							}
							
							@Override
							public void onFailed(int statusCode, String msg,
									JSONObject response, Exception e,
									BaseResponse baseResponse) {
								doCompleted(false, msg, statusCode);
							}
						});
			} else {
				if (countDown != null)
					doCompleted(false,
							"请等待" + countDown.getCount() + "秒重新获取短信验证码", -1);
			}
	}

	public static void onDestroy() {
		Countdown.destoryCountDown(TYPE_FINDPASSWORD);
	}

}
