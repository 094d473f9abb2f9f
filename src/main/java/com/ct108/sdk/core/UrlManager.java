/*
 * Decides which environment code the SDK uses: a value saved in shared preferences wins, and when
 * none is saved the manifest meta-data key url_type supplies it, falling back to release. URL_TYPE
 * is computed once when the class loads, so setUrlTypeValue takes effect only where the class is
 * loaded again, as in a later process.
 */
package com.ct108.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class UrlManager {

    /**
     * 正式环境
     */
    public static final int URL_TYPE_RELEASE = 0;
    /**
     * 测试环境
     */
    public static final int URL_TYPE_DEBUG = 1;
    public static final int URL_TYPE_DEBUG_1506 = 3;
    public static final int URL_TYPE_DEBUG_1507 = 4;
    /**
     * 预发布环境
     */
    public static final int URL_TYPE_YUFA = 2;
    private static final String SP_URL_SWITCH = "sp_url_switch";
    private static final String KEY_URL_SWITCH = "key_url_switch";

    /**
     * 获取环境类型int值，未保存时读取清单中的url_type
     * @return 环境类型
     */
    private static int getUrlMode() {
        PackageManager manager;
        ApplicationInfo info = null;
        int modeCur = getUrlTypeValue();
        // -1 is the unsaved marker from getUrlTypeValue; in that case
        // CtGlobalDataCenter.applicationContext must already be set when this class loads.
        if (modeCur == -1) {
            try {
                manager = CtGlobalDataCenter.applicationContext.getPackageManager();
                info = manager.getApplicationInfo(
                        CtGlobalDataCenter.applicationContext.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Missing package info or meta-data falls back to release; a meta-data block without
            // url_type also yields 0, the default of Bundle.getInt.
            if (info == null || info.metaData == null) {
                modeCur = URL_TYPE_RELEASE;
            } else {
                modeCur = info.metaData.getInt("url_type");
            }
        }

        return modeCur;
    }

    public static final int URL_TYPE = getUrlMode();

    /**
     * 设置环境类型int值
     * @param type 环境类型
     */
    public static void setUrlTypeValue(int type) {
        CtSharedPreferencesHelper spH = new CtSharedPreferencesHelper(
                SP_URL_SWITCH, Context.MODE_MULTI_PROCESS);
        spH.setIntValue(KEY_URL_SWITCH, type);
    }

    /**
     * 获取环境类型int值
     * @return 保存的环境类型，未保存时为-1
     */
    public static int getUrlTypeValue() {
        CtSharedPreferencesHelper spH = new CtSharedPreferencesHelper(
                SP_URL_SWITCH, Context.MODE_MULTI_PROCESS);
        return spH.getIntValue(KEY_URL_SWITCH, -1);
    }
}
