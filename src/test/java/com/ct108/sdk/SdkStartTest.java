package com.ct108.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.SignInFixture;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.constant.ServeConfig;
import com.uc108.mobile.library.mcagent.MCAgent;
import com.uc108.mobile.runtime.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SignInServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void theGameActivityStartsTheSdkInItsConfiguredState() throws Exception {
        StandInServer.start();
        SignInServer.setServeConfigReachable(false);
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        ServeConfig saved = new ServeConfig();
        saved.setOnlyModifyOnce(false);
        saved.setTimeOutDays(7);
        // A timestamp in seconds, 30 seconds in the past, which is why getDiffTime is later
        // expected to be at least 30.
        saved.setTimeStamp(System.currentTimeMillis() / 1000 - 30);
        saved.save();

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity activity = controller.get();
        CT108SDKManager sdk = CT108SDKManager.getInstance();

        assertSame(activity, sdk.getTopContext());
        assertSame(activity, TcyPluginWrapper.getTopContext());
        assertSame(activity.getApplicationContext(), sdk.getApplicationContext());
        // Environment 1 goes with isDev being true and with the test base URLs checked next.
        assertEquals(1, sdk.getConfigurator().getEnvironment());
        assertTrue(sdk.getConfigurator().isDev());
        assertEquals("uc", sdk.getConfigurator().getSdkUsing());
        assertEquals("http://sdk.alpha-test.example:1505/", RequestHelper.getInstance().getSdkBaseUrl());
        assertEquals("http://payproxy.alpha-test.example:1505/", RequestHelper.getInstance().getPaymentBaseUrl());
        // assertSame shows the SDK's app info is the very object ProfileManager holds, not a copy.
        assertSame(ProfileManager.getInstance().getAppInfo(), sdk.getAppInfo());
        assertEquals(2001, sdk.getAppInfo().getGameId());
        assertEquals("1882001", sdk.getAppInfo().getAppId());
        assertEquals(6, sdk.getAppInfo().getGroupId());
        assertEquals(100100, sdk.getConfigurator().getPayAppClientId());
        assertFalse(sdk.getServeConfig().isOnlyModifyOnce());
        assertEquals(7, sdk.getServeConfig().getTimeOutDays());
        assertTrue(sdk.getServeConfig().getDiffTime() >= 30);
        // the server's configuration can't be reached: the saved one is kept
        SignInFixture.until(() -> ShadowLog.getLogsForTag("CT108SDK").stream()
                .anyMatch(item -> item.msg.startsWith("serve config not obtained")));
        // The server is made reachable again only after the log line appears. The config is then
        // checked to be unchanged.
        SignInServer.setServeConfigReachable(true);
        assertFalse(sdk.getServeConfig().isOnlyModifyOnce());
        assertEquals(7, sdk.getServeConfig().getTimeOutDays());

        // the engine's calls into MCAgent
        Dialog loading = null;
        // Keeps the last ProgressDialog among the shown dialogs. If there is none, loading stays
        // null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog instanceof android.app.ProgressDialog ? dialog : loading;
        }
        assertTrue(loading.isShowing());
        MCAgent.destroyLoadingDialog();
        assertFalse(loading.isShowing());
        final List<String> ran = new ArrayList<String>();
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ran.add("gl");
            }
        });
        // Checked straight after the call with no looper idling, so the Runnable is expected to
        // run synchronously in this setup.
        assertEquals(1, ran.size());
        // The test host is expected to resolve to the loopback address.
        assertEquals("127.0.0.1", MCAgent.getHostIp("sdk.alpha-test.example"));
        // The log is cleared so the callback's line is the first under its tag. The 42 passed in
        // comes back at the end of that line.
        ShadowLog.clear();
        MCAgent.getIpList("payproxy.alpha-test.example", 42L);
        assertEquals("valueCallback 127.0.0.1 -> 42", ShadowLog.getLogsForTag("PluginWrapper").get(0).msg);
        MCAgent.endCocos();
        // endCocos only finishes the activity. MCAgent's static activity is expected to be null
        // only after the full pause, stop and destroy.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertSame(null, MCAgent.activity);
    }

    @Test
    public void theNotchOfAnOppoDeviceIsReadFromItsSystemProperty() {
        // Manufacturer, system property and package feature are all set before MCAgent.init. The
        // logged line is expected to report the notch as present and displayed, with height 80.
        ShadowBuild.setManufacturer("OPPO");
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "0,0:1080,80");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        MCAgent.init(activity);
        assertEquals("oppo notch:true display:true height:80", ShadowLog.getLogsForTag("DeviceUtils").get(0).msg);
    }
}
