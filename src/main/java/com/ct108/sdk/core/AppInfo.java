/*
 * Holds one game's identity and channel settings and derives app IDs, package type and pay
 * platform from gameId and groupId whenever they are asked for. Configurator fills it through
 * setAppGameId, setGameId, setGroupId, setGameActivity and other setters. setExtInfo builds the
 * extension map: it decodes the caller's values, then adds a recommender ID, version, package type
 * and system fields. setExtInfo reads groupId, gameId and gameAggregationCode at the moment it
 * runs, so those setters must be called first if its output is to reflect them.
 */
package com.ct108.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.sdk.common.TcyRecommenderIDWrapper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 所有与游戏相关的数据都放在此类中.相当于提供了游戏的信息
 */
public class AppInfo {

  /**
   * 推广 ：单机渠道
   */
  public static final int TYPE_SINGLE_APK = 6;

  /**
   * 推广 ：tcyApp渠道
   */
  public static final int TYPE_TCYAPP = 66;
  /**
   * Starting value of recommenderId, kept until setRecommenderId runs or a map passed to
   * setExtInfo carries "RecommenderID".
   */
  private String Default_Recommender_ID = "100003";

  // GAMEID
  private int gameId = 0;
  // 游戏ID
  private String appId = "";

  private String appCode;

  // GROUPID
  private int groupId;

  // 游戏应用Activity
  private String gameActivity;

  // OSNAME
  private int osName = TYPE_SINGLE_APK;

  // 推荐id,也就是渠道号,长度为6
  private String recommenderId = Default_Recommender_ID;

  // 扩展信息
  private Map<String, Object> extInfo;

  public int getGameId() {
    return gameId;
  }

  /**
   * Zero and negative values are ignored, so gameId keeps its previous value, which starts at 0.
   */
  public void setGameId(int gameId) {
    if (gameId > 0) {
      this.gameId = gameId;
    }
  }

  /**
   * With no map stored, a new empty map is returned and not kept, so anything put into it is lost.
   * Otherwise the stored map itself is returned, after a "Recommenderid" key is renamed to
   * "RecommenderID" with the same value.
   */
  public Map<String, Object> getExtInfo() {
    if (this.extInfo == null) {
      return new HashMap<String, Object>();
    } else {
      if (extInfo.containsKey("Recommenderid")) {
        String RecommenderID = extInfo.get("Recommenderid").toString();
        extInfo.remove("Recommenderid");
        extInfo.put("RecommenderID", RecommenderID);
      }
    }
    return this.extInfo;
  }

  public Map<String, Object> getExtInfoWithoutClientFields() {
    // A copy of the map getExtInfo returns, so the client-only fields stay for later callers.
    Map<String, Object> extInfo = new HashMap<String, Object>(this.getExtInfo());
    if (extInfo.containsKey("SilentLoginDialog")) {// 客户端参数，不需要传服务器
      extInfo.remove("SilentLoginDialog");
    }
    if (extInfo.containsKey("IsUseWechatLogin")) {// 客户端参数，不需要传服务器
      extInfo.remove("IsUseWechatLogin");
    }
    return extInfo;
  }

