/*
 * Decides after a login whether to open the complete-account-info dialog. A one-shot flag
 * suppresses the dialog for the first check after a registration.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.ctdatacenter.constant.ServeConfig;

import java.util.HashMap;

/**
 * 登录(或注册)后的最后一步：免注册账号(用户名仍可修改)在服务器配置要求时打开完善账号界面；
 * 刚注册的账号不再打开
 */
public class UserInfoVerifyHelper {

    /**
     * A single shared instance is created eagerly, so a flag set by one caller is seen by the
     * next.
     */
    private static UserInfoVerifyHelper instance = new UserInfoVerifyHelper();

    private boolean isLoginAfterRegister;

    public static UserInfoVerifyHelper getInstance() {
        return instance;
    }

    public void setIsLoginAfterRegister(boolean isLoginAfterRegister) {
        this.isLoginAfterRegister = isLoginAfterRegister;
    }

    public void obtainThirdBindInfo() {
        ServeConfig serveConfig = CT108SDKManager.getInstance().getServeConfig();
        boolean afterRegister = isLoginAfterRegister;
        // The flag is read and cleared before the checks, so it suppresses at most one call, even
        // when the other conditions would have failed anyway.
        isLoginAfterRegister = false;
        if (!afterRegister && serveConfig.isShowPageAfterLogon()
                && ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // AllowClose carries the server's allow-close setting as a Boolean.
            map.put("AllowClose", serveConfig.isAllowPageClose());
            DialogHelper.showUserDialog("DIALOG_COMPLETE_ACCOUNT_INFO", map);
        }
    }
}
