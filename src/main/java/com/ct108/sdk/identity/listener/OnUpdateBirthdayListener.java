/*
 * Receives the outcome of a birthday update: a success flag, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnUpdateBirthdayListener {
    void onUpdateBirthdayCompleted(boolean isSucceed, String msg, HashMap<String, Object> data);
}
