/*
 * Reads the notch flag from the ro.miui.notch system property through a reflected
 * SystemProperties.getInt, treats every model except "MI 8" as displaying the notch, and uses the
 * platform status bar height as the notch height.
 */
package com.uc108.mobile.library.mcagent.device;

import android.os.Build;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;

/**
 * MIUI¦特性
 */
public class Xiaomi {

    public static final String TAG = "Xiaomi";

    /**
     * 刘海屏全面屏判断
     */
    public static boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = Integer.TYPE;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            // 0 is the default when the property is unset, so only a value of exactly 1 counts as
            // a notch.
            valueArgs[1] = 0;
            int hasNotch = ((Integer) get.invoke(SystemProperties, valueArgs)).intValue();
            ret = hasNotch == 1;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isDisplayNotch() {
        // The model match ignores case, so "mi 8" also returns false.
        if ("MI 8".equalsIgnoreCase(Build.MODEL)) {
            return false;
        }
        return true;
    }

    /**
     * 获取刘海屏的高度
     */
    public static int getNotchHeight() {
        int resourceId = MCAgent.activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found, which yields a height of 0.
        if (resourceId > 0) {
            return MCAgent.activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
