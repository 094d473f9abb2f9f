/*
 * Encodes a JSONObject body as its compact JSON text in the platform default charset; with no data
 * set, the body is null.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import org.json.JSONObject;

public class JsonRequest<ResponseData> extends BaseRequest<JSONObject, ResponseData> {

	public JsonRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
		super(requestUrl, baseListener);
	}

	@Override
	public byte[] getBytesFromRequestData() {
		if (requestData != null) {
			return requestData.toString().getBytes();
		} else {
			return null;
		}
	}
}
