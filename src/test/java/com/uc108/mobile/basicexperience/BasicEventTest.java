/*
 * Follows BasicEventUtil through an app launch. It checks the first-start flag and the INIT_TCYDB
 * header value, and a pay-config point stored once at its start and again with its result code and
 * elapsed time. It also checks a duration taken from an event that never started, and the switch
 * to an ordinary launch after init. Stored rows are read back through StatisticsTest.awaitStored,
 * which polls the log table.
 */
package com.uc108.mobile.basicexperience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import static com.uc108.mobile.ctstatistics.StatisticsTest.awaitStored;

@RunWith(RobolectricTestRunner.class)
public class BasicEventTest {

    @Test
    public void payPointsAreRecordedWithTheirResultAndTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        // the log database stays open across tests: drop the pay points another test stored
        CommonDaoSupportImpl.getInstance().clearTable(CommonDBHelper.TABLE_LOG);
        assertTrue(BasicEventUtil.isFirstStart);
        // On first start INIT_TCYDB's header value is 20103 with the first-launch parent event;
        // after the second init below these become 20203 and the plain launch event.
        assertEquals("20103", BasicEventUtil.getHeaderValue(EventType.INIT_TCYDB).toString());
        assertEquals(FatherEventType.FIRST_LAUNCH_APP, EventType.INIT_TCYDB.getFatherEventData());

        CommonData data = new CommonData();
        data.requestUrl = "http://payproxy.alpha-test.example:1505/api/Config/UseProcess";
        // The first PAY_GET_CONFIG point records the start, with the request url in its map.
        BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, data);
        JSONObject start = awaitStored("event", "basicexperience_21202", 5000);
        assertEquals(data.requestUrl, start.getJSONObject("map").getString("url"));
        // The 20 ms gap between start and result makes the recorded duration at least 20.
        Thread.sleep(20);
        BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, 200, "ok");
        // time since an event that never started (nothing starts PAY_CREATE_ORDER; PAY_START may have run in another test)
        BasicEventUtil.onPoint(EventType.PAY_THIRD_TIME, EventType.PAY_CREATE_ORDER);
        assertEquals(0, awaitStored("event", "basicexperience_21204", 5000).getLong("duration"));
        long end = System.currentTimeMillis() + 5000;
        JSONObject done = null;
        // The start row and the result row share the same event value, and awaitStored returns the
        // newest match, so this polls until the row found carries a code in its map, which is the
        // result row.
        while ((done == null || !done.has("map") || !done.getJSONObject("map").has("code")) && System.currentTimeMillis() < end) {
            done = awaitStored("event", "basicexperience_21202", 100);
        }
        assertEquals("200", done.getJSONObject("map").getString("code"));
        assertTrue(done.getLong("duration") >= 20);

        // A second init sees the app as already started.
        BasicEventUtil.init(activity);
        assertFalse(BasicEventUtil.isFirstStart);
        assertEquals("20203", BasicEventUtil.getHeaderValue(EventType.INIT_TCYDB).toString());
        assertEquals(FatherEventType.LAUNCH_APP, EventType.INIT_TCYDB.getFatherEventData());
    }
}
