/*
 * Sets a new password in one of three ways, chosen by way. BY_PHONE asks for an SMS code sent to
 * the profile's mobile. The other ways hide the phone and code rows and send only the new
 * password. Commit builds the matching Password object, registers this dialog as its listener and
 * calls Save. Loading shows while requests run. On success the dialog closes and returns to the
 * calling dialog; on failure the message goes to the error line. PasswordByMobile is created
 * lazily and reused, so sending the code and committing share one instance.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.Password;
import com.ct108.sdk.identity.logic.PasswordByHardInfo;
import com.ct108.sdk.identity.logic.PasswordByMobile;
import com.ct108.sdk.identity.logic.PasswordWithoutVerify;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

/**
 * 设置新密码：用绑定手机的短信验证码、用本机硬件信息(一键注册的账号)或不验证(已登录)
 */
public class ModifyPasswordDialog extends BaseDialog implements View.OnClickListener, OnSetPasswordListener,
        OnSendSmsCodeListener {
    /**
     * These are the values for way. onCommit treats any value other than 0 and 1 as
     * WITHOUT_VERIFY.
     */
    public static final int BY_PHONE = 0;
    public static final int BY_HARD_INFO = 1;
    public static final int WITHOUT_VERIFY = 2;
    private Dialog dialog;
    private FrameLayout layout;
    private EditText codeEt;
    private EditText passwordEt;
    private TextView errorTv;
    private TextView smsButton;
    private int way;
    private String userName;
    private String userID;
    /**
     * Created on first use and kept for the dialog's lifetime.
     */
    private PasswordByMobile passwordByMobile;

    public ModifyPasswordDialog(Context context, String dialogString, int way, String userName, String userID) {
        super(context, dialogString);
        this.way = way;
        this.userName = userName;
        this.userID = userID;
        layout = findFrameLayoutByName("ct108_modify_password");
        codeEt = (EditText) findViewByName(layout, "verifycode");
        passwordEt = (EditText) findViewByName(layout, "password");
        errorTv = (TextView) findViewByName(layout, "errorhint");
        smsButton = (TextView) setOnClickListener(layout, "acquire_verify", this);
        setOnClickListener(layout, "commit", this);
        setOnClickListener(layout, "back", this);
        // Only BY_PHONE shows the masked number; every other way hides both the phone row and the
        // code row.
        if (way == BY_PHONE) {
            ((TextView) findViewByName(layout, "phoneNumber")).setText(
                    StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile()));
        } else {
            findViewByName(layout, "phoneNumber").setVisibility(View.GONE);
            findViewByName(layout, "verifyLinearLayout").setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog = PayUtility.createAlertDialog(context, layout);
        dialog.show();
    }

    @InjectHandlerEvent(name = "acquire_verify")
    private void onSendSmsCode() {
        // The countdown rewrites the button text every second and restores "获取验证码" when it ends.
        getPasswordByMobile().sendSmsCodeByName(userName, this, new OnCountdownListener() {
            @Override
            public void onCount(int seconds, String message) {
                smsButton.setText(message);
            }

            @Override
            public void onCountDownFinished() {
                smsButton.setText("获取验证码");
            }
        });
    }

    private PasswordByMobile getPasswordByMobile() {
        if (passwordByMobile == null) {
            // Created with no password; onCommit sets the new password just before Save.
            passwordByMobile = new PasswordByMobile(context, userName, null);
            passwordByMobile.setUserID(userID);
            // The mobile is read from the profile once, when the object is created.
            passwordByMobile.setMobile(ProfileManager.getInstance().getUserProfile().getMobile());
        }
        return passwordByMobile;
    }

    @InjectHandlerEvent(name = "commit")
    private void onCommit() {
        String password = passwordEt.getText().toString();
        Password pwd;
        if (way == BY_PHONE) {
            // The code and new password are set on the shared instance that sent the SMS.
            getPasswordByMobile().setCode(codeEt.getText().toString());
            getPasswordByMobile().setNewPassword(password);
            pwd = getPasswordByMobile();
        } else if (way == BY_HARD_INFO) {
            pwd = new PasswordByHardInfo(context, userName, password);
            // userID is set only for the hard-info way; the unverified way gets just the name and
            // password.
            pwd.setUserID(userID);
        } else {
            pwd = new PasswordWithoutVerify(context, userName, password);
        }
        // Clears the previous error before a new attempt.
        errorTv.setText("");
        pwd.setOnSetPasswordListener(this);
        pwd.Save();
    }

    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        // needBackButton decides whether back reopens the dialog named by dialogString.
        if (needBackButton()) {
            DialogHelper.showUserDialog(dialogString);
        }
    }

    @Override
    public void onSavePwdCompleted(boolean isSucceed, String msg) {
        // Hides the loading that onRequestStartSavePwd showed.
        hideLoading();
        if (isSucceed) {
            Ct108Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            // Success reuses onBack to close the dialog and return to the calling one.
            onBack();
        } else {
            errorTv.setText(msg);
        }
    }

    @Override
    public void onRequestStartSavePwd() {
        showLoading();
    }

    @Override
    public void onSendSmsCodeCompleted(boolean success, String msg, int statusCode) {
        hideLoading();
        // On success only the loading is hidden; the countdown text shows that the code was sent.
        if (!success) {
            errorTv.setText(msg);
        }
    }

    @Override
    public void onRequestStartSendSms() {
        showLoading();
    }

    /**
     * Loading is hidden here as well, before the send goes out.
     */
    @Override
    public void onBerforSendSms() {
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @Override
    public void close() {
        // Clearing the reference makes repeated close calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
