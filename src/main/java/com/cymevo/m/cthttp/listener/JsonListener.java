/*
 * Parses the response text as one JSON object with org.json; text that is not an object, such as
 * an array, makes parseContent throw.
 */
package com.cymevo.m.cthttp.listener;

import org.json.JSONObject;

public class JsonListener extends BaseListener<JSONObject>{
	
	public JsonListener(){
		super();
	}
	
	public JsonListener(Listener<JSONObject> listener){
		super(listener);
	}

	@Override
	public JSONObject parseContent(String responseString) throws Exception {
		return new JSONObject(responseString);
	}
}
