/*
 * Receives password-save progress: a start notice, then a success flag and a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnSetPasswordListener {
    void onSavePwdCompleted(boolean isSucceed, String msg);
    void onRequestStartSavePwd();
}
