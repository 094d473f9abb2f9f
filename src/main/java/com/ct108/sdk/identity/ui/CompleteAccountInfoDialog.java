/*
 * Shows a form for completing an account, with a new-username row, a new-password row or both, and
 * passes the entries to a presenter. The presenter is built with this dialog as its
 * CompleteAccountInfoView. Through that view's callbacks it can set which rows show, show or hide
 * error hints, show toasts, set the username label and close the dialog. Which rows are visible
 * decides which presenter update onCommit calls. Clicks are sent by view id to the annotated
 * handlers, and a static flag shared by all instances stops a second copy from showing until the
 * first is dismissed.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.listener.Ct108TextChangedListener;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.presenter.CompleteAccountPresenter;
import com.ct108.sdk.identity.presenter.CompleteAccountPresenterImpl;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.view.CompleteAccountInfoView;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

public class CompleteAccountInfoDialog extends BaseDialog implements
		View.OnClickListener, CompleteAccountInfoView, View.OnFocusChangeListener {

	/**
	 * block dialog
	 */
	private static boolean isShowing = false;

	private View view;
	private Dialog dialog;

	/**
	 * Runtime resource id of the username clear button, found by name rather than through R.
	 */
	private int id_username_clear;

	/**
	 * 修改密码view
	 */
	private LinearLayout newPasswordLinearLayout;

	/**
	 * 修改用户名view
	 */
	private LinearLayout newNameLinearLayout;

	/**
	 * 密码锁图标
	 */
	private ImageView newPasswordLineImageView;

	/**
	 * 账号锁图标
	 */
	private ImageView newNameLineImageView;

	/**
	 * 账号
	 */
	private TextView inputname;

	/**
	 * 密码
	 */
	private EditText inputpassword;

	/**
	 * 显示密码的开关
	 */
	private ImageView showpasswordimg;
	/**
	 * 提示信息
	 */
	private TextView errorname;
	private TextView userNameTv;
	/**
	 * 输入框内容消除按钮
	 */
	private ImageButton username_clear;

	private CompleteAccountPresenter completeAccountPresenter;
	/**
	 * These mirror what setModifyNameVisible and setModifyPasswordVisible last set; both start
	 * false, so commit sends nothing until one is turned on.
	 */
	private boolean isModifyUsernameShow;
	private boolean isModifyPasswordShow;

	public CompleteAccountInfoDialog(Context context, String dialogString) {
		super(context, dialogString);
		// The presenter gets this before init runs, so at that point it holds a view whose widgets
		// are not yet looked up.
		completeAccountPresenter = new CompleteAccountPresenterImpl(context,
				this);
		init();
		// Runs after init, so any view callback the presenter makes finds the widgets already
		// assigned.
		initData();
	}

	private void init() {
		view = findFrameLayoutByName("ct108_modify_username_and_password");
		setOnClickListener(view, "shutdown_dialog", this);
		setOnClickListener(view, "modify", this);
		setOnClickListener(view, "back", this);
		// setOnClickListener returns the view it wired, and that view is kept so the eye icon can
		// be swapped.
		showpasswordimg = (ImageView) setOnClickListener(view, "show_password",
				this);
		inputname = (TextView) findViewByName(view, "username");
		inputpassword = (EditText) findViewByName(view, "password");
		errorname = (TextView) findViewByName(view, "errorRegisterText");
		newPasswordLinearLayout = (LinearLayout) findViewByName(view,
				"newPasswordLinearLayout");
		newNameLinearLayout = (LinearLayout) findViewByName(view,
				"newNameLinearLayout");
		newPasswordLineImageView = (ImageView) findViewByName(view,
				"newPasswordLineImageView");
		newNameLineImageView = (ImageView) findViewByName(view,
				"newNameLineImageView");
		userNameTv = (TextView) findViewByName(view, "usernametext");
		id_username_clear = PackageUtilsInCommon.getIdByName(context, "id",
				"username_clear");
		username_clear = (ImageButton) view.findViewById(id_username_clear);
		// Registered by id so that onClick can send this button to onClearUsername.
		view.findViewById(id_username_clear).setOnClickListener(this);
		inputname.setOnFocusChangeListener(this);
		// Field initializers run before the constructor body, so this listener is already set
		// here.
		inputname.addTextChangedListener(ct108TextChangedListener);
	}

	/**
	 * Hides the clear button whenever the name becomes empty, whatever the focus; onFocusChange
	 * covers hiding it when focus is lost.
	 */
	private Ct108TextChangedListener ct108TextChangedListener = new Ct108TextChangedListener() {
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			if (inputname.getText().toString().equals("")) {
				username_clear.setVisibility(View.GONE);
			} else {
				username_clear.setVisibility(View.VISIBLE);
			}
		}
	};

	private void initData() {
		completeAccountPresenter.initView();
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
					// Reports code 43 with no payload to the plugin listener, as the close button
					// does.
					TcyListenerWrapper.getInstance().onCallback(43, "", null);
					return super.onBackKeyClicked();
				}
			});
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Example: focused with "abc" shows the button; focused but empty, or unfocused with text,
		// hides it.
		if (hasFocus && !inputname.getText().toString().equals("")) {
			username_clear.setVisibility(View.VISIBLE);
		} else {
			username_clear.setVisibility(View.GONE);
		}

	}

	@InjectHandlerEvent(name = "show_password")
	private void onShowPassword() {
		// Any input type other than the masked password one goes to the else branch and becomes
		// masked, so the eye icon always matches the result.
		if (inputpassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			int drawableId = PackageUtilsInCommon.getIdByName(context, "drawable",
					"ct108_password_show");
			showpasswordimg.setBackgroundDrawable(context.getResources()
					.getDrawable(drawableId));
			// Moves the cursor to the end so it stays after the last character once the input type
			// changes.
			inputpassword.setSelection(inputpassword.length());
		} else {
			inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			int drawableId = PackageUtilsInCommon.getIdByName(context, "drawable",
					"ct108_password_hide");
			showpasswordimg.setBackgroundDrawable(context.getResources()
					.getDrawable(drawableId));
			inputpassword.setSelection(inputpassword.length());
		}
	}

	@InjectHandlerEvent(name = "shutdown_dialog")
	private void onShutDown() {
		close();
		// Closes first and then reports code 43, the same callback the back key sends.
		TcyListenerWrapper.getInstance().onCallback(43, "", null);
	}

	@InjectHandlerEvent(name = "username_clear")
	private void onClearUsername() {
		inputname.setText("");
	}

	@InjectHandlerEvent(name = "modify")
	private void onCommit() {
		String usernameString = inputname.getText().toString();
		String passwordString = inputpassword.getText().toString();
		// Example: with both rows visible, name and password go in one call; with only the
		// password row, just the password goes; with neither, nothing is sent. No emptiness check
		// is made here.
		if (isModifyPasswordShow && isModifyUsernameShow) {
			completeAccountPresenter.updateUsernameAndPassword(usernameString,
					passwordString);
		} else if (isModifyPasswordShow) {
			completeAccountPresenter.updataPassword(passwordString);
		} else if (isModifyUsernameShow) {
			completeAccountPresenter.updateUsername(usernameString);
		}

	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@Override
	public void setModifyPasswordVisible(boolean visible) {
		if (visible) {
			newPasswordLinearLayout.setVisibility(View.VISIBLE);
			newPasswordLineImageView.setVisibility(View.VISIBLE);
			// Keeps the flag in step with the row, so onCommit matches what the user sees.
			isModifyPasswordShow = true;
		} else {
			newPasswordLinearLayout.setVisibility(View.GONE);
			newPasswordLineImageView.setVisibility(View.GONE);
			isModifyPasswordShow = false;
		}

	}

	@Override
	public void setModifyNameVisible(boolean visible) {
		if (visible) {
			newNameLinearLayout.setVisibility(View.VISIBLE);
			newNameLineImageView.setVisibility(View.VISIBLE);
			isModifyUsernameShow = true;
		} else {
			newNameLinearLayout.setVisibility(View.GONE);
			newNameLineImageView.setVisibility(View.GONE);
			isModifyUsernameShow = false;
		}

	}

	@Override
	public void showErrorHint(String errorString) {
		errorname.setText(errorString);
		errorname.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideErrorHint() {
		errorname.setText("");
		// INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift.
		errorname.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClose() {
		this.close();
	}

	@Override
	public void showToast(String msg) {
		// Uses the custom toast layout, shown near the bottom for the long duration.
		Ct108Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void setUsername(String username) {
		// Skips quietly if the label was not found in the layout.
		if (userNameTv != null)
			userNameTv.setText(username);
	}

	@Override
	public void close() {
		// Nulling makes repeat calls no-ops; isShowing is reset by the dismiss listener, not here.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
