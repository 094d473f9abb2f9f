package com.uc108.mobile.basicexperience;

/**
 * 基础体验事件
 */
public class BasicEventUtil {

    private static final String HEADER_KEY = "BasicEvent";

    /** 是否是首次启动 */
    public static boolean isFirstStart;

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
}
