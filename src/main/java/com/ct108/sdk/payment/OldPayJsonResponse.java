/*
 * Adapts the HTTP listener to the older response format: onSuccess reads the integer return_code
 * and calls the subclass's onSucceed only for 1. Transport errors and every other code end in
 * onFailed, so subclasses implement just these two callbacks.
 */
package com.ct108.sdk.payment;

import android.text.TextUtils;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

public abstract class OldPayJsonResponse implements BaseListener.Listener<JSONObject> {

    @Override
    public void onSuccess(JSONObject response, BaseResponse baseResponse) {
        // A missing or non-numeric return_code reads as -1, the same as a server that sends -1,
        // and both get the generic failure text.
        int code = response.optInt("return_code", -1);
        if (code == 1) {
            onSucceed(response, baseResponse);
        } else if (-1 == code) {
            onFailed(code, StringUtil.getString(R.string.REQUEST_FAILED));
        } else {
            String message = response.optString("return_msg");
            if (TextUtils.isEmpty(message)) {
                message = StringUtil.getString(R.string.REQUEST_FAILED);
            }
            onFailed(code, message);
        }
    }

    @Override
    public void onError(int statusCode, Exception ex, BaseResponse baseResponse) {
        onFailed(statusCode, StringUtil.getString(R.string.REQUEST_FAILED));
    }

    public abstract void onSucceed(JSONObject response, BaseResponse baseResponse);

    public abstract void onFailed(int statusCode, String message);
}
