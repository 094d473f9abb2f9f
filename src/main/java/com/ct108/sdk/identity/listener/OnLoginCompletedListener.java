/*
 * Receives a login result. UserLoginHelper sends 0 with UserID and UserName on success, and
 * otherwise the server status with null data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnLoginCompletedListener {
    void onLoginCompleted(int result, String msg, HashMap<String, Object> data);
}
