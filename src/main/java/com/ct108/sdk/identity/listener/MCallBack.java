/*
 * Callback that receives a completion code, a message and a map of result data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface MCallBack {
    void onCompleted(int code, String msg, HashMap<String, Object> data);
}
