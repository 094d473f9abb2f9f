/*
 * Turns a login record into JSON for upload. Fields come from the inherited base values plus
 * fromappid and dcuniquecode. Null string ids become the number 0, and the map is signed before
 * systemid and sign are added.
 */
package com.uc108.mobile.ctdatareporter.model;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginData extends BaseData {
    public String fromappid;
    public String dcuniquecode;//设备标识

    @Override
    public String toJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        // The inherited playid field is sent under the key playerid, which is also the key the
        // base signature reads.
        map.put("playerid", playid);
        map.put("version", version);
        map.put("groupid", groupid);
        map.put("area", area);
        map.put("gpsarea", gpsarea);
        map.put("mac", mac);
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("sim", sim);
        // The key is lower-case "accesstoken", unlike the field name.
        map.put("accesstoken", this.accessToken);
        map.put("dcuniquecode", dcuniquecode);
        // A null appid is sent, and signed, as the integer 0, so the signed text contains
        // "APPID=0".
        if (appid == null) {
            map.put("appid", 0);
        } else {
            map.put("appid", appid);
        }
        if (promcode == null) {
            map.put("promcode", 0);
        } else {
            map.put("promcode", promcode);
        }
        if (channelid == null) {
            map.put("channelid", 0);
        } else {
            map.put("channelid", channelid);
        }
        map.put("network", network);
        map.put("phone", phone);
        if (fromappid == null) {
            map.put("fromappid", 0);
        } else {
            map.put("fromappid", fromappid);
        }

        // Only the seven base keys are signed, so values such as network, imei or systemid can
        // change without changing the signature.
        if (sign == null || sign.equals("")) {
            sign = getMD5Sign(map);
        }
        map.put("systemid", systemid);
        map.put("sign", sign);
        return new JSONObject(map).toString();
    }

}
