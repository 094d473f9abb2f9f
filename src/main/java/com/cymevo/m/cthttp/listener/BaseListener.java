/*
 * Receives a finished request's raw response text through parseContent, which each subclass
 * implements to build the typed result, then forwards success or failure to an optional inner
 * Listener. When no inner Listener was given, onSuccess and onError only log a warning and the
 * result is dropped.
 */
package com.cymevo.m.cthttp.listener;

import android.util.Log;

import com.cymevo.m.cthttp.response.BaseResponse;

/**
 * 所有请求的监听器的基类。<br>
 *   
 * 子类需要重写parseContent以解析返回内容。<br>
 * 子类中可直接回调到BaseListener中的onSuccess和onError，也可添加额外的内容<br>
 * 为便于设置回调，不推荐重写onSuccess和onError
 * @param <ResponseData> 解析后的返回类型
 */
public abstract class BaseListener<ResponseData> {
	
	/**
	 * Callback interface supplied by callers; both methods also receive the BaseResponse, so the
	 * status code, headers and raw text stay reachable.
	 */
	public interface Listener<ResponseData>{
		void onSuccess(ResponseData data, BaseResponse baseResponse);
		void onError(int httpStatusCode, Exception e, BaseResponse baseResponse);
	}
	
	private Listener<ResponseData> listener;
	
	public BaseListener(){
		this(null);
	}
	
	public BaseListener(Listener<ResponseData> listener){
		this.listener = listener;
	}
	
	//note: do not call this method directly
	public abstract ResponseData parseContent(String responseString) throws Exception;
	
	public void onSuccess(ResponseData responseData, BaseResponse baseResponse){
		if(listener == null){
			Log.w("cthttp", "baseListener.listener == null");
		}else{
			listener.onSuccess(responseData, baseResponse);
		}
	}
	
	public void onError(int httpStatusCode, Exception e, BaseResponse baseResponse){
		if(listener == null){
			Log.w("cthttp", "baseListener.listener == null");
		}else{
			listener.onError(httpStatusCode, e, baseResponse);
		}
	}
	

}
