/*
 * Callback for a completed location-service request: integer result code, message and keyed result
 * data.
 */
package com.uc108.mobile.lbs.http;

import java.util.HashMap;

public interface MCallBack {
    void onCompleted(int result, String msg, HashMap<String, Object> data);
}
