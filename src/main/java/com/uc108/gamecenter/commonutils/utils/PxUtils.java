package com.uc108.gamecenter.commonutils.utils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class PxUtils {

    public static int dip2px(float dpValue) {
        return UnitUtil.dip2px(CtGlobalDataCenter.applicationContext, dpValue);
    }
}
