/*
 * Works out where the host app and the SDK currently stand. It matches the running activity's
 * class name against known hall, login, splash, start, H5 and game screens. It also reads manifest
 * meta-data to tell whether game aggregation is on, which hall version is installed and whether
 * login should wait. Meta-data comes from a passed context or, when that is null, from the
 * TcyPluginWrapper top context; most lookup failures end as false. isInAggregationGame combines
 * the aggregation flag, the current game app ID and the version check.
 */
package com.ct108.sdk.channelutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;

public class GameAggregationUtils {

    private static final String SPLASH_ACTIVITY = "com.cymevo.m.hallhomemodule.ui.SplashActivity";

    private static final String H5_GAME_ACTIVITY = "com.ct108.h5game.H5GameActivity";

    private static final String HOME_ACTIVITY = "com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity";
    private static final String LOGIN_ACTIVITY = "com.uc108.mobile.gameaggregation.ui.GameAggregationLoginActivity";
    private static final String HOME_ACTIVITY_640 = "com.cymevo.m.hallhomemodule.ui.HallHomeActivity";
    private static final String HOME_ACTIVITY_650 = "com.cymevo.m.hallhomemodule.ui.HomeActivity";
    private static final String LOGIN_ACTIVITY_640 = "com.cymevo.m.hallhomemodule.ui.GameAggregationLoginActivity";

    private static final String START_ACTIVITY = "com.ct108.plugin.StartActivity";

    /**
     * Matches by exact runtime class name, so subclasses of these activities are not recognised.
     */
    public static boolean isHomeActivity(Activity acivity) {
        String className = acivity.getClass().getName();
        return GameAggregationUtils.HOME_ACTIVITY.equals(className)
                || GameAggregationUtils.HOME_ACTIVITY_640.equals(className)
                || GameAggregationUtils.HOME_ACTIVITY_650.equals(className);
    }

    /**
     * Only the HomeActivity class name counts as main, unlike isHomeActivity, which also accepts
     * the two other home screens.
     */
    public static boolean isMainActivity(Activity activity) {
        String className = activity.getClass().getName();

        return GameAggregationUtils.HOME_ACTIVITY_650.equals(className);

    }

    public static boolean isAggregationActivity(Activity activity) {
        String className = activity.getClass().getName();
        return GameAggregationUtils.HOME_ACTIVITY.equals(className)
                || GameAggregationUtils.LOGIN_ACTIVITY.equals(className)
                || GameAggregationUtils.HOME_ACTIVITY_640.equals(className)
                || GameAggregationUtils.LOGIN_ACTIVITY_640.equals(className);

    }

    public static boolean isStartActivity(Activity activity) {
        String className = activity.getClass().getName();
        return GameAggregationUtils.START_ACTIVITY.equals(className);
    }

    public static boolean isLoginActivity(Activity activity) {
        String className = activity.getClass().getName();
        return GameAggregationUtils.LOGIN_ACTIVITY.equals(className)
                || GameAggregationUtils.LOGIN_ACTIVITY_640.equals(className);
    }

    /**
     * 是否是老的闪屏页面
     *
     * @return
     */
    public static boolean isOldSplash() {
        boolean isOldSplash = false;
        try {
            // A null metaData or missing key throws inside the try and is swallowed, leaving
            // false; e.g. "6.4.2" gives true and "6.5.0" gives false.
            String version = CommonUtils.getMetaInfoDataString("tcyapp_versionName");
            // 6.4.x 版本使用老的闪屏页面
            isOldSplash = version.contains("6.4.");
        } catch (Exception e) {
        }

        return isOldSplash;
    }

    public static boolean isOpenGameAggregation() {
        return isOpenGameAggregation(null);
    }

    /**
     * A null context reads meta-data through the top context; a missing or non-boolean
     * "isOpenGameAggregation" entry reads as false.
     */
    public static boolean isOpenGameAggregation(Context context) {
        ApplicationInfo appInfo = null;
        if (context == null) {
            appInfo = GameAggregationUtils.getApplicationInfo();
        } else {
            appInfo = context.getApplicationInfo();
        }

        if (appInfo == null)
            return false;

        Bundle bundle = appInfo.metaData;
        return bundle != null && bundle.getBoolean("isOpenGameAggregation");
    }

