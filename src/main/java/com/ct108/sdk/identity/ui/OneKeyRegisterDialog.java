/*
 * Dialog for one-tap registration, in which the user types no login name, with a back button that
 * returns to another user dialog. Each tap builds a Register and a presenter around this object.
 * The presenter then reports through the register-view methods here: set an error, start real-name
 * verification, open the nickname dialog, or close.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.presenter.RegisterPersenter;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.view.IRegisterDialog;
import com.ct108.sdk.payment.common.PayUtility;

/**
 * 一键注册：不填登录名，由服务器生成账号和密码，注册后登录
 */
public class OneKeyRegisterDialog extends BaseDialog implements View.OnClickListener, IRegisterDialog {
    private Dialog dialog;
    private FrameLayout layout;
    private TextView errorTv;

    public OneKeyRegisterDialog(Context context, String dialogString) {
        super(context, dialogString);
        layout = findFrameLayoutByName("ct108_register_onekey");
        errorTv = (TextView) findViewByName(layout, "errorhint");
        setOnClickListener(layout, "registerOneKey", this);
        setOnClickListener(layout, "back", this);
    }

    public void show() {
        dialog = PayUtility.createAlertDialog(context, layout);
        dialog.show();
    }

    @InjectHandlerEvent(name = "registerOneKey")
    private void onRegister() {
        showLoading();
        Register register = new Register(context);
        // The loading shown above is not hidden in this class; the register-view interface exposes
        // hideLoading to the result side for that.
        register.setRegisterCompleted(new RegisterPersenter(context, this).getRegisterCompleted());
        register.chooseRegister();
    }

    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        // When needBackButton is true it reopens the caller's dialogString; otherwise it falls
        // back to the normal register dialog.
        DialogHelper.showUserDialog(needBackButton() ? dialogString : "DIALOG_USER_REGISTER_NORMAL");
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @Override
    public void setTextError(String msg) {
        errorTv.setText(msg);
    }

    @Override
    public void showRealNameDialog() {
        // The after-register flag is set before real-name registration starts.
        UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(true);
        RealNameHelper.realNameRegister();
    }

    @Override
    public void showNickNameDialog() {
        DialogHelper.showUserDialog("DIALOG_USER_SET_NICKNAME");
    }

    @Override
    public void close() {
        // Clearing the reference after dismiss makes repeat calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
