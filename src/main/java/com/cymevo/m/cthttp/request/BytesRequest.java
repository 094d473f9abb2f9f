/*
 * Sends the byte array body exactly as set, with no encoding step; the body is null when no data
 * was set.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

public class BytesRequest<ResponseData> extends BaseRequest<byte[], ResponseData> {

	public BytesRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
		super(requestUrl, baseListener);
	}

	@Override
	public byte[] getBytesFromRequestData() {
		return requestData;
	}

}
