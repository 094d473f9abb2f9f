/*
 * Turns the HTTP layer's JSON callbacks into onSucceed and onFailed by reading the body's
 * StatusCode: only 0 counts as success, and transport errors arrive as failures with a null body.
 */
package com.ct108.sdk.core;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * 返回参数抽象处理类
 *
 */
public abstract class UserJsonResponse implements BaseListener.Listener<JSONObject>{

    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
        // A missing StatusCode reads as -1 and, like a literal -1, reports the generic
        // REQUEST_FAILED text. Other codes use the body's Message, falling back to that text, but
        // 10001 and 10002 always get a fixed invalid-client-identifier message. For example,
        // {"StatusCode":10002,"Message":"x"} calls onFailed(10002, that fixed message, the JSON,
        // null, baseResponse).
        int statusCode = response.optInt("StatusCode", -1);
        if (statusCode == 0) {
            onSucceed(response, baseResponse);
        } else if(statusCode == -1) {
            onFailed(statusCode, StringUtil.getString(R.string.REQUEST_FAILED), response, null,
                    baseResponse);
        } else {
            String message = response.optString("Message",
                    StringUtil.getString(R.string.REQUEST_FAILED));

            //请求后台返回错误的情况
            if(statusCode == 10001 || statusCode == 10002){
                message = "无效的客户端标识";
            }

            onFailed(statusCode, message, response, null, baseResponse);
        }
    }

    @Override
    public void onError(int statusCode, Exception e, BaseResponse baseResponse) {
        onFailed(statusCode, StringUtil.getString(R.string.REQUEST_FAILED), null, e, baseResponse);
    }

    /**
     * 成功处理函数
     *
     * @param json 请求返回内容
     * @param baseResponse 原始响应
     */
    public abstract void onSucceed(JSONObject json, BaseResponse baseResponse);

    /**
     * 失败处理函数
     *
     * @param statusCode 后台返回statusCode
     * @param message 后台返回失败消息
     * @param json 请求返回内容
     * @param e 失败exception
     * @param baseResponse 原始响应
     */
    public abstract void onFailed(int statusCode, String message, JSONObject json,
                                  Exception e, BaseResponse baseResponse);

}
