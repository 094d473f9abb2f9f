/*
 * Stand-in for the game's ad SDK (an ad service that is not rebuilt here): the static lifecycle
 * methods AloneActivity looks up by reflection, each logging what it was given.
 */
package com.ct108.mobile;

import android.content.Context;
import android.util.Log;

public class CtGGsdk {

    private static final String TAG = "CtGGsdk";

    public static void onActivityStart(Context context) {
        Log.i(TAG, "onActivityStart " + context.getClass().getSimpleName());
    }

    public static void onActivityResume(Context context) {
        Log.i(TAG, "onActivityResume " + context.getClass().getSimpleName());
    }

    public static void onActivityPause(Context context) {
        Log.i(TAG, "onActivityPause " + context.getClass().getSimpleName());
    }

    public static void onActivityStop(Context context) {
        Log.i(TAG, "onActivityStop " + context.getClass().getSimpleName());
    }

    public static void onActivityDestory(Context context) {
        Log.i(TAG, "onActivityDestory " + context.getClass().getSimpleName());
    }

    public static void onExit() {
        Log.i(TAG, "onExit");
    }
}
