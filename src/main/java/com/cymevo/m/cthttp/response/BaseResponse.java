/*
 * Carries one HTTP result, its status code, body text and response headers, filled through setters
 * and read by listeners. Only status 200 counts as success in isSucceed, so 201 or 204 return
 * false.
 */
package com.cymevo.m.cthttp.response;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class BaseResponse {
	private int httpStatusCode;
	private String responseContent;
	private Map<String, List<String>> headersMap;

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public void setHttpStatusCode(int statusCode) {
		this.httpStatusCode = statusCode;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public boolean isSucceed() {
		return HttpURLConnection.HTTP_OK == httpStatusCode;
	}

	public void setHttpHeaders(Map<String, List<String>> headersMap) {
		this.headersMap = headersMap;
	}

	public Map<String, List<String>> getHeadersMap() {
		return headersMap;
	}

	public List<String> getCookiesList() {
		// Returns the list under the exact key Set-Cookie, or null when headers were never set or
		// that key is absent.
		if (headersMap != null && headersMap.containsKey("Set-Cookie")) {
			return headersMap.get("Set-Cookie");
		} else {
			return null;
		}
	}
}
