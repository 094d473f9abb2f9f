/*
 * Eagerly created singleton that owns the SDK's shared state: the configurator, the server config,
 * the certification flags and the foreground Activity. initializeSDK must run first, from an
 * Activity. It registers a tracker that keeps the top Activity current, loads the config file and
 * points RequestHelper at the configured environment. It then restores the saved server config and
 * asks the server for a fresh one asynchronously, and finally starts event, statistics and data
 * reporting. Other classes read this state through the getters; for example, TcyPluginWrapper
 * reads the plugin class name from getConfigurator().
 */
package com.ct108.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ct108.bean.CertificationInfo;
import com.ct108.sdk.core.AppInfo;
import com.ct108.sdk.core.Configurator;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.ctdatareporter.CtDataReporter;
import com.uc108.mobile.ctdatacenter.constant.ServeConfig;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import tcy.log.sdk.model.beans.InitInfo;

/**
 * SDK管理类：初始化SDK，并持有配置、当前顶层Activity等全局状态
 */
public class CT108SDKManager {

    private static final String TAG = "CT108SDK";

    private static CT108SDKManager instance = new CT108SDKManager();

    /**
     * These three objects are created with the singleton and never reassigned here, so every
     * caller shares the same instances and sees later changes.
     */
    private Configurator configurator = new Configurator();
    private ServeConfig serveConfig = new ServeConfig();
    private CertificationInfo certificationInfo = new CertificationInfo();
    /**
     * The most recently resumed Activity; null before initializeSDK runs and after that Activity
     * is destroyed, so getTopContext may return null.
     */
    private Activity topActivity;

    private CT108SDKManager() {
    }

    public static CT108SDKManager getInstance() {
        return instance;
    }

    /**
     * 初始化SDK：设置上下文，加载ct108sdkconfig.json，配置服务器地址，恢复并向服务器取服务器配置，启动统计和登录注册上报
     */
    public void initializeSDK(Activity activity) {
        // Set directly so that getTopContext works at once, before the tracker sees any resume.
        topActivity = activity;
        CtGlobalDataCenter.applicationContext = activity.getApplicationContext();
        activity.getApplication().registerActivityLifecycleCallbacks(topActivityTracker);
        try {
            // A failed load is only logged; the later steps still run with whatever the
            // configurator holds.
            configurator.loadConfiguration(activity.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "loadConfiguration failed", e);
        }
        // Must follow loadConfiguration, because the environment loaded there decides the base
        // URLs that later requests, including obtainServeConfig, go to.
        RequestHelper.getInstance().configure(configurator.getEnvironment());
        // Restoring before obtaining means the saved values are in place while the request is in
        // flight, and they stay if it fails.
        restoreServeConfig();
        obtainServeConfig();
        BasicEventUtil.init(activity);
        // Reads the app code and recommender id through getAppInfo, which comes from
        // ProfileManager.
        initStatistics(activity.getApplicationContext());
        CtDataReporter.getInstance().init(activity);
    }

    /**
     * 统计后台：日志SDK(应用编码、版本、渠道)与友盟(key、渠道)
     */
    private void initStatistics(Context context) {
        InitInfo initInfo = new InitInfo();
        initInfo.setAppcode(getAppInfo().getAppCode());
        initInfo.setAppvers(PackageUtilsInCommon.getVersionName());
        initInfo.setPromchann(getAppInfo().getRecommenderId());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("InitInfo", initInfo);
        param.put("appkey", ChannelUtils.getUmengKey(context));
        param.put("channelId", ChannelUtils.getUmengChannel());
        CtStatistics.init(context, configurator.isDev(), param);
    }

    /**
     * 读回ServeConfig.save()保存的配置
     */
    private void restoreServeConfig() {
        CtSharedPreferencesHelper helper = new CtSharedPreferencesHelper("ServeConfig", 0);
        // Each key missing from the store takes the default given here: OnlyModifyOnce true, the
        // other flags false and the numbers 0.
        long timeStamp = helper.getLongValue("TimeStamp", 0);
        // A stored 0 is treated as no saved timestamp, so the ServeConfig's initial value is kept.
        if (timeStamp != 0) {
            serveConfig.setTimeStamp(timeStamp);
        }
        serveConfig.setOnlyModifyOnce(helper.getBooleanValue("OnlyModifyOnce", true));
        serveConfig.setShowPageAfterLogon(helper.getBooleanValue("IsShowPageAfterLogon", false));
        serveConfig.setAllowPageClose(helper.getBooleanValue("AllowPageClose", false));
        serveConfig.setAllowDefault(helper.getBooleanValue("AllowDefault", false));
        serveConfig.setThirdUserInfoExpiresIn(helper.getIntValue("ThirdUserInfoExpiresIn", 0));
        serveConfig.setTimeOutDays(helper.getIntValue("TimeOutDays", 0));
        serveConfig.setOpenThirdAuth(helper.getBooleanValue("OpenThirdAuth", false));
    }

