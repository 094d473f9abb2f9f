/*
 * Resets the password for a login name with no code from the user, sending the name, the new
 * password and userID in one request. Success and failure are handled as in the email flow. The
 * stored account, the modified flag and the profile token are updated, and then the listener,
 * AfterSuccessed and callback 22 run in that order. On failure the listener gets the status and
 * callback 23 is sent.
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

public class PasswordByHardInfo extends Password {
	
	public PasswordByHardInfo(Context context, String userName, String newPassword) {
		super(context, userName, newPassword);
	}
	
	@Override
	public int getOperateCode() {
		return 6;
	}
	
	@Override
	protected void Update() {
		IdentityManager.getInstance().updatePasswordByHardInfo(username, newPassword, userID, new UserJsonResponse() {
			
			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				int usingUserID;
				// An empty or null userID falls back to the profile's user ID when choosing which
				// stored account to update; otherwise userID is parsed as an integer.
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

				PasswordByHardInfo.this.doCallback(true, "修改密码成功");
				PasswordByHardInfo.this.AfterSuccessed();
				TcyListenerWrapper.getInstance().onCallback(22, "修改密码成功", null);
			}
			
			@Override
			public void onFailed(int statusCode, String msg, JSONObject response, Exception e,
					BaseResponse baseResponse) {
				PasswordByHardInfo.this.doCallback(statusCode,msg);
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
			}
		});
	}
}
