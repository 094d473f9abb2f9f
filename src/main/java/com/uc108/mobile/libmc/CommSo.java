/*
 * Loads the native library "mc" into the process on the first init call; the static flag turns
 * later calls into no-ops.
 */
package com.uc108.mobile.libmc;

import android.app.Activity;
import android.util.Log;

/**
 * 加载游戏的公共native库(libmc)
 */
public class CommSo {

    private static final String TAG = "CommSo";

    private static boolean loaded = false;

    public static void init(Activity activity) {
        if (!loaded) {
            System.loadLibrary("mc");
            loaded = true;
            Log.i(TAG, "libmc loaded");
        }
    }
}
