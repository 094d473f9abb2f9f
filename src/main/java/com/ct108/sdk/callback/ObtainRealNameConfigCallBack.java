/*
 * Delivers one scene's real-name settings, or a failure code and message.
 */
package com.ct108.sdk.callback;

import com.ct108.bean.RealNameConfigInfo;

/**
 * 获取实名认证配置的结果
 */
public interface ObtainRealNameConfigCallBack {
    void onSuccess(RealNameConfigInfo realNameConfigInfo);

    void onFailed(int code, String msg);
}
