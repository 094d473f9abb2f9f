/*
 * Holds server configuration flags and numbers. Setting the timestamp also derives diffTime
 * against the device clock. save writes every field except diffTime under fixed keys to a
 * preferences store named ServeConfig.
 */
package com.uc108.mobile.ctdatacenter.constant;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

/**
 * 服务器配置
 * 
 */
public class ServeConfig {

	/**
	 * 配置文件修改时间戳
	 */
	private long timeStamp;

	/**
	 * 配置文件修改时间戳与本地系统时间戳差值
	 */
	private long diffTime;

	/**
	 * 只修改一次
	 */
	private boolean onlyModifyOnce = true;

	/**
	 * 是否允许默认值，如果服务器无配置项，是否用默认值
	 */
	private boolean allowDefault;

	/**
	 * 免注册登录后是否跳出账号绑定界面
	 */
	private boolean isShowPageAfterLogon;

	/**
	 * 是否允许账号绑定界面可关闭
	 */
	private boolean allowPageClose;

	/**
	 * 第三方联合登陆返回的userinfo和accesstoken的过期时间
	 */
	private int thirdUserInfoExpiresIn;
	
	/**
	 * Stored by save as TimeOutDays; the flag below is stored as OpenThirdAuth, a key without the
	 * is prefix.
	 */
	private int timeOutDays;
	
	private boolean isOpenThirdAuth;
	

	public boolean isOpenThirdAuth() {
		return isOpenThirdAuth;
	}

	public void setOpenThirdAuth(boolean isOpenThirdAuth) {
		this.isOpenThirdAuth = isOpenThirdAuth;
	}

	public int getTimeOutDays() {
		return timeOutDays;
	}

	public void setTimeOutDays(int timeOutDays) {
		this.timeOutDays = timeOutDays;
	}

	public int getThirdUserInfoExpiresIn() {
		return thirdUserInfoExpiresIn;
	}

	public void setThirdUserInfoExpiresIn(int thirdUserInfoExpiresIn) {
		this.thirdUserInfoExpiresIn = thirdUserInfoExpiresIn;
	}

	public long getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(long diffTime) {
		this.diffTime = diffTime;
	}

	public boolean isOnlyModifyOnce() {
		return onlyModifyOnce;
	}

	public void setOnlyModifyOnce(boolean onlyModifyOnce) {
		this.onlyModifyOnce = onlyModifyOnce;
	}

	public boolean isAllowDefault() {
		return allowDefault;
	}

	public void setAllowDefault(boolean allowDefault) {
		this.allowDefault = allowDefault;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
		// Current time in seconds, so timeStamp is compared in seconds; e.g. now 1000 and
		// timeStamp 940 give diffTime 60, and a timeStamp ahead of the device clock gives a
		// negative diff.
		long now = System.currentTimeMillis() / 1000;
		long diff = now - timeStamp;
		setDiffTime(diff);
	}

	public boolean isShowPageAfterLogon() {
		return isShowPageAfterLogon;
	}

	public void setShowPageAfterLogon(boolean isShowPageAfterLogon) {
		this.isShowPageAfterLogon = isShowPageAfterLogon;
	}

	public boolean isAllowPageClose() {
		return allowPageClose;
	}

	public void setAllowPageClose(boolean allowPageClose) {
		this.allowPageClose = allowPageClose;
	}

	/**
	 * Each call opens the store and overwrites these keys; diffTime is not written and is only
	 * recomputed when setTimeStamp runs.
	 */
	public void save() {
		CtSharedPreferencesHelper helper = new CtSharedPreferencesHelper(
				"ServeConfig", 0);
		helper.setLongValue("TimeStamp", timeStamp);
		helper.setBooleanValue("OnlyModifyOnce", onlyModifyOnce);
		helper.setBooleanValue("IsShowPageAfterLogon", isShowPageAfterLogon);
		helper.setBooleanValue("AllowPageClose", allowPageClose);
		helper.setBooleanValue("AllowDefault", allowDefault);
		helper.setIntValue("ThirdUserInfoExpiresIn", thirdUserInfoExpiresIn);
		helper.setIntValue("TimeOutDays", timeOutDays);
		helper.setBooleanValue("OpenThirdAuth", isOpenThirdAuth);
	}
}
