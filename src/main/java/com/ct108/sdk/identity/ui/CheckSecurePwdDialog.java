/*
 * Shows a dialog that asks for the security password and, once SecurePwd accepts it, opens the
 * mobile-login dialog. The constructor inflates the layout and wires the clicks, and show() builds
 * and shows the dialog. Clicks are sent by view id to the annotated handlers, and SecurePwd
 * reports back through onSuccess or onFail. A static flag shared by all instances stops a second
 * copy from opening until the one on screen is dismissed.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ct108.sdk.R;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.logic.SecurePwd;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;

public class CheckSecurePwdDialog extends BaseDialog implements
		View.OnClickListener, SecurePwd.SecurePwdListener {
	/** 安全密码校验Logic */
	private SecurePwd securePwd;
	/** 是否已显示安全密码校验对话框 */
	private static boolean isShowing = false;
	/** 绘制dialog的view */
	private View mLayout;

	/** 弹层显示 */
	private Dialog dialog;
	/** 安全密码 */
	private EditText securePwdEt;
	/** 提交 */
	private Button submitBtn;
	/** 清空内容按钮 */
	private ImageButton clearIgb;
	/** 错误提示 */
	private TextView tipsTv;
	/** 绑定手机启动目标 */
	private String mGoal;

	/** 是否来自用户中心 */
	private boolean mIsFromUserCenter;

	public CheckSecurePwdDialog(Context context, String dialogString,
			String goal, boolean isFromUserCenter) {
		super(context, dialogString);
		mGoal = goal;
		mIsFromUserCenter = isFromUserCenter;
		init();
	}

	private void init() {
		securePwd = new SecurePwd();
		initView();

	}

	private void initView() {
		mLayout = LayoutInflater.from(context).inflate(
				R.layout.ct108_securepwd_check, null);
		securePwdEt = (EditText) mLayout.findViewById(R.id.et_securepassword);
		submitBtn = (Button) mLayout.findViewById(R.id.btn_next);
		clearIgb = (ImageButton) mLayout.findViewById(R.id.password_clear);
		tipsTv = (TextView) mLayout.findViewById(R.id.tv_errortips);
		setOnClickListener(mLayout, "btn_next", this);
		setOnClickListener(mLayout, "password_clear", this);
		setOnClickListener(mLayout, "igv_shutdown", this);
		setOnClickListener(mLayout, "back", this);

		initListener();
		
		// With no dialogString there is no earlier dialog to return to, so the back button is
		// hidden; INVISIBLE keeps its space in the layout.
		if(TextUtils.isEmpty(dialogString)) {
			ImageButton backIgv = (ImageButton) mLayout.findViewById(R.id.back);
			backIgv.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		securePwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while the field holds text.
				clearIgb.setVisibility((s.length() > 0) ? View.VISIBLE
						: View.INVISIBLE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void show() {
		// A call while any instance is showing does nothing, so mLayout is never put into two
		// dialogs at once.
		if (!isShowing) {
			isShowing = true;
			dialog = PayUtility.createAlertDialog(context, mLayout);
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
					// The back key only dismisses; unlike the back button, it never reopens the
					// previous dialog.
					close();
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked id to onExcuteClick; the handlers below carry names that match the
		// ids registered in initView.
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_next")
	private void checkSecurePwd() {
		// This local hides the field of the same name, hence this.securePwd below.
		String securePwd = securePwdEt.getText().toString();
		// Empty input never reaches SecurePwd; only the tip is set.
		if (TextUtils.isEmpty(securePwd)) {
			tipsTv.setText("请填写保护密码");
		} else {
			// The result comes back to this object through onSuccess or onFail.
			this.securePwd.checkSecurePwd(securePwd, this);
		}
	}

	@InjectHandlerEvent(name = "password_clear")
	private void clearText() {
		securePwdEt.setText("");
	}

	@InjectHandlerEvent(name = "igv_shutdown")
	private void shutDownDialog() {
		close();
	}

	@InjectHandlerEvent(name = "back")
	private void back() {
		close();
		if(!TextUtils.isEmpty(dialogString)) {
			DialogHelper.showUserDialog(dialogString);
		}
		
	}

	@Override
	public void onSuccess() {
		close();
			// The field still holds the checked password after close, and it is passed on to the
			// next dialog.
			OpenMobileLoginDialog openMobile = new OpenMobileLoginDialog(
					context, dialogString, mGoal, securePwdEt.getText()
							.toString(), mIsFromUserCenter);
			openMobile.show();
	}

	@Override
	public void close() {
		// Nulling the reference turns repeated calls into no-ops.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onFail(int code, String message) {
		tipsTv.setText(message);
	}
}
