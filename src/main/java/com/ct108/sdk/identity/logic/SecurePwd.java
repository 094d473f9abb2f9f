/*
 * Verifies a security code by chaining two requests: it fetches the user's random key, then sends
 * the value JniHelper.c builds from the code and that key to checkSecurePwd. Both request
 * failures, and a reply without a key, end in onFail, and only success of the second request
 * yields onSuccess.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

public class SecurePwd {

	public void checkSecurePwd(final String secureCode, final SecurePwdListener securePwdListener) {
		IdentityManager.getInstance().getUserRandomKey(new UserJsonResponse(){

			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				String randomKey = "";
				try {
					// A missing Data object or RandomKey throws and is turned into onFailed with
					// -3, which reaches the listener.
					randomKey = jsonObject.getJSONObject("Data").get("RandomKey").toString();
				} catch (Exception e) {
					e.printStackTrace();
					this.onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), jsonObject, e, baseResponse);
					return;
				}
				// The entered code is not sent directly; only the value from JniHelper.c over the
				// code and this key goes to the server.
				String passwd = JniHelper.c(secureCode, randomKey);
				IdentityManager.getInstance().checkSecurePwd(passwd, new UserJsonResponse() {

					@Override
					public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
						// Success depends only on the request succeeding; the reply body is not
						// read.
						securePwdListener.onSuccess();
					}

					@Override
					public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
						securePwdListener.onFail(errorCode, msg);
					}
				});
			}
			
			@Override
			public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
				securePwdListener.onFail(errorCode, msg);
			}
		});
	}

	/**
	 * Exactly one of these two callbacks is made for each checkSecurePwd call.
	 */
	public interface SecurePwdListener {

		/**
		 * 密保验证成功
		 */
		public void onSuccess();

		/**
		 * 密保验证失败
		 * 
		 * @param errorCode
		 *            错误码
		 * @param msg
		 *            失败返回的错误提示语
		 */
		public void onFail(int errorCode, String msg);

	}
}
