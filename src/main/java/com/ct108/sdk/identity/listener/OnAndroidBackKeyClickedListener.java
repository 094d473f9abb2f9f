/*
 * Dialog key listener that turns back-key releases into onBackKeyClicked calls and leaves every
 * other key to the dialog.
 */
package com.ct108.sdk.identity.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框的返回键：每次按下返回键调用一次onBackKeyClicked，返回true表示已处理
 */
public abstract class OnAndroidBackKeyClickedListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Matching only the first release means one press gives one call: neither the down event
        // nor auto-repeats trigger it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
            return onBackKeyClicked();
        }
        return false;
    }

    public boolean onBackKeyClicked() {
        // Returning false by default lets the dialog's own back handling run.
        return false;
    }
}
