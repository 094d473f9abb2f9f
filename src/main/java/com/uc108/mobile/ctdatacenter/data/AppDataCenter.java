/*
 * Gives one access point to app-level data. Game ID, app ID, recommender ID, group ID and ext info
 * are read from and written straight to the ProfileManager's app info, so no copy of them is held
 * here. Only the debug flag and the hardware info live in this object. Hardware info is gathered
 * on first request and cached until replaced through setHardInfo.
 */
package com.uc108.mobile.ctdatacenter.data;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.ct108.sdk.channelutils.JsonUtil;
import com.uc108.mobile.ctdatacenter.constant.HardInfo;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * App相关数据存储器
 * 
 */
public class AppDataCenter {

	/** 是否是测试环境 */
	private boolean isDev;

	private static AppDataCenter mInstance;

	private HardInfo hardInfo;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static AppDataCenter getInstance() {

		if (mInstance == null) {
			mInstance = new AppDataCenter();
		}

		return mInstance;
	}

	private AppDataCenter() {

	}

	/**
	 * 是否是调试模式
	 * 
	 * @return 是否是调试模式
	 */
	public boolean isDebug() {
		return isDev;
	}

	/**
	 * 设置是否是调试模式
	 * 
	 * @param isDev
	 *            调试模式
	 */
	public void setDebug(boolean isDev) {
		this.isDev = isDev;
	}

	/**
	 * 获得游戏ID
	 * 
	 * @return 游戏ID
	 */
	public int getGameID() {
		return ProfileManager.getInstance().getAppInfo().getGameId();
	}

	/**
	 * 设置游戏ID
	 * 
	 * @param gameID
	 *            游戏ID
	 */
	public void setGameID(int gameID) {
		ProfileManager.getInstance().getAppInfo().setGameId(gameID);
	}

	/**
	 * 获得APPID
	 * 
	 * @return APPID
	 */
	public String getAppID() {
		return ProfileManager.getInstance().getAppInfo().getAppId();
	}

	/**
	 * 设置APPID
	 * 
	 * @param appID
	 *            APPID
	 */
	public void setAppID(String appID) {
		ProfileManager.getInstance().getAppInfo().setAppId(appID);
	}

	/**
	 * 获得渠道号
	 * 
	 * @return 渠道号
	 */
	public String getRecommenderID() {
		return ProfileManager.getInstance().getAppInfo().getRecommenderId();

	}

	/**
	 * 设置渠道号
	 * 
	 * @param recommenderID
	 *            渠道号
	 */
	public void setRecommenderID(String recommenderID) {
		ProfileManager.getInstance().getAppInfo()
				.setRecommenderId(recommenderID);
	}

	/**
	 * 获得用户IP
	 * 
	 * @return 用户IP
	 */
	public String getUserIP() {
		// Read from the device on every call through the profile's application context; the
		// address is not cached.
		return HardwareUtil.getIPAddress(ProfileManager.getInstance()
				.getApplicationContext());
	}

	/**
	 * 获得组ID
	 * 
	 * @return 组ID
	 */
	public int getGroupID() {
		return ProfileManager.getInstance().getAppInfo().getGroupId();
	}

	/**
	 * 设置组ID
	 * 
	 * @param groupID
	 */
	public void setGroupID(int groupID) {
		ProfileManager.getInstance().getAppInfo().setGroupId(groupID);
	}

	/**
	 * 获得额外信息，扩充参数
	 * 
	 * @return 额外信息
	 */
	public Map getExtInfo() {
		return ProfileManager.getInstance().getAppInfo().getExtInfo();
	}

	/**
	 * 设置额外信息
	 * 
	 * @param exInfo
	 */
	public void setExtInfo(JSONObject exInfo) {
		// The JSON object is converted to a map before it is stored, so getExtInfo hands back a
		// Map rather than the JSONObject passed in.
		ProfileManager.getInstance().getAppInfo()
				.setExtInfo(JsonUtil.converToMap(exInfo));
	}

	/**
	 * 获得游戏AppId
	 * 
	 * @return AppID
	 */
	public String getGameAppID() {
		return ProfileManager.getInstance().getAppInfo().getGameAppID();
	}

	/**
	 * 获得来源APPID
	 * 
	 * @return 来源APPID
	 */
	public String getFromAppID() {
		// Returns null when there is no ext info or no FromAppId entry; otherwise the entry's
		// toString, so a non-string value comes back as text.
		String fromAppId = null;

		Map exInfos = ProfileManager.getInstance().getAppInfo().getExtInfo();

		if (exInfos != null && exInfos.containsKey("FromAppId")) {
			fromAppId = exInfos.get("FromAppId").toString();
		}

		return fromAppId;
	}

	public HardInfo getHardInfo() {

		// On the first call UserUtils is initialised with the global application context, then
		// each hardware field is filled from HardwareUtil; later calls return this cached object.
		if (hardInfo == null) {
			UserUtils.init(CtGlobalDataCenter.applicationContext);

			hardInfo = new HardInfo();

			hardInfo.setImei(HardwareUtil.getImei());
			hardInfo.setImsi(HardwareUtil.getImsi());
			hardInfo.setWifiID(HardwareUtil.getWifiId());
			hardInfo.setSystemId(HardwareUtil.getSystemId());
			hardInfo.setSimSerialNumber(HardwareUtil.getSimSerialNumber());
			hardInfo.setHardID(HardwareUtil.getHardID());
		}

		return hardInfo;
	}

	/**
	 * Replaces the cache; passing null makes the next getHardInfo gather the values again.
	 */
	public void setHardInfo(HardInfo hardInfo) {
		this.hardInfo = hardInfo;
	}
}
