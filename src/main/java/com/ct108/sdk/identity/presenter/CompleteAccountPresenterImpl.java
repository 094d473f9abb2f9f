/*
 * Drives the complete-account view from the cached user identity. initView shows the name field
 * only while the username can still be changed, and the password field only if the password was
 * never modified. Each update method validates its input first; on failure it shows an error hint
 * and sends nothing. Otherwise it hands the request to the matching logic class. All three
 * requests report back through onCompleted, which closes the view on success and otherwise shows
 * the message as an error hint.
 */
package com.ct108.sdk.identity.presenter;

import android.content.Context;

import com.ct108.sdk.identity.listener.OnModifyPasswordAndUserNameListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.ModifyPasswordAndUserName;
import com.ct108.sdk.identity.logic.PasswordWithoutVerify;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.view.CompleteAccountInfoView;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

/**
 * 完善账号信息：登录名还可修改时设置新登录名，密码未修改过时设置新密码
 */
public class CompleteAccountPresenterImpl implements CompleteAccountPresenter {

    private Context context;
    private CompleteAccountInfoView view;

    public CompleteAccountPresenterImpl(Context context, CompleteAccountInfoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void initView() {
        view.setModifyNameVisible(ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername());
        view.setModifyPasswordVisible(!ProfileManager.getInstance().getUserIdentity().isPasswordIsModified());
        view.setUsername(ProfileManager.getInstance().getUserProfile().getUsername());
    }

    @Override
    public void updateUsernameAndPassword(String username, String password) {
        // The && short-circuits, so an invalid name shows only the name hint, and the password is
        // checked only after the name passes.
        if (isValidName(username) && isValidPassword(password)) {
            new ModifyPasswordAndUserName(context, new OnModifyPasswordAndUserNameListener() {
                @Override
                public void OnModifyPasswordAndUserNameCompleted(boolean isSucceed, String msg, HashMap<String, Object> data) {
                    onCompleted(isSucceed, msg);
                }
            }).update(username, password);
        }
    }

    @Override
    public void updataPassword(String password) {
        if (isValidPassword(password)) {
            // The current username comes from the profile; only the password changes here.
            PasswordWithoutVerify pwd = new PasswordWithoutVerify(context,
                    ProfileManager.getInstance().getUserProfile().getUsername(), password);
            pwd.setOnSetPasswordListener(new OnSetPasswordListener() {
                @Override
                public void onSavePwdCompleted(boolean isSucceed, String msg) {
                    onCompleted(isSucceed, msg);
                }

                // This is left empty, so no loading state is shown while the password saves.
                @Override
                public void onRequestStartSavePwd() {
                }
            });
            pwd.Save();
        }
    }

    @Override
    public void updateUsername(String username) {
        if (isValidName(username)) {
            new UserInfoHelper().updateUsername(username, new OnModifyUsernameListener() {
                @Override
                public void onModifyUsernameCompleted(boolean isSucceed, String msg) {
                    onCompleted(isSucceed, msg);
                }
            });
        }
    }

    /**
     * The name must pass StringUtils.isVaildName, its getBytes() bytes must pass ByteUtil.isUTF8,
     * and it must not be all digits. For example, "123456" is rejected by the last check.
     */
    private boolean isValidName(String username) {
        if (StringUtils.isVaildName(username) && ByteUtil.isUTF8(username.getBytes())
                && !StringUtils.isPureNumber(username)) {
            return true;
        }
        // The hint is set here as a side effect, so callers act only on the returned boolean.
        view.showErrorHint("登录名不符合规范");
        return false;
    }

    /**
     * The password gets the same two checks as the name, without the all-digits rule.
     */
    private boolean isValidPassword(String password) {
        if (StringUtils.isVaildPassword(password) && ByteUtil.isUTF8(password.getBytes())) {
            return true;
        }
        view.showErrorHint("密码不符合规范");
        return false;
    }

    /**
     * Success clears any earlier hint, then shows a toast and closes. Failure keeps the view open
     * with the message as the hint.
     */
    private void onCompleted(boolean isSucceed, String msg) {
        if (isSucceed) {
            view.hideErrorHint();
            view.showToast(msg);
            view.onClose();
        } else {
            view.showErrorHint(msg);
        }
    }
}
