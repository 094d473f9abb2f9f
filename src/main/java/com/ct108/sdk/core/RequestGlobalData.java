/*
 * Keeps the header map and cookie list that requests share, in a single instance built when the
 * class loads. The constructor reads the OS name from AppInfo and the package name from
 * CT108SDKManager, so both must be ready before first use.
 */
package com.ct108.sdk.core;

import android.os.Build;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestGlobalData {

	private Map<String, String> userHeadersMap = new HashMap<String, String>();
	private List<String> userCookiesList;

	private RequestGlobalData() {
		userHeadersMap.put("ServerVersion", "2.5.0");
		userHeadersMap.put("ClientCode", "ct108sdk");
		userHeadersMap.put("ClientVersion", "4.5.0");
		userHeadersMap
				.put("SystemType", ""
						+ CT108SDKManager.getInstance().getAppInfo()
								.getOsName());
		userHeadersMap.put("SystemVersion", Build.VERSION.RELEASE);
		userHeadersMap.put("DeviceModel",
				StringUtils.UrlEncode(Build.MODEL));
		userHeadersMap.put(
				"PackageName",
				CT108SDKManager.getInstance().getApplicationContext()
						.getPackageName());
	}

	private static RequestGlobalData instance = new RequestGlobalData();

	public static RequestGlobalData getInstance() {
		return instance;
	}

	public Map<String, String> getUserHeadersMap() {
		// Returns the live map, so any change reaches every caller.
		return userHeadersMap;
	}

	public synchronized void setUserCookiesList(List<String> userCookies) {
		// A null list is ignored, so cookies that have been set cannot be cleared through this
		// method.
		if (userCookies != null) {
			this.userCookiesList = userCookies;
		}
	}

	public List<String> getUserCookiesList() {
		return userCookiesList;
	}

}
