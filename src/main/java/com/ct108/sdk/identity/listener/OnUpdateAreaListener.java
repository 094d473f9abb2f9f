/*
 * Receives the outcome of an area update: a success flag, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnUpdateAreaListener {
    void onUpdateAreaCompleted(boolean isSucceed, String msg, HashMap<String, Object> data);
}
