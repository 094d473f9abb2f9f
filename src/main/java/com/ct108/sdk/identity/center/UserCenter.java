/*
 * Maps dialog mode names to dialog constructors, and each handler pulls its arguments out of a
 * string-keyed map. A null map or a missing key gives null rather than an error. Most values go
 * through getString, so callers may store non-string values, which are converted with toString.
 * Some handlers take the user name and id from the current profile instead of the map. One handler
 * chooses between two dialogs from the current identity flags.
 */
package com.ct108.sdk.identity.center;

import android.content.Context;

import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.ui.AccountManagerDialog;
import com.ct108.sdk.identity.ui.AccountMessageDialog;
import com.ct108.sdk.identity.ui.CheckSecurePwdDialog;
import com.ct108.sdk.identity.ui.CompleteAccountInfoDialog;
import com.ct108.sdk.identity.ui.FindPasswordByPhoneDialog;
import com.ct108.sdk.identity.ui.FindPasswordInputUsernameDialog;
import com.ct108.sdk.identity.ui.ModifyPasswordDialog;
import com.ct108.sdk.identity.ui.NickNameDialog;
import com.ct108.sdk.identity.ui.OneKeyRegisterDialog;
import com.ct108.sdk.identity.ui.OpenMobileLoginDialog;
import com.ct108.sdk.identity.ui.PhoneBindOpeningDialog;
import com.ct108.sdk.identity.ui.RegisterDialog;
import com.ct108.sdk.identity.ui.SwitchAccountDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

/**
 * 账号对话框的入口：每个对话框模式一个静态方法(Context, HashMap)，用@InjectHandlerEvent(name = 模式)标注，
 * 由ReflectionHelper.OnExecuteUserActivity按模式找到并调用
 */
public class UserCenter {

    @InjectHandlerEvent(name = "DIALOG_USER_CENTER")
    private static void showUserCenter(Context context, HashMap<String, Object> map) {
        new AccountManagerDialog(context, getString(map, "DialogString")).show();
    }

    @InjectHandlerEvent(name = "DIALOG_CHECK_SECUREPWD")
    private static void showCheckSecurePwd(Context context, HashMap<String, Object> map) {
        // GOAL is passed on as text; IsFromUserCenter must be a Boolean object to count, as
        // isFromUserCenter shows.
        new CheckSecurePwdDialog(context, getString(map, "DialogString"), getString(map, "GOAL"),
                isFromUserCenter(map)).show();
    }

    @InjectHandlerEvent(name = "OPEN_MOBILE_LOGIN")
    private static void showOpenMobileLogin(Context context, HashMap<String, Object> map) {
        new OpenMobileLoginDialog(context, getString(map, "DialogString"), getString(map, "GOAL"),
                isFromUserCenter(map)).show();
    }

