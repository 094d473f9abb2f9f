/*
 * Checks that portrait data set through UserDataCenter or through SocialProfile is stored and read
 * back by a newly made SocialProfile. It also checks that a partial update keeps the stored frame
 * url. A new SocialProfile is used to stand for a restarted process reading what was stored.
 */
package com.ct108.sdk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {

    @Test
    public void theUsersPortraitIsStoredAndReadBackAfterARestart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with a started activity before any profile data is set.
        CT108SDKManager.getInstance().initializeSDK(activity);
        PortraitData portrait = new PortraitData();
        portrait.portraiturl = "http://img.example/head/0.png";
        portrait.headframeUrl = "http://img.example/frame/1.png";
        UserDataCenter.getInstance().setPortraitData(portrait);
        awaitStored("http://img.example/head/0.png");

        PortraitData partial = new PortraitData();
        partial.portraiturl = "http://img.example/head/2.png";
        // The partial data has only a portrait url. After the call, its headframeUrl is expected
        // to hold the stored one, so the argument object itself is filled in.
        ProfileManager.getInstance().getSocialProfile().setPortraitData(partial);
        assertEquals("http://img.example/frame/1.png", partial.headframeUrl);

        // a new process: the profile starts empty and reads the stored avatar
        SocialProfile restarted = awaitStored("http://img.example/head/2.png");
        assertEquals("http://img.example/frame/1.png", restarted.getPortraitData().headframeUrl);
        // Position data was never set, so the reloaded profile has none.
        assertNull(restarted.getPositionData());
    }

    /**
     * Polls for up to 5 s, making a fresh SocialProfile every 20 ms until its stored portrait url
     * matches. It then asserts the match, so a timeout fails with the url seen last.
     */
    private static SocialProfile awaitStored(String url) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        SocialProfile restarted = new SocialProfile();
        while (!url.equals(restarted.getPortraitData().portraiturl) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            restarted = new SocialProfile();
        }
        assertEquals(url, restarted.getPortraitData().portraiturl);
        return restarted;
    }
}
