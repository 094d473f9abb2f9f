package com.uc108.mobile.ctdatacenter.constant;

/**
 * 注册方式
 */
public enum RegisterType {
	/** 一键注册 */
	AUTO,
	/** 手机注册 */
	MOBILE,
	/** 用户名注册 */
	USERNAME,
	/**
	 * Registration through a WeChat or QQ account.
	 */
	WECHAT,
	QQ,
	/** 渠道注册 */
	CHANNEL
}
