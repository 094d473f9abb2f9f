/*
 * Callback for a finished location-service action: success flag, message and keyed result data.
 */
package com.uc108.mobile.lbs;

import java.util.HashMap;

public interface LBSListener {
    void onActionCompleted(boolean isSucceed, String msg, HashMap<String, Object> data);
}
