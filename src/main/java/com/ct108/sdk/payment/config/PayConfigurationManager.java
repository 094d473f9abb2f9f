/*
 * Caches one per-game switch, whether the game shop process is used, in multi-process
 * SharedPreferences together with a fetch timestamp. getPayConfig reloads the cached copy and
 * fetches again from the payment server only when it is older than five minutes; otherwise it
 * reports at once. A server success updates the public payConfigBean and saves it. The singleton
 * is built eagerly and first loads the config for the profile's current game.
 */
package com.ct108.sdk.payment.config;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.payment.PayJsonResponse;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付配置
 */
public class PayConfigurationManager {
    private static final String PAY_CONFIG_SP = "ct108sdkpayconfig";
    private static final String API_USE_PROCESS = "api/Config/UseProcess";
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long CONFIG_EXPIRED_TIME = 5 * 60 * 1000;
    /**
     * Eager construction runs ProfileManager.getInstance().getAppInfo() when this class is first
     * loaded, so app info must already be available then.
     */
    private static PayConfigurationManager instance = new PayConfigurationManager();

    public interface PayConfigListener {
        void OnGetConfigFinished();
    }


    /**
     * getPayConfig replaces this field on each call; callers should read it after the listener
     * fires.
     */
    public PayConfigBean payConfigBean;

    private PayConfigurationManager() {
        payConfigBean = getPayConfigFromLocal(ProfileManager.getInstance().getAppInfo().getGameId());
    }

    public static PayConfigurationManager getInstance() {
        return instance;
    }

    /**
     * Always reloads from preferences under the gameId argument, the id it is saved under; the
     * listener is called exactly once on every path.
     */
    public void getPayConfig(int gameId, String gameCode, PayConfigListener payConfigListener) {
        payConfigBean = getPayConfigFromLocal(gameId);
        long currentTime = System.currentTimeMillis();
        // A strict comparison: saved at T, a check at T+300000 uses the cache, and one at T+300001
        // fetches. A never-saved timestamp of 0 always counts as expired.
        if (currentTime - payConfigBean.timestamp > CONFIG_EXPIRED_TIME) {
            getPayConfigFromServer(gameId, gameCode,payConfigListener);
        }else{
            payConfigListener.OnGetConfigFinished();
        }
    }

    private void getPayConfigFromServer(final int gameId, String gameCode,final PayConfigListener payConfigListener) {
        JSONObject postData = new JSONObject();

        // A JSONException is only printed, and the request is still sent with whatever fields were
        // added.
        try {
            postData.put("SourcePlatformId", CT108SDKManager.getInstance().getAppInfo().getPayPlatformId());
            postData.put("GameId", gameId);
            postData.put("GameCode",gameCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = RequestHelper.getInstance().getPaymentBaseUrl() + API_USE_PROCESS;
        CommonData commonData = new CommonData();
        commonData.requestUrl = requestUrl;
        // The attempt is recorded with the URL before sending; the outcome is recorded separately
        // in the callbacks.
        BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, commonData);

        RequestHelper.getInstance().sendPriorityPostJsonRequest(postData, requestUrl, new PayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response) {
                // The listener still fires on a null response, but no result event is recorded.
                if (response == null) {
                    payConfigListener.OnGetConfigFinished();
                    return;
                }
                // A missing key keeps the default of true, the same default as the local load.
                payConfigBean.useGameShopProcess = response.optBoolean("UseGameShopProcess", true);
                payConfigBean.timestamp = System.currentTimeMillis();
                savePayConfig(gameId, payConfigBean);
                // The listener is called before the success event is recorded, so the caller sees
                // the saved values first.
                payConfigListener.OnGetConfigFinished();
                BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, 200, "");
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                payConfigListener.OnGetConfigFinished();
                BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, errorCode, errorInfo);
            }
        }, EventType.PAY_GET_CONFIG);
    }

    /**
     * Keys are "<gameId>_UseGameShopProcess" and "<gameId>_PayConfigTimestamp". When nothing is
     * stored, the defaults (true, 0) mean the game shop process is used and the entry counts as
     * expired.
     */
    private PayConfigBean getPayConfigFromLocal(int gameId) {
        CtSharedPreferencesHelper payConfigSP = new CtSharedPreferencesHelper(PAY_CONFIG_SP, Context.MODE_MULTI_PROCESS);
        PayConfigBean payConfigBean = new PayConfigBean();
        payConfigBean.useGameShopProcess = payConfigSP.getBooleanValue(gameId + "_UseGameShopProcess", true);
        payConfigBean.timestamp = payConfigSP.getLongValue(gameId + "_PayConfigTimestamp", 0L);
        return payConfigBean;
    }

    /**
     * Package-private so PayConfigResponse can save through the same keys.
     */
    final void savePayConfig(int gameId, PayConfigBean payConfigBean) {
        CtSharedPreferencesHelper payConfigSP = new CtSharedPreferencesHelper(PAY_CONFIG_SP, Context.MODE_MULTI_PROCESS);
        payConfigSP.setBooleanValue(gameId + "_UseGameShopProcess", payConfigBean.useGameShopProcess);
        payConfigSP.setLongValue(gameId + "_PayConfigTimestamp", payConfigBean.timestamp);
    }
}
