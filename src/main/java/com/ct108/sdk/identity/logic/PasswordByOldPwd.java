/*
 * Changes the login password by sending the new password together with the old one, then updates
 * the locally stored account, identity and profile state when the server reports success. The old
 * password must be set through setOldPwd before the change runs, because isVaildInfo rejects a
 * null or empty value with a failure callback. On success the order is: the local user record, the
 * password-modified flag and the profile token, then doCallback, AfterSuccessed and listener code
 * 22. On failure only doCallback with the server status and listener code 23 are sent.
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
 * 使用原密码进行修改
 * 
 **/
public class PasswordByOldPwd extends Password {
    private String oldPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public PasswordByOldPwd(Context activity, String userID,  String password) {
        super(activity, userID, password);
    }

    @Override
    public int getOperateCode() {

        // Code 4 marks this old-password variant; the secure-password and no-verify variants both
        // return 18.
        return 4;
    }

    @Override
    protected void Update() {
        IdentityManager.getInstance().updatePasswordByUserInfo(newPassword, oldPwd,new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse bs) {
                
                int usingUserID;
                // A null or empty userID falls back to the logged-in profile's ID; a non-empty one
                // must be numeric, since Integer.parseInt throws otherwise, e.g. "10086" becomes
                // 10086.
                if(userID != null && !userID.equals("")) {
                    usingUserID = Integer.parseInt(userID);
                } else {
                    usingUserID = ProfileManager.getInstance().getUserProfile().getUserId();
                }
                
                UserInfo user = UserContext.getUserByUserID(usingUserID);
                // When no stored user matches the ID, only the local password save is skipped; the
                // flag, token and callbacks below still run.
                if (user != null) {
                    user.setPassword(newPassword);
                    Ct108UserUtils.setUserNameAndPassword(user);
                }
                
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

    /**
     * 检查旧密码是否合法
     */
    @Override
    protected boolean isVaildInfo() {
        boolean result = false;
        // The inherited checks run first, and oldPwd is examined only when they pass; otherwise
        // false is returned with no callback from this method.
        boolean isVaild = super.isVaildInfo();
        if (isVaild) {
            if (oldPwd == null || oldPwd.length() == 0) {
                doCallback(false, "原密码不能为空");
            } else {
                result = true;
            }
        }

        return result;
    }

}
