/*
 * Holds everything needed to send one HTTP call: URL, method, content type, headers, cookies,
 * timeout, priority, retry limit and the body, which each subclass turns into bytes through
 * getBytesFromRequestData. The listener is fixed at construction, and onSuccess and onError post
 * to the main-thread Handler from ThreadManager, so listener code runs on the UI thread whichever
 * thread reported the result. Retry bookkeeping expects requestStart before each attempt and
 * isNeedTryAgain after a failed one.
 */
package com.cymevo.m.cthttp.request;

import android.util.Log;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有请求的基本类，请勿直接使用。<br>
 * 需要使用以下子类： <br>
 * 
 * ObjectRequest<RequestData,ResponseData>：请求数据用Gson转为JSON
 * JsonRequest<ResponseData>：请求类型为JSONObject
 * JsonArrayRequest<ResponseData>：请求类型为JSONArray
 * StringRequest<ResponseData>：请求类型为String
 * BytesRequest<ResponseData>：请求类型为bytes
 * @param <RequestData> 请求类型
 * @param <ResponseData> 返回类型
 */
public abstract class BaseRequest<RequestData, ResponseData> {

	/**
	 * 可根据需要自定义tag
	 */
	public String tag;
	
	/**
	 * 请求是否已取消
	 */
	public boolean isCancelled;
	
	private String requestUrl;
	private BaseListener<ResponseData> baseListener;

	protected RequestData requestData;//note: do not call this field directly

	private String requestMethod;
	private String contentType;
	private int tryTimes;// 已尝试的次数
	private int retryTimes;// 最多尝试的次数
	private Map<String, String> headersMap;// 设置额外的请求头
	private List<String> cookiesList;
	private int timeoutMiles;
	private int priority;
	private long requestStartTimeMiles;

	public BaseRequest(String requestUrl, BaseListener<ResponseData> baseListener) {

		this.requestUrl = requestUrl;
		this.baseListener = baseListener;

		requestMethod = "GET";
		contentType = "application/json";

		// Defaults are a 10 s timeout, one attempt in total with no retry, priority 2, and GET
		// with a JSON content type; each can be changed through its setter before sending.
		timeoutMiles = 10000;
		retryTimes = 1;
		priority = 2;

		isCancelled = false;
	}

	/**
	 * 
	 * @param timeoutMiles	毫秒
	 */
	public void setTimeoutMiles(int timeoutMiles) {
		this.timeoutMiles = timeoutMiles;
	}

	public int getTimeoutMiles() {
		return timeoutMiles;
	}

	public void setRequestData(RequestData requestData) {
		this.requestData = requestData;
	}

	/**
	 * Returns the encoded body; JsonRequest, JsonArrayRequest, StringRequest and BytesRequest give
	 * null when requestData was never set.
	 */
	public abstract byte[] getBytesFromRequestData();

	// getters and setters

	public BaseListener<ResponseData> getBaseListener() {
		return baseListener;
	}

	public void onSuccess(final ResponseData responseData, final BaseResponse baseResponse){
		// Posting queues the callback on the main looper, so it runs after the current main-thread
		// message even when called from the main thread; the null check on the listener happens
		// only when it runs.
		ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(baseListener == null){
					Log.w("cthttp", "baseListener == null");
				}else{
					baseListener.onSuccess(responseData, baseResponse);
				}
			}
		});
	}
	
	public void onError(final int httpStatusCode, final Exception e, final BaseResponse baseResponse){
		ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(baseListener == null){
					Log.w("cthttp", "baseListener == null");
				}else{
					baseListener.onError(httpStatusCode, e, baseResponse);
				}
			}
		});
	}
	
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getContentEncoding() {
		return "UTF-8";
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setRequestHeaders(Map<String, String> headersMap) {
		// Merges into headers already added instead of replacing them; a name already present
		// takes the new map's value.
		if (this.headersMap == null) {
			this.headersMap = new HashMap<String, String>();
		}
		this.headersMap.putAll(headersMap);
	}

	/**
	 * name已存在则覆盖
	 * 
	 * @param name
	 * @param value
	 */
	public void addRequestHeader(String name, String value) {
		if (headersMap == null) {
			headersMap = new HashMap<String, String>();
		}
		headersMap.put(name, value);
	}

	public Map<String, String> getHeadersMap() {
		return headersMap;
	}

	public void setCookiesList(List<String> cookiesList) {
		this.cookiesList = cookiesList;
	}

	public List<String> getCookiesList() {
		return cookiesList;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void requestStart() {
		tryTimes++;
		requestStartTimeMiles = System.currentTimeMillis();
	}

	/**
	 * With the default retryTimes of 1, the first requestStart makes tryTimes 1, and 1 < 1 is
	 * false, so there is no retry; with retryTimes 3, the check is true after attempts 1 and 2 and
	 * false after the third.
	 */
	public boolean isNeedTryAgain() {
		return tryTimes < retryTimes;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}
}
