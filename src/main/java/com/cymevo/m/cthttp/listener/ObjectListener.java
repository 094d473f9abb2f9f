/*
 * Maps the response text onto an instance of the class given at construction, using Gson, so the
 * target type is known at run time despite generic erasure.
 */
package com.cymevo.m.cthttp.listener;

import com.google.gson.Gson;

public class ObjectListener<ResponseData> extends BaseListener<ResponseData>{
	private Class<ResponseData> classOfResponseData;
	
	public ObjectListener(Class<ResponseData> classOfResponseData){
		this(classOfResponseData, null);
	}
	
	public ObjectListener(Class<ResponseData> classOfResponseData, Listener<ResponseData> listener){
		super(listener);
		this.classOfResponseData = classOfResponseData;
	}

	@Override
	public ResponseData parseContent(String responseString) throws Exception {
		// A new Gson per parse keeps the listener free of shared parser state; fields absent from
		// the JSON keep their Java defaults.
		Gson gson = new Gson();
		return gson.fromJson(responseString, classOfResponseData);
	}

}
