/*
 * Checks that CtStatistics calls land as rows in the log table, and that AppTimeService's
 * online-time tick counts time as expected. awaitStored, also used by other tests, polls the table
 * for a matching event. The online-time test takes the service's tick out of the scheduler and
 * runs it by hand. Before each run it sets the start times and the pause and resume marks in
 * shared preferences, so each reported duration follows from numbers the test chose.
 */
package com.uc108.mobile.ctstatistics;

import static com.ct108.sdk.identity.SignInFixture.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.databasemanager.CommonDBHelper;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.dao.bean.LogDataBean;
import tcy.log.sdk.libs.TcySharedPreferencesHelper;
import tcy.log.sdk.model.enums.EventTypes;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** The stored log event whose key field has the given value, waiting for the asynchronous write. */
    public static JSONObject awaitStored(String key, String value, long timeoutMillis) throws Exception {
        // Polls every 20 ms until the deadline and returns null if no matching row appears in
        // time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            List<LogDataBean> rows = CommonDaoSupportImpl.getInstance().findAll(LogDataBean.class, CommonDBHelper.TABLE_LOG);
            // Scanning from the last row back means the newest row wins when several share the
            // value.
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject log = new JSONObject(new String(rows.get(i).readLog.getLog(), "UTF-8"));
                if (value.equals(log.optString(key))) {
                    // The row's event type is added under etype, since it is kept outside the
                    // stored log body.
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
        // onResume is also mirrored to the MobclickAgent log tag, which is read back through
        // ShadowLog.
        CtStatistics.onResume(activity);

        JSONObject custom = awaitStored("event", "enter_room", 5000);
        assertEquals(EventTypes.Custom.name(), custom.getString("etype"));
        assertEquals(12, custom.getLong("duration"));
        assertEquals("demogame", custom.getString("appcode"));
        assertEquals("1.0", custom.getString("appvers"));
        assertEquals("demogame", custom.getJSONObject("map").getString("gameCode"));
        // Error rows are matched on logid rather than event.
        JSONObject error = awaitStored("logid", "tcyappCrash", 5000);
        assertEquals("stack", error.getString("content"));
        assertEquals("Error", error.getString("type"));
        List<ShadowLog.LogItem> umeng = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("onResume Activity", umeng.get(umeng.size() - 1).msg);
    }

    /**
     * getDeclaredField looks only at the object's exact class, so the field must be declared
     * there, not in a superclass.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void onlineTimeEndsAtThePauseAndAnAbsenceNoTickSawIsReported() throws Exception {
        Activity activity = startSdk();
        final long resumed = System.currentTimeMillis() / 1000;
        CtStatistics.onResume(activity);
        final CtSharedPreferencesHelper prefs = TcySharedPreferencesHelper.getInstance();
        // onResume stores its time in seconds; this waits until the stored value reaches the
        // second read just before.
        until(() -> prefs.getLongValue("onResume") >= resumed);
        // the test runs the app's tick itself, at the times it sets
        AppTimeService service = AppTimeService.getInstance();
        Field taskBase = AppTimeService.class.getDeclaredField("taskBase");
        taskBase.setAccessible(true);
        TaskBase tick = (TaskBase) taskBase.get(service);
        // With the tick out of the scheduler, only the manual runs below produce records; the
        // sleep gives any run already started time to end.
        ThreadManager.getInstance().removeScheduledTask(tick);
        Thread.sleep(100);
        long now = System.currentTimeMillis() / 1000;

        // in front from now - 200, away from now - 160 to now - 120, back before a tick saw it
        set(service, "startTime", now - 200);
        set(service, "isBackGroundRun", false);
        prefs.setLongValue("onPause", now - 160);
        prefs.setLongValue("onResume", now - 120);
        // The table is cleared so awaitStored cannot return the row left by an earlier run.
        CommonDaoSupportImpl.getInstance().clearTable(CommonDBHelper.TABLE_LOG);
        // The segment ends at the recorded pause: (now - 160) - (now - 200) = 40 seconds, and the
        // later return at now - 120 is not counted in it.
        tick.run();
        assertEquals(40, awaitStored("event", "tcyapp_online_time", 5000).getLong("duration"));

        // app and game in front from now - 100 and paused at now - 40: both times end at the pause
        set(service, "startTime", now - 100);
        set(service.mGameTimeService, "startTime", now - 100);
        prefs.setLongValue("game_onResume", now - 100);
        prefs.setLongValue("game_onPause", now - 40);
        prefs.setLongValue("onResume", now - 100);
        prefs.setLongValue("onPause", now - 40);
        CommonDaoSupportImpl.getInstance().clearTable(CommonDBHelper.TABLE_LOG);
        // App and game segments both end at the pause: (now - 40) - (now - 100) = 60 seconds each.
        tick.run();
        assertEquals(60, awaitStored("event", "tcyapp_online_time", 5000).getLong("duration"));
        JSONObject game = awaitStored("event", "tcygame_online_time", 5000);
        assertEquals(60, game.getLong("duration"));
        // The game event carries the game code from the SDK setup in its map.
        assertEquals("demogame", game.getJSONObject("map").getString("gameCode"));
    }
}
