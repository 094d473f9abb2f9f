package com.ct108.sdk.usercenter;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.center.DialogHelper;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

/**
 * 渠道插件调用的平台账号入口
 */
public class Ct108UserSdk {

    /**
     * 用最后登录的本机账号登录；没有保存的账号时打开登录界面
     */
    public static void AutoLogin() {
        UserInfo last = Ct108UserUtils.getLastUserInfo();
        if (last != null && last.getPassword() != null) {
            DialogHelper.LoginByUserinfo(last.getName(), last.getPassword());
        } else {
            DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT");
        }
    }

    public static void ShowUserCenter() {
        DialogHelper.showUserDialog("DIALOG_USER_CENTER");
    }

    public static void ShowModifyNameDialog() {
        DialogHelper.showUserDialog("DIALOG_USER_SET_NICKNAME");
    }
}
