/*
 * Serializes any request object to JSON with Gson and returns its bytes in the default charset; it
 * never returns null, because a null object serializes to the text null.
 */
package com.cymevo.m.cthttp.request;

import com.google.gson.Gson;
import com.cymevo.m.cthttp.listener.BaseListener;

public class ObjectRequest<RequestData, ResponseData> extends BaseRequest<RequestData, ResponseData> {

	public ObjectRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
		super(requestUrl, baseListener);
	}

	@Override
	public byte[] getBytesFromRequestData() {
		Gson gson = new Gson();
		return gson.toJson(requestData).getBytes();
	}
}
