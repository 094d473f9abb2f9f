/*
 * Writes values through the SDK's preference singletons, both the default file and a named one
 * with a mode, and through the log SDK's helper. It then reads them back through the raw
 * `SharedPreferences` API and through new helper instances on the same file names. The application
 * context must be set on `CtGlobalDataCenter` before any helper is used. The constant
 * `QZ_NICKNAME` is stored under "nickname" in the "ct108sdkdata" file. Keys that were never set
 * give 0 for longs and the caller's default for strings.
 */
package com.uc108.mobile.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ct108.sdk.usils.Ct108sdkSharedPreferencesHelper;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void valuesAreKeptInTheNamedPreferenceFiles() {
        Context context = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = context;
        CtSharedPreferencesHelper sdkData = Ct108sdkSharedPreferencesHelper.getInstance();
        // Without arguments, `getInstance` returns the same object each time.
        assertSame(sdkData, Ct108sdkSharedPreferencesHelper.getInstance());
        sdkData.setStringValue(Ct108sdkSharedPreferencesHelper.QZ_NICKNAME, "小明");
        sdkData.setLongValue("login_time", 1500000000000L);
        Ct108sdkSharedPreferencesHelper.getInstance("payconfig", Context.MODE_PRIVATE).setBooleanValue("UseProcess", true);
        TcySharedPreferencesHelper.getInstance().setIntValue("game_count", 3);

        assertEquals("小明", context.getSharedPreferences("ct108sdkdata", 0).getString("nickname", null));
        // A new helper on the same file name reads the value written through the singleton.
        assertEquals(1500000000000L, new CtSharedPreferencesHelper("ct108sdkdata").getLongValue("login_time"));
        assertTrue(new CtSharedPreferencesHelper("payconfig", 0).getBooleanValue("UseProcess", false));
        assertEquals(3, TcySharedPreferencesHelper.getInstance().getIntValue("game_count", 0));
        assertEquals(0L, sdkData.getLongValue("never_set"));
        assertEquals("none", sdkData.getStringValue("never_set", "none"));
    }
}
