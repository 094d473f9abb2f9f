/*
 * View contract a presenter drives: show or hide the password and name items, show errors, toasts
 * and the username, and close.
 */
package com.ct108.sdk.identity.view;

/**
 * 完善账号信息页：由CompleteAccountPresenter决定显示哪些项和结果
 */
public interface CompleteAccountInfoView {
    void setModifyPasswordVisible(boolean visible);

    void setModifyNameVisible(boolean visible);

    void showErrorHint(String errorString);

    void hideErrorHint();

    void onClose();

    void showToast(String msg);

    void setUsername(String username);
}
