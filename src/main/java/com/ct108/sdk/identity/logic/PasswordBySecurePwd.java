/*
 * Changes the login password in two chained server requests: first it fetches a random key, then
 * it passes the secure password and that key through JniHelper.c and sends the result with the new
 * password. securePwd must be set through setSecurePwd before the change runs, and this class adds
 * no validation of its own for it. A failure in either request, including an unreadable key
 * response, ends the same way: doCallback with the status and message, then listener code 23. On
 * success it updates the same local user, flag and token state as the other password variants,
 * then reports with listener code 22.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

/**
 * 用安全密码修改登录密码
 * 
 */

public class PasswordBySecurePwd extends Password {
	
	private String securePwd;
	
	public PasswordBySecurePwd(Context activity, String userID, String password) {
		super(activity, userID, password);
	}
	
	public void setSecurePwd(String securePwd) {
		this.securePwd = securePwd;
	}
	
	@Override
	public int getOperateCode() {
		// Returns 18, the same code as PasswordWithoutVerify.
		return 18;
	}

	@Override
	protected void Update() {
		IdentityManager.getInstance().getUserRandomKey(new UserJsonResponse() {
            
            @Override
            public void onSucceed(JSONObject response, BaseResponse bs) {
                String randomKey = "";
                try {
                    // Expects the key at Data.RandomKey. A missing Data object or RandomKey field
                    // throws, and the exception is handled just below.
                    randomKey = response.getJSONObject("Data").get("RandomKey").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is routed through this callback's own onFailed with status -3.
                    // The caller therefore sees the same failure path as a network error, and the
                    // password request is never sent.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, bs);
                    return;
                }
                
                // securePwd is read when the key response arrives. If setSecurePwd was never
                // called, null is what gets passed on.
                String key = securePwd;
                String str = JniHelper.c(key, randomKey);
                IdentityManager.getInstance().updatePasswordBySecurePwd(newPassword, str, new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject response, BaseResponse bs) {
                        
                        int usingUserID;
                        // A null or empty userID falls back to the profile's ID; a non-empty value
                        // must parse as an integer or parseInt throws.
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
                        
                        IdentityManager.getInstance().getUserIdentity().setPasswordIsModified(true);
                        ProfileManager.getInstance().getUserProfile().setToken(newPassword);
                        
                        // The local state is already updated when doCallback reports success, and
                        // AfterSuccessed runs before the listener hears code 22.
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
            
            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse bs) {
                doCallback(statusCode, msg);
                
				TcyListenerWrapper.getInstance().onCallback(23, "修改密码失败", null);
            }
        });
	}

}
