/*
 * Builds the register report JSON from BaseData fields plus mode and isresend. The signature is
 * computed before systemid and sign are added, so those two fields are not part of the signed
 * content.
 */
package com.uc108.mobile.ctdatareporter.model;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注册上报：注册方式和是否为重发
 */
public class RegisterData extends BaseData {
    public int mode;
    public boolean isresend;

    @Override
    public String toJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("playerid", playid);
        map.put("version", version);
        map.put("groupid", groupid);
        map.put("area", area);
        map.put("gpsarea", gpsarea);
        map.put("mac", mac);
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("sim", sim);
        // A null appid, promcode or channelid is sent as "0".
        map.put("appid", appid == null ? "0" : appid);
        map.put("promcode", promcode == null ? "0" : promcode);
        map.put("channelid", channelid == null ? "0" : channelid);
        map.put("network", network);
        map.put("phone", phone);
        map.put("mode", mode);
        map.put("isresend", isresend);
        // The sign is computed once and cached in the field. Changing fields after the first call
        // does not refresh it.
        if (sign == null || sign.equals("")) {
            sign = getMD5Sign(map);
        }
        map.put("systemid", systemid);
        map.put("sign", sign);
        return new JSONObject(map).toString();
    }
}
