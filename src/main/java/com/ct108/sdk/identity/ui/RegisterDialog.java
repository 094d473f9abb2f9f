/*
 * Shows a registration dialog with two pager pages, phone registration and username registration,
 * plus a tab bar whose text views switch between them. init builds both page views before
 * setFirstType, because setFirstType fills the pager with their layouts and then selects the phone
 * page. Tab clicks, back and one-key registration go through onClick to the @InjectHandlerEvent
 * methods named after the clicked view. Each page gets its own hint-dialog listener, which hides
 * this dialog's frame while a hint is shown and, on the right button, either moves the entered
 * number to the phone page or leaves for the switch-account dialog. show() guards against two open
 * instances with a static flag that the dismiss listener resets.
 */
package com.ct108.sdk.identity.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.tools.CtViewPager;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.tools.MyPagerAdapter;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.UnitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterDialog extends BaseDialog implements OnClickListener {

	private Dialog dialog;
	private FrameLayout linearLayout;
	private RegisterByUsernameTabView registerByUsernameTabView;
	private RegisterByPhoneTabView registerByPhoneTabView;
	private View registerByUsernameLinearLayout;
	private View registerByPhoneLinearLayout;

	private ImageView registerByUsernameLineImageView;
	private ImageView registerByPhoneLineImageView;
	private TextView registerByUsernameTextView;
	private TextView registerByPhoneTextView;

	private LinearLayout registerByUsernameTabLayout;
	private LinearLayout registerByPhoneTabLayout;
	private RelativeLayout registerTabRelativeLayout;
	private TextView titleTextView;

	/**
	 * Margin in dp used for every tab edge except the username tab's left margin; TAB_WIDTH is the
	 * width of each tab in dp.
	 */
	private final int DEFAULT_PARAMS = 0;
	private final int TAB_WIDTH = 135;
	/**
	 * Pager indexes of the two pages; set in setFirstType and also used to choose the page order
	 * in initViewPager.
	 */
	private int registerByUsernameTab;
	private int registerByPhoneTab;
	private CtViewPager contentViewPager;
	private List<View> listViews;
	private final int FIRST_SHOW_TYPE = 0;
	private final int SECOND_SHOW_TYPE = 1;

	/**
	 * Listener for hints raised by the phone page; the frame is made invisible while the hint is
	 * up and restored by the back and left buttons.
	 */
	private OnHintDialogListener onPhoneRegisterHintDialogListener = new OnHintDialogListener() {
		@Override
		public void hintDialogToShow() {
			linearLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void hintDialogBackButtonClicked() {
			linearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogLeftButtonClicked() {
			linearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogRightButtonClicked() {
			// The right button leaves registration: it closes this dialog and opens the
			// switch-account dialog with the entered phone number as the user name, plus a dialog
			// string naming the normal registration dialog.
			onDestroy();
			HashMap<String, Object> map = new HashMap<String, Object>();
			String username = registerByPhoneTabView
					.getRegisteringPhoneNumber();
			map.put("UserName", username);
			map.put("DialogString",
					"DIALOG_USER_REGISTER_NORMAL");
			DialogHelper.showUserDialog(
					"DIALOG_USER_SWITCHACCOUNT", map);
		}
	};

	private OnHintDialogListener onUserNameRegisterHintDialogListener = new OnHintDialogListener() {
		@Override
		public void hintDialogToShow() {
			linearLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void hintDialogBackButtonClicked() {
			linearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogLeftButtonClicked() {
			linearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void hintDialogRightButtonClicked() {
			// The right button keeps registration open, switches to the phone page and hands it
			// the name typed on the username page as the phone number to use.
			linearLayout.setVisibility(View.VISIBLE);
			switchToRegisterByPhone();
			String mobile = registerByUsernameTabView.getRegisteringUserName();
			registerByPhoneTabView.setPhoneNumberAndSendSmsCode(mobile);
		}
	};

	public RegisterDialog(Context context, String dialogString) {
		super(context, dialogString);
		init();
	}

	private void init() {
		// Order matters: the frame must be found before the page views are created, and both page
		// layouts must exist before setFirstType builds the pager from them.
		initView();
		initRegisterByPhoneLayout();
		initRegisterByUsernameLayout();
		setFirstType();
		// In this mode a title replaces the tab bar, the tab underline images are hidden and
		// swiping is turned off, so the page selected in setFirstType stays shown.
		if (ChannelConfigHelper.getInstance().isFromTcyApp()) {
			titleTextView.setVisibility(View.VISIBLE);
			registerTabRelativeLayout.setVisibility(View.GONE);
			registerByPhoneLineImageView.setVisibility(View.GONE);
			registerByUsernameLineImageView.setVisibility(View.GONE);
			contentViewPager.setCanScroll(false);
		}
	}

	private void initView() {
		linearLayout = findFrameLayoutByName("ct108_register_frame");
		registerByPhoneLineImageView = (ImageView) findViewByName(
				linearLayout, "registerByPhoneLineImageView");
		registerByUsernameLineImageView = (ImageView) findViewByName(
				linearLayout, "registerByUsernameLineImageView");
		registerByUsernameTextView = (TextView) setOnClickListener(linearLayout,
                "registerByUsernameTextView", this);
		registerByPhoneTextView = (TextView) setOnClickListener(linearLayout,
                "registerByPhoneTextView", this);
		setOnClickListener(linearLayout, "backImageButton", this);
		titleTextView = (TextView) findViewByName(linearLayout, "titleTextView");
		registerTabRelativeLayout = (RelativeLayout) findViewByName(
				linearLayout, "registerTabRelativeLayout");
		setOnClickListener(linearLayout, "registerOneKey", this);
		registerByPhoneTabLayout = (LinearLayout) findViewByName(linearLayout,
				"registerByPhoneTabLayout");
		registerByUsernameTabLayout = (LinearLayout) findViewByName(
				linearLayout, "registerByUsernameTabLayout");
	}

	/**
	 * Places the two tabs side by side and selects the phone page; the tab indexes must be
	 * assigned before initViewPager, which reads them.
	 */
	private void setFirstType() {
		RelativeLayout.LayoutParams phoneTabParams = new RelativeLayout.LayoutParams(
				UnitUtil.dip2px(context, TAB_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneTabParams.setMargins(UnitUtil.dip2px(context, DEFAULT_PARAMS),
				UnitUtil.dip2px(context, DEFAULT_PARAMS),
				UnitUtil.dip2px(context, DEFAULT_PARAMS),
				UnitUtil.dip2px(context, DEFAULT_PARAMS));
		RelativeLayout.LayoutParams usernameTabParams = new RelativeLayout.LayoutParams(
				UnitUtil.dip2px(context, TAB_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The left margin equals the tab width, so the username tab starts where the phone tab
		// ends.
		usernameTabParams.setMargins(UnitUtil.dip2px(context, TAB_WIDTH),
				UnitUtil.dip2px(context, DEFAULT_PARAMS),
				UnitUtil.dip2px(context, DEFAULT_PARAMS),
				UnitUtil.dip2px(context, DEFAULT_PARAMS));
		// phone tab on the left, username tab on the right
		registerByPhoneTab = 0;
		registerByUsernameTab = 1;
		registerByPhoneTabLayout.setLayoutParams(phoneTabParams);
		registerByUsernameTabLayout.setLayoutParams(usernameTabParams);
		initViewPager();
		switchToRegisterByPhone();
	}

	private void initRegisterByUsernameLayout() {
		registerByUsernameTabView = new RegisterByUsernameTabView(context, this, onUserNameRegisterHintDialogListener);
		registerByUsernameLinearLayout = registerByUsernameTabView.getLinearLayout();
	}

	private void initRegisterByPhoneLayout() {
		registerByPhoneTabView = new RegisterByPhoneTabView(context, this, onPhoneRegisterHintDialogListener);
		registerByPhoneLinearLayout = registerByPhoneTabView.getLinearLayout();
	}

	private void switchToRegisterByUsername() {
		registerByUsernameLineImageView.setVisibility(View.VISIBLE);
		registerByPhoneLineImageView.setVisibility(View.INVISIBLE);
		registerByUsernameTextView.setSelected(true);
		registerByPhoneTextView.setSelected(false);
		contentViewPager.setCurrentItem(registerByUsernameTab);
	}

	public void switchToRegisterByPhone() {
		registerByPhoneLineImageView.setVisibility(View.VISIBLE);
		registerByUsernameLineImageView.setVisibility(View.INVISIBLE);
		registerByUsernameTextView.setSelected(false);
		registerByPhoneTextView.setSelected(true);
		contentViewPager.setCurrentItem(registerByPhoneTab);
	}

	/**
	 * Static, so it is shared by every instance: while one dialog is open, show() on any other
	 * instance does nothing until the dismiss listener clears it.
	 */
	private static boolean isShowing = false;

	@TargetApi(11)
	public void show() {
		if (isShowing) {
			return;
		} else {
			isShowing = true;
		}
		// A new alert dialog wraps the frame on each show; close() dismisses it and clears the
		// reference.
		dialog = PayUtility.createAlertDialog(context, linearLayout);
		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowing = false;
			}
		});
        // The back key is consumed and handled like the back button, returning to the previous
        // dialog.
        dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
            @Override
            public boolean onBackKeyClicked() {
                onBack();
                return true;
            }
        });
	}

	/**
	 * Each handler's name matches the view name it was bound to in initView; onClick reaches it
	 * through the clicked view's id.
	 */
	@InjectHandlerEvent(name = "registerByUsernameTextView")
	private void onSwitchToPhoneReset() {
		switchToRegisterByUsername();
	}

	@InjectHandlerEvent(name = "registerByPhoneTextView")
	private void onSwitchToPhoneFind() {
		switchToRegisterByPhone();
	}

	@InjectHandlerEvent(name = "backImageButton")
	private void onBack() {

		// Goes back to the dialog named by the constructor's dialog string, or to the
		// switch-account dialog when there is none, before closing this one.
		if (dialogString != null) {
			DialogHelper.showUserDialog(dialogString);
		} else {
			DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT");
		}

		onDestroy();

	}

	@InjectHandlerEvent(name = "registerOneKey")
	private void onOneKeyRegister() {
		// Closes this dialog first, then opens the one-key registration dialog.
		onDestroy();
		DialogHelper.showUserDialog("DIALOG_USER_REGISTER_ONEKEY");
	}

	public void onDestroy() {
		close();
	}

	@Override
	public void onClick(View view) {
		// dispatches to the @InjectHandlerEvent method bound to the clicked view
		onExcuteClick(this, view.getId());
	}

	private void initViewPager() {

		contentViewPager = (CtViewPager) linearLayout.findViewById(PackageUtilsInCommon.getIdByName(context, "id",
				"viewPager"));
		listViews = new ArrayList<View>();
		// With the phone tab at index 0, the phone layout is added first, so list positions match
		// the stored tab indexes.
		if (registerByPhoneTab == 0) {
			listViews.add(registerByPhoneLinearLayout);
			listViews.add(registerByUsernameLinearLayout);
		} else {
			listViews.add(registerByUsernameLinearLayout);
			listViews.add(registerByPhoneLinearLayout);
		}
		contentViewPager.setAdapter(new MyPagerAdapter(listViews));
		contentViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the tab underline and selection state in step with swipes; skipped
						// in the title-only mode, where swiping is off.
						if (!ChannelConfigHelper.getInstance().isFromTcyApp()) {
							if (registerByPhoneTab == position) {
								switchToRegisterByPhone();
							} else {
								switchToRegisterByUsername();
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
                    }
				});
	}

	private String getStringByName(String name) {
		return PackageUtilsInCommon.findStringByName(name);
	}

	public void setPhoneNumberAndSendSmsCode(String mobile) {
		registerByPhoneTabView.setPhoneNumberAndSendSmsCode(mobile);
	}

	@Override
	public void close() {
		// Null before show() and after a previous close, so repeated calls do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
