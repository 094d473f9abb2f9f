/*
 * Stand-in for the WeChat open SDK (a sign-in service that is not rebuilt here): the members the
 * project calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
