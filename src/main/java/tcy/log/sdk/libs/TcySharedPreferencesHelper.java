/*
 * Gives all SDK callers the one preferences helper, created once when the class loads over the
 * store name in the field.
 */
package tcy.log.sdk.libs;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

/**
 * 日志SDK的全局缓存
 */
public class TcySharedPreferencesHelper {

	private static CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper("tcylogsdkdata");

	public static CtSharedPreferencesHelper getInstance() {
		return ctSharedPreferencesHelper;
	}
}
