package com.uc108.gamecenter.commonutils.utils;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;

/**
 * SDK所配置的服务器环境
 */
public class RequestUtils {

    /** 正式环境 */
    public static boolean IS_RELEASE = CT108SDKManager.getInstance().getConfigurator().getEnvironment() == RequestHelper.REALASE_URL;

    /** 预发布环境 */
    public static boolean IS_YUFA = CT108SDKManager.getInstance().getConfigurator().getEnvironment() == RequestHelper.ADVANCE_URL;
}
