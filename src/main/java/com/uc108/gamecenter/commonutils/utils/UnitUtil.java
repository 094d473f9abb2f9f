package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;

public class UnitUtil {

    /**
     * dp转为像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
