/*
 * Gives read access to the active channel's settings, which is the JSON object Configurator picked
 * from "channels" by its "using" key. That object is captured once, when the singleton is created,
 * so Configurator.loadConfiguration must run before the first getInstance call; a later reload is
 * not seen here. Most getters pass a key to JsonUtil helpers. The list getters read arrays
 * directly and return null when a key is missing. isFromTcyApp and isChannelPackage consult
 * AppInfo or the configurator on each call instead of the captured object.
 */
package com.ct108.sdk.core;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfigHelper {
  /**
   * Same value as AppInfo.TYPE_TCYAPP.
   */
  private int  TCYAPP_GROUPID = 66;  // 66表示tcyApp渠道
  // 单例模式
  private ChannelConfigHelper() {
  }
  
  static ChannelConfigHelper  channelConfigHelper;
  
  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized ChannelConfigHelper getInstance() {
    if (channelConfigHelper == null) {
      channelConfigHelper = new ChannelConfigHelper();
    }
    return channelConfigHelper;
  }

  private JSONObject pluginConfig = CT108SDKManager.getInstance().getConfigurator().getChannelInfo();
  /*
   * ------------------------------------ 渠道配置信息：ct108sdkconfig.json中的channels
   * ------------------------------------
   */

  /**
   * 调用第三方插件activity类名
   * 
   * @return 插件激活activity名称
   */
  public String getPluginActivity() {
    return JsonUtil.optString(pluginConfig, "pluginActivity");
  }

  /**
   * 获取第三方用户私有SDK包名
   * 
   * @return RJSDK.googleplay
   */
  public String getUserSDKPackage() {
    return JsonUtil.optString(pluginConfig, "package");
  }

  /*
   * 获取当前插件的id
   */
  @Deprecated
  public int getPluginGameID() {
    return JsonUtil.optInt(pluginConfig, "gameid");
  }

  /**
   * 获取第三方用户自定义参数 for google
   * 
   * @return type=supports&pluginActivity=com.ct108.games.main.
   *         GooglePlayPayActivity&loginproxyname
   *         =GoogleAccount&payproxyname=GooglePay
   */
  public String getUserParams() {
    String userConfig = "";
    // Without a channel object the result is an empty string; it is also empty when "userparams"
    // is absent or is not an object.
    if (pluginConfig == null) {
      return userConfig;
    } else {
      try {
        if (pluginConfig.has("userparams")) {
          JSONObject jsUserparams = pluginConfig.getJSONObject("userparams");
          // JsonUtil.converToUrlQurey flattens the nested object into a query string like the one
          // in the doc comment above.
          userConfig = JsonUtil.converToUrlQurey(jsUserparams);
        }
      } catch (JSONException e) {
        userConfig = "";
        e.printStackTrace();
      }
    }
    return userConfig;
  }

  /**
   * 第三方用户登录代理
   * 
   * @return GooglePay
   */
  public String getLoginProxyName() {
    return JsonUtil.optString(pluginConfig, "loginproxyname");
  }

  /**
   * 支付调用相关类名
   * 
   * @return GooglePay
   */
  public String getPayProxyName() {
    return JsonUtil.optString(pluginConfig, "payproxyname");
  }

  /**
   * Returns the "payparams" object itself. It returns null when there is no channel object or no
   * such key, or when the value is not an object. getPayParams gives the same data as a map.
   */
  public JSONObject getPayParamsHashtable() {
    JSONObject payParams = null;
    try {
      if (pluginConfig != null && pluginConfig.has("payparams")) {
        payParams = pluginConfig.getJSONObject("payparams");
      }
    } catch (JSONException e) {
    }
    return payParams;
  }

  /*
   * 以下内容为：获取付费参数，用于第三方回调接口 如下例子 "payparams":{"tedpayway":
   * "16", "chargeid": "4056", "tedpaypk": "com.gameuphdgames"}, 取得结果为一个Map,
   * 其中key="tedpayway"; value=16; key="chargeid"; value=4056;
   * key="tedpaypk"; value="com.gameuphdgames";
   */
  public Map<String, Object> getPayParams() {
    // Starts as an empty map, so callers get an empty map rather than null when there is nothing
    // to convert.
    Map<String, Object> payParams = new HashMap<String, Object>();
    if (pluginConfig != null) {
      try {
        if (pluginConfig.has("payparams")) {
          JSONObject jsPayparams = pluginConfig.getJSONObject("payparams");
          payParams = JsonUtil.converToMap(jsPayparams);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return payParams;
  }

  /**
   * 第三方用户appid
   * 
   * @return android:10000 for tedpay
   */
  public String getAppId() {

    return JsonUtil.optString(pluginConfig, "appid");
  }

  /**
   * 第三方用户appkey
   * 
   * @return appkey
   */
  public String getAppKey() {
    return JsonUtil.optString(pluginConfig, "appkey");
  }

  /**
   * 第三方登录 失败后 系统自动重试次数。
   * 
   * @return
   */
  public int getRetryLoginTimes() {
    return JsonUtil.optInt(pluginConfig, "retryLoginTimes");
  }

  public boolean isSupoort(String key) {
    return JsonUtil.optBoolean(pluginConfig, key);
  }

  /**
   * 首次注册使用的方式，phone or k108
   * 
   * @return phone or k108 , default ""
   */
  public String getFirstRegisterType() {
    return JsonUtil.optString(pluginConfig, "firstregistertype", "");
  }

  /**
   * 当第三方登录失败时候，是否关闭登录界面,默认false
   * 
   * @return
   */
  public boolean getLoginFailedCloseDialog() {
    return JsonUtil.optBoolean(pluginConfig, "loginfailedclosedialog");
  }

  /**
   * 获取快速付费方式列表
   * 
   * @return
   */
  public JSONArray getPayWays() {
    JSONArray jsPayways = null;
    try {
      // org.json throws JSONException when the key is absent or its value is not an array, and
      // that case yields null here.
      jsPayways = pluginConfig.getJSONArray("payways");
    } catch (JSONException e) {
      jsPayways = null;
      e.printStackTrace();
    }
    return jsPayways;
  }

  /**
   * 获取可支持登录方式列表
   * 
   * @return
   */
  public JSONArray getLoginWays() {
    JSONArray jsLoginways = null;
    try {
      jsLoginways = pluginConfig.getJSONArray("loginways");
    } catch (JSONException e) {
      jsLoginways = null;
      e.printStackTrace();
    }
    return jsLoginways;
  }

  public String getSmsPay() {
    String smspay = null;
    try {
      smspay = pluginConfig.getString("sms");
    } catch (JSONException e) {
      smspay = null;
      e.printStackTrace();
    }
    return smspay;
  }

  /**
   * The "sms" value names another key of the channel object: "sms":"smsways" returns the array
   * stored under "smsways". A missing "sms", the text "null" or an empty string gives null.
   */
  public JSONArray getSmsPayWays() {
    JSONArray jsSmspayways = null;
    String smspay = getSmsPay();
    if (smspay == null || (smspay != null && (smspay.equals("null") || smspay.length() == 0))) {
      return jsSmspayways;
    }
    try {
      jsSmspayways = pluginConfig.getJSONArray(smspay);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsSmspayways;
  }

  /**
   * 是否禁止天翼帐号登录功能。 0不禁止 1 禁止
   * 
   * @return
   */
  public int isForbidTcyUser() {
    return JsonUtil.optInt(pluginConfig, "isForbidTcyUser");
  }

  /**
   * 获取是否禁止第三方自动注册
   * 
   * @return
   */
  public boolean isForbidAutoRegister() {
    return JsonUtil.optBoolean(pluginConfig, "forbidAutoRegister");
  }

  /**
   * 返回当前渠道版本的背景音乐设置。 0 关闭声音 1 开启声音
   */
  public int isMusicEnabled() {
    // Defaults to 1, so music stays on unless the channel turns it off.
    return JsonUtil.optInt(pluginConfig, "isMusicEnabled", 1);
  }

  // 判断是否来自tcyApp渠道(不含游戏聚合平台3003)
  public boolean isFromTcyApp() {
    // Reads AppInfo on every call. Group 66 whose game app ID is 3003 (gameId 10000 with
    // aggregation on) is excluded.
    return (CT108SDKManager.getInstance().getAppInfo().getGroupId() == TCYAPP_GROUPID)
        && (!CT108SDKManager.getInstance().getAppInfo().getGameAppID().equals("3003"));
  }

  public boolean isShowSetNickNameDialog() {
    return JsonUtil.optBoolean(pluginConfig, "showSetNickNameDialog");
  }

  // 是否禁止天翼账号实名注册
  public boolean isForbidTcyRealnameRegister() {
    return JsonUtil.optBoolean(pluginConfig, "ForbidTcyRealnameRegister");
  }

  public boolean isChannelPackage() {
    // Any channel name other than "tcy" counts as a channel package.
    String using = CT108SDKManager.getInstance().getConfigurator().getSdkUsing();
    return !"tcy".contentEquals(using);
  }
}
