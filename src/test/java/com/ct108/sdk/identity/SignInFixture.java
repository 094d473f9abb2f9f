package com.ct108.sdk.identity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ct108.plugin.TcyListener;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The started SDK with the stand-in server, and the results the game and the test listeners got. */
public class SignInFixture {

    /**
     * Filled by the game callback and by the tests' own listeners. await looks through the whole
     * list, so order is never checked.
     */
    public final List<String> results = new ArrayList<String>();
    public final Activity activity;

    public SignInFixture() throws Exception {
        // The server is started before the SDK is initialised, so it is up for the first request.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        TcyPluginWrapper.init(activity, new TcyListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                // Every game callback is recorded as "game <code> <msg>", the form the tests
                // await.
                results.add("game " + code + " " + msg);
            }
        });
    }

    /** Waits on the main looper until the results hold the given text. */
    public void await(String result) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!results.contains(result) && System.currentTimeMillis() < end) {
            // Main-looper callbacks run only when the test idles the looper, so each pass idles
            // before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout, the failure message lists everything that did arrive.
        assertTrue("expected " + result + " in " + results, results.contains(result));
    }

    public void login(String name, String password) throws InterruptedException {
        com.ct108.sdk.identity.center.DialogHelper.LoginByUserinfo(name, password);
        await("game 1 登录成功");
        // Cleared so a later await cannot match this login's own results.
        results.clear();
    }

    /** Runs the main looper, as between two taps, until the check holds, at most 5 s. */
    public static void until(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Idles once before the first check, so work posted by the last tap has already run.
        shadowOf(Looper.getMainLooper()).idle();
        while (!check.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(check.call());
    }

    /** The latest showing dialog holding the view, once there is one. */
    public static Dialog showing(final int viewId) throws Exception {
        until(() -> find(viewId) != null);
        return find(viewId);
    }

    /**
     * Newest first, skipping dismissed dialogs, so a dialog reopened later wins over an older one
     * with the same view.
     */
    private static Dialog find(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static void type(Dialog dialog, int viewId, String text) {
        ((TextView) dialog.findViewById(viewId)).setText(text);
    }

    public static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    public static void untilText(final Dialog dialog, final int viewId, final String text) throws Exception {
        until(() -> text.equals(((TextView) dialog.findViewById(viewId)).getText().toString()));
    }

    /** A plain toast's text, or the text of the SDK's styled toast. */
    public static void untilToast(final String text) throws Exception {
        // && binds tighter than ||. Either the plain toast text matches, or the latest toast has a
        // custom view whose message TextView matches.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText()
                        .toString()));
    }

    /** The account dialogs allow one of each kind at a time, so each test closes what it opened. */
    public static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Runs the work posted by the dismissals before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
