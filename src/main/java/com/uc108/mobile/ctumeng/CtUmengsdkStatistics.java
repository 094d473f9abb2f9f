/*
 * Implements CtStatisticsMethod by forwarding calls to MobclickAgent for general analytics and to
 * UMGameAgent for game events such as levels, payments, items and bonuses. init stores the
 * Context, and many later calls pass that stored context, so init has to run before them. The
 * Activity overloads of onResume and onPause pass the given activity instead of the stored
 * context. Arguments are forwarded unchanged except where a method maps or filters them, such as
 * the scenario type number or a null level.
 */
package com.uc108.mobile.ctumeng;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctstatistics.CtStatisticsMethod;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

/**
 * 友盟统计
 */

public class CtUmengsdkStatistics extends CtStatisticsMethod {
    /**
     * Static, so every instance shares it; written only by setDebugMode in this class.
     */
    public static boolean isDebug;

    @Override
    public void init(Context context, boolean isDebug,HashMap<String, Object> curParam) {
        // Kept for every later call that needs a Context.
        this.context = context;
        if(curParam!=null){
             String appkey= null;
             String channelId= null;
            // channelId is read only when an appkey is present, so it stays null otherwise.
            if(curParam.get("appkey")!=null){
                appkey= curParam.get("appkey").toString();
                channelId= curParam.get("channelId")!=null ? curParam.get("channelId").toString() : null;
            }
            // The configured start runs only when both appkey and channelId are non-empty;
            // UMGameAgent.init below runs in every case, even when curParam is null.
            if(appkey!=null && !appkey.equals("")){
                if(channelId!=null && !channelId.equals("")){
                    MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, appkey, channelId);
                    MobclickAgent.startWithConfigure(config);
                }
            }
        }

