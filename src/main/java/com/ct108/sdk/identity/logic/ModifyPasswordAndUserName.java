/*
 * Changes the current user's login name and password in one request and keeps local state in step
 * with what the server accepted. On full success it rewrites the stored account for the profile's
 * user ID, sends the name-changed and password-changed callbacks, sets the profile token to the
 * new password, and marks the identity as no longer allowed to change its name. On failure it
 * checks the response for a partial result where only the name changed, and in that case updates
 * just the name-related state before reporting failure.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnModifyPasswordAndUserNameListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyPasswordAndUserName {
	private OnModifyPasswordAndUserNameListener listener;

	public ModifyPasswordAndUserName(Context context,
			OnModifyPasswordAndUserNameListener listener) {
		this.listener = listener;
	}

	public void update(final String newusername, final String newpassword) {
		IdentityManager.getInstance().updateUsernameAndPassword(newusername, newpassword, new UserJsonResponse() {
			
			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				HashMap<String, Object> mapData = new HashMap<String, Object>();
				try {
					// A response without an integer StatusCode is handed to onFailed as status -3,
					// which then looks for a partial result in that same response.
					mapData.put("StatusCode", jsonObject.getInt("StatusCode"));
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(-3,
							StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
							jsonObject,e,baseResponse);
					return;
				}
				
				// The stored account entry is found by the profile's user ID. When none exists,
				// only the profile and identity are updated.
				int userID = ProfileManager.getInstance().getUserProfile().getUserId();
				UserInfo userInfo = UserContext.getUserByUserID(userID);
				if (userInfo != null) {
					userInfo.setName(newusername);
					userInfo.setPassword(newpassword);
					Ct108UserUtils.setUserNameAndPassword(userInfo);
				}
				
				TcyListenerWrapper.getInstance().onCallback(18, "修改登录名成功", null);
				TcyListenerWrapper.getInstance().onCallback(22, "修改密码成功", null);
				ProfileManager.getInstance().getUserProfile().setToken(newpassword);
				ProfileManager.getInstance().getUserProfile().setUsername(newusername);
				IdentityManager.getInstance().getUserIdentity().setAllowModifyUsername(false);
				IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(true);

				if (listener != null) {
					listener.OnModifyPasswordAndUserNameCompleted(true, "修改成功",
							mapData);
				}
			}
			
			@Override
			public void onFailed(int statusCode, String msg, JSONObject data, Exception e,
					BaseResponse baseResponse) {
				HashMap<String, Object> mapData = new HashMap<String, Object>();
				try {
					// Data is read before StatusCode, so a response lacking Data leaves mapData
					// empty. A missing or non-Boolean IsUpdateUserNameSuccessed throws into the
					// catch and falls to the both-failed path with only StatusCode in the map.
					if(data != null) {
						JSONObject modifyresult = data.getJSONObject("Data");
						mapData.put("StatusCode", data.getInt("StatusCode"));
						boolean isupdateusername = (Boolean) modifyresult.get("IsUpdateUserNameSuccessed");
						mapData.put("IsUpdateUserNameSuccessed", isupdateusername);
						mapData.put("IsUpdatePasswordSuccessed",
								modifyresult.get("IsUpdatePasswordSuccessed"));
						// If the name changed but the password did not, callbacks 18 and 23 are
						// sent and the method returns before the both-failed callbacks 19 and 23
						// below.
						if (isupdateusername) {
							ProfileManager.getInstance().getUserProfile().setUsername(newusername);
							int userid = ProfileManager.getInstance().getUserProfile().getUserId();
							UserInfo userInfo = UserContext.getUserByUserID(userid);
							if (userInfo != null) {
								userInfo.setName(newusername);
								Ct108UserUtils.setUserNameAndPassword(userInfo);
							}

							IdentityManager.getInstance().getUserIdentity().setAllowModifyUsername(false);
							TcyListenerWrapper
									.getInstance()
									.onCallback(18,
											"修改登录名成功",null);
							TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
							if (listener != null) {
								listener.OnModifyPasswordAndUserNameCompleted(
										false, msg, mapData);
							}
							return;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				TcyListenerWrapper.getInstance().onCallback(19, "修改登录名失败", null);
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
				if (listener != null) {
					listener.OnModifyPasswordAndUserNameCompleted(false, msg,
							mapData);
				}
			}
		});
	}
}
