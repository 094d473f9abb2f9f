/*
 * Detects the display notch by manufacturer at init. For Huawei devices whose notch area is shown,
 * it switches the window into full-screen notch mode on each resume and back out on each pause.
 * init must run before onResume and onPause, because they only read the flag init sets. onDestroy
 * clears the flag, and other vendors' results are only logged.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.uc108.mobile.library.mcagent.device.HuaWei;
import com.uc108.mobile.library.mcagent.device.Oppo;
import com.uc108.mobile.library.mcagent.device.Vivo;
import com.uc108.mobile.library.mcagent.device.Xiaomi;

import java.util.Locale;

/**
 * 刘海屏适配：按厂商取刘海信息，华为刘海屏在前台时使用刘海区域全屏显示
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /** 华为刘海屏且显示刘海区域 */
    private static boolean isHuaWeiNotchDisplayed;

    public static void init() {
        // Locale.US keeps the lowercasing independent of the device's default locale, so the
        // substring checks below match reliably.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        boolean hasNotch = false;
        boolean isDisplayNotch = false;
        int notchHeight = 0;
        // The checks run in order and the first matching vendor wins. An unmatched manufacturer
        // keeps no notch, not displayed and height 0.
        if (manufacturer.contains("huawei")) {
            hasNotch = HuaWei.hasNotchInScreen();
            isDisplayNotch = HuaWei.isDisplayNotch();
            notchHeight = HuaWei.getNotchHeight();
        } else if (manufacturer.contains("oppo")) {
            hasNotch = Oppo.hasNotchInScreen();
            isDisplayNotch = Oppo.isDisplayNotch();
            notchHeight = Oppo.getNotchHeight();
        } else if (manufacturer.contains("vivo")) {
            hasNotch = Vivo.hasNotchInScreen();
            isDisplayNotch = Vivo.isDisplayNotch();
            notchHeight = Vivo.getNotchHeight();
        } else if (manufacturer.contains("xiaomi")) {
            hasNotch = Xiaomi.hasNotchInScreen();
            isDisplayNotch = Xiaomi.isDisplayNotch();
            notchHeight = Xiaomi.getNotchHeight();
        }
        // All three conditions must hold. For example, a Huawei device with a notch whose notch
        // area is hidden yields false, so onResume and onPause do nothing.
        isHuaWeiNotchDisplayed = manufacturer.contains("huawei") && hasNotch && isDisplayNotch;
        Log.i(TAG, manufacturer + " notch:" + hasNotch + " display:" + isDisplayNotch + " height:" + notchHeight);
    }

    public static void onResume(Activity activity) {
        if (isHuaWeiNotchDisplayed) {
            HuaWei.enableFullScreen(activity.getWindow());
        }
    }

    public static void onPause(Activity activity) {
        if (isHuaWeiNotchDisplayed) {
            HuaWei.disableFullScreen(activity.getWindow());
        }
    }

    public static void onDestroy() {
        isHuaWeiNotchDisplayed = false;
    }
}
