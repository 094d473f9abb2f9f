package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;

/**
 * 本机账号库
 */
public class UserUtils {

    static Context context;

    public static void init(Context context) {
        UserUtils.context = context.getApplicationContext();
    }
}
