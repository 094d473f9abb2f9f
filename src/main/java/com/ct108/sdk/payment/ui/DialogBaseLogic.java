package com.ct108.sdk.payment.ui;

import android.app.Activity;

import com.ct108.sdk.identity.ui.ProgressBarDialog;

/**
 * 支付对话框的基类：显示、关闭和一个复用的加载框
 */
public abstract class DialogBaseLogic {

    private ProgressBarDialog loading;

    public abstract void show();

    public abstract void close();

    public void showLoading(Activity activity) {
        if (loading == null) {
            loading = new ProgressBarDialog(activity);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.close();
        }
    }
}
