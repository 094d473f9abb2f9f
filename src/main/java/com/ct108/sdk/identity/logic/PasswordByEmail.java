/*
 * Resets the password using an emailed verification code, sending only the new password and the
 * code set through setVerifyCode. On success it updates the locally stored account, marks the
 * password as modified and stores the new password as the profile token. It then notifies the
 * listener, runs AfterSuccessed and sends callback 22. On failure it reports the server status and
 * sends callback 23.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

public class PasswordByEmail extends Password {

	private String verifyCode;

	public PasswordByEmail(Context context, String userName, String newPassword) {
		super(context, userName, newPassword);
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	public int getOperateCode() {
		return 18;
	}

	@Override
	protected void Update() {
		IdentityManager.getInstance().updatePasswordByEmail(newPassword, verifyCode, new UserJsonResponse() {
			
			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				int usingUserID;
				// With no userID set, the profile's own user ID is used. A set userID must be a
				// decimal integer for parseInt; for example, "1024" becomes 1024.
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

				PasswordByEmail.this.doCallback(true, "修改密码成功");
				PasswordByEmail.this.AfterSuccessed();
				TcyListenerWrapper
						.getInstance()
						.onCallback(22, "修改密码成功",null);
			}
			
			@Override
			public void onFailed(int statusCode, String msg, JSONObject response, Exception e,
					BaseResponse baseResponse) {
				// Only status 0 reads as success in doCallback, so the listener sees failure for
				// any other code.
				PasswordByEmail.this.doCallback(statusCode,msg);
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
			}
		});
	}

}
