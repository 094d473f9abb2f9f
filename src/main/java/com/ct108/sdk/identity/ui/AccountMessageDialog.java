/*
 * Shows one account message: a title, a text and a back button in an alert dialog built from a
 * frame layout. Back closes it and, when needBackButton allows, reopens the user-center dialog
 * named by dialogString.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.payment.common.PayUtility;

/**
 * 只显示一条账号消息的界面(已绑定的手机、联系客服找回密码)，返回到来时的界面
 */
public class AccountMessageDialog extends BaseDialog implements View.OnClickListener {
    private Dialog dialog;
    private FrameLayout layout;

    public AccountMessageDialog(Context context, String dialogString, String title, String message) {
        super(context, dialogString);
        layout = findFrameLayoutByName("ct108_account_message");
        ((TextView) findViewByName(layout, "titleTextView")).setText(title);
        ((TextView) findViewByName(layout, "messageTextView")).setText(message);
        // Back clicks go through onClick to onExcuteClick with the view id. onBack carries the
        // matching InjectHandlerEvent name.
        setOnClickListener(layout, "back", this);
    }

    public void show() {
        // Each show builds a new dialog around the same layout.
        dialog = PayUtility.createAlertDialog(context, layout);
        dialog.show();
    }

    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        if (needBackButton()) {
            DialogHelper.showUserDialog(dialogString);
        }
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
