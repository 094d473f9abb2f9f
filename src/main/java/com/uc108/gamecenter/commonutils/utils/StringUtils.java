package com.uc108.gamecenter.commonutils.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern PURE_NUMBER = Pattern.compile("^\\d+$");
    /** 登录名：2到20位中文、字母、数字或下划线 */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}$");
    /** 密码：6到16位，不含空格的可见ASCII字符 */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");

    public static String UrlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    public static boolean isPureNumber(String str) {
        return str != null && PURE_NUMBER.matcher(str).matches();
    }

    /**
     * 隐藏手机号中间4位，如138****5678；不是手机号时原样返回
     */
    public static String getHidePhone(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isVaildName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isVaildPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 32位小写十六进制MD5
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
