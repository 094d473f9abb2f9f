/*
 * Static entry point of the plugin layer. init stores the game listener and reads the plugin class
 * name from the SDK configurator. It then instantiates that class by reflection and calls
 * InitInActivity. If any step of loading fails, plugin stays null and every later forward is
 * skipped. The game Activity calls the on* methods from its own lifecycle, and each one logs the
 * event and forwards it when a plugin exists.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ct108.sdk.CT108SDKManager;

/**
 * 插件层入口：按配置加载渠道插件，把游戏Activity的生命周期转给它
 */
public class TcyPluginWrapper {

    private static final String TAG = "TcyPluginWrapper";

    /**
     * Static, so there is one plugin per process; null until init succeeds.
     */
    private static PluginProtocol plugin;

    /**
     * Bound to the main looper, so runnables posted through runOnMainThread run on the UI thread
     * in the order they were posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param listener 游戏接收SDK结果的监听，可为null
     */
    public static void init(Activity activity, TcyListener listener) {
        log("init", activity);
        // The listener is set before loading, so it is in place even when the plugin fails to
        // load.
        TcyListenerWrapper.getInstance().setListener(listener);
        String className = CT108SDKManager.getInstance().getConfigurator().getPlugInClassName();
        try {
            // Class.newInstance needs a public no-argument constructor. A missing class, a
            // constructor failure or a class that is not a PluginProtocol (ClassCastException) all
            // end in the catch below.
            plugin = (PluginProtocol) Class.forName(className).newInstance();
        } catch (Exception e) {
            // Reset so that a plugin left over from an earlier init is not used after a failed
            // reload.
            plugin = null;
            Log.e(TAG, "channel plugin " + className + " not loaded: " + e);
            return;
        }
        plugin.InitInActivity(activity, new ConfigInfo());
    }

    /**
     * 已加载的渠道插件，游戏由此调用登录、切换账号、退出等；没有加载时为null
     */
    public static PluginProtocol getPlugin() {
        return plugin;
    }

    /**
     * 当前顶层Activity，与CT108SDKManager.getTopContext()相同
     */
    public static Context getTopContext() {
        return CT108SDKManager.getInstance().getTopContext();
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void onStart(Activity activity) {
        log("onStart", activity);
        if (plugin != null) {
            plugin.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        log("onRestart", activity);
        if (plugin != null) {
            plugin.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
        if (plugin != null) {
            plugin.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
        if (plugin != null) {
            plugin.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        log("onStop", activity);
        if (plugin != null) {
            plugin.onStop(activity);
        }
    }

    /**
     * Activity destruction maps to the plugin's destroy.
     */
    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
        if (plugin != null) {
            plugin.destroy();
        }
    }

    public static void finish(Activity activity) {
        log("finish", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity);
        if (plugin != null) {
            plugin.onNewIntent(activity, intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode, activity);
        if (plugin != null) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private static void log(String event, Activity activity) {
        // Logs the event with the Activity's simple class name, so activity must not be null.
        Log.i(TAG, event + " " + activity.getClass().getSimpleName());
    }
}
