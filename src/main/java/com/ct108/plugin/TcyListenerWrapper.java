/*
 * Singleton relay that logs each SDK result and passes it on to the one listener set through
 * TcyPluginWrapper.init; with a null listener the result is only logged.
 */
package com.ct108.plugin;

import android.util.Log;

import java.util.Hashtable;

/**
 * 把SDK的结果交给游戏注册的监听(TcyPluginWrapper.init的第二个参数)
 */
public class TcyListenerWrapper {

    private static final String TAG = "TcyListenerWrapper";

    private static TcyListenerWrapper instance = new TcyListenerWrapper();

    private TcyListener listener;

    public static TcyListenerWrapper getInstance() {
        return instance;
    }

    /**
     * Package-private, so only the plugin package sets it; a later call replaces the earlier
     * listener.
     */
    void setListener(TcyListener listener) {
        this.listener = listener;
    }

    public void onCallback(int code, String msg, Hashtable<String, String> data) {
        Log.i(TAG, "onCallback " + code + " " + msg);
        if (listener != null) {
            listener.onCallback(code, msg, data);
        }
    }
}
