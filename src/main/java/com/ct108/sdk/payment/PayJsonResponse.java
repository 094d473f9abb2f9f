/*
 * Adapts the HTTP listener to responses shaped as Code/Message/Data. Only Code 0 counts as success
 * and passes the subclass the Data object alone; any other code, a missing code or a transport
 * error goes to onFailure.
 */
package com.ct108.sdk.payment;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * <P>
 * 解析是，code不为0的情况下默认都按失败处理的
 * </P>
 */
public abstract class PayJsonResponse implements BaseListener.Listener<JSONObject> {


    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
                // -1002 marks an absent Code. Data is null when its key is missing, and Message
                // may be empty.
                int code = response.optInt("Code", -1002);
                String message = response.optString("Message");
                JSONObject data = response.optJSONObject("Data");
                if (code == 0) {
                    onSucceed(data);
                } else {
                    onFailure(code, message);
                }
    }

    @Override
    public void onError(int statusCode, Exception ex, BaseResponse baseResponse) {
        onFailure(statusCode, StringUtil.getString(R.string.REQUEST_FAILED));
    }

    public abstract void onSucceed(JSONObject response);

    public abstract void onFailure(int statusCode, String message);

}