    /**
     * 已绑定手机：还未开通手机号登录时开通，已开通时显示绑定的手机号
     */
    @InjectHandlerEvent(name = "DIALOG_USER_MOBILEBINDED")
    private static void showMobileBound(Context context, HashMap<String, Object> map) {
        String dialogString = getString(map, "DialogString");
        if (!ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled()) {
            // Here the from-user-center flag comes from comparing DialogString with the
            // user-center mode, not from the map's IsFromUserCenter.
            new PhoneBindOpeningDialog(context, dialogString, "DIALOG_USER_CENTER".equals(dialogString)).show();
        } else {
            // The profile's mobile number is masked by getHidePhone before it is shown.
            new AccountMessageDialog(context, dialogString, "已绑定手机", "已绑定手机"
                    + StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile())
                    + "，可用手机号登录").show();
        }
    }

    @InjectHandlerEvent(name = "DIALOG_USER_SWITCHACCOUNT")
    private static void showSwitchAccount(Context context, HashMap<String, Object> map) {
        new SwitchAccountDialog(context, getString(map, "DialogString"), getString(map, "UserName")).show();
    }

    @InjectHandlerEvent(name = "DIALOG_USER_REGISTER_ONEKEY")
    private static void showOneKeyRegister(Context context, HashMap<String, Object> map) {
        new OneKeyRegisterDialog(context, getString(map, "DialogString")).show();
    }

    @InjectHandlerEvent(name = "DIALOG_USER_MODIFYPWDBYPHONE")
    private static void showModifyPasswordByPhone(Context context, HashMap<String, Object> map) {
        UserProfile profile = ProfileManager.getInstance().getUserProfile();
        // When the call comes from the user center, the return mode is forced to
        // DIALOG_USER_CENTER whatever DialogString holds.
        String dialogString = isFromUserCenter(map) ? "DIALOG_USER_CENTER" : getString(map, "DialogString");
        new ModifyPasswordDialog(context, dialogString, ModifyPasswordDialog.BY_PHONE,
                profile.getUsername(), "" + profile.getUserId()).show();
    }

    @InjectHandlerEvent(name = "DIALOG_USER_MODIFYPWDBYHARDINFO")
    private static void showModifyPasswordByHardInfo(Context context, HashMap<String, Object> map) {
        // Unlike the by-phone mode, name and id come from the map, so the caller has to supply
        // UserName and UserID; missing ones reach the dialog as null.
        new ModifyPasswordDialog(context, getString(map, "DialogString"), ModifyPasswordDialog.BY_HARD_INFO,
                getString(map, "UserName"), getString(map, "UserID")).show();
    }

    @InjectHandlerEvent(name = "DIALOG_WITHOUT_VERIFY")
    private static void showModifyPasswordWithoutVerify(Context context, HashMap<String, Object> map) {
        UserProfile profile = ProfileManager.getInstance().getUserProfile();
        new ModifyPasswordDialog(context, getString(map, "DialogString"), ModifyPasswordDialog.WITHOUT_VERIFY,
                profile.getUsername(), "" + profile.getUserId()).show();
    }

    @InjectHandlerEvent(name = "DIALOG_FIND_PASSWORD_BY_CUSTOMERSERVICE")
    private static void showFindPasswordByCustomerService(Context context, HashMap<String, Object> map) {
        new AccountMessageDialog(context, getString(map, "DialogString"), "找回密码",
                "账号" + getString(map, "UserName") + "没有绑定手机，请联系客服找回密码").show();
    }

    @InjectHandlerEvent(name = "DIALOG_USER_SET_NICKNAME")
    private static void showSetNickName(Context context, HashMap<String, Object> map) {
        // The map is not read by this handler.
        new NickNameDialog(context).show();
    }

    @InjectHandlerEvent(name = "DIALOG_INPUT_USERNAME")
    private static void showInputUsername(Context context, HashMap<String, Object> map) {
        new FindPasswordInputUsernameDialog(context, getString(map, "DialogString"), getString(map, "UserName")).show();
    }

    /**
     * IsFindPasswordByPhone为字符串"true"/"false"
     */
    @InjectHandlerEvent(name = "DIALOG_FIND_PASSWORD_BY_PHONE")
    private static void showFindPasswordByPhone(Context context, HashMap<String, Object> map) {
        // A missing IsFindPasswordByPhone, or any value other than "true" in any letter case,
        // parses as false.
        new FindPasswordByPhoneDialog(context, getString(map, "DialogString"), getString(map, "UserName"),
                getString(map, "MobilePhone"), Boolean.parseBoolean(getString(map, "IsFindPasswordByPhone")),
                getString(map, "UserID")).show();
    }

    /**
     * 带Mobile时填入手机号并发送注册验证码
     */
    @InjectHandlerEvent(name = "DIALOG_USER_REGISTER_NORMAL")
    private static void showRegister(Context context, HashMap<String, Object> map) {
        RegisterDialog dialog = new RegisterDialog(context, getString(map, "DialogString"));
        // The dialog is shown first; the phone number is filled in and the code is requested only
        // afterwards.
        dialog.show();
        // Without Mobile the dialog opens empty and no code is sent.
        if (getString(map, "Mobile") != null) {
            dialog.setPhoneNumberAndSendSmsCode(getString(map, "Mobile"));
        }
    }

    @InjectHandlerEvent(name = "DIALOG_COMPLETE_ACCOUNT_INFO")
    private static void showCompleteAccountInfo(Context context, HashMap<String, Object> map) {
        new CompleteAccountInfoDialog(context, getString(map, "DialogString")).show();
    }

    private static String getString(HashMap<String, Object> map, String key) {
        // Values are converted with toString, so Boolean.TRUE becomes "true" and the Integer 42
        // becomes "42".
        return map == null || map.get(key) == null ? null : map.get(key).toString();
    }

    private static boolean isFromUserCenter(HashMap<String, Object> map) {
        // Only a Boolean true counts; the string "true" or a missing key gives false.
        return map != null && Boolean.TRUE.equals(map.get("IsFromUserCenter"));
    }
}
