/*
 * Stand-in for the SDK's native helper library, which can't be had: plain Java with the same
 * static methods. b and a encode and decode each other (Base64 of the UTF-8 bytes); c and the
 * sign functions are deterministic MD5 digests or salted strings, so the stand-in server can
 * check them by calling the same methods.
 */
package com.ct108.sdk;

import android.util.Base64;

import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.nio.charset.Charset;

public class JniHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SECRET = "stand-in-secret";

    public static String b(String source) {
        return Base64.encodeToString(source.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String a(String target) {
        return new String(Base64.decode(target, Base64.NO_WRAP), UTF8);
    }

    /** The secure password sent for a code and the server's random key. */
    public static String c(String code, String randomKey) {
        return StringUtils.MD5(code + randomKey + SECRET);
    }

    public static String GetPaySign(String params) {
        return StringUtils.MD5(params + "&key=" + SECRET + "-pay");
    }

    public static String GetMobileMollPaySign(String params) {
        return StringUtils.MD5(params + "&key=" + SECRET + "-mobilemoll");
    }

    public static String GetCancleOrederSignKey(String params) {
        return params + "&key=" + SECRET + "-cancel";
    }

    public static String GetCouponListSignKey(String params) {
        return params + "&key=" + SECRET + "-coupon";
    }
}
