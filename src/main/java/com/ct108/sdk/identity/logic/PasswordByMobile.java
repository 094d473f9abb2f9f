/*
 * Resets the password with an SMS code. First, sendSmsCodeByName finds the mobile number and user
 * ID for a login name and sends the code; then Save validates and Update submits the new password,
 * mobile, user ID and code. The mobile and userID fields are shared between these two steps, so
 * the lookup has to finish before Save can pass validation. After a successful reset, the SMS
 * countdown kept under 2 is destroyed through SmsCodeSender.onDestroy.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

public class PasswordByMobile extends Password {
	protected String mobile;
	protected String code;
	/**
	 * Points to this instance so the nested callbacks can write mobile and userID back to it.
	 */
	PasswordByMobile pwd = this;
	OnSendSmsCodeListener onSendSmsCodeListener;
	OnCountdownListener onCountDownListener;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PasswordByMobile(Context context, String userName, String newPassword) {
		super(context, userName, newPassword);
	}

	@Override
	public int getOperateCode() {
		return 5;
	}

	@Override
	protected void Update() {
		IdentityManager.getInstance().updatePasswordByMobile(newPassword, mobile, userID, code, new UserJsonResponse() {
			
			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				int usingUserID;
				if (userID == null || userID.equals("")) {
					usingUserID = ProfileManager.getInstance().getUserProfile()
						.getUserId();
				} else {
					usingUserID = Integer.parseInt(userID);
				}
				UserInfo userInfo = UserContext
						.getUserByUserID(usingUserID);
				if (userInfo != null) {
					userInfo.setPassword(newPassword);
					Ct108UserUtils.setUserNameAndPassword(userInfo);
				}

				IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(true);
				ProfileManager.getInstance().getUserProfile().setToken(newPassword);

				PasswordByMobile.this.doCallback(true, "修改密码成功");
				PasswordByMobile.this.AfterSuccessed();
				TcyListenerWrapper.getInstance().onCallback(22, "修改密码成功", null);
			}
			
			@Override
			public void onFailed(int statusCode, String msg, JSONObject response, Exception e,
					BaseResponse baseResponse) {
				PasswordByMobile.this.doCallback(statusCode,msg);
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
			}
		});
	}

	@Override
	protected boolean isVaildInfo() {
		boolean result = false;
		boolean isSuper = super.isVaildInfo();
		if (isSuper) {
			// Runs only after the base checks pass, so their message takes priority. A userID of
			// "0" counts as missing, and a missing userID and a missing mobile both give the same
			// user-info-failed message.
			if (userID == null || userID.length() == 0 || userID.equals("0")) {
				doCallback(false, "用户信息获取失败");
			} else if (mobile == null || mobile.length() == 0) {
				doCallback(false, "用户信息获取失败");
			} else if (code == null || code.trim().length() == 0) {
				doCallback(false, "短信验证码不能为空");
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void AfterSuccessed() {
		SmsCodeSender.onDestroy(2);
	}

	public void sendSmsCodeByName(String userName,
			OnSendSmsCodeListener onSendSmsCodeListener, OnCountdownListener onCountDownListener) {
		this.onSendSmsCodeListener = onSendSmsCodeListener;
		this.onCountDownListener = onCountDownListener;
		
		// An empty or null name stops here, and the listener gets failure with status -3 and a
		// prompt to fill in the login name.
		if (userName != null && userName.length() != 0) {
			SmsCodeSender sms = new SmsCodeSender(onCountDownListener);
			sms.setOnSendSmsCodeListener(onSendSmsCodeListener);
			// When the name matches the one already looked up and a mobile is known, the code is
			// sent straight away with the cached mobile and userID, and no lookup is made.
			if (username.equals(userName) && mobile != null
					&& mobile.length() > 0)
				sms.sendSmsCode(false, 13,
						mobile, userID);
			else {
				// The new name is stored before the lookup, and the previous name's mobile and user
				// ID are dropped, so a failed lookup leaves none to reuse.
				username = userName;
				mobile = null;
				userID = null;
				// The start notice is sent only on the lookup path; the cached path goes straight
				// to SmsCodeSender.
				if (onSendSmsCodeListener != null) {
					onSendSmsCodeListener.onRequestStartSendSms();
				}
				// Look up the mobile and user ID for this login name before sending the code
				IdentityManager.getInstance().getUserinfoByUsername(userName, new UserJsonResponse() {
					
					@Override
					public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
						try {
							// optJSONObject gives null when Data is absent, so the get calls below
							// throw. Like a missing Mobile or UserID, this routes to onFailed.
							JSONObject data = jsonObject.optJSONObject("Data");
							pwd.mobile = data.get("Mobile").toString();
							pwd.userID = data.get("UserID").toString();
						} catch (Exception e) {
							e.printStackTrace();
							onFailed(-3,
									StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
									jsonObject,e,baseResponse);
							return;
						}
						
						// A fresh SmsCodeSender is built with the listeners saved by this call and
						// given the mobile and user ID just read.
						SmsCodeSender sms = new SmsCodeSender(
								onCountDownListener);
						sms.setOnSendSmsCodeListener(onSendSmsCodeListener);
						sms.sendSmsCode(false,
								13, pwd.mobile,
								pwd.userID);
					}
					
					@Override
					public void onFailed(int statusCode, String msg, JSONObject response, Exception e,
							BaseResponse baseResponse) {
						// The listener sees status -1 here whatever statusCode the lookup
						// returned, including the -3 from a parse error above.
						if (onSendSmsCodeListener != null) {
							onSendSmsCodeListener
								.onSendSmsCodeCompleted(false, msg,
										-1);
						}
					}
				});
				
			}
		} else {
			if (onSendSmsCodeListener != null) {
				onSendSmsCodeListener.onSendSmsCodeCompleted(false, "请先填写登录名",
						-3);
			}
		}
	}

}
