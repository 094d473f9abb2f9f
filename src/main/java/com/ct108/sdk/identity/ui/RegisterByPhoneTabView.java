/*
 * Phone registration page placed inside a register dialog. It inflates its own view, which the
 * enclosing dialog takes through getLinearLayout, and closing this page closes that dialog.
 * Sending a code first asks whether the number is already registered. A registered number gets a
 * hint dialog whose buttons go to the caller's listener; otherwise an SMS sender starts and shows
 * its countdown on the code button. Registering checks the terms box, phone, code and password in
 * that order, then submits through Register with a presenter that reports back via the
 * register-view methods.
 */
package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.presenter.RegisterPersenter;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.view.IRegisterDialog;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import org.json.JSONObject;

/**
 * 注册对话框的手机注册页：手机号、短信验证码和密码。已注册的手机号提示去登录
 */
public class RegisterByPhoneTabView extends BaseDialog implements View.OnClickListener, IRegisterDialog,
		OnSendSmsCodeListener {
	/** 注册短信类型，倒计时编号3(注册成功后由Register清除) */
	private static final int SMS_TYPE_REGISTER = 3;
	private View registerbyphoneLayout;
	private EditText phoneEt;
	private EditText smsCodeEt;
	private EditText passwordEt;
	private TextView smsButton;
	private TextView errorTv;
	private CheckBox readed;
	/**
	 * The enclosing dialog; close on this page closes it.
	 */
	private BaseDialog dialog;
	private OnHintDialogListener hintDialogListener;
	/**
	 * Built once and reused for every register attempt on this page.
	 */
	private RegisterPersenter registerPersenter;

	public RegisterByPhoneTabView(Context context, BaseDialog dialog, OnHintDialogListener hintDialogListener) {
		super(context, null);
		this.dialog = dialog;
		this.hintDialogListener = hintDialogListener;
		registerPersenter = new RegisterPersenter(context, this);
		// The layout is looked up by resource name at runtime and inflated without a parent.
		registerbyphoneLayout = LayoutInflater.from(context).inflate(
				PackageUtilsInCommon.getIdByName(context, "layout", "ct108_register_by_phone"), null);
		phoneEt = (EditText) findViewByName(registerbyphoneLayout, "registerPhone");
		smsCodeEt = (EditText) findViewByName(registerbyphoneLayout, "registerSmsCode");
		passwordEt = (EditText) findViewByName(registerbyphoneLayout, "registerPhonePassword");
		errorTv = (TextView) findViewByName(registerbyphoneLayout, "registerPhoneErrorText");
		readed = (CheckBox) findViewByName(registerbyphoneLayout, "registerPhoneCheckbox");
		smsButton = (TextView) setOnClickListener(registerbyphoneLayout, "registerSmsButton", this);
		setOnClickListener(registerbyphoneLayout, "registerPhoneButton", this);
	}

	/**
	 * Returns the inflated root view for the enclosing dialog to add.
	 */
	public View getLinearLayout() {
		return registerbyphoneLayout;
	}

	public String getRegisteringPhoneNumber() {
		return phoneEt.getText().toString().trim();
	}

	/**
	 * Fills in the number and then runs the same check-and-send path as the code button.
	 */
	public void setPhoneNumberAndSendSmsCode(String mobile) {
		phoneEt.setText(mobile);
		onSendSmsCode();
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "registerSmsButton")
	private void onSendSmsCode() {
		// The previous error is cleared first, so an old message does not stay beside a new
		// attempt.
		setTextError("");
		final String mobile = getRegisteringPhoneNumber();
		if (!StringUtils.isPhoneNumber(mobile)) {
			setTextError("手机号不符合规范");
			return;
		}
		showLoading();
		IdentityManager.getInstance().checkMobileExists(mobile, new UserJsonResponse() {
			@Override
			public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
				hideLoading();
				// Data true means the number is already registered; no code is sent, and the user
				// chooses through the hint dialog.
				if (jsonObject.optBoolean("Data")) {
					HintDialog hintDialog = new HintDialog(context, hintDialogListener);
					hintDialog.setContent("该手机号已注册，去登录？");
					hintDialog.setLeftButtonString("更换手机号");
					hintDialog.setRightButtonString("去登录");
					hintDialog.show();
					setTextError("手机号码已经注册");
					return;
				}
				// A new sender is made per request; its countdown writes each message into the
				// code button and restores the label when it ends.
				SmsCodeSender sender = new SmsCodeSender(new OnCountdownListener() {
					@Override
					public void onCount(int seconds, String message) {
						smsButton.setText(message);
					}

					@Override
					public void onCountDownFinished() {
						smsButton.setText("获取验证码");
					}
				});
				// This page receives the send events, which switch the loading indicator on and
				// off around the SMS request.
				sender.setOnSendSmsCodeListener(RegisterByPhoneTabView.this);
				sender.sendSmsCode(false, SMS_TYPE_REGISTER, mobile, "");
			}

			@Override
			public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
				hideLoading();
				setTextError(msg);
			}
		});
	}

	@InjectHandlerEvent(name = "registerPhoneButton")
	private void onRegister() {
		String mobile = getRegisteringPhoneNumber();
		String password = passwordEt.getText().toString().trim();
		String smsCode = smsCodeEt.getText().toString().trim();
		// Only the first failing check is shown; for example, an unchecked terms box is reported
		// even when the phone is also invalid.
		if (!readed.isChecked()) {
			setTextError("请阅读并接受《同城游服务条款》");
		} else if (!StringUtils.isPhoneNumber(mobile)) {
			setTextError("手机号不符合规范");
		} else if (smsCode.length() == 0) {
			setTextError("验证码不符合规范");
		} else if (!StringUtils.isVaildPassword(password)) {
			setTextError("密码不符合规范");
		} else {
			setTextError("");
			showLoading();
			Register register = new Register(context, mobile, password);
			register.setRegisterCompleted(registerPersenter.getRegisterCompleted());
			// The phone and password go to the constructor, and the SMS code goes in this call.
			register.regMobileSmsCode(smsCode);
		}
	}

	@Override
	public void onSendSmsCodeCompleted(boolean success, String msg, int statusCode) {
		// Success leaves the error text as it is; only failures write the message.
		hideLoading();
		if (!success) {
			setTextError(msg);
		}
	}

	@Override
	public void onRequestStartSendSms() {
		showLoading();
	}

	@Override
	public void onBerforSendSms() {
		hideLoading();
	}

	@Override
	public void setTextError(String msg) {
		errorTv.setText(msg);
	}

	@Override
	public void showRealNameDialog() {
		UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(true);
		RealNameHelper.realNameRegister();
	}

	@Override
	public void showNickNameDialog() {
		DialogHelper.showUserDialog("DIALOG_USER_SET_NICKNAME");
	}

	@Override
	public void close() {
		// Closes the enclosing dialog, not a dialog of its own.
		dialog.close();
	}
}
