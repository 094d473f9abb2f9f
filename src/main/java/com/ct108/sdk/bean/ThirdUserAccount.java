/*
 * Mutable holder of a third-party account's openId and unionId, with both fields public.
 */
package com.ct108.sdk.bean;

/**
 * 第三方账号的openid和unionid
 */
public class ThirdUserAccount {
    public String openId;
    public String unionId;
}
