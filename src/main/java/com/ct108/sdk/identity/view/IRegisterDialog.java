/*
 * Callbacks a register page exposes, so the registration result side can update or close it.
 */
package com.ct108.sdk.identity.view;

/**
 * 注册页：由RegisterPersenter告知注册结果
 */
public interface IRegisterDialog {
    void setTextError(String msg);

    void showRealNameDialog();

    void showNickNameDialog();

    void close();

    void hideLoading();
}
