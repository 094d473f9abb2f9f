/*
 * Receives the result of real-name verification as a code, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnRealNameListener {
    void onRealNameCompleted(int result, String msg, HashMap<String, Object> data);
}
