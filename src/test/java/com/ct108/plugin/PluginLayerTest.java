/*
 * Robolectric tests for the plug-in layer. The first test uses reflection to point the SDK's
 * Configurator at RecordingPlugin before TcyPluginWrapper.init. It then checks that lifecycle and
 * result calls reach the plug-in in order, that user queries are answered by it, and that
 * callbacks and main-thread work reach the game's listener. The second test drives ExitCallback's
 * confirm and cancel paths against a LogoutCallback.
 */
package com.ct108.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.ExitCallback;
import com.ct108.sdk.core.Configurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginLayerTest {

    /**
     * Static because the plug-in is set by class name, so the test never holds the instance that
     * records into it. It is never cleared, so anything else adding to it would change the
     * expected list.
     */
    static final List<String> calls = new ArrayList<String>();

    /** A channel plug-in recording what the framework calls on it. */
    public static class RecordingPlugin extends PluginProtocol {
        @Override public void InitInApplication(Context context) { }
        /**
         * Records the app id from the ConfigInfo it receives, which shows which channel
         * configuration reached the plug-in.
         */
        @Override public void InitInActivity(Context context, ConfigInfo configInfo) { calls.add("init " + configInfo.getAppId()); }
        @Override public void InitInStartActivity(Activity activity, ConfigInfo configInfo) { }
        /**
         * A fixed id that the test expects AppProtocol.getUserId to return, proving that user
         * queries are answered by this plug-in.
         */
        @Override public String getUserId() { return "channel-7"; }
        @Override public String getUserName() { return null; }
        @Override public boolean isLogined() { return false; }
        @Override public String getSessionID() { return null; }
        @Override public boolean isMusicEnabled() { return true; }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public void accountSwitch() { }
        @Override public void waitingForExit(LogoutCallback logoutCallback) { }
        @Override public void destroy() { calls.add("destroy"); }
        @Override public void moreGame() { }
        @Override public void OnPayOrder(Hashtable<String, String> order) { }
        @Override public void modifyName() { }
        @Override public void enterPlatform() { }
        @Override public void onResume(Activity activity) { calls.add("resume"); }
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }
    }

    @Test
    public void theConfiguredPluginGetsTheLifecycleAndResultsReachTheGame() throws Exception {
        // initializeSDK runs first so that getConfigurator returns the instance whose field is
        // overwritten next.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        // The field is private, so it is set by reflection. This has to happen before
        // TcyPluginWrapper.init, because init is the call recorded as "init ...".
        Field plugin = Configurator.class.getDeclaredField("plugInClassName");
        plugin.setAccessible(true);
        plugin.set(CT108SDKManager.getInstance().getConfigurator(), RecordingPlugin.class.getName());
        final List<String> results = new ArrayList<String>();
        TcyPluginWrapper.init(activity, new TcyListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                results.add(code + " " + msg);
            }
        });

        TcyPluginWrapper.onResume(activity);
        TcyPluginWrapper.onActivityResult(activity, 5, Activity.RESULT_OK, null);
        TcyPluginWrapper.onDestroy(activity);
        // Order matters here: init comes from TcyPluginWrapper.init, then resume, then request
        // code 5, then destroy, one entry each. 800001 is the app id that ChannelConfigTest also
        // expects from the channel configuration.
        assertEquals("[init 800001, resume, result 5, destroy]", calls.toString());
        assertEquals("channel-7", AppProtocol.getInstance().getUserId());
        assertSame(activity, TcyPluginWrapper.getTopContext());

        // Goes through TcyListenerWrapper instead of calling the listener directly, so the entry
        // shows the wrapper forwards code and message to the listener given to init.
        TcyListenerWrapper.getInstance().onCallback(8, "支付成功", null);
        TcyPluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                results.add("main " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // The Runnable is expected only after the main looper is idled. Its entry records whether
        // it ran on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[8 支付成功, main true]", results.toString());
    }

    @Test
    public void anExitIsConfirmedOrCancelledThroughTheCallback() throws Exception {
        final List<String> answers = new ArrayList<String>();
        final CountDownLatch cancelled = new CountDownLatch(1);
        LogoutCallback callback = new LogoutCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
                cancelled.countDown();
            }
        };
        ExitCallback.exit(callback, 0);
        // Idling the main looper after exit lets anything exit posted there run before cancel is
        // issued, which the expected order of confirm before cancel depends on.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        ExitCallback.cancel(callback, 10);
        // Waits up to five seconds for onCancel. await's result is ignored, so a timeout shows up
        // only when the list assertion fails.
        cancelled.await(5, TimeUnit.SECONDS);
        assertEquals("[confirm, cancel]", answers.toString());
    }
}