    /**
     * 向SDK服务器取服务器配置并保存；取到前或取不到时沿用恢复的配置。
     * 服务器没有的配置项，AllowDefault时用默认值，否则不变
     */
    private void obtainServeConfig() {
        IdentityManager.getInstance().obtainServeConfig(new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                try {
                    // Data and TimeStamp are required. If either is missing, getJSONObject or
                    // getLong throws before any field changes, and nothing is saved.
                    JSONObject data = json.getJSONObject("Data");
                    serveConfig.setTimeStamp(data.getLong("TimeStamp"));
                    // AllowDefault is read first because it chooses the fallback for every key
                    // after it.
                    serveConfig.setAllowDefault(data.optBoolean("AllowDefault", serveConfig.isAllowDefault()));
                    ServeConfig fallback = serveConfig;
                    // Worked case: with AllowDefault true and no TimeOutDays in Data, TimeOutDays
                    // takes a fresh ServeConfig's value; with AllowDefault false it keeps the
                    // restored value.
                    if (serveConfig.isAllowDefault()) {
                        fallback = new ServeConfig();
                        // A missing ThirdUserInfoExpiresIn then takes ThirdInfoVerifyHelper's
                        // default constant instead of the fresh object's own value.
                        fallback.setThirdUserInfoExpiresIn(ThirdInfoVerifyHelper.DEF_THIRD_USERINFO_EXPIRESIN);
                    }
                    serveConfig.setOnlyModifyOnce(data.optBoolean("OnlyModifyOnce", fallback.isOnlyModifyOnce()));
                    serveConfig.setShowPageAfterLogon(data.optBoolean("IsShowPageAfterLogon", fallback.isShowPageAfterLogon()));
                    serveConfig.setAllowPageClose(data.optBoolean("AllowPageClose", fallback.isAllowPageClose()));
                    serveConfig.setThirdUserInfoExpiresIn(data.optInt("ThirdUserInfoExpiresIn", fallback.getThirdUserInfoExpiresIn()));
                    serveConfig.setTimeOutDays(data.optInt("TimeOutDays", fallback.getTimeOutDays()));
                    serveConfig.setOpenThirdAuth(data.optBoolean("OpenThirdAuth", fallback.isOpenThirdAuth()));
                    // Reached only when no JSONException was thrown above; the opt* reads never
                    // throw, so save follows once Data and TimeStamp were present.
                    serveConfig.save();
                } catch (JSONException e) {
                    Log.e(TAG, "bad serve config", e);
                }
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse baseResponse) {
                // The restored values stay; no retry is made here.
                Log.w(TAG, "serve config not obtained (" + statusCode + "), the saved one stays");
            }
        });
    }

    /**
     * 当前顶层Activity
     */
    public Context getTopContext() {
        // May be null; see topActivity.
        return topActivity;
    }

    public Context getApplicationContext() {
        // initializeSDK sets this from its Activity's application context.
        return CtGlobalDataCenter.applicationContext;
    }

    public AppInfo getAppInfo() {
        return ProfileManager.getInstance().getAppInfo();
    }

    public Configurator getConfigurator() {
        return configurator;
    }

    public ServeConfig getServeConfig() {
        return serveConfig;
    }

    public CertificationInfo getCertificationInfo() {
        return certificationInfo;
    }

    /**
     * Activity进入前台时成为顶层Activity，顶层Activity销毁后置空
     */
    private Application.ActivityLifecycleCallbacks topActivityTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume moves the reference, so returning to an earlier Activity makes it the
            // top one again.
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed Activity is still the top one; it does not fall back
            // to an older Activity, so the field stays null until the next resume.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    };
}
