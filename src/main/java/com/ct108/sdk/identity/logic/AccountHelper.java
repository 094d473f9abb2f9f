/*
 * Decides which password-reset, password-change or phone-binding page to show, and reports the
 * choice through listener callbacks instead of opening pages itself. forgetPwd is asynchronous: it
 * looks the account up by user name on the server and then picks a page from the returned binding
 * flags. bindPhone and modifyPwd decide at once from the signed-in user's identity flags held by
 * IdentityManager and ProfileManager.
 */
package com.ct108.sdk.identity.logic;

import android.text.TextUtils;

import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnGetUserInfoListener;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class AccountHelper {

    /**
     * Callbacks for the forgot-password flow. showLoading is always followed by hideLoading before
     * exactly one page or error callback.
     */
    public interface ForgetPwdListener {
        void showLoading();

        void hideLoading();

        void showModifyPwdByPhonePage(String userId, String name, String mobilePhone);

        void showModifyPwdDirectPage(String userId, String name);

        void showModifyPwdByThirdPage(String name);

        void showErrorMsg(int statusCode, String msg);

        void showChoosePhoneRegisterDialog(String name);
    }

    public interface ModifyPwdListener {
        void showModifyPwdByPhonePage();

        void showModifyPwdByBindPhonePage();

        void showModifyPwdByBindPhoneBySecurePwd();

        void showModifyPwdDirectPage();
    }

    public interface BindPhoneListener {
        void showBindPhoneisBoundMobilePage();

        void showBindPhoneUnbindHasSecuredPwdPage();

        void showBindPhoneUnbindNotSecuredPwdPage();
    }

    public void forgetPwd(final String username, final ForgetPwdListener forgetPwdListener) {

        // An empty user name is rejected with status -1 before any loading indicator is shown, so
        // hideLoading is not called on this path.
        if (TextUtils.isEmpty(username)) {
            forgetPwdListener.showErrorMsg(-1, "用户名不可为空");
            return;
        }

        forgetPwdListener.showLoading();

        //根据userName获取用户的绑定信息
        new GetUserInfoByUserName(username, new OnGetUserInfoListener() {
            @Override
            public void OnGetUserInfoCompleted(int statuscode, String msg,
                                               HashMap<String, Object> data) {
                // Hidden first, so every outcome below runs with the indicator already closed.
                forgetPwdListener.hideLoading();

                if (statuscode == 0) {
                    // On status 0 the response map must carry these keys with Boolean and String
                    // values; the user ID is converted to text whatever its type.
                    boolean isbindmobile = (Boolean) data.get("IsBindMobile");
                    boolean isonekeyreg = (Boolean) data.get("IsOneKeyRegHardInfo");
                    boolean isBindEmail = (Boolean) data.get("IsBindEmail");
                    boolean hasSecurePwd = (Boolean) data.get("HasSecurePwd");
                    String mobilephone = (String) data.get("MobilePhone");
                    String name = (String) data.get("UserName");
                    String userID = data.get("UserID").toString();

                    // A bound phone takes priority; a one-key account with neither e-mail nor secure
                    // password is reset by hardware info; anything else goes to customer service.
                    if (isbindmobile) {
                        forgetPwdListener.showModifyPwdByPhonePage(userID, name, mobilephone);
                    } else if (isonekeyreg && !isBindEmail && !hasSecurePwd) {
                        // 一键注册
                        forgetPwdListener.showModifyPwdDirectPage(userID, name);
                    } else {
                        //第三方
                        forgetPwdListener.showModifyPwdByThirdPage(name);
                    }

                } else if (StringUtils.isPhoneNumber(username)) { //查询失败并且用户名是电话号码
                    // A failed lookup for a name that looks like a phone number offers to register
                    // that number instead of showing the server error.
                    forgetPwdListener.showChoosePhoneRegisterDialog(username);
                } else {
                    if (msg == null || msg.equals("")) {
                        // Gives the error a fallback text so the callback never receives an empty
                        // message.
                        msg = "未知错误";
                    }
                    forgetPwdListener.showErrorMsg(statuscode, msg);
                }
            }
        });
    }

    public void bindPhone(BindPhoneListener bindPhoneListener) {
        // A bound phone is checked first; an unbound account then goes to a secure-password check
        // page or straight to binding, depending on whether it has a secure password.
        if (IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
            bindPhoneListener.showBindPhoneisBoundMobilePage();
        } else {
            if (IdentityManager.getInstance().getUserIdentity().isHasSecuredPassword()) {
                bindPhoneListener.showBindPhoneUnbindHasSecuredPwdPage();
            } else {
                bindPhoneListener.showBindPhoneUnbindNotSecuredPwdPage();
            }
        }
    }

    public void modifyPwd(ModifyPwdListener modifyPwdListener) {

        // Checks run in order, so the first match wins: a bound phone always means reset by phone;
        // otherwise a user-name-modifiable account with a secure password checks that password
        // before binding a phone; without the secure password it binds a phone first; everything
        // else changes the password directly.
        if (IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
            modifyPwdListener.showModifyPwdByPhonePage();
        } else if (ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername() && ProfileManager.getInstance().getUserIdentity().isHasSecuredPassword()) {
            modifyPwdListener.showModifyPwdByBindPhoneBySecurePwd();
        } else if (ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
            modifyPwdListener.showModifyPwdByBindPhonePage();
        } else {
            modifyPwdListener.showModifyPwdDirectPage();
        }


    }
}
