/*
 * Hands the raw response text to the callbacks unchanged, so parseContent cannot fail for this
 * listener type.
 */
package com.cymevo.m.cthttp.listener;

public class StringListener extends BaseListener<String>{

	public StringListener(){
		super();
	}
	
	public StringListener(Listener<String> listener){
		super(listener);
	}
	
	@Override
	public String parseContent(String responseString) throws Exception {
		return responseString;
	}

}
