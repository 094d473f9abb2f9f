/*
 * After SDK init, reads AppDataCenter's game ids, debug flag, source app from ext info, and
 * hardware info. It then sets user fields on UserDataCenter with a listener registered and checks
 * both the event types fired and the values stored. The listener is removed before the last
 * setter, so that change is stored but not reported.
 */
package com.uc108.mobile.ctdatacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.constant.HardInfo;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.lbs.PositionData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCentreTest {

    @Test
    public void theDataCentresReadTheSdkStateAndUserChangesFireTheirEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        AppDataCenter app = AppDataCenter.getInstance();
        assertEquals(2001, app.getGameID());
        assertEquals("1882001", app.getGameAppID());
        assertTrue(app.isDebug());
        app.setExtInfo(new JSONObject().put("FromAppId", "3001"));
        assertEquals("3001", app.getFromAppID());
        HardInfo hardInfo = app.getHardInfo();
        // No IMEI is available here, so it is empty, yet the hardware id still has 32 characters.
        assertEquals("", hardInfo.getImei());
        assertEquals(32, hardInfo.getHardID().length());

        final List<String> events = new ArrayList<String>();
        UserDataChangeListener listener = new UserDataChangeListener() {
            @Override
            public void onEvent(int type, String msg, HashMap<String, Object> extInfo) {
                // An event without extInfo records only its type; one with extInfo adds UserID and
                // registerType, as in 13 42 MOBILE.
                events.add(type + (extInfo == null ? "" : " " + extInfo.get("UserID") + " " + extInfo.get("registerType")));
            }
        };
        UserDataChangeListenerWrapper.addListener(listener);
        UserDataCenter user = UserDataCenter.getInstance();
        user.setUserName("player1");
        user.setSex(1);
        user.setBirthday("2000-01-02");
        UserArea area = new UserArea();
        area.setUserArea("110101");
        user.setArea(area);
        user.setPortraitData(new PortraitData());
        user.setPositionData(new PositionData());
        // The user id 42 and the register type reach the listener through extInfo.
        user.noticeRegisterEvent(RegisterType.MOBILE, 42);
        user.noticeLoginEvent();
        UserDataChangeListenerWrapper.removeListener(listener);
        // With the listener gone, this change fires nothing, yet the sex read back below is 0.
        user.setSex(0);

        // One event per call, in call order: name 2, sex 3, birthday 4, area 5, portrait 11,
        // position 12, register 13, login 1.
        assertEquals("[2, 3, 4, 5, 11, 12, 13 42 MOBILE, 1]", events.toString());
        assertEquals("player1", user.getUserName());
        assertEquals(0, user.getSex());
        assertEquals("2000-01-02", user.getBirthday());
        assertEquals("110101", user.getUserArea().getUserArea());
    }
}
