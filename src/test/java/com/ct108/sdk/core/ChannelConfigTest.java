/*
 * Robolectric tests of channel configuration and app-id rules. Before each test a fresh activity
 * is built and the SDK is started with it. The first test reads the shipped channel answers and
 * checks debug logging. The second traces how AppInfo derives app ids from the game id and fills
 * in its extension info.
 */
package com.ct108.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.CommonUtils;
import com.ct108.sdk.channelutils.GameAggregationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {

    private Activity activity;

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts the SDK again with a new activity, so the channel queries read from a
        // started SDK.
        CT108SDKManager.getInstance().initializeSDK(activity);
    }

    @Test
    public void theShippedChannelAnswersTheChannelQueries() {
        ChannelConfigHelper config = ChannelConfigHelper.getInstance();
        assertEquals("800001", config.getAppId());
        assertEquals("com.ct108.sdk.uconline.UcSdkOnlinePlugin", config.getUserSDKPackage());
        assertEquals(1, config.isMusicEnabled());
        // Expected as an empty string, not null.
        assertEquals("", config.getFirstRegisterType());
        assertFalse(config.isFromTcyApp());
        assertTrue(config.isChannelPackage());
        assertFalse(GameAggregationUtils.isOpenGameAggregation());
        assertFalse(GameAggregationUtils.isInAggregationGame());
        assertTrue(CommonUtils.isGamePortrait(activity));

        // The log is cleared first so the debug message is the first entry under the SDK's tag.
        ShadowLog.clear();
        SDKLogger.debug("dev only");
        assertEquals("dev only", ShadowLog.getLogsForTag("CT108SDK").get(0).msg);
    }

    @Test
    public void appIdsFollowTheGameIdAndExtInfoIsCompleted() {
        AppInfo appInfo = new AppInfo();
        // Three cases of the game-id rule, as asserted: 7123456 is kept as is, 10000 gives "3001",
        // and 56 gives "1880056".
        appInfo.setAppGameId(7123456);
        assertEquals("7123456", appInfo.getAppId());
        appInfo.setAppGameId(10000);
        assertEquals("3001", appInfo.getAppId());
        appInfo.setAppGameId(56);
        assertEquals("1880056", appInfo.getAppId());

        appInfo.setGameId(56);
        // With the group set to this type constant, the payment platform id is expected to be
        // 3001.
        appInfo.setGroupId(AppInfo.TYPE_TCYAPP);
        assertEquals(3001, appInfo.getPayPlatformId());
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("Nick", "%E5%B0%8F%E6%98%8E");
        ext.put("Note", null);
        ext.put("SilentLoginDialog", "1");
        appInfo.setExtInfo(ext);
        // A client-only key such as SilentLoginDialog is dropped by getExtInfoWithoutClientFields
        // but kept by getExtInfo.
        assertFalse(appInfo.getExtInfoWithoutClientFields().containsKey("SilentLoginDialog"));
        Map<String, Object> info = appInfo.getExtInfo();
        assertEquals("1", info.get("SilentLoginDialog"));
        // Values come back URL-decoded and a null value keeps its key. FromAppId, RecommenderID,
        // PkgType and Sys are filled in even though they were never put into the map; FromAppId
        // matches the app id derived from game id 56.
        assertEquals("小明", info.get("Nick"));
        assertTrue(info.containsKey("Note"));
        assertNull(info.get("Note"));
        assertEquals("1880056", info.get("FromAppId"));
        assertEquals("100003", info.get("RecommenderID"));
        assertEquals(110, info.get("PkgType"));
        assertEquals(AppInfo.TYPE_SINGLE_APK, info.get("Sys"));
    }
}
