/*
 * String helpers for random text, "###"-framed encoding through JniHelper, payment signing,
 * resource lookup, ID masking and date display. The three signing methods share one pipeline:
 * flatten the map to key=value pairs, sort them as whole strings, drop pairs without a value, and
 * rejoin them with '&'. The payment variants also URL-decode each value and pass the result to a
 * JniHelper signer. getSignParmStr returns the joined string itself.
 */
package com.ct108.sdk.util;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 功能：获取随机字符串
     * 参数：count 最大长度
     * 返回：长度为1到count之间的随机字符串
    */
    public static String getRandomString(int count) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sbBuffer = new StringBuffer();
        // The length is uniform in 1..count, so count 5 gives 1 to 5 characters. count must be
        // positive, because nextInt(0) throws.
        int iCount = random.nextInt(count) + 1;
        for (int i = 0; i < iCount; i++) {
            int number = random.nextInt(str.length());
            sbBuffer.append( str.charAt(number));
        }
        return sbBuffer.toString();
    }

    /**
     * 功能：加密字符串
     * 参数：source 原始字符串
     * 返回：加密后的字符串
    */
    public static String encodeString(String source) {

        if (source == null || source.equals("")) {
            return "";
        }

        // Non-empty output is wrapped in three '#' on each side. decodeString removes exactly that
        // framing.
        return "###" + JniHelper.b(source) + "###";
    }

    /**
     * 功能：解密字符串
     * 参数：target 加密后的字符串
     * 返回：解密后的字符串
    */
    public static String decodeString(String target) {

        if (target == null || target.equals("")) {
            return "";
        }

        // Removes three characters from each end. A target of length 6 leaves an empty string, and
        // one shorter than 6 makes substring throw.
        return JniHelper.a(target.substring(3, target.length() - 3));
    }

    /**
     * 功能：获取支付接口的String，token值
     * 参数：paramsMap 参数
     * 返回：加密后的字符串
    */
    public static String signedPaymentUrl(Map<String, Object> paramsMap) {
        String params = "";
        for (Map.Entry<?, ?> entry : paramsMap.entrySet()) {

            // A null value becomes empty. The pair "k=" then splits to a single part and is
            // dropped below.
            String value = entry.getValue() == null ? "" : entry.getValue()
                    .toString();
            params += entry.getKey() + "=" + value + "&";
        }
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        String[] qs = params.split("&");
        // Sorting uses the whole "key=value" text, not just the key. Keys "a" and "a0" therefore
        // sort as "a0=..." before "a=..." because '0' comes before '='.
        Arrays.sort(qs);

        params = "";
        for (int i = 0; i < qs.length; i++) {
            String[] tmp = qs[i].split("=");
            if (tmp.length >= 2 && tmp[1] != null && tmp[1] != "") {
                try {
                    // Decoding turns '+' into a space and %XX sequences into UTF-8 characters. If
                    // decoding fails, for example on a malformed '%', the raw value is kept.
                    params += tmp[0] + "=" + URLDecoder.decode(tmp[1], "utf-8")
                            + "&";
                } catch (Exception e) {
                    params += tmp[0] + "=" + tmp[1] + "&";
                }
            }
        }

        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        return JniHelper.GetPaySign(params);
    }

    /**
     * 功能：获取支付接口的String，mobileMoll值
     * 参数：paramsMap 参数
     * 返回：加密后的字符串
    */
    public static String signedMobileMollUrl(Map<String, Object> paramsMap) {
        String params = "";
        for (Map.Entry<?, ?> entry : paramsMap.entrySet()) {
            // Same pipeline as signedPaymentUrl; only the final JniHelper signer differs.
            params += entry.getKey() + "=" + entry.getValue().toString() + "&";
        }
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        String[] qs = params.split("&");
        Arrays.sort(qs);

        params = "";
        for (int i = 0; i < qs.length; i++) {
            String[] tmp = qs[i].split("=");
            if (tmp.length >= 2 && tmp[1] != null && tmp[1] != "") {
                try {
                    params += tmp[0] + "=" + URLDecoder.decode(tmp[1], "utf-8")
                            + "&";
                } catch (Exception e) {
                    params += tmp[0] + "=" + tmp[1] + "&";
                }
            }
        }

        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        return JniHelper.GetMobileMollPaySign(params);
    }

    /**
     * 功能：从所在应用的Context获取字符串资源
     * 参数：id 资源id
     * 返回：String类型的值
    */
    public static String getString(int id){
        Context context = CT108SDKManager.getInstance().getApplicationContext();
        String str = null;
        if (context != null) {
            // id must name a string resource in the host application's package.
            str = context.getString(id);
        }else{
            // If the SDK has no application context yet, a fixed error text is returned instead of
            // throwing.
            str = "错误：未初始化SDK";
        }
        return str;
    }

    /**
     * 功能：去掉身份证隐私，将中间号码隐藏起来
     * 参数：idcard 要去掉隐私的身份证号码
     * 返回：去掉隐私的身份证号码
    */
    public static String getHideIdcard(String idcard){
        if(idcard.length()<8){
            return "";
        }
        // Keeps the first 3 and last 4 characters with six '*' between, whatever the length.
        // "110101199001011234" becomes "110******1234", and any input under 8 characters gives "".
        return idcard.substring(0,3)+"******"+idcard.substring(idcard.length()-4, idcard.length());
    }

    /**
     * 功能：将时间戳格式化为"年.月.日"
     * 参数：timeStamp 给定时间
     * 返回：格式化后的日期，失败返回空字符串
    */
    public static String getShowPeriod(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ymdStr;
        try {
            // timeStamp is in milliseconds and is formatted in the device's default time zone.
            ymdStr = sdf.format(timeStamp);
        } catch (Exception e) {
            return "";
        }
        String[] ymdStrTmp = ymdStr.split(" ");
        if (ymdStrTmp.length != 2) {
            return "";
        }
        String[] resTemp = ymdStrTmp[0].split("-");
        if (resTemp.length != 3) {
            return "";
        }
        int month = 0;
        int day = 0;
        try {
            // Parsing to int drops leading zeros, so month "03" and day "05" print as 3 and 5.
            month = Integer.valueOf(resTemp[1]);
            day = Integer.valueOf(resTemp[2]);
        } catch (Exception e) {

        }

        return resTemp[0] + "." + month + "." + day;
    }

    /**
     * 功能：显示时间区间
     * 参数：timeStamp1 较小的时间
     * 参数：timeStamp2 较大的时间
     * 返回：格式化后的时间区间
    */
    public static String getShowPeriod(long timeStamp1, long timeStamp2) {
        // Each end is formatted on its own. A failed end leaves that side empty, so two failures
        // give just "-".
        return getShowPeriod(timeStamp1) + "-" + getShowPeriod(timeStamp2);
    }

    /**
     * 功能：将Map转换为按key排序的参数字符串
     * 参数：paramsMap 要转换的Map
     * 返回：排序后的参数字符串
     */
    public static String getSignParmStr(Map<String, Object> paramsMap) {
        String params = "";
        for (Map.Entry<?, ?> entry : paramsMap.entrySet()) {
            params += entry.getKey() + "=" + entry.getValue().toString() + "&";
        }
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        String[] qs = params.split("&");
        Arrays.sort(qs);

        params = "";
        for (int i = 0; i < qs.length; i++) {
            String[] tmp = qs[i].split("=");
            if (tmp.length >= 2 && tmp[1] != null && tmp[1] != "") {
                // Unlike the payment variants, values are kept as given, without URL decoding.
                params += tmp[0] + "=" + tmp[1] + "&";
            }
        }

        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        return params;
    }
}
