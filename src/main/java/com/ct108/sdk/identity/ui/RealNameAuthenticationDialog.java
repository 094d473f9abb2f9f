/*
 * Real-name verification dialog: the user enters a real name and an ID number, which are sent to a
 * user-info helper. A scene type, read against the SDK's certification settings, decides whether
 * the close button is visible and whether back can cancel the dialog. Unlike the other dialogs
 * here, the layout is inflated and wired in show rather than in the constructor, so setSceneType
 * must be called before show to take effect.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.bean.CertificationInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;

import java.util.HashMap;

/**
 * 实名认证：填写真实姓名与身份证号提交；登录后、支付前的场景按实名配置决定能否关闭
 */
public class RealNameAuthenticationDialog extends BaseDialog implements View.OnClickListener {

    private Dialog dialog;
    /**
     * The default scene falls through isClosable to true, so the dialog can be closed.
     */
    private int sceneType = RealNameHelper.SCENE_BEFORE_DEFAULT;
    private LinearLayout layout;

    public RealNameAuthenticationDialog(Context context, String dialogString) {
        super(context, dialogString);
    }

    public RealNameAuthenticationDialog setSceneType(int sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    /**
     * Example: SCENE_BEFORE_PAY returns isAllowCloseBeforePay; any scene other than after-login or
     * before-pay returns true.
     */
    private boolean isClosable() {
        CertificationInfo info = CT108SDKManager.getInstance().getCertificationInfo();
        if (sceneType == RealNameHelper.SCENE_AFTER_LOGIN) {
            return info.isAllowCloseAfterLogin();
        } else if (sceneType == RealNameHelper.SCENE_BEFORE_PAY) {
            return info.isAllowCloseBeforePay();
        }
        return true;
    }

    public void show() {
        layout = findLayoutByName("ct108_realname_authentication");
        setOnClickListener(layout, "btn_commit", this);
        // The returned view is the close button; GONE removes it from the layout rather than only
        // hiding it.
        setOnClickListener(layout, "shutdown_button", this).setVisibility(isClosable() ? View.VISIBLE : View.GONE);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Cancelable follows the same rule, so the back key matches the visibility of the close
        // button.
        dialog.setCancelable(isClosable());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_commit")
    private void commit() {
        String name = ((EditText) findViewByName(layout, "et_realname")).getText().toString().trim();
        String cardId = ((EditText) findViewByName(layout, "et_idcard")).getText().toString().trim();
        final TextView tips = (TextView) findViewByName(layout, "tv_errortips");
        // Both fields are checked after trimming; if either is empty the method stops here without
        // a request.
        if (name.length() == 0 || cardId.length() == 0) {
            tips.setText("请填写真实姓名和身份证号");
            return;
        }
        showLoading();
        new UserInfoHelper().cardIDTrueName(name, cardId, new OnRealNameListener() {
            @Override
            public void onRealNameCompleted(int result, String msg, HashMap<String, Object> data) {
                // Success closes the dialog without opening anything else; failure keeps the form
                // and shows the server message.
                hideLoading();
                if (result == 0) {
                    close();
                } else {
                    tips.setText(msg);
                }
            }
        });
    }

    @InjectHandlerEvent(name = "shutdown_button")
    private void shutdown() {
        close();
        // The caller's dialog is reopened only when one was passed in.
        if (needBackButton()) {
            DialogHelper.showUserDialog(dialogString);
        }
    }

    @Override
    public void close() {
        dialog.dismiss();
    }
}
