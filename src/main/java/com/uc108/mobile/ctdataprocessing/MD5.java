/*
 * Passes the string unchanged to StringUtils.MD5 and returns its result.
 */
package com.uc108.mobile.ctdataprocessing;

import com.uc108.gamecenter.commonutils.utils.StringUtils;

/**
 * 32位小写十六进制MD5
 */
public class MD5 {

    public static String md5(String str) {
        return StringUtils.MD5(str);
    }
}
