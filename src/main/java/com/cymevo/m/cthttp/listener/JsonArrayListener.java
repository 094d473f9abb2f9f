/*
 * Parses the response text as a JSON array with org.json; text that is not a valid array makes
 * parseContent throw a JSONException instead of returning.
 */
package com.cymevo.m.cthttp.listener;

import org.json.JSONArray;

public class JsonArrayListener extends BaseListener<JSONArray>{

	public JsonArrayListener(){
		super();
	}
	
	public JsonArrayListener(Listener<JSONArray> listener){
		super(listener);
	}
	
	@Override
	public JSONArray parseContent(String responseString) throws Exception {
		return new JSONArray(responseString);
	}

}
