/*
 * Handles the pay-configuration response for PayConfigurationManager. On success it writes
 * UseGameShopProcess (true when absent) and the current time into the manager's shared bean, then
 * saves the bean under gameId. A null response and a failure skip the save, but each of the three
 * paths calls the listener once.
 */
package com.ct108.sdk.payment.config;

import com.ct108.sdk.payment.PayJsonResponse;

import org.json.JSONObject;

class PayConfigResponse extends PayJsonResponse {
    final PayConfigurationManager payConfigurationManager;
    final PayConfigurationManager.PayConfigListener payConfigListener;
    final int gameId;

    PayConfigResponse(PayConfigurationManager payConfigurationManager, PayConfigurationManager.PayConfigListener payConfigListener, int gameId) {
        this.payConfigurationManager = payConfigurationManager;
        this.payConfigListener = payConfigListener;
        this.gameId = gameId;
    }

    @Override
    public void onSucceed(JSONObject response) {
        if (response == null) {
            payConfigListener.OnGetConfigFinished();
            return;
        }
        payConfigurationManager.payConfigBean.useGameShopProcess = response.optBoolean("UseGameShopProcess", true);
        // The local clock stamps the fetch, and getPayConfig later compares this value against the
        // expiry window.
        payConfigurationManager.payConfigBean.timestamp = System.currentTimeMillis();
        payConfigurationManager.savePayConfig(gameId, payConfigurationManager.payConfigBean);
        payConfigListener.OnGetConfigFinished();
    }

    @Override
    public void onFailure(int errorCode, String errorInfo) {
        payConfigListener.OnGetConfigFinished();
    }
}
