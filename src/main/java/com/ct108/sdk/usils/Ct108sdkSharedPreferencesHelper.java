/*
 * Provides CtSharedPreferencesHelper instances. One static helper bound to the "ct108sdkdata"
 * store is created when the class loads and is reused. The named overloads build a fresh helper on
 * every call.
 */
package com.ct108.sdk.usils;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class Ct108sdkSharedPreferencesHelper {
	
	public static final String QZ_NICKNAME = "nickname";
	/**
	 * sdk的全局缓存
	 * */
	private static CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(
			"ct108sdkdata");

	/**
	 * Returns the same object on every call, so all callers share one store.
	 */
	public static CtSharedPreferencesHelper getInstance() {
		return ctSharedPreferencesHelper;
	}
	
	/**
	 * 获取指定的sp
	 * @param name  sp文件的名字
	 * @return CtSharedPreferencesHelper
	 */
	public static CtSharedPreferencesHelper getInstance(String name) {
		return new CtSharedPreferencesHelper(name);
	}

	/**
	 * 获取指定的sp
	 * @param name  sp文件的名字
	 * @param mode  模式
	 * @return CtSharedPreferencesHelper
	 */
	public static CtSharedPreferencesHelper getInstance(String name, int mode) {
		return new CtSharedPreferencesHelper(name, mode);
	}

}
