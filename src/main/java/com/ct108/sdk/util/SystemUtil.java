package com.ct108.sdk.util;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

public class SystemUtil {

    /**
     * 套上SDK对话框主题(Ct108DialogTheme)的Context
     */
    public static Context getContextThemeWrapper(Context context) {
        return new ContextThemeWrapper(context, PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme"));
    }
}
