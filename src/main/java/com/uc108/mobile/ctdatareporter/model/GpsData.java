/*
 * Builds a GPS report whose JSON mixes device values read live from the data centers with this
 * object's coordinates and area. It signs the map with its own override, so only the player id is
 * covered by the signature.
 */
package com.uc108.mobile.ctdatareporter.model;

import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatareporter.tools.Md5;

import java.util.HashMap;

import org.json.JSONObject;

public class GpsData extends BaseData {
    public Double gpslng;
    public Double gpslat;
    /**
     * Hides BaseData.area: toJsonString reads this field, while a write made through a BaseData
     * reference sets the inherited field instead.
     */
    public String area;
    /**
     * Also hides the inherited sign, so the cached signature here is separate from the one
     * BaseData subclasses in this package share.
     */
    private String sign;

    @Override
    public String toJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        // playerid comes from UserDataCenter rather than the inherited playid field, and it is the
        // only value the signature depends on.
        map.put("playerid", UserDataCenter.getInstance().getUserID());
        map.put("area", this.area);
        map.put("mac", AppDataCenter.getInstance().getHardInfo().getWifiID());
        map.put("imei", AppDataCenter.getInstance().getHardInfo().getImei());
        map.put("imsi", AppDataCenter.getInstance().getHardInfo().getImsi());
        map.put("sim", AppDataCenter.getInstance().getHardInfo().getSimSerialNumber());
        map.put("systemid", AppDataCenter.getInstance().getHardInfo().getSystemId());
        map.put("gpslat", this.gpslat);
        map.put("gpslng", this.gpslng);
        // Computed once and cached, so later calls reuse the first signature.
        if (sign == null || sign.equals("")) {
            sign = getMD5Sign(map);
        }
        map.put("sign", sign);
        return new JSONObject(map).toString();
    }

    /**
     * 获取MD5签名
     */
    @Override
    public String getMD5Sign(HashMap<String, Object> map) {
        // Unlike the base version, the map may not be null here, and no sort is needed because
        // there is one key, giving "PLAYERID=<id>" before hashing.
        String[] key_arr = {"playerid"};
        StringBuilder builder = new StringBuilder();
        for (String key : key_arr) {
            Object value = map.get(key);
            builder.append("&").append(key).append("=").append(value);
        }
        String sortStr = builder.toString().substring(1).toUpperCase();
        //md5加密
        return Md5.stringMD5(sortStr);

    }
}
