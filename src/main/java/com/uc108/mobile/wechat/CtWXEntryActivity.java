/*
 * Turns a WeChat SDK authorization response into a broadcast inside this app's own package, then
 * closes itself. Each intent that starts or reaches the activity is parsed as a SendAuth response
 * from its extras and passed to sendWechatLoginBroadcast. That method picks the action and result
 * code, and the overload that builds the Intent sends it and calls finish.
 */
package com.uc108.mobile.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class CtWXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String WECHATENTRY_LOGIN = ".WechatEntry_Login";

	private static final String WECHATENTRY = ".WechatEntry";

	private static final String MESSAGE = "Message";

	private static final String CODE = "Code";

	private static final String RESULT = "result";

	private static final String HASHMAP = "hashmap";

	/**
	 * These are the result codes placed in the broadcast under "result": SUCCEED carries the auth
	 * code, while CANCELLED and FAILED carry none.
	 */
	private static final int FAILED = -1;

	private static final int CANCELLED = -4;

	private static final int SUCCEED = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("lzq", "CtWXEntryActivity");
		handleIntent(getIntent());
	}

	/**
	 * Handles a response delivered to an already running instance the same way as one delivered at
	 * creation.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());

		sendWechatLoginBroadcast(resp);

	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if (resp instanceof SendAuth.Resp) {
			final SendAuth.Resp auth_resp = (SendAuth.Resp) resp;
			sendWechatLoginBroadcast(auth_resp);
		}
	}

	/**
	 * The action is the package name plus a suffix. With package p and transaction
	 * "third_login_wechat" it becomes p.WechatEntry_Login, and otherwise p.WechatEntry; a null
	 * transaction takes the default.
	 */
	private void sendWechatLoginBroadcast(SendAuth.Resp resp) {
		String actionType = this.getPackageName() + WECHATENTRY;
		if (resp.transaction != null
				&& resp.transaction.equals("third_login_wechat")) {
			actionType = this.getPackageName() + WECHATENTRY_LOGIN;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(CODE, resp.code);
			sendWechatLoginBroadcast(SUCCEED, null, actionType, hashMap);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			sendWechatLoginBroadcast(CANCELLED, null, actionType, null);
		} else {
			sendWechatLoginBroadcast(FAILED, resp.errStr, actionType, null);
		}

	}

	private void sendWechatLoginBroadcast(int result, String message,
			String actionType, HashMap<String, Object> hashmap) {
		// 登录成功、失败、取消都类似处理
		Intent intent = new Intent();
		intent.setAction(actionType);
		// Setting the package restricts delivery to receivers inside this app, so other apps do
		// not receive the auth code.
		intent.setPackage(getPackageName());
		intent.putExtra(RESULT, result);
		if (message!=null) {
			intent.putExtra(MESSAGE, message);
		}
		if (hashmap!=null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(HASHMAP, hashmap);
			intent.putExtras(bundle);
		}

		sendBroadcast(intent);
		// The activity closes after every response it forwards.
		finish();
	}

}
