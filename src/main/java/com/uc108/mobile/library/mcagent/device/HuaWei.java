/*
 * Queries and changes notch behaviour through vendor classes loaded by reflection, so the same
 * code runs on devices that lack them. The full-screen pair wraps the window's LayoutParams in
 * com.huawei.android.view.LayoutParamsEx and sets or clears FLAG_NOTCH_SUPPORT. The notch queries
 * load HwNotchSizeUtil through MCAgent.activity's class loader, so MCAgent.init must have run
 * first. Reflection failures are caught and give false or 0 instead of throwing.
 */
package com.uc108.mobile.library.mcagent.device;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Huawei¦特性
 */
public class HuaWei {

    public static final String TAG = "HuaWei";

    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static void enableFullScreen(Window window) {
        // A null window is ignored; any reflection failure, including the class being absent, is
        // printed and the method returns normally.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method notchFullScreen = layoutParamsExCls.getMethod("addHwFlags", int.class);
                notchFullScreen.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void disableFullScreen(Window window) {
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method notchFullScreen = layoutParamsExCls.getMethod("clearHwFlags", int.class);
                notchFullScreen.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刘海屏全面屏判断
     */
    public static boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            // A missing class throws ClassNotFoundException, which is swallowed without a trace,
            // so devices without it just get false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the class object passed as receiver is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean isDisplayNotch() {
        int notchStatus =
                Settings.Secure.getInt(MCAgent.activity.getContentResolver(),
                        "display_notch_status", 0);
        // Returns true when the secure setting is 0 or absent, since 0 is also the default passed
        // to getInt.
        return notchStatus == 0;
    }

    /**
     * 获取刘海屏的高度
     */
    public static int getNotchHeight() {
        int ret = 0;
        try {
            ClassLoader cl = MCAgent.activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] notchSize = (int[]) get.invoke(HwNotchSizeUtil);
            // getNotchSize returns an int array and its second element is taken as the height; any
            // failure leaves 0.
            ret = notchSize[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