    /**
     * 是否是新版合集应用（版本号 7.x 及以上）
     *
     * @param context
     * @return
     */
    public static boolean isNewHejiApp(Context context) {
        boolean isNew = false;
        ApplicationInfo appInfo = null;
        if (context == null) {
            appInfo = GameAggregationUtils.getApplicationInfo();
        } else {
            appInfo = context.getApplicationInfo();
        }

        if (appInfo == null)
            return false;
        if (appInfo.metaData.containsKey("tcyapp_versionName")) {
            String name = appInfo.metaData.getString("tcyapp_versionName");
            // The dots are dropped to form one number: "7.0.0" gives 700 and is new, "6.5.0" gives
            // 650 and is not, and "7.10.1" gives 7101 and passes the second range. A name with
            // non-digit parts throws NumberFormatException to the caller.
            int value = Integer.parseInt(name.replace(".", ""));
            if (value >= 700 && value <= 1000) {
                isNew = true;
            } else if (value >= 7000) {
                isNew = true;
            }
        }
        return isNew;
    }

    private static ApplicationInfo getApplicationInfo() {
        ApplicationInfo appInfo = null;
        try {
            // Any failure, including a null top context, is caught and yields null, which callers
            // treat as aggregation off.
            appInfo = TcyPluginWrapper.getTopContext().getPackageManager().getApplicationInfo(
                    TcyPluginWrapper.getTopContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * 是否处于游戏窗口中
     *
     * @param activity
     * @return
     */
    public static boolean isGameActivity(Activity activity) {
        boolean isGame = false;
        if (activity != null) {
            String activityName = activity.getClass().getName();
            // The base, portrait and landscape variants of the runtime game activity all count as
            // in-game; a null activity does not.
            if ("com.uc108.mobile.runtime.PlatformActivity".equals(activityName)) {
                isGame = true;
            } else if ("com.uc108.mobile.runtime.PlatformActivityV".equals(activityName)) {
                isGame = true;
            } else if ("com.uc108.mobile.runtime.PlatformActivityH".equals(activityName)) {
                isGame = true;
            }
        }
        return isGame;
    }

    /**
     * 是否在嵌套模式的游戏里面
     *
     * @return
     */
    public static boolean isInAggregationGame() {
        // True only when aggregation is on, the game app ID is not "3003", and the hall is not the
        // new version; the new hall clears the flag even when the first two hold.
        boolean isGame = GameAggregationUtils.isOpenGameAggregation() && !"3003".equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID());
        if (isGame && isNewHejiApp(null)) {
            isGame = false;
        }
        return isGame;
    }

    /**
     * 是否在H5游戏里面
     *
     * @return
     */
    public static boolean isInH5Game() {
        // Expects the SDK to hold an Activity as its top context; any other context type throws
        // ClassCastException here.
        Activity activity = (Activity) CT108SDKManager.getInstance().getTopContext();
        String name = activity.getClass().getName();
        return H5_GAME_ACTIVITY.equals(name);
    }

    /***
     * 当前界面是闪屏页
     *
     * @return
     */
    public static boolean isSplashActivity() {
        Activity activity = (Activity) CT108SDKManager.getInstance().getTopContext();
        String name = activity.getClass().getName();
        return SPLASH_ACTIVITY.equals(name);
    }

    public static boolean isSplashActivity(Activity activity) {
        String name = activity.getClass().getName();
        return SPLASH_ACTIVITY.equals(name);
    }

    /**
     * 闪屏页是否需要延迟登录
     *
     * @param context
     * @return
     */
    public static boolean needDelayLogin(Context context) {
        // Delegates to getMetaData, so an absent flag means no delay.
        return GameAggregationUtils.getMetaData(context, "needDelayLogin");
    }

    /**
     * 获得meta-data信息 / Gets the meta-data information
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getMetaData(Context context, String key) {
        boolean needDelayLogin = false;
        try {
            // Only a missing package is caught; Bundle.getBoolean returns false when the entry is
            // absent or not a boolean.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            needDelayLogin = bundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return needDelayLogin;
    }
}
