package com.ct108.sdk.identity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ct108.plugin.TcyListener;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import stubs.server.StandInServer;

/** The started SDK with the stand-in server, and the results the game and the test listeners got. */
public class SignInFixture {

    public final List<String> results = new ArrayList<String>();
    public final Activity activity;

    public SignInFixture() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        TcyPluginWrapper.init(activity, new TcyListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                results.add("game " + code + " " + msg);
            }
        });
    }

    /** Waits on the main looper until the results hold the given text. */
    public void await(String result) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!results.contains(result) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("expected " + result + " in " + results, results.contains(result));
    }

    public void login(String name, String password) throws InterruptedException {
        com.ct108.sdk.identity.center.DialogHelper.LoginByUserinfo(name, password);
        await("game 1 登录成功");
        results.clear();
    }
}
