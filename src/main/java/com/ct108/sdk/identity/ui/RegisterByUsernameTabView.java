/*
 * Builds the username-and-password registration page that a host dialog places as a page of its
 * pager, and validates the form when the register button is tapped. init inflates the layout,
 * resolves view ids by name at runtime and wires this object as the click and focus listener.
 * onClick picks a branch by comparing the clicked view id against the stored ids. A valid
 * submission goes to a RegisterPersenter, which receives this object as an IRegisterDialog so it
 * can report back through setTextError, showRealNameDialog, showNickNameDialog and close. A
 * phone-number-like name instead opens a hint dialog whose buttons are handled by the listener the
 * host passed in.
 */
package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.Ct108TextChangedListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.UserInfoVerifyHelper;
import com.ct108.sdk.identity.presenter.RegisterPersenter;
import com.ct108.sdk.identity.view.IRegisterDialog;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class RegisterByUsernameTabView extends BaseDialog implements
		OnClickListener, IRegisterDialog, OnFocusChangeListener {
	private EditText eTxt_User;
	private EditText eTxt_Pwd;
	private TextView txtView_ErrMsg;
	private CheckBox readed;
	private View registerbyusernameLayout;
	/**
	 * Resource ids resolved by name in init; onClick matches the clicked view's id against these
	 * to choose what to do.
	 */
	private int id_btn_register;
	private int id_clearusername;
	private int id_tv_protocol;
	private TextView user_protocol;
	private RegisterPersenter registerPersenter;
	private int readed_text;
	private ImageButton username_clear;
	/**
	 * Owning dialog; close() forwards to it, so a close requested by the presenter ends the whole
	 * registration dialog.
	 */
	private BaseDialog dialog;
	/**
	 * Handles the buttons of the hint dialog shown for phone-number-like names; supplied by the
	 * host so it can switch pages.
	 */
	private OnHintDialogListener hintDialogListener;

	private int id_showpassword;
	private ImageView showpasswordimg;

	public RegisterByUsernameTabView(Context context, BaseDialog dialog,
			OnHintDialogListener hintDialogListener) {
		// The dialog string is null here; the textWatcher field is already assigned when init
		// runs, because field initializers run right after the super call and before the rest of
		// this constructor.
		super(context, null);
		this.dialog = dialog;
		this.hintDialogListener = hintDialogListener;
		init();
	}

	private void init() {
		// Inflated with no parent; the host attaches it by fetching it through getLinearLayout.
		registerbyusernameLayout = LayoutInflater.from(context).inflate(
				PackageUtilsInCommon.getIdByName(context, "layout",
						"ct108_register_by_user"), null);
		id_btn_register = PackageUtilsInCommon.getIdByName(context, "id",
				"register");

		id_tv_protocol = PackageUtilsInCommon.getIdByName(context, "id",
				"user_protocol");
		id_clearusername = PackageUtilsInCommon.getIdByName(context, "id",
				"register_username_clear");
		int id_text_user = PackageUtilsInCommon.getIdByName(context, "id",
				"user");
		int id_text_pwd = PackageUtilsInCommon.getIdByName(context, "id",
				"password");
		int id_txtView_err = PackageUtilsInCommon.getIdByName(context, "id",
				"errorRegisterText");
		int id_checkbox_readed = PackageUtilsInCommon.getIdByName(context, "id",
				"register_checkbox");

		eTxt_User = (EditText) registerbyusernameLayout
				.findViewById(id_text_user);
		eTxt_Pwd = (EditText) registerbyusernameLayout.findViewById(id_text_pwd);
		txtView_ErrMsg = (TextView) registerbyusernameLayout
				.findViewById(id_txtView_err);
		readed = (CheckBox) registerbyusernameLayout
				.findViewById(id_checkbox_readed);
		user_protocol = (TextView) registerbyusernameLayout
				.findViewById(id_tv_protocol);
		user_protocol.setOnClickListener(this);
		user_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		registerbyusernameLayout.findViewById(id_btn_register).setOnClickListener(this);

		readed_text = PackageUtilsInCommon.getIdByName(context, "id",
				"readedtext");
		// Tapping the label beside the checkbox toggles the checkbox through the readed_text
		// branch of onClick.
		registerbyusernameLayout.findViewById(readed_text).setOnClickListener(
				this);

		id_showpassword = PackageUtilsInCommon.getIdByName(context, "id",
				"show_password");
		showpasswordimg = (ImageView) registerbyusernameLayout
				.findViewById(id_showpassword);
		showpasswordimg.setOnClickListener(this);

		username_clear = (ImageButton) registerbyusernameLayout
				.findViewById(id_clearusername);
		username_clear.setOnClickListener(this);
		eTxt_User.setOnFocusChangeListener(this);
		eTxt_User.addTextChangedListener(textWatcher);
	}

	public View getLinearLayout() {
		return registerbyusernameLayout;
	}

	private void hideErrMsg() {
		// Called at the start of every register attempt so a message from an earlier attempt does
		// not remain next to a new result.
		txtView_ErrMsg.setText("");
	}

	@Override
	public void onFocusChange(View v, boolean isFocused) {
		// The clear button shows only while the field is focused and not empty; losing focus
		// always hides it.
		if (isFocused) {
			if (eTxt_User.getText().toString().equals("")) {
				username_clear.setVisibility(View.GONE);
			} else {
				username_clear.setVisibility(View.VISIBLE);
			}
		} else {
			username_clear.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the clear button in step with the text as it changes, whatever the focus; an empty
	 * field hides it.
	 */
	private Ct108TextChangedListener textWatcher = new Ct108TextChangedListener() {
		@Override
		public void afterTextChanged(Editable s) {
			if (eTxt_User.getText().toString().equals("")) {
				username_clear.setVisibility(View.GONE);
			} else {
				username_clear.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == id_btn_register) {
			hideErrMsg();
			// Checks in order: terms accepted, name non-empty, password non-empty, name format,
			// numeric-name rule, password format; the first failure sets one message and stops.
			if (readed.isChecked()) {
				// Both values are trimmed, so a name of only spaces counts as empty.
				String name = eTxt_User.getText().toString().trim();

				String password = eTxt_Pwd.getText().toString().trim();
				if (name.equals("")) {
					txtView_ErrMsg.setText("登录名不符合规范");
				} else if (password.equals("")) {
					txtView_ErrMsg.setText("密码不符合规范");
				} else if (StringUtils.isVaildName(name)
						&& ByteUtil.isUTF8(name.getBytes())) {
					// Only a pure-number name that is not a phone number fails here; for example a
					// phone-number name passes on to the password check, and a short all-digit
					// name gets the name error.
					if (StringUtils.isPhoneNumber(name)
							|| !StringUtils.isPureNumber(name)) {
						if (StringUtils.isVaildPassword(password)
								&& ByteUtil.isUTF8(password.getBytes())) {
							// A valid password with a phone-number name does not register; it asks
							// through the hint dialog whether to continue here or switch to phone
							// registration.
							if (StringUtils.isPhoneNumber(name)) {
								HintDialog hintDialog = new HintDialog(context,
										hintDialogListener);
								hintDialog
										.setContent("登录名不能为纯数字，如果您想用手机号注册，请点击去手机注册");
								hintDialog.setLeftButtonString("继续注册");
								hintDialog.setRightButtonString("去手机注册");
								hintDialog.show();
								// The message is set as well, so it stays visible after the hint
								// dialog closes.
								txtView_ErrMsg.setText("登录名不能为纯数字");
							} else {
								showLoading();
								// A new presenter is created for each attempt and reports results
								// back to this view; the loading indicator is shown first.
								registerPersenter = new RegisterPersenter(
										context, this);
								registerPersenter.register(name, password);
							}

						} else {
							txtView_ErrMsg.setText("密码不符合规范");
						}
					} else {
						txtView_ErrMsg.setText("登录名不符合规范");
					}

				} else {
					txtView_ErrMsg.setText("登录名不符合规范");
				}
			} else {
				txtView_ErrMsg.setText("请阅读并接受《同城游服务条款》");
			}
		} else if (id_tv_protocol == v.getId()) {
			Uri uri = Uri.parse("http://user.portal.example/serviceitem.html");
			// Opens the service terms page with a VIEW intent, letting the system choose the app
			// that handles it.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} else if (readed_text == v.getId()) {
			if (readed.isChecked()) {
				readed.setChecked(false);
			} else {
				readed.setChecked(true);
			}
		} else if (id_showpassword == v.getId()) {
			// Only an exact match of text plus password variation counts as hidden; any other
			// input type falls to the else branch and is set to hidden.
			if (eTxt_Pwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				eTxt_Pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				int drawableid = PackageUtilsInCommon.getIdByName(context,
						"drawable", "ct108_password_show");
				showpasswordimg.setBackgroundDrawable(context.getResources()
						.getDrawable(drawableid));
				// Puts the cursor back at the end of the text after the input type change.
				eTxt_Pwd.setSelection(eTxt_Pwd.length());
			} else {
				eTxt_Pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				int drawableid = PackageUtilsInCommon.getIdByName(context,
						"drawable", "ct108_password_hide");
				showpasswordimg.setBackgroundDrawable(context.getResources()
						.getDrawable(drawableid));
				eTxt_Pwd.setSelection(eTxt_Pwd.length());
			}
		} else if (id_clearusername == v.getId()) {
			// Clearing the text fires the text watcher, which hides the clear button.
			eTxt_User.setText("");
		}
	}

	@Override
	public void setTextError(String msg) {
		txtView_ErrMsg.setText(msg);
	}

	@Override
	public void showRealNameDialog() {
		// The flag is set before the real-name flow starts so that flow sees the
		// login-after-register state.
		UserInfoVerifyHelper.getInstance().setIsLoginAfterRegister(true);
		RealNameHelper.realNameRegister();
	}

	@Override
	public void showNickNameDialog() {
		DialogHelper.showUserDialog("DIALOG_USER_SET_NICKNAME");
	}

	@Override
	public void close() {
		dialog.close();
	}

	public String getRegisteringUserName() {
		// Trimmed the same way as during validation; the host reads it to prefill the phone page.
		return eTxt_User.getText().toString().trim();
	}

	private HashMap<String, Object> getDialogHashMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString",
				"DIALOG_USER_REGISTER_NORMAL");
		return map;
	}

}
