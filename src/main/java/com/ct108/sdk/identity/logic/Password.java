/*
 * Base for the password-reset flows: it holds the login name, new password, user ID and listener.
 * Save validates them, tells the listener the save is starting, then calls the subclass's Update.
 * Subclasses send the request in Update, report through doCallback, and may run extra work in
 * AfterSuccessed, which does nothing here.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

public abstract class Password {
	protected String username;
	protected String newPassword;
	protected String userID;
	protected Context context;
	protected OnSetPasswordListener onSetPasswordListener;

	public void setOnSetPasswordListener(
			OnSetPasswordListener onSetPasswordListener) {
		this.onSetPasswordListener = onSetPasswordListener;
	}

	protected void doCallback(boolean successed, String msg) {
		if (onSetPasswordListener != null) {
			onSetPasswordListener.onSavePwdCompleted(successed, msg);
		}
	}

	/**
	 * Maps a server status to the listener's boolean: 0 is success, and any other value, including
	 * negative parse-error codes, is failure.
	 */
	protected void doCallback(int result, String msg) {
		if (onSetPasswordListener != null) {
			onSetPasswordListener.onSavePwdCompleted(result == 0, msg);
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNewPassword(String newpwd) {
		this.newPassword = newpwd;
	}

	public Password(Context context, String userName, String newPassword) {
		this.context = context;
		this.username = userName;
		this.newPassword = newPassword;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void Save() {
		if (isVaildInfo()) {
			if (onSetPasswordListener != null) {
				onSetPasswordListener.onRequestStartSavePwd();
			}
			Update();
		}
	}

	protected void AfterSuccessed() {

	};

	protected abstract void Update();

	/**
	 * Checks stop at the first failure and report only that message: blank name first, then name
	 * format, then password format.
	 */
	protected boolean isVaildInfo() {
		boolean result = false;
		if (username == null || username.trim().length() == 0) {
			doCallback(false, "登录名不能为空");
		} else if (!StringUtils.isVaildName(username)) {
			doCallback(false, "登录名不符合规范");
		} else if (!StringUtils.isVaildPassword(newPassword)) {
			doCallback(false, "新密码不符合规范");
		} else {
			result = true;
		}
		return result;
	};

	public abstract int getOperateCode();
}
