/*
 * Detects a notch through the reflected android.util.FtFeature.isFeatureSupport with
 * NOTCH_IN_SCREEN_VOIO and reports a fixed height of 32 dp converted to pixels; isDisplayNotch is
 * fixed to false.
 */
package com.uc108.mobile.library.mcagent.device;

import android.content.Context;
import android.util.TypedValue;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;

/**
 * FuntouchOS¦特性
 */
public class Vivo {

    public static final String TAG = "Vivo";

    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    /**
     * 刘海屏全面屏判断
     */
    public static boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            // An absent class or method returns false quietly; other failures are printed.
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method get = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isDisplayNotch() {
        return false;
    }

    /**
     * 获取刘海屏的高度
     */
    public static int getNotchHeight() {
        return dp2px(MCAgent.activity, 32);
    }

    private static int dp2px(Context context, int dpValue) {
        // applyDimension scales by screen density and the cast truncates, so 32 dp at density 3.0
        // gives 96 px.
        int dip =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                        context.getResources().getDisplayMetrics());
        return dip;
    }
}
