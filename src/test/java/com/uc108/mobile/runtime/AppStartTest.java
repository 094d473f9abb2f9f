/*
 * Launches the manifest's launcher activity and drives it through create, a touch, a request for a
 * result from the SDK start activity, a restart, the returned result, a new intent, then finish
 * and destroy. The fake task list is set so the right activity appears on top at each step.
 * Standard error is captured for the run, so a `ClassNotFoundException` printed by any component
 * fails the test. The log lines from four tags, in order, must match the expected trace exactly,
 * and the process must have been killed at the end.
 */
package com.uc108.mobile.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start of the program: Robolectric plays Android, launches the manifest's launcher activity and
 * runs it through its lifecycle as the system does, printing what the app did. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Only log lines with these tags enter the trace; all other log output is ignored in the
     * comparison.
     */
    private static final List<String> TAGS = Arrays.asList("TcyPluginWrapper", "Bugtags", "Cocos2dxGLSurfaceView", "CtGGsdk");

    @Test
    public void launcherActivityRunsItsLifecycleThroughTheSdk() throws Exception {
        // Robolectric's log is echoed to standard output, so the whole run stays readable in the
        // test output.
        ShadowLog.stream = System.out;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream systemErr = System.err;
        // The captured stream is restored in the `finally` block and printed to the real standard
        // error, so the output is kept even when `run` throws.
        System.setErr(new PrintStream(err, true));
        try {
            run();
        } finally {
            System.setErr(systemErr);
            systemErr.print(err);
        }
        assertFalse(err.toString().contains("ClassNotFoundException"));
        assertEquals(Arrays.asList(
                "TcyPluginWrapper: init AloneActivity",
                "TcyPluginWrapper: onStart AloneActivity",
                "CtGGsdk: onActivityStart AloneActivity",
                "Cocos2dxGLSurfaceView: onResume",
                "Bugtags: onResume AloneActivity",
                "TcyPluginWrapper: onResume AloneActivity",
                "CtGGsdk: onActivityResume AloneActivity",
                "Bugtags: onDispatchTouchEvent ACTION_DOWN",
                "Cocos2dxGLSurfaceView: onPause",
                "Bugtags: onPause AloneActivity",
                "TcyPluginWrapper: onPause AloneActivity",
                "CtGGsdk: onActivityPause AloneActivity",
                "TcyPluginWrapper: onStop AloneActivity",
                "CtGGsdk: onActivityStop AloneActivity",
                // restarted while the SDK's start activity is on top of the task: the GL view is resumed on start
                "TcyPluginWrapper: onRestart AloneActivity",
                "TcyPluginWrapper: onStart AloneActivity",
                "CtGGsdk: onActivityStart AloneActivity",
                "Cocos2dxGLSurfaceView: onResume",
                "TcyPluginWrapper: onActivityResult 1 -1 AloneActivity",
                "Cocos2dxGLSurfaceView: onResume",
                "Bugtags: onResume AloneActivity",
                "TcyPluginWrapper: onResume AloneActivity",
                "CtGGsdk: onActivityResume AloneActivity",
                "TcyPluginWrapper: onNewIntent AloneActivity",
                "TcyPluginWrapper: finish AloneActivity",
                "Cocos2dxGLSurfaceView: onPause",
                "Bugtags: onPause AloneActivity",
                "TcyPluginWrapper: onPause AloneActivity",
                "CtGGsdk: onActivityPause AloneActivity",
                "TcyPluginWrapper: onStop AloneActivity",
                "CtGGsdk: onActivityStop AloneActivity",
                "TcyPluginWrapper: onDestroy AloneActivity",
                "CtGGsdk: onActivityDestory AloneActivity",
                "CtGGsdk: onExit"), trace());
        // Besides the lifecycle calls, finishing the app must end with the process being killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void run() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher component comes from the manifest, not from a class name in this test.
        // `asSubclass` on the next line throws if that class is not an `Activity`.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The launcher is at the top of the task until the SDK activity is started.
        setTopActivity(am, launch.getComponent());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
        Activity activity = controller.create().start().resume().visible().get();
        long now = SystemClock.uptimeMillis();
        // An `ACTION_DOWN` at (1,1) yields the `onDispatchTouchEvent` line in the trace.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // The SDK activity is named by a string, so this test needs no reference to its class.
        Intent sdk = new Intent().setComponent(new ComponentName(context, "com.ct108.plugin.StartActivity"));
        // Request code 1 and `RESULT_OK` (-1) show up in the trace as `onActivityResult 1 -1`.
        activity.startActivityForResult(sdk, 1);
        controller.pause().stop();
        // The top activity must be the SDK one before the restart; the expected trace depends on
        // it, with the GL view resumed during start.
        setTopActivity(am, sdk.getComponent());
        controller.restart();
        shadowOf(activity).receiveResult(sdk, Activity.RESULT_OK, new Intent());
        // The new intent is a copy of the launch intent, which yields the `onNewIntent` line.
        controller.resume().newIntent(new Intent(launch));

        // `finish` comes before the pause, so its trace line appears ahead of the GL view's
        // `onPause`.
        activity.finish();
        controller.pause().stop().destroy();
    }

    /**
     * Replaces the shadow task list with one task whose top activity is `top`.
     */
    private static void setTopActivity(ActivityManager am, ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Keeps Robolectric's log order and formats each kept item as tag, colon, message, as in the
     * expected list.
     */
    private static List<String> trace() {
        List<String> trace = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                trace.add(item.tag + ": " + item.msg);
            }
        }
        return trace;
    }
}
