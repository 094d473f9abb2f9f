/*
 * Checks a set of static helpers after the SDK is initialized with a Robolectric activity. These
 * cover player-count and phone-number formatting, the default avatar by sex, the login extra-info
 * JSON, same-day checks and the current process name. The first test also covers image scaling,
 * URI-to-file mapping and image detection in BitmapUtils. A second test checks the minutes-ago
 * text from getShowTime.
 */
package com.uc108.gamecenter.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @Test
    public void displayTextAndDeviceHelpersGiveTheirResults() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);

        assertEquals("8888人", CommonUtils.getShowPlayNum(8888));
        // From ten thousand up, the count is shown in ten-thousands with one decimal that is cut,
        // not rounded: 12345 gives 1.2 and 99999 gives 9.9, not 10.0.
        assertEquals("1.2万人", CommonUtils.getShowPlayNum(12345));
        assertEquals("9.9万人", CommonUtils.getShowPlayNum(99999));
        // At the top of that range no decimal is kept (99999999 gives 9999), and from one hundred
        // million the next unit applies: 123456789 gives 1.2.
        assertEquals("9999万人", CommonUtils.getShowPlayNum(99999999));
        assertEquals("1.2亿人", CommonUtils.getShowPlayNum(123456789));
        // The first three and last four digits of an 11-digit number are kept, and the middle four
        // are masked.
        assertEquals("138****5678", CommonUtils.hidePhoneNum("13812345678"));
        assertEquals("177****5678", CommonUtils.hidePhoneNum("17712345678"));
        assertEquals(R.drawable.icon_default_male, CommonUtils.getHeadDefault(0));
        assertEquals(R.drawable.icon_default_female, CommonUtils.getHeadDefault(1));
        JSONObject ext = new JSONObject(CommonUtils.getSdkLoginExtInfo());
        assertTrue(ext.has("ChannelID") && ext.has("RecommenderID"));

        // Fixing the time at noon today means adding one hour stays within the day and adding 24
        // hours lands on the next, whatever time the test runs.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(DateFormatUtil.isInOneDay(noon.getTimeInMillis(), noon.getTimeInMillis() + 3600000));
        assertFalse(DateFormatUtil.isInOneDay(noon.getTimeInMillis(), noon.getTimeInMillis() + 86400000));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ApkUtils.getCurrentProcessName());

        // a photo over the size asked for is scaled and saved in the format its size was measured in
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Random pixels from a fixed seed keep the PNG from compressing well, so the file is large
        // enough to need scaling, and it is the same on every run.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File original = new File(activity.getCacheDir(), "my photo.png");
        FileOutputStream out = new FileOutputStream(original);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File zoomed = BitmapUtils.zoomImageFileByLength(original.getPath(), 20);
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(zoomed);
        in.read(head);
        in.close();
        // The scaled file starts with the bytes FF D8, the JPEG start-of-image marker, so it is
        // written as JPEG even though the source was a PNG.
        assertEquals(0xff, head[0] & 0xff);
        assertEquals(0xd8, head[1] & 0xff);
        assertEquals(original, BitmapUtils.getFileFromMediaUri(Uri.fromFile(original)));
        assertTrue(BitmapUtils.isImage(original.getPath()));
        // A path with no extension, naming a file never created, is not an image.
        assertFalse(BitmapUtils.isImage(new File(activity.getCacheDir(), "photo").getPath()));
    }

    @Test
    public void minutesAgoAreCountedOnce() throws Exception {
        Calendar now = Calendar.getInstance();
        // Near the end of a minute, waiting three seconds moves into the next one, so the minute
        // cannot roll over between reading now and the helper reading the clock.
        if (now.get(Calendar.SECOND) >= 58) {
            Thread.sleep(3000);
            now = Calendar.getInstance();
        }
        // Capping at the current minute keeps the past time in the same hour: at 10:07 it checks 7
        // minutes ago, at 10:40 it checks 15.
        int minutes = Math.min(15, now.get(Calendar.MINUTE));
        assertEquals(minutes + "分钟前", CommonUtils.getShowTime(now.getTimeInMillis() - minutes * 60000L, 1));
    }
}
