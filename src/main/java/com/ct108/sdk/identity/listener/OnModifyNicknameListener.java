/*
 * Receives the result of a nickname change as a code, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnModifyNicknameListener {
    void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data);
}
