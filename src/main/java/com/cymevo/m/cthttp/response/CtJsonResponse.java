/*
 * Unwraps a JSON envelope with Code, Message and Data fields: Code 0 calls onSucceed with the Data
 * object, and any other code calls onFailure with the code and message. Transport or parse errors
 * also reach onFailure, with the HTTP status code and a null message.
 */
package com.cymevo.m.cthttp.response;

import com.cymevo.m.cthttp.listener.BaseListener;

import org.json.JSONObject;

public abstract class CtJsonResponse implements BaseListener.Listener<JSONObject> {

	@Override
	public void onError(int httpStatusCode, Exception e, BaseResponse baseResponse) {
		onFailure(httpStatusCode, null);
	}

	@Override
	public void onSuccess(JSONObject data, BaseResponse baseResponse) {
		int code = data.optInt("Code", -1002);//return an invalid value as default 
		String msg = data.optString("Message");
		// Null when Data is missing or not an object, and a missing Message becomes an empty
		// string; for example, Code 3 with Message x gives onFailure(3, x).
		JSONObject retData = data.optJSONObject("Data");

		if (code == 0) {
			onSucceed(retData);
		} else {
			onFailure(code, msg);
		}
	}
	
	
	public abstract void onSucceed(JSONObject ctData);
	
	public abstract void onFailure(int code, String msg);
}
