/*
 * Stand-in for the WeChat open SDK (a sign-in service that is not rebuilt here): the members the
 * project calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