  // 设置扩展信息字典以备后用
  public void setExtInfo(Map<String, Object> map) {
    Object object;// 临时解析...

    // A null argument counts as an empty map, so the result still gets the fields added below.
    map = map == null ? new HashMap<String, Object>() : map;
    // FromAppId is put into the passed map itself, so it is decoded along with the other entries
    // and the caller's map keeps it.
    if (groupId == TYPE_TCYAPP) { // tcyApp渠道
      map.put("FromAppId", getAppId());
    }
    Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
    // 解析UTF
    extInfo = new HashMap<String, Object>();
    String tempKey = null;
    String tempValue = null;
    while (iterator.hasNext()) {
      // Each value is URL-decoded as UTF-8. If the value is null or decoding fails, its raw text
      // (null for a null value) is stored instead.
      tempValue = null;
      try {
        Map.Entry<String, Object> entry = iterator.next();
        tempKey = entry.getKey();
        object = map.get(tempKey);
        tempValue = object.toString();
        // URLDecoder turns "%20" and "+" into spaces, so the value "a%20b+c" is stored as "a b c".
        extInfo.put(tempKey, URLDecoder.decode(tempValue, "utf-8"));
      } catch (Exception e) {
        // 解析错误
        extInfo.put(tempKey, tempValue);
      }
    }
    // A recommender ID is looked up for the current gameId only when the caller gave none; if the
    // lookup throws, the key is left out.
    if (!map.containsKey("RecommenderID")) {
      try {
        Context context = ProfileManager.getInstance().getApplicationContext();
        String RecommenderID = getTcyRecommender(context, getGameId());
        extInfo.put("RecommenderID", RecommenderID);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // These fixed entries go in after the decoded ones, so they overwrite any caller entries with
    // the same keys.
    extInfo.put("PfVersion", PackageUtilsInCommon.getGameVersionName());
    extInfo.put("PkgType", getPackageType());

    extInfo.put("Sys", TYPE_SINGLE_APK);
    if (!TextUtils.isEmpty(gameAggregationCode)) {
      extInfo.put("FromAppCode", gameAggregationCode);
    }
    String RecommenderID = null;

    // The field takes the caller's raw RecommenderID, before URL-decoding; a looked-up ID goes
    // only into extInfo.
    if (map.containsKey("RecommenderID")) {
      RecommenderID = map.get("RecommenderID").toString();
    }

    if (RecommenderID != null) {
      this.recommenderId = RecommenderID;
    }
  }

  /**
   * 获取渠道号
   * 
   * @return 渠道号
   */
  private String getTcyRecommender(Context mContext, int gameid) {
    String Recommender = TcyRecommenderIDWrapper.getInstance().getRecommenderIDByGameid(gameid);
    // The wrapper's value for this game is used unless it is null or equals the wrapper's default;
    // in those cases the ID comes from PackageUtilsInCommon.getOldVerRecommenerId.
    if ((Recommender == null) || (Recommender.equals(TcyRecommenderIDWrapper.Default_RecommenderID))) {
      Recommender = PackageUtilsInCommon.getOldVerRecommenerId(mContext);
    }
    return Recommender;
  }

  public String getRecommenderId() {
    return recommenderId;
  }

  // 设置RECOMMENDERID
  public void setRecommenderId(String recommenderId) {
    this.recommenderId = recommenderId;
  }

  public String getAppId() {
    return appId;
  }
  
  // 根据GAMEID设置APPID
  public void setAppGameId(int gameId) {
    // Values from 7000000 to 7999999 are used as they are, and 10000 maps to 3003 or 3001
    // depending on the aggregation switch. Other IDs get "188" plus zero padding, so IDs below
    // 10000 become seven digits: 5 gives "1880005", 42 gives "1880042" and 1234 gives "1881234".
    if (gameId >= 7000000 && gameId < 8000000) {
      setAppId("" + gameId);
    } else if (gameId == 10000) {
      if (GameAggregationUtils.isOpenGameAggregation()) {
        setAppId("3003");// 游戏聚合平台
      } else {
        setAppId("3001");// tcyApp
      }
    } else if (gameId >= 1000) {
      setAppId("188" + gameId);
    } else if (gameId >= 100) {
      setAppId("1880" + gameId);
    } else if (gameId >= 10) {
      setAppId("18800" + gameId);
    } else {
      setAppId("188000" + gameId);
    }
  }
  
  // 设置APPID
  public void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * Uses the same mapping as setAppGameId but recomputes it from the current gameId on each call,
   * so it differs from getAppId after setAppId stores some other value.
   */
  public String getGameAppID() {
    // 根据GameId获取到一个ProfileAppID
    if (gameId >= 7000000 && gameId < 8000000) {
      return "" + gameId;
    } else if (gameId == 10000) {
      if (GameAggregationUtils.isOpenGameAggregation()) {
        return "3003";// 游戏聚合平台
      } else {
        return "3001";// tcyApp
      }
    } else if (gameId >= 1000) {
      return "188" + gameId;
    } else if (gameId >= 100) {
      return "1880" + gameId;
    } else if (gameId >= 10) {
      return "18800" + gameId;
    } else {
      return "188000" + gameId;
    }
  }
  
  public String getAppCode() {
    return appCode;
  }

  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }

  public int getGroupId() {
    return groupId;
  }

  // 设置GROUPID
  public void setGroupId(int groupId) {
    this.groupId = groupId;
    // A groupId of 0 is stored as TYPE_SINGLE_APK (6).
    if (groupId == 0) {
      this.groupId = TYPE_SINGLE_APK;
    }
  }

  // 设置游戏应用Activity
  public void setGameActivity(String activity) {
    this.gameActivity = activity;
  }

  public String getGameActivity() {
    return this.gameActivity;
  }

  // 设置OSNAME
  public void setOsName(int OsName) {
    osName = OsName;
  }

  public int getOsName() {
    return osName;
  }

  public int getPayPlatformId() {
    if (groupId == TYPE_TCYAPP) {
      return 3001;
    }
    return 188;
  }
  
  /**
   * With the aggregation switch on the result is 1000 for any group. Otherwise group 66 gives 110
   * unless gameId is 10000, and every other case gives 100.
   */
  public int getPackageType() {
    int PkgType = 100;
    if (GameAggregationUtils.isOpenGameAggregation()) {
      PkgType = 1000;// 游戏聚合平台
    } else if (groupId == TYPE_TCYAPP && gameId != 10000) {
      PkgType = 110;// tcyApp渠道的包
    }

    return PkgType;
  }
  
  public void setGameAggregationCode(String gameAggregationCode) {
    this.gameAggregationCode = gameAggregationCode;
  }

  public String getGameAggregationCode() {
    return gameAggregationCode;
  }

  public String getCooperateWayId() {
    // Decided by the stored appId string rather than by gameId, so the result follows any value
    // set through setAppId.
    if ("3001".equals(getAppId()) || "3003".equals(getAppId())) {// 游戏聚合平台appid为3003
      return "100002";
    }
    return "100001";
  }

  private String gameAggregationCode;// 游戏聚合码
  private String fromAppID;
}
