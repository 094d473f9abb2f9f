/*
 * Defines the fields shared by every reported record and the default MD5 signature over them.
 * Subclasses fill a key/value map in toJsonString and sign it with getMD5Sign, which reads only
 * seven fixed keys from that map.
 */
package com.uc108.mobile.ctdatareporter.model;

import com.uc108.mobile.ctdatareporter.tools.Md5;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Serializable, so a record can be written out whole and later reloaded with its fields and
 * messageId intact.
 */
public abstract class BaseData implements Serializable {
    public int network;
    public int playid;
    public String version;
    public String phone;
    /**
     * Package-private and cached: subclasses compute it on the first toJsonString call and then
     * reuse it even if fields change afterwards.
     */
    String sign;//签名字段
    public int groupid;
    public String area;
    public String appid;
    public String channelid;
    public String promcode;
    public String gpsarea;
    public String mac;
    public String imsi;
    public String imei;
    public String sim;
    public String systemid;
    public String messageId;//重发时需要根据此来删除
    public String accessToken;

    public static int NETWORK_NULL = 1;
    /**
     * ： 2g
     */
    public static int NETWORK_2G = 1;
    /**
     * ： 3g
     */
    public static int NETWORK_3G = 2;
    /**
     * 4g
     */
    public static int NETWORK_4G = 3;
    /**
     * ： wifi
     */
    public static int NETWORK_WIFI = 4;

    /**
     * Each subclass chooses its own keys and calls getMD5Sign on that same map before adding the
     * sign entry.
     */
    public abstract String toJsonString();


    /**
     * 获取MD5签名
     */
    public String getMD5Sign(HashMap<String, Object> map) {
        // A null map gives a null signature rather than an exception.
        if (map == null) {
            return null;
        }
        String[] key_arr = {"playerid", "version", "groupid", "area",
                "appid", "promcode", "channelid"};
        StringBuilder builder = new StringBuilder();
        // Sorting gives appid, area, channelid, groupid, playerid, promcode, version, so the
        // signed string does not depend on the order the array is written in.
        Arrays.sort(key_arr);
        for (String key : key_arr) {
            Object value = map.get(key);
            // Missing or null values are appended as the text "null", so they still take part in
            // the signature.
            builder.append("&").append(key).append("=").append(value);
        }
        // substring(1) drops the leading "&". The whole string, values included, is upper-cased,
        // for example "APPID=12&AREA=NULL&…".
        String sortStr = builder.toString().substring(1).toUpperCase();
        return Md5.stringMD5(sortStr);

    }
}
