/*
 * Runs a dialog where the user enters a phone number and an SMS code to turn on phone-number login
 * for the current account. Pressing the send button first asks isOpenMobileLoginByMobile whether
 * the number is already taken. A taken number opens a hint dialog that offers to switch accounts.
 * Otherwise isCanPhoneOpenMobileLogin is asked, and the SMS is sent through SmsCodeSender when
 * StatusCode is 0; its countdown rewrites the send button's label. Commit validates both fields,
 * calls one of the two open-login methods, and OnMobileCompleted picks the next dialog from mGoal.
 * Each click handler carries the same name as a view wired to this listener in init.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.Ct108TextChangedListener;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class OpenMobileLoginDialog extends BaseDialog implements View.OnClickListener, OnSendSmsCodeListener, OnMobileLoginListener,
		View.OnFocusChangeListener {
	public static final int START_CODE = 32000;

	private TextView get_verify_code;
	private EditText phone_num;
	private EditText verify_code;
	private TextView errorinputtext;
	private View view;
	private Dialog dialog;
	/**
	 * Static, so it is shared by every instance: while one of these dialogs is shown, show() on
	 * any other instance does nothing until the dismiss listener clears it.
	 */
	private static boolean isShowing = false;
	private ImageButton phoneClear;
	/**
	 * Set to false on the first countdown tick and back to true when the countdown ends.
	 */
	private boolean isbuttonclickable = true;
	/**
	 * An empty or null value makes commit call openMobileLogin, and a non-empty value makes it
	 * call openMobileLoginBySecurePwd; the four-argument constructor leaves it as "".
	 */
	private String mSecurePwd = "";
	/**
	 * Picks the follow-up after a successful bind: "GOAL_BINDPHONE" or "GOAL_MODIFYPASSWORD"; with
	 * any other value the dialog only closes and shows the toast.
	 */
	private String mGoal = "";
	private boolean mIsFromUserCenter = false;

	private TextView.OnEditorActionListener etListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// On the keyboard's Done action, a valid number is checked against the running
			// countdown; returning false leaves the action unconsumed, so the default handling
			// still runs.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (StringUtils.isPhoneNumber(phone_num.getText().toString())) {
					onPhoneNumChanged(phone_num.getText().toString());
				}
			}
			return false;
		}
	};

	private Ct108TextChangedListener textWatcher = new Ct108TextChangedListener() {
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while there is text, and any edit that yields a valid
			// number goes through onPhoneNumChanged.
			if (phone_num.getText().toString().equals("")) {
				phoneClear.setVisibility(View.GONE);
			} else {
				phoneClear.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isPhoneNumber(phone_num.getText().toString())) {
				onPhoneNumChanged(phone_num.getText().toString());
			}
		}
	};

	public OpenMobileLoginDialog(Context context, String dialogString, String goal, String securePwd, boolean isFromUserCenter) {
		super(context, dialogString);
		mGoal = goal;
		mSecurePwd = securePwd;
		mIsFromUserCenter = isFromUserCenter;
		// init builds the view that show() later wraps, so the view exists before any show call.
		init();
	}

	public OpenMobileLoginDialog(Context context, String dialogString, String goal, boolean isFromUserCenter) {
		super(context, dialogString);
		mGoal = goal;
		mIsFromUserCenter = isFromUserCenter;
		init();
	}

	private void init() {
		view = findFrameLayoutByName("ct108_open_mobile_login");
		setOnClickListener(view, "commit", this);
		get_verify_code = (TextView) setOnClickListener(view, "acquire_verify_bind", this);
		phone_num = (EditText) findViewByName(view, "phone");
		phone_num.setOnEditorActionListener(etListener);
		phone_num.addTextChangedListener(textWatcher);
		verify_code = (EditText) findViewByName(view, "phone_find_verify_code");
		errorinputtext = (TextView) findViewByName(view, "errortext");
		phoneClear = (ImageButton) findViewByName(view, "phone_clear");
		phoneClear.setOnClickListener(this);
		setOnClickListener(view, "shutdown_button", this);
		setOnClickListener(view, "back", this);
		phone_num.setOnFocusChangeListener(this);

		// INVISIBLE rather than GONE keeps the back button's layout space when it is hidden.
		if (!needBackButton()) {
			findViewByName(view, "back").setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean isFocused) {
		// Losing focus hides the clear button even when the field has text.
		if (isFocused && !phone_num.getText().toString().equals("")) {
			phoneClear.setVisibility(View.VISIBLE);
		} else {
			phoneClear.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (!isShowing) {
			isShowing = true;
			// The dialog field is only created here, so close() before the first show() does
			// nothing.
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
					// With a back button, Back returns to the previous dialog and the key counts
					// as consumed; without one, the dialog just closes and false is returned.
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

	/**
	 * Any number other than the one the running countdown was started for resets countdown slot 4
	 * to -1.
	 */
	public void onPhoneNumChanged(String phonenum) {
		Countdown countDown = Countdown.get(4);
		// Null means slot 4 has no countdown, so there is nothing to reset.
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
		// Closes first, then reopens the dialog named by dialogString.
		this.close();
		DialogHelper.showUserDialog(dialogString);
	}

	@InjectHandlerEvent(name = "phone_clear")
	private void onClear() {
		// Clearing the text fires textWatcher, which hides the clear button again.
		phone_num.setText("");
	}

	@InjectHandlerEvent(name = "commit")
	private void onCommit() {
		String mobile = phone_num.getText().toString();
		String verifyCode = verify_code.getText().toString();
		// The phone check runs before the code check, so only the first failing message is shown.
		if (!StringUtils.isPhoneNumber(mobile)) {
			SetErrorHint(true, "手机号不符合规范");
		} else if (verifyCode.equals("")) {
			SetErrorHint(true, "验证码不符合规范");
		} else {
			SetErrorHint(false, null);
			showLoading();

			// The shown dialog is passed to the helper, and this dialog receives the result in
			// OnMobileCompleted.
			UserMobileHelper mobileLogin = new UserMobileHelper(context, dialog);
			mobileLogin.setOnMobileLoginListener(this);
			if (TextUtils.isEmpty(mSecurePwd)) {
				mobileLogin.openMobileLogin(mobile, verifyCode);
			} else {
				mobileLogin.openMobileLoginBySecurePwd(mobile, verifyCode, mSecurePwd);
			}
		}
	}

	@InjectHandlerEvent(name = "acquire_verify_bind")
	private void onSendSmsCode() {
		// Any earlier error text is cleared before the new attempt.
		SetErrorHint(false, null);
		String mobile = phone_num.getText().toString();
		if (!StringUtils.isPhoneNumber(mobile)) {
			SetErrorHint(true, "手机号不符合规范");
		} else {
			showLoading();
			UserMobileHelper mobileLogin = new UserMobileHelper(context, null);
			mobileLogin.isOpenMobileLoginByMobile(mobile, new MCallBack() {
				@Override
				public void onCompleted(int code, String msg, HashMap<String, Object> hashMap) {
					hideLoading();
					// The field is read again when the reply arrives, so the rest of the flow uses
					// whatever number the field holds at that moment.
					final String mobile = phone_num.getText().toString();
					// A code of 0 from the first check is treated as the number already being
					// bound to another account; the hint dialog's listener hides this view while
					// the hint is up.
					if (code == 0) {
						HintDialog dialog = new HintDialog(context, onHintDialogListener);
						dialog.setContent("这个手机号已绑定其他账号，去登录？");
						dialog.setLeftButtonString("更换手机号");
						dialog.setRightButtonString("去登录");
						dialog.show();
						SetErrorHint(true, "手机号已占用");
					} else {
						new UserMobileHelper(context, null).isCanPhoneOpenMobileLogin(mobile, new MCallBack() {
							@Override
							public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> data) {
								if (resultCode == 0) {
									// StatusCode is unboxed from the result map; a non-zero status
									// sends no SMS, and the loading indicator was already hidden
									// above.
									int statuscode = (Integer) data.get("StatusCode");
									if (statuscode == 0) {
										SmsCodeSender smsCodeSender = new SmsCodeSender(new OnCountdownListener() {
											@Override
											public void onCount(int second, String message) {
												// Each tick writes the countdown message onto the
												// send button's label.
												get_verify_code.setText(message);
												if (isbuttonclickable) {
													setButtonClickable(false);
												}
											}

											@Override
											public void onCountDownFinished() {
												setButtonClickable(true);
											}
										});

										// This dialog receives the send callbacks, which show and
										// hide the loading indicator and report failures.
										smsCodeSender.setOnSendSmsCodeListener(OpenMobileLoginDialog.this);
										smsCodeSender.sendSmsCode(true, 16, mobile, "" + ProfileManager.getInstance().getUserProfile().getUserId());
									}
								} else {
									// A failed second check shows the server's message as the
									// error text.
									SetErrorHint(true, resultMsg);
								}
							}
						});
					}
				}
			});
		}
	}

	private OnHintDialogListener onHintDialogListener = new OnHintDialogListener() {
		@Override
		public void hintDialogToShow() {
			// The two left-side actions bring this view back into sight; the right button leaves
			// for the switch-account dialog with the entered number as UserName.
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void hintDialogBackButtonClicked() {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogLeftButtonClicked() {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogRightButtonClicked() {
			close();
			String mobile = phone_num.getText().toString();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("UserName", mobile);
			data.put("DialogString", "OPEN_MOBILE_LOGIN");
			DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT", data);
		}
	};

	private void setButtonClickable(boolean bool) {
		isbuttonclickable = bool;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id goes to the base class's onExcuteClick along with this dialog.
		onExcuteClick(this, v.getId());
	}

	@Override
	public void onSendSmsCodeCompleted(boolean success, String msg, int statuscode) {
		hideLoading();
		if (!success) {
			// A null or empty failure message is replaced with a generic unknown-error text; a
			// successful send leaves the UI to the countdown.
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
		// With GOAL_BINDPHONE the previous dialog reopens only when a back button is allowed; with
		// GOAL_MODIFYPASSWORD the change-password-by-phone dialog opens with IsFromUserCenter
		// passed on. The success toast is shown in every success case.
		if (success) {
			this.close();
			if ("GOAL_BINDPHONE".equals(mGoal)) {
				if (needBackButton()) {
					DialogHelper.showUserDialog(dialogString);
				}
			} else if ("GOAL_MODIFYPASSWORD".equals(mGoal)) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("IsFromUserCenter", mIsFromUserCenter);
				data.put("DialogString", "OPEN_MOBILE_LOGIN");
				DialogHelper.showUserDialog("DIALOG_USER_MODIFYPWDBYPHONE", data);
			}
			Ct108Toast.makeText(context, "绑定成功，可以用手机号登录", Toast.LENGTH_LONG).show();
		} else {
			SetErrorHint(true, msg);
		}
	}

	@Override
	public void close() {
		// The field is nulled after dismissing, so a repeated close() does nothing; dismissing
		// also fires the listener that clears isShowing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
