/*
 * Static fan-out of user data change events to every registered listener, in registration order.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户数据变化事件的分发：1登录 2用户名(昵称) 3性别 4生日 5地区 11头像 12位置 13注册
 */
public class UserDataChangeListenerWrapper {

	private static CopyOnWriteArrayList<UserDataChangeListener> listeners = new CopyOnWriteArrayList<UserDataChangeListener>();

	public static void addListener(UserDataChangeListener listener) {
		// addIfAbsent keeps duplicates out, so a listener registered twice is still called once
		// per event.
		listeners.addIfAbsent(listener);
	}

	public static void removeListener(UserDataChangeListener listener) {
		listeners.remove(listener);
	}

	public static void onEvent(int type, String msg, HashMap<String, Object> extInfo) {
		// Iterates over a copy-on-write snapshot, so a listener may add or remove listeners during
		// dispatch; the change applies from the next event.
		for (UserDataChangeListener listener : listeners) {
			listener.onEvent(type, msg, extInfo);
		}
	}
}
