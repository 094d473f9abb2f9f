/*
 * Stand-in for cocos2d-x plugin-x's PluginWrapper (the engine is not rebuilt here): the members
 * the project calls, logging what would go to the engine's native side.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class PluginWrapper {

    private static final String TAG = "PluginWrapper";

    /** Hands a value to the engine's C++ callback at fnPtr. */
    public static void valueCallback(Object value, long fnPtr) {
        Log.i(TAG, "valueCallback " + value + " -> " + fnPtr);
    }

    /** The engine has ended. */
    public static void end() {
        Log.i(TAG, "end");
    }
}
