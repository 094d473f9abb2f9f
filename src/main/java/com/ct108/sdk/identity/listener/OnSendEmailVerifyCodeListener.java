/*
 * Receives the outcome of sending an email code: a success flag, a message and a status.
 */
package com.ct108.sdk.identity.listener;

public interface OnSendEmailVerifyCodeListener {
    void onSendEmailVerifyCodeCompleted(boolean isSucceed, String msg, int status);
}
