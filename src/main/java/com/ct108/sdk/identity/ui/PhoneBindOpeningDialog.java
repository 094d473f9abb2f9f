/*
 * Runs a dialog that turns on phone-number login for the mobile number already stored in the
 * user's profile, so no number is typed in. init shows that number masked, and the first show()
 * sends the SMS code at once. The send button repeats the same sendSmsCode path. Commit sends the
 * profile number and the entered code to openMobileLogin, and OnMobileCompleted closes the dialog,
 * going to the user center when the dialog was opened from there. As in the other login dialog, a
 * static isShowing flag allows only one visible instance at a time.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class PhoneBindOpeningDialog extends BaseDialog implements View.OnClickListener, OnSendSmsCodeListener, OnMobileLoginListener {
	private TextView get_verify_code;
	/**
	 * Only a TextView, because the number is displayed masked and is never edited here.
	 */
	private TextView phone_num;
	private EditText verify_code;
	private TextView errorinputtext;
	private View view;
	private Dialog dialog;
	/**
	 * Static, so it is shared by every instance and reset only by the dismiss listener set in
	 * show().
	 */
	private static boolean isShowing = false;
	private boolean isbuttonclickable = true;
	private boolean isFromUserCenter = false;

	public PhoneBindOpeningDialog(Context context, String dialogString) {
		super(context, dialogString);
		init();
	}
	
	public PhoneBindOpeningDialog(Context context, String dialogString, boolean isFromUserCenter) {
		super(context, dialogString);
		init();
		// init does not read this flag, so setting it after init has the same effect as before;
		// only OnMobileCompleted uses it.
		this.isFromUserCenter = isFromUserCenter;
	}

	private void init() {
		view = findFrameLayoutByName("ct108_phone_bind_opening");
		setOnClickListener(view, "commit", this);
		get_verify_code = (TextView) setOnClickListener(view, "acquire_verify_bind", this);
		phone_num = (TextView) findViewByName(view, "phoneNumber");
		verify_code = (EditText) findViewByName(view, "phone_find_verify_code");
		errorinputtext = (TextView) findViewByName(view, "errortext");
		setOnClickListener(view, "shutdown_button", this);
		setOnClickListener(view, "back", this);

		if (!needBackButton()) {
			findViewByName(view, "back").setVisibility(View.INVISIBLE);
		}
		// The profile number is shown masked by getHidePhone, while commit and sending both read
		// the full number from the profile.
		phone_num.setText(StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile()));
	}

	public void show() {
		if (!isShowing) {
			isShowing = true;
			dialog = PayUtility.createAlertDialog(context, view);
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});

			dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
				@Override
				public boolean onBackKeyClicked() {
					boolean down = false;
					if (needBackButton()) {
						onBack();
						down = true;
					} else {
						close();
					}
					return down;
				}
			});

			// The SMS goes out only on the show() call that actually opens the dialog, so calling
			// show() again while it is visible does not send another code.
			sendSmsCode();
		}
	}

	public View getview() {
		return view;
	}

	private void SetErrorHint(boolean iserror, String text) {
		if (iserror) {
			errorinputtext.setText(text);
			errorinputtext.setVisibility(View.VISIBLE);
		} else {
			errorinputtext.setText("");
			errorinputtext.setVisibility(View.INVISIBLE);
		}
	}

	public void onPhoneNumChanged(String phonenum) {
		// Uses countdown slot 0: a countdown started for a different number is reset to -1, and a
		// null slot means there is nothing to reset.
		Countdown countDown = Countdown.get(0);
		if (countDown != null) {
			if (!phonenum.equals(countDown.getLastOperationInfo())) {
				countDown.setCount(-1);
			}
		}
	}

	@InjectHandlerEvent(name = "shutdown_button")
	private void shutdown() {
		this.close();
	}

	@InjectHandlerEvent(name = "back")
	private void onBack() {
		this.close();
		DialogHelper.showUserDialog(dialogString);
	}

	@InjectHandlerEvent(name = "commit")
	private void onCommit() {
		// The number comes from the profile, not from the view; it is validated again before use.
		String mobile = ProfileManager.getInstance().getUserProfile().getMobile();
		String verifyCode = verify_code.getText().toString();
		if (!StringUtils.isPhoneNumber(mobile)) {
			SetErrorHint(true, "手机号不符合规范");
		} else if (verifyCode.equals("")) {
			// An empty code is rejected before any request is made.
			SetErrorHint(true, "验证码不符合规范");
		} else {
			SetErrorHint(false, null);

			showLoading();

			UserMobileHelper mobileLogin = new UserMobileHelper(context, dialog);
			mobileLogin.setOnMobileLoginListener(this);
			mobileLogin.openMobileLogin(mobile, verifyCode);
		}
	}

	@InjectHandlerEvent(name = "acquire_verify_bind")
	private void onSendSmsCode() {
		sendSmsCode();
	}

	private void setButtonClickable(boolean bool) {
		isbuttonclickable = bool;
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@Override
	public void onSendSmsCodeCompleted(boolean success, String msg, int statuscode) {
		hideLoading();
		if (!success) {
			// A null or empty failure message is replaced with a generic unknown-error text.
			if (msg == null || msg.equals("")) {
				msg = "未知错误";
			}
			SetErrorHint(true, msg);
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
	public void OnMobileCompleted(boolean success, String msg, HashMap<String, Object> hashmap) {
		hideLoading();
		if (success) {
			this.close();
			// Only a dialog opened from the user center returns there; otherwise it just closes
			// and shows the toast.
			if (isFromUserCenter) {
				DialogHelper.showUserDialog("DIALOG_USER_CENTER");
			} 
			Ct108Toast.makeText(context, "绑定成功，手机号可用来登录", Toast.LENGTH_LONG).show();
		} else {
			SetErrorHint(true, msg);
		}
	}

	private void sendSmsCode() {
		String mobile = ProfileManager.getInstance().getUserProfile().getMobile();
		// An invalid profile number shows the error hint and sends nothing.
		if (!StringUtils.isPhoneNumber(mobile)) {
			SetErrorHint(true, "手机号不符合规范");
		} else {
			SmsCodeSender smsCodeSender = new SmsCodeSender(new OnCountdownListener() {
				@Override
				public void onCount(int second, String message) {
					get_verify_code.setText(message);
					// The first countdown tick sets the flag to false, and onCountDownFinished
					// sets it back to true.
					if (isbuttonclickable) {
						setButtonClickable(false);
					}
				}

				@Override
				public void onCountDownFinished() {
					setButtonClickable(true);
				}
			});

			smsCodeSender.setOnSendSmsCodeListener(PhoneBindOpeningDialog.this);
			smsCodeSender.sendSmsCode(true, 16, mobile, "" + ProfileManager.getInstance().getUserProfile().getUserId());
		}
	}

	@Override
	public void close() {
		// The field is nulled after dismissing, so repeated calls do nothing; the dismiss listener
		// clears isShowing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
