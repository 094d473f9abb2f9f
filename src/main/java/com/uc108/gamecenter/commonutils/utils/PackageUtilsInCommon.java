package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class PackageUtilsInCommon {

    /** 旧版本包的渠道号默认值 */
    private static final String DEFAULT_RECOMMENDER_ID = "100003";

    /**
     * 按名字取资源id，找不到时为0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String findStringByName(String name) {
        Context context = CtGlobalDataCenter.applicationContext;
        return context.getString(getIdByName(context, "string", name));
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = CtGlobalDataCenter.applicationContext;
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 游戏(宿主应用)的版本名
     */
    public static String getGameVersionName() {
        return getVersionName();
    }

    /**
     * 旧版本包在清单meta-data Self_RecommenderID中写的渠道号，没有时为默认渠道号
     */
    public static String getOldVerRecommenerId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey("Self_RecommenderID")) {
                return "" + appInfo.metaData.getInt("Self_RecommenderID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_RECOMMENDER_ID;
    }
}
