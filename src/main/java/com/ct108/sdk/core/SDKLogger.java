package com.ct108.sdk.core;

import android.util.Log;

import com.ct108.sdk.CT108SDKManager;

/**
 * SDK日志输出类
 *
 */
public class SDKLogger {

    /**
     * One tag for every SDK log line, so all output can be filtered together.
     */
    private static final String TAG = "CT108SDK";

    /**
     * 调试信息
     * @param message 调试信息
     */
    public static void debug(String message) {
        // Debug and info output appear only when the configurator reports dev. Warn and error
        // always log.
        if (CT108SDKManager.getInstance().getConfigurator().isDev()) {
            Log.d(TAG, message);
        }
    }

    /**
     * 普通信息
     * @param message 普通信息
     */
    public static void info(String message) {
        if (CT108SDKManager.getInstance().getConfigurator().isDev()) {
            Log.i(TAG, message);
        }
    }

    /**
     * 警告信息
     * @param message 警告信息
     */
    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * 错误信息
     * @param message 错误信息
     */
    public static void error(String message) {
        Log.e(TAG, message);
    }

}
