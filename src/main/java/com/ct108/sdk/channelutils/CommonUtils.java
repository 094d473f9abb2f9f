/*
 * Reads app settings and the game's screen orientation for the SDK. It looks up strings in a table
 * with a fallback default, and reads manifest meta-data through the top context held by
 * CT108SDKManager. For orientation, it first asks GameAggregationUtils whether aggregation is on:
 * if so, the channel config flag decides; otherwise the current resource configuration does.
 */
package com.ct108.sdk.channelutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.ChannelConfigHelper;

import java.util.Hashtable;

public class CommonUtils {
    /**
     * Falls back to defaultVal for a null or empty table, a null or empty key, a missing key, or a
     * stored empty string; e.g. {"k":""} looked up with key "k" yields defaultVal, not "".
     */
    public static String getValue(Hashtable<String, String> hashtable, String key, String defaultVal) {
        if (hashtable == null || hashtable.isEmpty() || key == null || "".equals(key)) {
            return defaultVal;
        }
        if (hashtable.containsKey(key)) {
            String value = hashtable.get(key);
            if ("".equals(value)) {
                return defaultVal;
            }
            return value;
        }
        return defaultVal;
    }

    /**
     * With aggregation on, only the channel config "isPortrait" flag counts and the device
     * orientation is ignored; with it off, anything that is not landscape counts as portrait.
     */
    public static boolean isGamePortrait(Context context) {
        boolean isOpenGameAggregation = GameAggregationUtils.isOpenGameAggregation();
        if (isOpenGameAggregation) {
            if (ChannelConfigHelper.getInstance().isSupoort("isPortrait")) {
                return true;
            }
        } else if (!isLandscape(context)) {
            return true;
        }
        return false;
    }

    public static boolean isGameLandscape(Context context) {
        return !isGamePortrait(context);
    }

    public static boolean isLandscape(Context ctx) {
        Configuration cfg = ctx.getResources().getConfiguration();
        int ori = cfg.orientation;
        // Undefined or square orientations are folded into portrait, so they report false here.
        if (ori != Configuration.ORIENTATION_LANDSCAPE && ori != Configuration.ORIENTATION_PORTRAIT) {
            ori = Configuration.ORIENTATION_PORTRAIT;
        }
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getMetaInfoDataString(String key) {
        ApplicationInfo appInfo = getApplicationInfo();
        if (appInfo == null)
            return "";

        // Returns "" only when the package lookup failed; a key absent from the meta-data gives
        // null from Bundle.getString, not "".
        return appInfo.metaData.getString(key);
    }

    private static ApplicationInfo getApplicationInfo() {
        ApplicationInfo appInfo = null;
        Context ctx = CT108SDKManager.getInstance().getTopContext();
        Context appCtx = ctx.getApplicationContext();
        try {
            appInfo = appCtx.getPackageManager().getApplicationInfo(appCtx.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }
}
