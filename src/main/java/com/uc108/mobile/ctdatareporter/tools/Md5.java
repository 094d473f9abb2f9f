/*
 * Returns StringUtils.MD5 of the input unchanged.
 */
package com.uc108.mobile.ctdatareporter.tools;

import com.uc108.gamecenter.commonutils.utils.StringUtils;

public class Md5 {

    /**
     * 32位小写十六进制MD5
     */
    public static String stringMD5(String input) {
        return StringUtils.MD5(input);
    }
}