        UMGameAgent.init(context);
    }

    /**
     * 设置包装信息
     *
     * @param wrapperType 包装类型(如phonegap) 必填
     * @param wrapperVersion 包装版本 必填
     */
    @Override
    public void setWrapper(String wrapperType, String wrapperVersion) {
        // Both values are passed through unchanged.
        MobclickAgent.setWrapper(wrapperType, wrapperVersion);
    }

    @Override
    public void setSecret(String secretkey) {
        // Uses the context stored by init.
        MobclickAgent.setSecret(context, secretkey);
    }

    @Override
    public void onResume() {
        // Uses the stored context; the overload below passes the given activity.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void setScenarioType(int scenarioType) {
        // Maps 0 to normal, 1 to game, 2 to analytics OEM and 3 to game OEM; any other number
        // changes nothing.
        if (scenarioType == 0) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        } else if (scenarioType == 1) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        } else if (scenarioType == 2) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
        } else if (scenarioType == 3) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME_OEM);
        }

    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }


    @Override
    public void setSessionContinueMillis(int interval) {
        // Interval is forwarded unchanged.
        MobclickAgent.setSessionContinueMillis(interval);
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {
        // Forwards the flag to setCatchUncaughtExceptions.
        MobclickAgent.setCatchUncaughtExceptions(isEnabled);
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // Only stores the flag; nothing is sent to the agents here.
        isDebug = isDebugMode;
    }

    @Override
    public void reportError(String exceptionType, String strError) {
        // exceptionType is not passed on; only strError reaches the agent.
        MobclickAgent.reportError(context, strError);
    }

    @Override
    public void logEvent(String strSceneName, String strSceneId, LogTypes mLogtype) {

    }

    @Override
    public void logEvent(String strSceneName, String strSceneId, LogTypes mLogtype, HashMap<String, String> curParam) {

    }

    /**
     * 捕获游戏错误
     *
     * @param strError
     */
    @Override
    public void reportError(String strError) {
        // Same call as the two-argument overload.
        MobclickAgent.reportError(context, strError);
    }

    @Override
    public void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus, int nGoodsSource, HashMap<Integer, Long> paramConsume, HashMap<String,String> curParam) {

    }

    @Override
    public void goodsLog(int nGoodsNum, int nGoodsStatus) {

    }

    @Override
    public void saveStageLog(String level,StageStatus status) {

    }

    @Override
    public void customEvent(String strName, long numValue, HashMap<String, String> curParam) {

    }

    /*收集异常信息*/
    @Override
    public void reportError(Throwable eExceValue) {
        // Forwards the throwable itself with the stored context.
        MobclickAgent.reportError(context, eExceValue);
    }

    /**
     * 普通自定义事件计数
     *
     * @param eventId 事件id
     */
    @Override
    public void onEvent(String eventId) {
        // Counts one occurrence of eventId.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 统计自定义事件多个属性的数量
     *
     * @param eventId  事件id
     * @param curParam 参数来源
     */
    @Override
    public void onEvent(String eventId, HashMap<String, String> curParam) {
        // Map entries are sent as event attributes.
        MobclickAgent.onEvent(context, eventId, curParam);
    }

    /**
     * 统计自定义事件多个次数,每个关键字计算数量
     *
     * @param eventId  事件id
     * @param curParam 参数来源
     * @param du       一次数量
     */
    @Override
    public void onEventValue(String eventId, HashMap<String, String> curParam, int du) {
        // du is sent as the numeric value of this event.
        MobclickAgent.onEventValue(context, eventId, curParam, du);
    }




    /**
     * 普通自定义事件
     *
     * @param eventID 事件id
     * @param label   自定义参数
     */
    @Override
    public void onEvent(String eventID, String label) {
        // label is sent as a single string attribute.
        MobclickAgent.onEvent(context, eventID, label);
    }

    /**
     * 开始关卡
     *
     * @param level
     */
    @Override
    public void startLevel(String level) {
        // A null level is dropped without a call; the same guard applies to finishLevel and
        // failLevel.
        if (level != null)
            UMGameAgent.startLevel(level);
    }

    /**
     * 友盟不提供此接口，指定为空
     * @param level
     */
    @Override
    public void unlockLevel(String level) {

    }

    /**
     * 完成关卡
     * @param level
     */
    @Override
    public void finishLevel(String level) {
        if (level != null)
            UMGameAgent.finishLevel(level);
    }

    /**
     * 关卡失败
     * @param level
     */
    @Override
    public void failLevel(String level) {
        if (level != null)
            UMGameAgent.failLevel(level);
    }


    @Override
    public void pay(double cash, String source, int coin, double priceForMoney, int item) {
        // All five values are forwarded in the same order.
        UMGameAgent.pay(cash, source, coin, priceForMoney, item);
    }

    @Override
    public void pay(double cash, double coin, int item) {
        // Shorter overload forwarding cash, coin and item.
        UMGameAgent.pay(cash, coin, item);
    }

    /**
     * 购买游戏道具
     *
     * @param item           道具名称（道具ID）
     * @param amount         购买数量/次数
     * @param priceInVirtual 道具价格
     */
    @Override
    public void buy(String item, int amount, double priceInVirtual) {
       // Item, amount and virtual price forwarded as given.
       UMGameAgent.buy(item, amount, priceInVirtual);
    }

    /**
     * 使用（消耗）游戏道具  使用道具
     *
     * @param item     道具名称/道具ID
     * @param amount   数量
     * @param price    价格
     */
    @Override
    public void use(String item, int amount, double price) {
        // Records consumption of an item with its amount and price.
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void use(int nGoodsType, int nGoodsNum) {

    }

    /**
     * 赠送奖励
     *
     * @param item           奖励名称（道具ID）
     * @param number         奖励数量
     * @param priceInVirtual 道具价格
     * @param trigger 触发器
     */
    @Override
    public void bonus(String item, int number, double priceInVirtual, int trigger) {
        // trigger is forwarded as the bonus source.
        UMGameAgent.bonus(item, number, priceInVirtual, trigger);
    }

    /**
     * 赠送奖励
     *
     * @param priceInVirtual 奖励数量
     * @param trigger 触发器
     */
    @Override
    public void bonus(double priceInVirtual, int trigger) {
        // Bonus without an item name: only the amount and trigger are sent.
        UMGameAgent.bonus(priceInVirtual, trigger);
    }

    /**
     * 手动统计页面（page 统计页面的名称）
     *
     * @param page 页面
     */
    @Override
    public void onPageStart(String page) {
        // Should be paired with onPageEnd using the same page name so the page duration can be
        // measured.
        MobclickAgent.onPageStart(page);
    }

    /**
     * 手动统计页面
     * @param page 页面
     */
    @Override
    public void onPageEnd(String page) {
        // Closes the page opened by onPageStart with the same name.
        MobclickAgent.onPageEnd(page);
    }

    /**
     * 统计登陆行为，普通的SDK登陆验证
     * @param uid 用户身份的唯一标识符
     */
    @Override
    public void onProfileSignIn(String uid) {
        // uid identifies the signed-in user.
        MobclickAgent.onProfileSignIn(uid);
    }

    /**
     * 普通的SDK登陆验证，统计用户登陆
     *
     * @param Provider 用于区分帐号的类型
     * @param ID       用户身份的唯一标识符
     */
    @Override
    public void onProfileSignIn(String Provider, String ID) {
        // Provider distinguishes the account type; ID identifies the user.
        MobclickAgent.onProfileSignIn(Provider, ID);
    }

    /**
     * 统计登出事件
     */
    @Override
    public void onProfileSignOff() {
        // Ends the profile started by onProfileSignIn.
        MobclickAgent.onProfileSignOff();

    }

    @Override
    public void startLog(HashMap<String, String> curParam) {

    }

    /**
     * 帐号状态埋点
     *
     * @param nAccountStatus
     * @param curParam
     */
    public void accountLog(int nAccountStatus, HashMap<String, String> curParam) {


    }

    /**
     * 结束进程时调用
     */
    @Override
    public void onKillProcess() {
        // Uses the stored context, so init must have run.
        MobclickAgent.onKillProcess(context);
    }

    /**
     * 关闭默认的Activity页面时长统计
     */
    @Override
    public void openActivityDurationTrack() {
        // Always passes false, which turns off automatic Activity duration tracking so pages are
        // counted through onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 设置发送数据是否加密
     *
     * @param encrypType
     */
    @Override
    public void enableEncrypt(boolean encrypType) {
        // Flag forwarded unchanged.
        MobclickAgent.enableEncrypt(encrypType);
    }


    /**
     * 更新当前玩家等级
     *
     * @param level 等级
     */
    @Override
    public void setPlayerLevel(int level) {
        // Level forwarded unchanged to the game agent.
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void upgradeLog(String nNewVersionFlag, int nDownloadStatus, int nUpdateStatus, HashMap<String, String> curParam) {

    }

    @Override
    public void accountLog(int nAccountStatus, int opChann, HashMap<String, String> curParam) {

    }
}
