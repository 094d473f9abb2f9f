/*
 * Writes debug messages to Logcat under the tag "LBS".
 */
package com.uc108.mobile.lbs.tools;

import android.util.Log;

public class LogLBS {
    public static void LogD(String msg) {
        Log.d("LBS", msg);
    }
}
