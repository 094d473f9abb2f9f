/*
 * Receives whether a username change succeeded, together with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnModifyUsernameListener {
    void onModifyUsernameCompleted(boolean isSucceed, String msg);
}
