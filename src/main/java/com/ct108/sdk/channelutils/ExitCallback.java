/*
 * Delivers a logout callback's confirm or cancel later rather than inline. Confirm is posted to
 * the main looper after 500 ms, and cancel is handed to ThreadManager as a scheduled task with the
 * given delay. A null callback does nothing.
 */
package com.ct108.sdk.channelutils;

import android.os.Handler;
import android.os.Looper;

import com.ct108.plugin.callback.LogoutCallback;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

public class ExitCallback {

    public static void exit(final LogoutCallback callback, int delayTime) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onConfirm();
                }
            }, 500);
        }
    }

    public static void cancel(final LogoutCallback callback, int delayTime) {
        if (callback != null) {
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            }, delayTime);
        }
    }
}
