package com.uc108.mobile.basicexperience;

/**
 * 事件开始时的附加数据
 */
public class CommonData {
    /** 事件对应的请求地址 */
    public String requestUrl;
}
