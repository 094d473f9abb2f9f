/*
 * Converts a BaseData to a JSON body and POSTs it as a priority request to the report base URL
 * plus an API path. The outcome comes back to the UploadMessageListener as a code and a message,
 * where 0 means success.
 */
package com.uc108.mobile.ctdatareporter.action;

import com.ct108.sdk.core.RequestHelper;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatareporter.data.DataReportConfig;
import com.uc108.mobile.ctdatareporter.listener.UploadMessageListener;
import com.uc108.mobile.ctdatareporter.model.BaseData;
import com.uc108.mobile.ctdatareporter.model.LoginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录上报：数据POST到上报服务器，StatusCode 0为成功
 */
public class ActionUploadLoginMessage {
    private static final String API = "api/Report/Login";
    private UploadMessageListener listener;

    public ActionUploadLoginMessage(UploadMessageListener listener) {
        this.listener = listener;
    }

    public void uploadMessage(LoginData data) {
        upload(data, API, listener);
    }

    /**
     * 上报一条数据(注册上报同样使用)
     */
    static void upload(BaseData data, String api, final UploadMessageListener listener) {
        JSONObject body;
        try {
            body = new JSONObject(data.toJsonString());
        } catch (JSONException e) {
            // When toJsonString does not produce valid JSON, the listener gets -1 and no request
            // is sent.
            listener.onUploadMessageComplete(-1, "数据错误", null);
            return;
        }
        RequestHelper.getInstance().sendPriorityPostJsonRequest(body, DataReportConfig.getInstance().getReportBaseUrl() + api,
                new BaseListener.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                        // A response without StatusCode reads as -1, so it can never look like
                        // success (0).
                        listener.onUploadMessageComplete(response.optInt("StatusCode", -1), response.optString("Message"), null);
                    }

                    @Override
                    public void onError(int statusCode, Exception e, BaseResponse baseResponse) {
                        // A status of 0 on the error path becomes -1, so a failed request never
                        // reaches the listener as success code 0.
                        listener.onUploadMessageComplete(statusCode == 0 ? -1 : statusCode, "网络请求失败", null);
                    }
                });
    }
}
