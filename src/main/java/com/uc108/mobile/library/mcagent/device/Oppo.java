/*
 * Answers notch queries from a package-manager system feature and from a system property read
 * through android.os.SystemProperties by reflection; isDisplayNotch is fixed to true.
 */
package com.uc108.mobile.library.mcagent.device;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ColorOS¦特性
 */
public class Oppo {

    public static final String TAG = "Oppo";

    /**
     * 刘海屏全面屏判断
     */
    public static boolean hasNotchInScreen() {
        return MCAgent.activity.getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isDisplayNotch() {
        return true;
    }

    /**
     * 获取刘海屏的高度
     */
    public static int getNotchHeight() {
        int ret = 0;
        try {
            Class<?> systemPro =
                    Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method m = systemPro.getMethod("get", paramTypes);
            //参数
            Object[] params = {"ro.oppo.screen.heteromorphism"};
            // get is static, so invoke receives null as its receiver.
            String str = (String) m.invoke(null, params);

            Pattern p = Pattern.compile("(\\d+),(\\d+):(\\d+),(\\d+)");
            Matcher matcher = p.matcher(str);
            if (matcher.matches()) {
                // The value must be exactly four integers as "a,b:c,d"; the height is d minus b,
                // so "0,0:1080,80" gives 80, and any other format leaves 0.
                ret = Integer.parseInt(matcher.group(4)) - Integer.parseInt(matcher.group(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
