/*
 * Turns statistics calls into tcy log SDK events. Error and log calls become LogEvents, goods
 * calls become GoodsEvents, and stage, page, account, upgrade, start and custom calls become
 * CustomEvents whose event string encodes the kind and status. init must run first, because it
 * builds the shared InitInfo that every event reads its app code, version and channel from, and
 * passes it to EventHandle.init. The user ID is read from UserDataCenter each time an event is
 * built. Many overrides have empty bodies, so those calls record nothing.
 */
package com.uc108.mobile.ctlogsdk;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctstatistics.CtStatisticsMethod;

import java.util.HashMap;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.enums.AccountStatus;
import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.PageStatus;
import tcy.log.sdk.model.enums.StageStatus;
import tcy.log.sdk.model.enums.UpgradeStatus;
import tcy.log.sdk.model.events.CustomEvent;
import tcy.log.sdk.model.events.GoodsEvent;
import tcy.log.sdk.model.events.LogEvent;

public class CtLogsdkStatistics extends CtStatisticsMethod {
	/**
	 * Set by init and read by every event builder; it stays null until init runs.
	 */
	private InitInfo initInfo;
	@Override
	public void init(Context context, boolean debugmode, HashMap<String, Object> param) {
		// An InitInfo supplied under the key "InitInfo" is used as is; otherwise a fresh one is
		// created.
		initInfo= (InitInfo) param.get("InitInfo");
		if (null == initInfo){
			initInfo = new InitInfo();
		}
		this.context = context;
		// Release mode is the inverse of the debug flag, so debugmode true gives
		// setRelease(false).
		initInfo.setRelease(!debugmode);
		initLogSDK(context);
	}
	
	private void initLogSDK(Context context) {
		EventHandle.init(context, initInfo);
	}
	
	@Override
	public void reportError(String error) {
		
	}
	
	@Override
	public void reportError(String retCode, String error) {
		// Delegates with a null map, which the three-argument form then passes to setMap
		// unchanged.
		reportError(retCode, error, null);
	}
	
	@Override
	public void reportError(String retCode, String error,HashMap<String,String> map) {
		LogEvent logEvent=new LogEvent();
		logEvent.setUid(UserDataCenter.getInstance().getUserID());
		logEvent.setAppcode(initInfo.getAppcode());
		logEvent.setAppvers(initInfo.getAppvers());
		logEvent.setPromchann(initInfo.getPromchann());
		logEvent.setLogid(retCode);
		logEvent.setContent(error);
		logEvent.setType(LogTypes.Error);
		logEvent.setMap(map);
		EventHandle.saveLog(logEvent);
	}
	
	@Override
	public void reportError(Throwable error) {
	}
	
	public void setAppkey(String appKey) {
	}
	
	@Override
	public void setSecret(String secret) {
	}
	
	
	public void setChannel(String channelId) {
	}
	
	@Override
	public void onResume(Activity activity) {
	}
	
	@Override
	public void onResume() {
	}
	
	@Override
	public void setScenarioType(int scenarioType) {
	}
	
