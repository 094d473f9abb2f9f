/*
 * Uses the string itself as the body, encoded with the platform default charset; with no data set,
 * the body is null.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

public class StringRequest<ResponseData> extends BaseRequest<String, ResponseData> {

	public StringRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
		super(requestUrl, baseListener);
	}

	@Override
	public byte[] getBytesFromRequestData() {
		if (requestData != null) {
			return requestData.getBytes();
		} else {
			return null;
		}
	}
}
