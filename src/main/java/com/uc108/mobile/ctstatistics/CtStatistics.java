/*
 * Forwards lifecycle, error and custom event calls to each statistics backend, the log SDK first
 * and then the Umeng one. init registers the backends once per process. onResume and onPause also
 * drive AppTimeService with the game code. Before init the backend list is empty, so only
 * AppTimeService receives the lifecycle calls.
 */
package com.uc108.mobile.ctstatistics;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctlogsdk.CtLogsdkStatistics;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.ctumeng.CtUmengsdkStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.model.beans.InitInfo;

/**
 * 统计入口：把统计调用转给各统计后台(日志SDK、友盟)，并统计在线时长
 */
public class CtStatistics {

    private static List<CtStatisticsMethod> methods = new ArrayList<CtStatisticsMethod>();

    /** 游戏编码，统计游戏在线时长 */
    private static String gameCode;

    /**
     * 每个进程初始化一次
     *
     * @param param "InitInfo"：日志SDK的InitInfo；"appkey"、"channelId"：友盟的key和渠道
     */
    public static synchronized void init(Context context, boolean debug, HashMap<String, Object> param) {
        // A non-empty list means init already ran, so a later call is ignored even if its
        // parameters differ.
        if (!methods.isEmpty()) {
            return;
        }
        CtStatisticsMethod[] backends = { new CtLogsdkStatistics(), new CtUmengsdkStatistics() };
        for (CtStatisticsMethod backend : backends) {
            backend.init(context, debug, param);
            // A backend is added only after its init returns, so one that throws is never
            // registered.
            methods.add(backend);
        }
        InitInfo initInfo = (InitInfo) param.get("InitInfo");
        // Without "InitInfo" in param, gameCode stays null.
        gameCode = initInfo == null ? null : initInfo.getAppcode();
        AppTimeService.getInstance().init();
    }

    public static void onResume(Activity activity) {
        for (CtStatisticsMethod method : methods) {
            method.onResume(activity);
        }
        // Online time is tracked under the game code taken from InitInfo.
        AppTimeService.getInstance().onResume(gameCode);
    }

    public static void onPause(Activity activity) {
        for (CtStatisticsMethod method : methods) {
            method.onPause(activity);
        }
        AppTimeService.getInstance().onPause(gameCode);
    }

    public static void reportError(String retCode, String error) {
        for (CtStatisticsMethod method : methods) {
            method.reportError(retCode, error);
        }
    }

    /**
     * The duration is passed through unchanged; BasicEventUtil supplies milliseconds.
     */
    public static void customEvent(String event, long duration, HashMap<String, String> map) {
        for (CtStatisticsMethod method : methods) {
            method.customEvent(event, duration, map);
        }
    }
}
