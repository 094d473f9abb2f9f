/*
 * Receives registration success with credentials, failure with a code and message, and teardown.
 */
package com.ct108.sdk.identity.listener;

public interface RegisterCompleted {
    void onRegisterSucceed(String username, String password);
    void onRegisterFailed(int errorCode, String msg);
    void onDestroy();
}