	@Override
	public void onPause(Activity activity) {
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void logEvent(String retCode, String error, LogTypes logTypes) {
		logEvent(retCode,error,logTypes,null);
	}
	@Override
	public void logEvent(String retCode, String error, LogTypes logTypes,HashMap<String,String> map) {
		LogEvent logEvent=new LogEvent();
		logEvent.setUid(UserDataCenter.getInstance().getUserID());
		logEvent.setAppcode(initInfo.getAppcode());
		logEvent.setAppvers(initInfo.getAppvers());
		logEvent.setPromchann(initInfo.getPromchann());
		logEvent.setLogid(retCode);
		logEvent.setContent(error);
		logEvent.setType(logTypes);
		// A null map is skipped here, unlike in reportError, which always calls setMap.
		if(map!=null){
			logEvent.setMap(map);
		}
		EventHandle.saveLog(logEvent);
	}
	
	@Override
	public void setSessionContinueMillis(int interval) {
	}
	
	@Override
	public void setCaptureUncaughtException(boolean isCaptureUncaughtException) {
	}
	
	@Override
	public void setDebugMode(boolean isDebugMode) {
	}
	
	@Override
	public void setPlayerLevel(int level) {
	}
	
	@Override
	public void startLevel(String level) {
		// A null level records nothing; unlockLevel has no such check and forwards its id
		// directly.
		if (null!=level){
			saveStageLog(level, StageStatus.Enter);
		}
	}
	
	@Override
	public void saveStageLog(String level,StageStatus status) {
		CustomEvent customEvent=getCustomEvent();
		// Joins the level and the status, e.g. level "3" with Enter gives "stage_3_" followed by
		// Enter's toString().
		customEvent.setEvent(String.format("stage_%s_%s", level,status.toString()));
		EventHandle.saveCustomLog(customEvent);
	}
	
	@Override
	public void failLevel(String level) {
	}
	
	@Override
	public void unlockLevel(String levelID) {
		saveStageLog(levelID, StageStatus.Unlock);
	}
	
	@Override
	public void finishLevel(String level) {
		if (null!=level){
			saveStageLog(level,StageStatus.Success);
		}
	}
	
	@Override
	public void pay(double cash, double coin, int source) {
	}
	
	@Override
	public void pay(double cash, String item, int amount, double price,
			int source) {
	}
	
	@Override
	public void buy(String item, int amount, double price) {
	}
	
	@Override
	public void use(String item, int amount, double price) {
	}
	
	@Override
	public void use(int amount, int nGoodsStatus) {
		// The amount becomes the goods number and the second value the status; the two-argument
		// goodsLog leaves type, source, consume and map unset.
		goodsLog(amount, nGoodsStatus);
	}
	
	@Override
	public void bonus(double coin, int source) {
	}
	
	@Override
	public void bonus(String item, int amount, double price, int source) {
	}
	
	 /**
     *     页面等级日志上报
     * @param page_Id           页面名称
     */
	@Override
    public void onPageStart(String page_Id){
		savePageLog(page_Id,PageStatus.Enter);

    }
	
	@Override
    public void onPageEnd(String page_Id){
		savePageLog(page_Id,PageStatus.Leave);

    }
	
	private void savePageLog(String level,PageStatus status) {
		CustomEvent customEvent=getCustomEvent();
		// Follows the same pattern as stage events with a "page_" prefix, so onPageStart("shop")
		// gives "page_shop_" plus Enter's toString().
		customEvent.setEvent(String.format("page_%s_%s", level,status.toString()));
		EventHandle.saveCustomLog(customEvent);
	}
	
	@Override
    public void onProfileSignIn(String uid){

    }

	@Override
    public void onProfileSignIn(String provider, String uid){

    }

	@Override
    public void onProfileSignOff(){

    }
	
	@Override
	public void onEvent(String label) {
		CustomEvent customEvent=getCustomEvent();
		customEvent.setEvent(label);
		EventHandle.saveCustomLog(customEvent);
	}
	
	@Override
	public void onEvent(String eventID, String label) {
	}
	
	@Override
	public void onEvent(String eventID, HashMap<String, String> curParam) {
		CustomEvent customEvent=getCustomEvent();
		customEvent.setEvent(eventID);
		// The parameter map is set as given, including null.
		customEvent.setMap(curParam);
		EventHandle.saveCustomLog(customEvent);
	}
	
	@Override
	public void onEventValue(String eventID, HashMap<String, String> curParam,
			int du) {
		CustomEvent customEvent=getCustomEvent();
		customEvent.setEvent(eventID);
		customEvent.setMap(curParam);
		// The duration is an int here but a long in customEvent; both are passed to setDuration.
		customEvent.setDuration(du);
		EventHandle.saveCustomLog(customEvent);
	}

	@Override
	public void setWrapper(String framework, String version) {
	}
	
	@Override
	public void onKillProcess() {
	}
	
	@Override
	public void openActivityDurationTrack() {
	}
	
	@Override
	public void enableEncrypt(boolean enableEncrypt) {
	}

	@Override
	public void startLog(HashMap<String, String> paramMap) {
		CustomEvent customEvent=getCustomEvent();
		customEvent.setMap(paramMap);
		// The fixed name "app_start_event" marks an app start; paramMap is passed through even
		// when null.
		customEvent.setEvent("app_start_event");
		EventHandle.saveCustomLog(customEvent);
	}

	@Override
	public void goodsLog(int nGoodsType,
			int nGoodsNum, int nGoodsStatus, int nGoodsSource,
			HashMap<Integer, Long> paramConsume, HashMap<String, String> paramMap) {
		GoodsEvent goodsEvent=new GoodsEvent();
		goodsEvent.setUid(UserDataCenter.getInstance().getUserID());
		goodsEvent.setAppcode(initInfo.getAppcode());
		goodsEvent.setAppvers(initInfo.getAppvers());
		goodsEvent.setPromchann(initInfo.getPromchann());
		goodsEvent.setGoodstype(nGoodsType);
		goodsEvent.setGoodsnum(nGoodsNum);
		// The consume map is keyed by Integer with Long values and is stored alongside the string
		// parameter map.
		goodsEvent.setConsume(paramConsume);
		goodsEvent.setStatus(nGoodsStatus);
		goodsEvent.setSource(nGoodsSource);
		goodsEvent.setMap(paramMap);
		EventHandle.saveGoodsLog(goodsEvent);
	}

	@Override
	public void goodsLog(int nGoodsNum, int nGoodsStatus) {
		GoodsEvent goodsEvent=new GoodsEvent();
		goodsEvent.setUid(UserDataCenter.getInstance().getUserID());
		goodsEvent.setAppcode(initInfo.getAppcode());
		goodsEvent.setAppvers(initInfo.getAppvers());
		goodsEvent.setPromchann(initInfo.getPromchann());
		goodsEvent.setGoodsnum(nGoodsNum);
		goodsEvent.setStatus(nGoodsStatus);
		EventHandle.saveGoodsLog(goodsEvent);
	}

	@Override
	public void accountLog(int nAccountStatus,int opChann, HashMap<String, String> paramMap) {
		CustomEvent customEvent=getCustomEvent();
		AccountStatus status;
		// Codes 0 to 3 map to Register, Login, Logout and Upgrade; any other code returns before
		// anything is saved.
		if (nAccountStatus==0){
			status = tcy.log.sdk.model.enums.AccountStatus.Register;
		}else if (1==nAccountStatus){
			status = tcy.log.sdk.model.enums.AccountStatus.Login;
		}
		else if (2==nAccountStatus){
			status = tcy.log.sdk.model.enums.AccountStatus.Logout;
		}
		else if (3==nAccountStatus){
			status = tcy.log.sdk.model.enums.AccountStatus.Upgrade;
		}
		else{
			return;
		}
		// Status and channel are joined with no separator, so code 1 with opChann 5 gives
		// "account_", then Login's string form, then "5".
		customEvent.setEvent("account_"+status+opChann);
		customEvent.setMap(paramMap);
		EventHandle.saveCustomLog(customEvent);
	}

	@Override
	public void upgradeLog(String strUpgradeVersion, int nResGrp,
			int nUpgradeStatus, HashMap<String, String> paramMap) {
		CustomEvent customEvent=getCustomEvent();
		UpgradeStatus status;
		// Only 0 (Success) and 1 (Fail) are logged; other codes are dropped without an event.
		if (nUpgradeStatus==0){
			status = tcy.log.sdk.model.enums.UpgradeStatus.Success;
		}else if (1==nUpgradeStatus){
			status = tcy.log.sdk.model.enums.UpgradeStatus.Fail;
		}
		else{
			return;
		}
		// A null version is logged as "unknown", so the name keeps all three parts, e.g.
		// "upgrade_" + app code + "_unknown_" + status.
		if (null==strUpgradeVersion) strUpgradeVersion="unknown";
		customEvent.setEvent(String.format("upgrade_%s_%s_%s",initInfo.getAppcode(),strUpgradeVersion, status.toString()));
		customEvent.setMap(paramMap);
		EventHandle.saveCustomLog(customEvent);
	}
	
	/**
	 * Builds the shared header for custom events: the user ID read at call time, plus app code,
	 * version and promotion channel taken from initInfo.
	 */
	private CustomEvent getCustomEvent() {
		CustomEvent customEvent=new CustomEvent();
		customEvent.setUid(UserDataCenter.getInstance().getUserID());
		customEvent.setAppcode(initInfo.getAppcode());
		customEvent.setAppvers(initInfo.getAppvers());
		customEvent.setPromchann(initInfo.getPromchann());
		return customEvent;
	}

	@Override
	public void customEvent(String event, long du,
			HashMap<String, String> map) {
		CustomEvent customEvent=getCustomEvent();
		customEvent.setEvent(event);
		// A null map is skipped here, as in logEvent, while startLog and onEvent set it unchanged.
		if (null!=map){
			customEvent.setMap(map);
		}
		customEvent.setDuration(du);
		EventHandle.saveCustomLog(customEvent);
	}
}
