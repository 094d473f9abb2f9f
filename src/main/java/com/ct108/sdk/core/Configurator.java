/*
 * Loads ct108sdkconfig.json from the app's assets and sets the shared debug flag and the server
 * environment type. It then selects the channel object named by channels.using and pushes game ID,
 * group, app code, activity, OS name and aggregation code into the AppInfo held by
 * CT108SDKManager. Pay settings are kept for the getters. loadConfiguration must run before the
 * getters are used; until then they return null or defaults.
 */
package com.ct108.sdk.core;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.JsonUtil;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Configurator {
	private String sdkUsing;
	private JSONObject channel;
	private String plugInClassName;
	private String payProxy;
	private Map<String, Object> payParams;
	private int payAppClientId;
	private int environmentType = 1; // 服务器环境

	/**
	 * A missing file, malformed JSON, or a "using" name with no matching object under "channels"
	 * ends in IOException or JSONException. AppInfo fields set before the failure stay set.
	 */
	public void loadConfiguration(Context context) throws IOException,
			JSONException {
		InputStream fis = context.getAssets().open("ct108sdkconfig.json");
		String jsonStr = StreamUtil.inputStream2String(fis);
		JSONObject jsonObj = new JSONObject(jsonStr);
		if (jsonObj.has("debug")) {
		  // An integer such as 3 gives debug false but environment type 3. A numeric string such
		  // as "3" does the same, because optInt parses numeric strings.
		  boolean debug = extractBooleanValueForDebug(jsonObj, "debug");
      AppDataCenter.getInstance().setDebug(debug);
      // A "debug" value that is present is also used as the environment type; a boolean or a
      // "true"/"false" string gives 1 or 0. The debug flag is true only for 1 or "true".
      environmentType = jsonObj.optInt("debug", debug ? 1 : 0);
		} else {
      // Without "debug" in the file, the environment comes from UrlManager.URL_TYPE, and types 1,
      // 3 and 4 turn debug on.
      environmentType = UrlManager.URL_TYPE;
      if (environmentType == 1 || environmentType == 3 || environmentType == 4) {
        AppDataCenter.getInstance().setDebug(true);
      } else {
        AppDataCenter.getInstance().setDebug(false);
      }
		}
		JSONObject channels = JsonUtil.getObject(jsonObj, "channels");
		sdkUsing = JsonUtil.getString(channels, "using");
		// The value of "using" is itself a key under "channels": "using":"tcy" selects
		// channels.tcy.
		channel = channels.getJSONObject(sdkUsing);
		plugInClassName = JsonUtil.getString(channel, "package");
		// The same channels.gameid sets both the derived app ID and gameId; setGameId ignores
		// values that are not above zero.
		CT108SDKManager.getInstance().getAppInfo()
				.setAppGameId(JsonUtil.getInt(channels, "gameid"));
		CT108SDKManager.getInstance().getAppInfo()
				.setGameId(JsonUtil.getInt(channels, "gameid"));
		if (JsonUtil.reallyHas(jsonObj, "appcode")) {
      CT108SDKManager.getInstance().getAppInfo()
          .setAppCode(JsonUtil.getString(jsonObj, "appcode"));
    }
		// setGroupId turns 0 into 6, the single-APK group.
		CT108SDKManager.getInstance().getAppInfo()
				.setGroupId(JsonUtil.getInt(jsonObj, "groupid"));
		CT108SDKManager.getInstance().getAppInfo()
				.setGameActivity(JsonUtil.getString(jsonObj, "gameactivity"));
		if (JsonUtil.reallyHas(jsonObj, "osnames")) {
			CT108SDKManager.getInstance().getAppInfo()
					.setOsName(JsonUtil.getInt(jsonObj, "osnames"));
		}
		payProxy = JsonUtil.optString(channel, "payproxyname");
		JSONObject jPayParams = JsonUtil.optObject(channel, "payparams");
		if (jPayParams != null) {
			// payParams stays null when the channel has no "payparams" object.
			payParams = JsonUtil.jsonObjectToMap(jPayParams);
		}
		if (jsonObj.has("pay_app_client_id")) {
      payAppClientId = JsonUtil.optInt(jsonObj, "pay_app_client_id");
    }
		//获取游戏聚合推广id
		if (jsonObj.has("game_aggregation_code")) {
		  CT108SDKManager.getInstance().getAppInfo().setGameAggregationCode(JsonUtil.optString(jsonObj, "game_aggregation_code"));	  
		}
	}

  /**
   * 返回支付需要用到的ClientId，未配置时默认为100100
   * @return ClientId
   */
  public int getPayAppClientId() {
    // Zero, whether never set or configured as 0, is replaced by 100100, and that value is stored.
    if (payAppClientId == 0) {
      payAppClientId = 100100;
    }
    return payAppClientId;
  }
	
	/**
   * 返回当前服务器环境类型
   * @return
   */
  public int getEnvironment() {
    return environmentType;
  }

	public String getSdkUsing() {
		return sdkUsing;
	}

	public String getPayProxy() {
		return payProxy;
	}

	public String getPlugInClassName() {
		return plugInClassName;
	}

	public Map<String, Object> getPayParams() {
		return payParams;
	}

	public boolean isDev() {
    return AppDataCenter.getInstance().isDebug();
  }

  /**
   * Writes the same shared flag that loadConfiguration sets, so a later call overrides the file's
   * setting.
   */
  public void setDev(boolean isDev) {
    AppDataCenter.getInstance().setDebug(isDev);
  }

	public JSONObject getChannelInfo() {
		return channel;
	}
	
	/**
	 * The strings "true" and "1" (any case), integers above zero and boolean true count as true.
	 * Any other type, such as a double, gives false, and a missing key throws.
	 */
	private boolean extractBooleanValue(JSONObject jsonObj, String key)
      throws JSONException {
    if (jsonObj == null || !jsonObj.has(key)) {
      throw new JSONException("missing " + key);
    }
    Object value = jsonObj.get(key);
    if (value instanceof String) {
      String strValue = jsonObj.optString(key, "false"); // default false 
      if (strValue.toLowerCase().compareTo("true") == 0
          || strValue.toLowerCase().compareTo("1") == 0) {
        return true;
      }
      return false;
    } else if (value instanceof Integer) {
      Integer intValue = jsonObj.optInt(key, 0); // not greater than 0 is false
      if (intValue > 0) {
        return true;
      }
      return false;
    } else if (value instanceof Boolean) {
      return jsonObj.optBoolean(key, false);
    }
    return false;
  }
	
	/**
	 * Differs from extractBooleanValue only for integers: just 1 is true, so 2 gives false.
	 */
	private boolean extractBooleanValueForDebug(JSONObject jsonObj, String key) throws JSONException {
    if (jsonObj == null || !jsonObj.has(key)) {
      throw new JSONException("missing " + key);
    }
    Object value = jsonObj.get(key);
    if (value instanceof String) {
      String strValue = jsonObj.optString(key, "false"); // default false 
      if (strValue.toLowerCase().compareTo("true") == 0
          || strValue.toLowerCase().compareTo("1") == 0) {
        return true;
      }
      return false;
    } else if (value instanceof Integer) {
      Integer intValue = jsonObj.optInt(key, 0); 
      if (intValue == 1) {
        return true;
      }
      return false;
    } else if (value instanceof Boolean) {
      return jsonObj.optBoolean(key, false);
    }
    return false;
	}
	
	
	public boolean isTcyChannel() {
		if ("tcy".equals(sdkUsing)) {
			return true;
		}
		return false;
	}
}
