/*
 * Entry point that passes the context on to UserApi.init; call it before any UserApi method.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;

/**
 * 本机账号库的初始化入口
 */
public class UserUtils {

    public static void init(Context context) {
        UserApi.init(context);
    }
}
