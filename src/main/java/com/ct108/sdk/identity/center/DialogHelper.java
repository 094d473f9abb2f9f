/*
 * Static entry points that either open an account dialog by mode name on the SDK's top context or
 * start a username and password login.
 */
package com.ct108.sdk.identity.center;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.logic.UserLoginHelper;

import java.util.HashMap;

/**
 * 打开账号对话框(按模式交给UserCenter)，以及用账号密码登录
 */
public class DialogHelper {

    public static void showUserDialog(String mode) {
        showUserDialog(mode, null);
    }

    public static void showUserDialog(String mode, HashMap<String, Object> map) {
        ReflectionHelper.OnExecuteUserActivity(CT108SDKManager.getInstance().getTopContext(), mode, map);
    }

    public static void LoginByUserinfo(String userName, String password) {
        // No completion listener is set, so the result reaches only the SDK-wide callbacks.
        new UserLoginHelper(CT108SDKManager.getInstance().getTopContext()).login(userName, password);
    }
}
