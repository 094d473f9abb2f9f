/*
 * Reports timed events to CtStatistics under "basicexperience_" plus the event number. The start
 * overload of onPoint stores a start time per event type in a shared concurrent map. The result
 * and follow-on overloads measure their duration from that stored time, so the start call must
 * come first or the duration is 0. init sets isFirstStart from a stored flag.
 */
package com.uc108.mobile.basicexperience;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.mobile.ctstatistics.CtStatistics;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础体验事件：记录事件的开始、结果和耗时，作为统计事件上报
 */
public class BasicEventUtil {

    private static final String HEADER_KEY = "BasicEvent";
    private static final String EVENT_PREFIX = "basicexperience_";

    /** 是否是首次启动 */
    public static boolean isFirstStart;

    /**
     * Holds only the latest start per event type: a second start overwrites the first, and nothing
     * here removes entries.
     */
    private static ConcurrentHashMap<EventType, Long> startTimes = new ConcurrentHashMap<EventType, Long>();

    /**
     * 应用首次启动时isFirstStart为true
     */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("basicexperience", Context.MODE_PRIVATE);
        // On the first run the flag is absent, so isFirstStart is true. The flag is then written,
        // so any later init reads false, including a second call in the same run.
        isFirstStart = !preferences.getBoolean("started", false);
        preferences.edit().putBoolean("started", true).apply();
    }

    /**
     * 请求头名：请求所属的基础体验事件
     */
    public static String getHeaderKey() {
        return HEADER_KEY;
    }

    /**
     * 请求头值：事件编号
     */
    public static Object getHeaderValue(EventType eventType) {
        return eventType.getEvent();
    }

    /**
     * 事件开始(如发出请求)
     */
    public static void onPoint(EventType eventType, CommonData data) {
        startTimes.put(eventType, System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", data.requestUrl);
        // A start is reported with duration 0 and only the request url.
        CtStatistics.customEvent(EVENT_PREFIX + eventType.getEvent(), 0, map);
    }

    /**
     * 事件结果：200为成功，其他为错误码；耗时从同一事件的开始算起，没有开始时为0
     */
    public static void onPoint(EventType eventType, int code, String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        CtStatistics.customEvent(EVENT_PREFIX + eventType.getEvent(), elapsedSince(eventType), map);
    }

    /**
     * 从startEvent开始到现在的耗时
     */
    public static void onPoint(EventType eventType, EventType startEvent) {
        // Sends no extra parameters, only the name and the elapsed time.
        CtStatistics.customEvent(EVENT_PREFIX + eventType.getEvent(), elapsedSince(startEvent), null);
    }

    private static long elapsedSince(EventType startEvent) {
        Long start = startTimes.get(startEvent);
        // Example: a start stored at 1000 ms and a current time of 1350 ms give 350.
        return start == null ? 0 : System.currentTimeMillis() - start;
    }
}
