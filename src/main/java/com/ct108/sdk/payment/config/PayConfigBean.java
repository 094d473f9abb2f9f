/*
 * Plain data holder with two public fields and no logic.
 */
package com.ct108.sdk.payment.config;

/**
 * 支付配置：是否走游戏商城流程(可用优惠券)，及取得配置的时间
 */
public class PayConfigBean {
    public boolean useGameShopProcess;
    public long timestamp;
}
