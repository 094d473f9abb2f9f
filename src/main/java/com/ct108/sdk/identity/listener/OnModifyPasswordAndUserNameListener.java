/*
 * Receives the outcome of a password and username change: a success flag, a message and data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnModifyPasswordAndUserNameListener {
    void OnModifyPasswordAndUserNameCompleted(boolean isSucceed, String msg, HashMap<String, Object> data);
}
