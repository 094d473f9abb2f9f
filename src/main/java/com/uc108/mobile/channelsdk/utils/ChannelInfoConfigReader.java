/*
 * Reads JSON objects from files in the app's assets and returns single string values from them,
 * caching each parsed object by file name. Each public getter names a file and a key and goes
 * through getValue. getValue asks readInit for the parsed object and turns a missing file, missing
 * key or empty value into null. readInit parses a file once and keeps the result in the map. A
 * file that fails to open or parse is not stored, so it is read again on the next request.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfoConfigReader {
    /**
     * Parsed objects keyed by asset file name; only successful parses are stored here.
     */
    private HashMap<String, JSONObject> map = new HashMap<>();

    private JSONObject readInit(Context context, String fileName) {
        if (map.containsKey(fileName)) {
            return map.get(fileName);
        }
        InputStream assetsIn = null;
        BufferedReader assetsBr = null;
        try {
            assetsIn = context.getAssets().open(fileName);
            assetsBr = new BufferedReader(new InputStreamReader(assetsIn, "utf-8"));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = assetsBr.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // The whole file text is parsed as one JSON object; if opening or parsing throws,
            // nothing is cached and the final lookup returns null.
            JSONObject jsonObject = new JSONObject(sb.toString());
            map.put(fileName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (assetsIn != null) {
                try {
                    assetsIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (assetsBr != null) {
                try {
                    assetsBr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map.get(fileName);
    }

    public String getUmengChannel(Context context) {
        return getValue(context, "UmengConfig.json", "channelId");
    }

    public String getPayChannelId(Context context) {
        return getValue(context, "ChannelConfig.json", "pay_channel_id");
    }

    public String getRecommanderId(Context context) {
        return getValue(context, "ChannelConfig.json", "recommander_id");
    }

    private String getValue(Context context, String fileName, String key) {
        String umengChannelId = null;
        try {
            JSONObject jsonObject = readInit(context, fileName);
            if (jsonObject != null) {
                // getString throws when the key is absent, which is caught below and leaves the
                // result null.
                umengChannelId = jsonObject.getString(key);
            }
            // An empty value is reported as null, the same as a missing key or file, so callers
            // need only one null check.
            if (umengChannelId != null && "".equals(umengChannelId)) {
                umengChannelId = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return umengChannelId;
    }
}
