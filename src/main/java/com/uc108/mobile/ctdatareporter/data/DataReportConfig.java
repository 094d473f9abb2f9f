/*
 * Picks the report server from RequestUtils.IS_RELEASE. Reads the retry cool-down and retry count
 * from DataReportSharedPreferences, with defaults of 60 and 3 when nothing is stored.
 */
package com.uc108.mobile.ctdatareporter.data;

import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.ctdatareporter.tools.DataReportSharedPreferences;

/**
 * 上报的服务器地址和失败重试：连续失败3次后每隔failedCoolDown秒重试，共failedRetryCount+3次
 */
public class DataReportConfig {
    private static final String RELEASE_URL = "http://datareport.alpha.example/";
    private static final String TEST_URL = "http://datareport.alpha-test.example:1505/";
    private static DataReportConfig instance = new DataReportConfig();

    public static DataReportConfig getInstance() {
        return instance;
    }

    public String getReportBaseUrl() {
        // The flag is read on every call, so the base URL follows it without restarting.
        return RequestUtils.IS_RELEASE ? RELEASE_URL : TEST_URL;
    }

    public int getFailedCoolDown() {
        return DataReportSharedPreferences.getIntValue("FailedCoolDown", 60);
    }

    public int getFailedRetryCount() {
        return DataReportSharedPreferences.getIntValue("FailedRetryCount", 3);
    }
}
