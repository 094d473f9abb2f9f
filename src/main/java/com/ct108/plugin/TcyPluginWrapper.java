package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 插件层入口：游戏Activity的生命周期经此通知渠道插件，并记住当前顶层Activity
 */
public class TcyPluginWrapper {

    private static final String TAG = "TcyPluginWrapper";

    private static Activity topActivity;

    /**
     * @param listener the game's result listener; AloneActivity passes none
     */
    public static void init(Activity activity, Object listener) {
        topActivity = activity;
        log("init", activity);
    }

    public static Context getTopContext() {
        return topActivity;
    }

    public static void onStart(Activity activity) {
        log("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        topActivity = activity;
        log("onResume", activity);
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
    }

    public static void onStop(Activity activity) {
        log("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
        log("onDestroy", activity);
    }

    public static void finish(Activity activity) {
        log("finish", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    private static void log(String event, Activity activity) {
        Log.i(TAG, event + " " + activity.getClass().getSimpleName());
    }
}
