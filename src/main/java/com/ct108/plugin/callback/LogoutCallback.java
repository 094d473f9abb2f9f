package com.ct108.plugin.callback;

/**
 * 退出确认结果
 */
public interface LogoutCallback {
    /** 确认退出 */
    void onConfirm();

    /** 取消退出 */
    void onCancel();
}
