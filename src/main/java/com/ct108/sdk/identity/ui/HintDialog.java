/*
 * Two-button prompt with an optional back button. The listener is told just before the dialog
 * shows. Each button, and the hardware back key, first closes the dialog and then calls its own
 * listener callback. Touches outside the dialog do not dismiss it.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

/**
 * 两个按钮的提示框，可带返回按钮；按钮先关闭提示框再通知监听
 */
public class HintDialog extends BaseDialog implements View.OnClickListener {

    private OnHintDialogListener onHintDialogListener;
    private LinearLayout layout;
    private TextView content;
    private Button left;
    private Button right;
    private View back;
    private Dialog dialog;

    /**
     * No dialogString is passed to the base, and the listener is called unguarded in show and in
     * every handler, so it must be non-null.
     */
    public HintDialog(Context context, OnHintDialogListener onHintDialogListener) {
        super(context, null);
        this.onHintDialogListener = onHintDialogListener;
        layout = findLayoutByName("ct108_layout_dialog");
        content = (TextView) findViewByName(layout, "tv_description");
        // The wired buttons are kept so their texts can be changed before showing.
        left = (Button) setOnClickListener(layout, "btn_negative", this);
        right = (Button) setOnClickListener(layout, "btn_positive", this);
        back = setOnClickListener(layout, "back", this);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    /**
     * Setting the SpannableString keeps its styled spans, unlike setContent's plain text.
     */
    public void setSpannableContent(SpannableString text) {
        content.setText(text);
    }

    public void setBackButtonHide() {
        back.setVisibility(View.GONE);
    }

    public void setLeftButtonString(String text) {
        left.setText(text);
    }

    public void setRightButtonString(String text) {
        right.setText(text);
    }

    public void show() {
        // The listener is notified before the Dialog is built and shown.
        onHintDialogListener.hintDialogToShow();
        // The dialog style is resolved by resource name at runtime.
        dialog = new Dialog(context, PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme"));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        // The back key takes the same path as the back button, and returning true reports it as
        // handled.
        dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
            @Override
            public boolean onBackKeyClicked() {
                onBack();
                return true;
            }
        });
        dialog.show();
    }

    @Override
    public void close() {
        // Clearing the reference makes repeated close calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    /**
     * Closes first, so the listener runs with this dialog already dismissed.
     */
    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        onHintDialogListener.hintDialogBackButtonClicked();
    }

    /**
     * Closes before the left-button callback, the same as the other handlers.
     */
    @InjectHandlerEvent(name = "btn_negative")
    private void onLeft() {
        close();
        onHintDialogListener.hintDialogLeftButtonClicked();
    }

    /**
     * Closes before the right-button callback, the same as the other handlers.
     */
    @InjectHandlerEvent(name = "btn_positive")
    private void onRight() {
        close();
        onHintDialogListener.hintDialogRightButtonClicked();
    }
}
