/*
 * Lets the signed-in user set a nickname. The constructor finds the form views and wires the
 * commit and close buttons. show wraps that layout in an alert dialog. A commit trims the input,
 * shows a loading indicator and hands the name to a user-info helper, with this object as the
 * listener. The callback hides the indicator, then either closes the dialog and toasts the server
 * message or shows that message inline.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.payment.common.PayUtility;

import java.util.HashMap;

/**
 * 设置昵称
 */
public class NickNameDialog extends BaseDialog implements View.OnClickListener, OnModifyNicknameListener {
    private Dialog dialog;
    private FrameLayout layout;
    private EditText nickNameEt;
    private TextView errorTv;

    public NickNameDialog(Context context) {
        super(context, null);
        layout = findFrameLayoutByName("ct108_set_nickname");
        nickNameEt = (EditText) findViewByName(layout, "nickname");
        errorTv = (TextView) findViewByName(layout, "errorhint");
        // onClick passes the view id to onExcuteClick; the handlers below carry these same view
        // names in their annotations.
        setOnClickListener(layout, "commit", this);
        setOnClickListener(layout, "shutdown_dialog", this);
    }

    public void show() {
        // The layout is built once in the constructor and reused; close drops the dialog
        // reference, so a later show wraps the layout in a new dialog.
        dialog = PayUtility.createAlertDialog(context, layout);
        dialog.show();
    }

    @InjectHandlerEvent(name = "commit")
    private void onCommit() {
        String nickName = nickNameEt.getText().toString().trim();
        // Input of only spaces trims to empty and is rejected here without any request.
        if (nickName.length() == 0) {
            errorTv.setText("请输入昵称");
        } else {
            errorTv.setText("");
            showLoading();
            new UserInfoHelper().updateNickName(nickName, this);
        }
    }

    @InjectHandlerEvent(name = "shutdown_dialog")
    private void onShutDown() {
        close();
    }

    @Override
    public void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data) {
        hideLoading();
        // Result 0 is success; any other value keeps the dialog open with the message, so the user
        // can edit and retry.
        if (result == 0) {
            close();
            Ct108Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            errorTv.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @Override
    public void close() {
        // The null check lets close run a second time without a second dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
