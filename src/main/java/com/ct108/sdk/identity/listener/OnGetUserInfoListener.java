/*
 * Receives the outcome of a user-info request: a status, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnGetUserInfoListener {
    void OnGetUserInfoCompleted(int status, String msg, HashMap<String, Object> data);
}
