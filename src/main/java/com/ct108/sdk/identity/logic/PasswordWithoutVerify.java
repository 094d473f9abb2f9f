/*
 * Changes the login password by sending only the new password, without the old or secure password.
 * When the server reports success, it stores the new password on the matching local user, marks
 * the password as modified and sets the profile token. It then reports success through doCallback,
 * AfterSuccessed and listener code 22. On failure it passes the server status and message to
 * doCallback and sends listener code 23.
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

/**
 * 无需验证原密码修改密码
 * 
 */

public class PasswordWithoutVerify extends Password {

	public PasswordWithoutVerify(Context Activity, String userID, String password) {
		super(Activity, userID, password);
	}

	@Override
	public int getOperateCode() {
		// Shares code 18 with PasswordBySecurePwd even though no secure password is sent.
		return 18;
	}

	@Override
	protected void Update() {
		IdentityManager.getInstance().updatePasswordWithoutVerify(newPassword, new UserJsonResponse() {
		    
            @Override
            public void onSucceed(JSONObject response, BaseResponse bs) {
                
                int usingUserID;
                // A null or empty userID uses the profile's ID; a non-empty one must be numeric,
                // or Integer.parseInt throws inside this callback.
                if(userID != null && !userID.equals("")) {
                    usingUserID = Integer.parseInt(userID);
                } else {
                    usingUserID = ProfileManager.getInstance().getUserProfile().getUserId();
                }

                UserInfo user = UserContext.getUserByUserID(usingUserID);
                if (user != null) {
                    user.setPassword(newPassword);
                    Ct108UserUtils.setUserNameAndPassword(user);
                }
                
                // These two updates run even when no stored user was found above.
                IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(true);
                ProfileManager.getInstance().getUserProfile().setToken(newPassword);
                
                doCallback(true, "修改密码成功");
                
				AfterSuccessed();
				
				TcyListenerWrapper.getInstance().onCallback(22, "修改密码成功", null);
            }
            
            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse bs) {
                
                doCallback(statusCode, msg);
                
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
            }
		});
	}
}
