/*
 * Stand-in for cocos2d-x plugin-x's PluginWrapper (the engine is not rebuilt here): the members
 * the project calls, and what the engine does with plug-ins: init with the game's Context, create
 * a plug-in by class path with that Context, hand lifecycle events to the plug-ins' listeners, and
 * a GL thread (a single worker) for calls into the engine, whose natives (libcocos2dcpp, a C
 * stand-in in stubs/native) log what they are given.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginWrapper {

    private static final String TAG = "PluginWrapper";
    private static final List<PluginListener> listeners = new ArrayList<PluginListener>();
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private static Context context;

    static {
        System.loadLibrary("cocos2dcpp");
    }

    public static void init(Context activity) {
        context = activity;
    }

    /** Creates a plug-in as the engine does, by class path and with the game's Context. */
    public static Object initPlugin(String classPath) throws Exception {
        return Class.forName(classPath.replace('/', '.')).getConstructor(Context.class).newInstance(context);
    }

    public static String classPath(Object adapter) {
        return adapter.getClass().getName().replace('.', '/');
    }

    /**
     * Runs on one worker thread; plugin-x queues it on the game's GL view instead.
     */
    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }

    /** Waits until what was queued on the GL thread so far has run. */
    public static void awaitGLThread() throws Exception {
        glThread.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    public static synchronized void addListener(PluginListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(PluginListener listener) {
        listeners.remove(listener);
    }

    /** The game's activity is destroyed; listeners may remove themselves meanwhile. */
    public static void onDestroy() {
        List<PluginListener> current;
        synchronized (PluginWrapper.class) {
            current = new ArrayList<PluginListener>(listeners);
        }
        for (PluginListener listener : current) {
            listener.onDestroy();
        }
    }

    /** Hands a value to the engine's C++ callback at fnPtr. */
    public static void valueCallback(Object value, long fnPtr) {
        Log.i(TAG, "valueCallback " + (value instanceof String ? value : InstantVoiceWrapper.payloadOf(value))
                + " -> " + fnPtr);
    }

    /** The engine has ended. */
    public static void end() {
        Log.i(TAG, "end");
    }
}
