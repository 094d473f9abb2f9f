package com.uc108.mobile.ctstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.databasemanager.CommonDBHelper;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.dao.bean.LogDataBean;
import tcy.log.sdk.libs.TcySharedPreferencesHelper;
import tcy.log.sdk.model.enums.EventTypes;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** The stored log event whose key field has the given value, waiting for the asynchronous write. */
    public static JSONObject awaitStored(String key, String value, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            List<LogDataBean> rows = CommonDaoSupportImpl.getInstance().findAll(LogDataBean.class, CommonDBHelper.TABLE_LOG);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject log = new JSONObject(new String(rows.get(i).readLog.getLog(), "UTF-8"));
                if (value.equals(log.optString(key))) {
                    log.put("etype", rows.get(i).readLog.getEtype().name());
                    return log;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static Activity startSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        return activity;
    }

    @Test
    public void statisticsReachTheLogTableAndUmeng() throws Exception {
        Activity activity = startSdk();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gameCode", "demogame");
        CtStatistics.customEvent("enter_room", 12, map);
        CtStatistics.reportError("tcyappCrash", "stack");
        CtStatistics.onResume(activity);

        JSONObject custom = awaitStored("event", "enter_room", 5000);
        assertEquals(EventTypes.Custom.name(), custom.getString("etype"));
        assertEquals(12, custom.getLong("duration"));
        assertEquals("demogame", custom.getString("appcode"));
        assertEquals("1.0", custom.getString("appvers"));
        assertEquals("demogame", custom.getJSONObject("map").getString("gameCode"));
        JSONObject error = awaitStored("logid", "tcyappCrash", 5000);
        assertEquals("stack", error.getString("content"));
        assertEquals("Error", error.getString("type"));
        List<ShadowLog.LogItem> umeng = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("onResume Activity", umeng.get(umeng.size() - 1).msg);
    }

    @Test
    public void appOnlineTimeIsReportedAfterThirtySecondsInTheBackground() throws Exception {
        Activity activity = startSdk();
        CtStatistics.onResume(activity);
        Thread.sleep(100);
        long now = System.currentTimeMillis() / 1000;
        TcySharedPreferencesHelper.getInstance().setLongValue("onResume", now - 100);
        TcySharedPreferencesHelper.getInstance().setLongValue("onPause", now - 40);
        JSONObject online = awaitStored("event", "tcyapp_online_time", 12000);
        assertNotNull(online);
        assertTrue(online.getLong("duration") >= 0);
    }
}
