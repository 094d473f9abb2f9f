/*
 * Login dialog for switching accounts. The user enters a login name or phone and a password, or
 * picks a saved account from a drop-down list that fills both fields. Login goes through a login
 * helper with this object as the listener; success closes the dialog, and failure shows the
 * message inline. The register and forgot-password buttons close this dialog and open other user
 * dialogs with parameters. The back button and the back key return to the caller's dialog when one
 * was given, and a static flag keeps a second instance from showing while one is up.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnUserDownListListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.tools.UserDownList;
import com.ct108.sdk.payment.common.PayUtility;

import java.util.HashMap;

/**
 * 登录(切换账号)：登录名或手机号与密码，可从本机保存的账号中选择；可去注册或找回密码
 */
public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener, OnUserDownListListener,
        OnLoginCompletedListener {
    /**
     * Shared by all instances: it is true from show until dismiss, so a show on any instance is
     * ignored in between.
     */
    private static boolean isShowing = false;
    private Dialog dialog;
    private FrameLayout layout;
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView errorTv;

    public SwitchAccountDialog(Context context, String dialogString, String userName) {
        super(context, dialogString);
        layout = findFrameLayoutByName("ct108_switch_account");
        usernameEt = (EditText) findViewByName(layout, "findUser");
        passwordEt = (EditText) findViewByName(layout, "password");
        errorTv = (TextView) findViewByName(layout, "errorhint");
        setOnClickListener(layout, "login", this);
        setOnClickListener(layout, "register", this);
        setOnClickListener(layout, "forget_password", this);
        // INVISIBLE keeps the back button's space in the layout even when it is hidden.
        setOnClickListener(layout, "back", this).setVisibility(needBackButton() ? View.VISIBLE : View.INVISIBLE);
        UserDownList downList = new UserDownList(context, layout, userName);
        downList.setUserDownListCallback(this);
        downList.onInit();
        // Runs after the list's onInit, so a name passed in replaces any name the list set, and
        // the password is emptied.
        if (userName != null && userName.length() > 0) {
            usernameEt.setText(userName);
            passwordEt.setText("");
        }
    }

    public void show() {
        if (!isShowing) {
            isShowing = true;
            dialog = PayUtility.createAlertDialog(context, layout);
            dialog.show();
            // Set after show; it clears the static flag on every dismiss, including one made
            // through close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowing = false;
                }
            });
            // The back key runs the same path as the back button.
            dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
                @Override
                public boolean onBackKeyClicked() {
                    onBack();
                    return true;
                }
            });
        }
    }

    @InjectHandlerEvent(name = "login")
    private void onLogin() {
        String name = usernameEt.getText().toString().trim();
        // Unlike the name, the password is not trimmed, so spaces in it are kept.
        String password = passwordEt.getText().toString();
        if (name.length() == 0) {
            errorTv.setText("请输入登录名或手机号");
        } else if (password.length() == 0) {
            errorTv.setText("请输入密码");
        } else {
            errorTv.setText("");
            showLoading();
            UserLoginHelper loginHelper = new UserLoginHelper(context);
            loginHelper.setLoginCompleted(this);
            loginHelper.login(name, password);
        }
    }

    @InjectHandlerEvent(name = "register")
    private void onRegister() {
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // This dialog's key is passed as DialogString, so the register dialog has a value for its
        // back path.
        map.put("DialogString", "DIALOG_USER_SWITCHACCOUNT");
        DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL", map);
    }

    @InjectHandlerEvent(name = "forget_password")
    private void onForgetPassword() {
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The typed name, trimmed, is passed on to pre-fill password recovery.
        map.put("UserName", usernameEt.getText().toString().trim());
        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", map);
    }

    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        if (needBackButton()) {
            DialogHelper.showUserDialog(dialogString);
        }
    }

    @Override
    public void onLoginCompleted(int result, String msg, HashMap<String, Object> data) {
        hideLoading();
        if (result == 0) {
            close();
        } else {
            errorTv.setText(msg);
        }
    }

    @Override
    public void OnInitDownList() {
        // Fills the fields from the current saved user, if there is one; otherwise they keep their
        // values.
        MemberInfo current = new UserContext(context).getUserUtilsCurrentuser();
        if (current != null) {
            OnSelectedItem(current.getName(), current.getPassword());
        }
    }

    @Override
    public void OnSelectedItem(String name, String password) {
        usernameEt.setText(name);
        // A saved account with no stored password gives an empty field instead of null.
        passwordEt.setText(password == null ? "" : password);
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @Override
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
