/*
 * Wraps the ProfileManager's user, identity and social profiles. Every setter writes the value to
 * the profile first and then calls UserDataChangeListenerWrapper.onEvent with its own numeric
 * event code, so a listener reading the profile sees the new value. Getters only read from the
 * profile, and no state is kept here beyond the singleton reference.
 */
package com.uc108.mobile.ctdatacenter.data;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

/**
 * 用户相关数据存储器
 * 
 * 
 */
public class UserDataCenter {
	private static UserDataCenter instance;

	public static UserDataCenter getInstance() {
		if (instance == null) {
			instance = new UserDataCenter();
		}

		return instance;
	}

	private UserDataCenter() {
	}

	/**
	 * Drops only the singleton reference; profile data in ProfileManager is untouched, and the
	 * next getInstance builds a new instance.
	 */
	public static void clear() {
		instance = null;
	}

	/**
	 * Clears the stored portrait before sending event 1, so getPortraitData returns null until a
	 * new portrait is set.
	 */
	public void noticeLoginEvent() {
		ProfileManager.getInstance().getSocialProfile().setPortraitData(null);
		UserDataChangeListenerWrapper.onEvent(1,
				null, null);
	}

	/**
	 * Event codes sent by this class: 1 login, 2 user name, 3 sex, 4 birthday, 5 area, 11
	 * portrait, 12 position, 13 register.
	 */
	public void setUserName(String userName) {
		ProfileManager.getInstance().getUserProfile().setUsername(userName);
		UserDataChangeListenerWrapper.onEvent(2,
				null, null);
	}

	/**
	 * Stores nothing in the profile; it only sends event 13 with a map holding the user ID, boxed
	 * to Integer, under UserID and the register type under registerType.
	 */
	public void noticeRegisterEvent(RegisterType registerType, int userId) {
		HashMap<String, Object> extInfo = new HashMap<String, Object>();
		extInfo.put("UserID", userId);
		extInfo.put("registerType", registerType);
		UserDataChangeListenerWrapper.onEvent(13,
				null, extInfo);
	}

	public void setSex(int sex) {
		ProfileManager.getInstance().getUserProfile().setGender(sex);
		UserDataChangeListenerWrapper.onEvent(3, null,
				null);
	}

	public void setBirthday(String birthday) {
		ProfileManager.getInstance().getUserProfile().setBirthday(birthday);
		UserDataChangeListenerWrapper.onEvent(4,
				null, null);
	}

	public void setArea(UserArea userArea) {
		ProfileManager.getInstance().getUserProfile().setUserArea(userArea);
		UserDataChangeListenerWrapper.onEvent(5, null,
				null);
	}

	public void setPortraitData(PortraitData data) {
		ProfileManager.getInstance().getSocialProfile().setPortraitData(data);
		UserDataChangeListenerWrapper.onEvent(
				11, null, null);
	}

	public void setPositionData(PositionData data) {
		ProfileManager.getInstance().getSocialProfile().setPositionData(data);
		UserDataChangeListenerWrapper.onEvent(
				12, null, null);
	}

	/**
	 * 获取用户的UseID
	 * 
	 * @return userID
	 */
	public int getUserID() {
		return ProfileManager.getInstance().getUserProfile().getUserId();
	}

	public String getUserName() {
		return ProfileManager.getInstance().getUserProfile().getUsername();
	}

	public String getNickName() {
		return ProfileManager.getInstance().getUserProfile().getNickName();
	}

	public int getSex() {
		return ProfileManager.getInstance().getUserProfile().getGender();
	}

	public String getBirthday() {
		return ProfileManager.getInstance().getUserProfile().getBirthday();
	}

	public UserArea getUserArea() {
		return ProfileManager.getInstance().getUserProfile().getUserArea();
	}

	public String getAccessToken() {
		return ProfileManager.getInstance().getUserIdentity().getAccessToken();
	}

	public String getExpiredTimestamp() {
		return ProfileManager.getInstance().getUserProfile()
				.getExpiredTimestamp();
	}

	/**
	 * The per-game lookup is left to the identity object, while getAccessToken returns the
	 * identity's token without any game ID.
	 */
	public String getAccessTokenByGameID(int gameId) {
		return ProfileManager.getInstance().getUserIdentity()
				.getAccessTokenByGameID(gameId);
	}

	public PortraitData getPortraitData() {
		return ProfileManager.getInstance().getSocialProfile()
				.getPortraitData();
	}

	public PositionData getPositionData() {
		return ProfileManager.getInstance().getSocialProfile()
				.getPositionData();
	}

	public String getAccount() {
		return ProfileManager.getInstance().getUserProfile().getAccount();
	}

	public String getDcUniqueCode() {
		return ProfileManager.getInstance().getUserProfile().getDcUniqueCode();
	}
}
