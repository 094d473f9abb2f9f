/*
 * Non-cancellable dialog that holds only a spinner; show and close check isShowing, so repeated
 * calls have no further effect.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求进行中的加载框，不可取消
 */
public class ProgressBarDialog {

    private Dialog dialog;

    public ProgressBarDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Neither the back key nor an outside tap can dismiss it, so close must be called.
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
