/*
 * Looks up a user's account details by login name and hands them to the listener as a flat map.
 * The constructor stores the listener and starts the request at once, so the listener has to be
 * passed in rather than set later, and no other call is needed.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnGetUserInfoListener;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserInfoByUserName {
	private OnGetUserInfoListener listener;

	public GetUserInfoByUserName(String username,
			OnGetUserInfoListener listener) {
		this.listener = listener;
		doGet(username);
	}

	private void doGet(String username) {
		IdentityManager.getInstance().checkUserinfoByUsername(username, new UserJsonResponse() {
			
			@Override
			public void onSucceed(JSONObject data, BaseResponse baseResponse) {
				HashMap<String, Object> mapData = new HashMap<String, Object>();
				try {
					// Every field below is read with get, which throws when the key is absent. So
					// one missing field sends the whole result through onFailed with status -3 and
					// the parse-error string, and the listener receives a null map.
					JSONObject user = data.getJSONObject("Data");
					mapData.put("StatusCode", 0);
					mapData.put("MobilePhone", user.get("MobilePhone"));
					mapData.put("IsBindMobile", user.get("IsBindMobile"));
					mapData.put("UserID", user.get("UserID"));
					mapData.put("IsOneKeyRegHardInfo",user.get("IsOneKeyRegHardInfo"));
					mapData.put("UserName", user.get("UserName"));
					mapData.put("IsBindEmail", user.get("IsBindEmail"));
					mapData.put("HasSecurePwd", user.get("HasSecurePwd"));
					mapData.put("Email", user.get("Email"));
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(-3,
							StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION),
							data,e,baseResponse);
					return;
				}
				if (listener != null) {
					// Success reports status 0 and a null message whatever StatusCode the response
					// itself carried.
					listener.OnGetUserInfoCompleted(0, null, mapData);
				}
			}
			
			@Override
			public void onFailed(int statusCode, String msg, JSONObject response, Exception e,
					BaseResponse baseResponse) {
				if (listener != null) {
					listener.OnGetUserInfoCompleted(statusCode, msg, null);
				}
			}
		});

	}
}
