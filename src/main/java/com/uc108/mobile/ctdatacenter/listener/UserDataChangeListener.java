/*
 * Callback for user data change events; the type codes are listed on
 * UserDataChangeListenerWrapper.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;

/**
 * 用户数据变化监听
 */
public interface UserDataChangeListener {
	void onEvent(int type, String msg, HashMap<String, Object> extInfo);
}
