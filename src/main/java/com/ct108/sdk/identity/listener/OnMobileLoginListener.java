/*
 * Receives a mobile login outcome as a success flag, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnMobileLoginListener {
    void OnMobileCompleted(boolean isSucceed, String msg, HashMap<String, Object> data);
}
