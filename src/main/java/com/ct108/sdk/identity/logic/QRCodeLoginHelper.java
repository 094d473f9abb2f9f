/*
 * Logs in with the scanned QR content for a given user ID and turns the server's Data object into
 * a map for the listener set by setLoginCompleted. The listener should be set before login is
 * called; if none is set, both success and failure results are dropped.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 二维码登录
 *
 */
public class QRCodeLoginHelper {

	private OnLoginCompletedListener loginCallback;

	
	public void setLoginCompleted(OnLoginCompletedListener callback) {
		loginCallback = callback;
	}

	/**
	 * 使用二维码登录
	 * @param userID	登录使用的userid
	 * @param qrData	二维码内的内容
	 */
	public void login(int userID, String qrData) {
	    IdentityManager.getInstance().loginByQRCode(userID, qrData, new UserJsonResponse() {
            
            @Override
            public void onSucceed(JSONObject response, BaseResponse bs) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                try {
                    // Any missing field throws and is caught below. UserID is cast to Integer, so
                    // a value of another JSON type throws ClassCastException and takes the same
                    // path.
                    JSONObject json = response.getJSONObject("Data");
                    // StatusCode 0 in the map matches the 0 passed as the first argument to
                    // onLoginCompleted.
                    data.put("StatusCode", 0);
                    data.put("UserID", (Integer) json.get("UserID"));
                    data.put("UserName", json.get("UserName"));
                    data.put("LoginTokenExpired", json.getString("LoginTokenExpired"));
                    data.put("LoginToken", json.getString("LoginToken"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the partly filled map is discarded, and the listener
                    // receives status -3, the message and null data through onFailed.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, bs);
                    return;
                }
                
                if (loginCallback != null)
                    loginCallback.onLoginCompleted(0, null, data);
            }
            
            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse bs) {
                if (loginCallback != null) 
                    loginCallback.onLoginCompleted(statusCode, msg, null);
            }
        });
	}
}
