/*
 * Static values shared across the app; ApkUtils reads applicationContext to reach system services.
 */
package com.uc108.gamecenter.commondata;

import android.content.Context;

public class CtGlobalDataCenter {
    public static Context applicationContext;
    //是否经过注册
    public static boolean isNewregister = false;
    //主题是否为白色
    public static boolean isWhiteStyle;
}
