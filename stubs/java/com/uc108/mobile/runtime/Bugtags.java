/*
 * Stand-in for the Bugtags crash and feedback SDK (a service that is not rebuilt here): it logs the
 * calls the activity makes.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

public class Bugtags {

    private static final String TAG = "Bugtags";
    private static final Bugtags instance = new Bugtags();

    public static Bugtags getInstance() {
        return instance;
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        Log.i(TAG, "onDispatchTouchEvent " + MotionEvent.actionToString(event.getAction()));
    }
}
