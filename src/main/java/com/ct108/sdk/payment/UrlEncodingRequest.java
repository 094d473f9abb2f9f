/*
 * Builds a request whose body is the string form of its request data and attaches the globally
 * configured user headers when it is constructed.
 */
package com.ct108.sdk.payment;

import com.ct108.sdk.core.RequestGlobalData;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.BaseRequest;

import java.util.Map;

/**
 * 用于post数据以url encode方式提交
 */
public class UrlEncodingRequest<ResponseData> extends BaseRequest<String, ResponseData> {

    public UrlEncodingRequest(String requestUrl, BaseListener<ResponseData> baseListener) {
        super(requestUrl, baseListener);
        Map<String, String> headersMap = RequestGlobalData.getInstance().getUserHeadersMap();
        if (headersMap != null) {
            setRequestHeaders(headersMap);
        }
    }

    @Override
    public byte[] getBytesFromRequestData() {
        // Encodes with the platform default charset; null data gives no body.
        return requestData==null?null:requestData.toString().getBytes();
    }
}
