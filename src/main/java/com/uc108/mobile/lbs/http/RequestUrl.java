/*
 * Location-service base address, picked from RequestUtils.IS_RELEASE when the class loads.
 */
package com.uc108.mobile.lbs.http;

import com.uc108.gamecenter.commonutils.utils.RequestUtils;

/**
 * 位置服务(LBS)的地址，按环境选择
 */
public class RequestUrl {
    public static String LBS_URL = RequestUtils.IS_RELEASE ? "http://lbs.alpha.example/" : "http://lbs.alpha-test.example:1505/";
}
