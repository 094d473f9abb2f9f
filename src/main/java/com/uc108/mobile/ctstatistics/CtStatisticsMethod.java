/*
 * Defines the contract every statistics backend implements: lifecycle hooks (onResume, onPause,
 * onKillProcess), event and error reporting, goods, level, payment and page tracking, and account
 * sign-in and sign-off. Subclasses implement every abstract member. The only concrete member is
 * the three-argument reportError, which falls back to the two-argument form, so a backend that
 * ignores extra parameters needs no override. init is where a backend receives the Context, the
 * debug flag and its parameters.
 */
package com.uc108.mobile.ctstatistics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

/**
 * 统计后台(日志SDK、友盟)的基类，CtStatistics把每个统计调用转给已初始化的后台
 */
public abstract class CtStatisticsMethod {

    /**
     * This class never assigns it, so it stays null unless a subclass sets it.
     */
    protected Context context;

    /**
     * curParam holds Object values, so a backend must cast each value it reads.
     */
    public abstract void init(Context context, boolean isDebug, HashMap<String, Object> curParam);

    public abstract void setWrapper(String wrapperType, String wrapperVersion);

    public abstract void setSecret(String secretkey);

    public abstract void onResume();

    public abstract void onResume(Activity activity);

    public abstract void setScenarioType(int scenarioType);

    public abstract void onPause();

    public abstract void onPause(Activity activity);

    public abstract void setSessionContinueMillis(int interval);

    public abstract void setCaptureUncaughtException(boolean isEnabled);

    public abstract void setDebugMode(boolean isDebugMode);

    public abstract void reportError(String exceptionType, String strError);

    public abstract void logEvent(String strSceneName, String strSceneId, LogTypes mLogtype);

    /**
     * Same scene name, id and type as the shorter overload, plus string key-value parameters.
     */
    public abstract void logEvent(String strSceneName, String strSceneId, LogTypes mLogtype, HashMap<String, String> curParam);

    public abstract void reportError(String strError);

    /**
     * Full goods record: paramConsume maps Integer keys to Long amounts and curParam adds string
     * extras. The overload below keeps only count and status.
     */
    public abstract void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus, int nGoodsSource, HashMap<Integer, Long> paramConsume, HashMap<String, String> curParam);

    public abstract void goodsLog(int nGoodsNum, int nGoodsStatus);

    public abstract void saveStageLog(String level, StageStatus status);

    public abstract void customEvent(String strName, long numValue, HashMap<String, String> curParam);

    public abstract void reportError(Throwable eExceValue);

    public abstract void onEvent(String eventId);

    public abstract void onEvent(String eventId, HashMap<String, String> curParam);

    /**
     * du is passed through as an int alongside the event parameters.
     */
    public abstract void onEventValue(String eventId, HashMap<String, String> curParam, int du);

    public abstract void onEvent(String eventID, String label);

    public abstract void startLevel(String level);

    public abstract void unlockLevel(String level);

    public abstract void finishLevel(String level);

    public abstract void failLevel(String level);

    /**
     * One pay overload carries the coin as an int with a source and a unit price. The other
     * carries the coin as a double.
     */
    public abstract void pay(double cash, String source, int coin, double priceForMoney, int item);

    public abstract void pay(double cash, double coin, int item);

    public abstract void buy(String item, int amount, double priceInVirtual);

    public abstract void use(String item, int amount, double price);

    public abstract void use(int amount, int nGoodsStatus);

    public abstract void bonus(String item, int number, double priceInVirtual, int trigger);

    public abstract void bonus(double priceInVirtual, int trigger);

    public abstract void onPageStart(String page);

    public abstract void onPageEnd(String page);

    public abstract void onProfileSignIn(String uid);

    public abstract void onProfileSignIn(String Provider, String ID);

    public abstract void onProfileSignOff();

    public abstract void startLog(HashMap<String, String> curParam);

    public abstract void onKillProcess();

    public abstract void openActivityDurationTrack();

    public abstract void enableEncrypt(boolean encrypType);

    public abstract void setPlayerLevel(int level);

    public abstract void upgradeLog(String strUpgradeVersion, int nResGrp, int nUpgradeStatus, HashMap<String, String> curParam);

    public abstract void accountLog(int nAccountStatus, int opChann, HashMap<String, String> curParam);

    /**
     * 带参数的错误上报；不处理参数的后台按两参数的上报处理
     */
    public void reportError(String retCode, String error, HashMap<String, String> map) {
        // The map is dropped here, so a backend that needs it must override this method.
        reportError(retCode, error);
    }
}
