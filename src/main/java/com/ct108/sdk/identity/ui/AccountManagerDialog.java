/*
 * Shows the user center's account-management panel and keeps its rows for username, phone, real
 * name, password, WeChat and QQ in step with the account state that AccountManagerHelper reports.
 * The constructor inflates the frame, wires the clicks, then asks the helper to set up each tab.
 * The helper answers through the AccountManagerListener callbacks below, which set text, colours,
 * selected icons, arrows and clickability. Clicks go from onClick to onExcuteClick with the view
 * id, and each @InjectHandlerEvent handler carries the same name as a view wired in initView. Most
 * actions close this panel and open another dialog through DialogHelper, passing a map whose
 * DialogString is DIALOG_USER_CENTER.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.R;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.logic.AccountManagerHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.ct108.sdk.channelutils.ToastUtils;

import java.util.HashMap;

/**
 * 说明: 账户管理
 */
public class AccountManagerDialog extends BaseDialog implements
		View.OnClickListener, AccountManagerHelper.AccountManagerListener {
	/**
	 * Created in the constructor with this dialog as its listener; init and most row click
	 * handlers delegate to it.
	 */
	private AccountManagerHelper accountManagerHelper;
	private ImageView avatorIgv;
	private TextView usernameTextView;
	private TextView mobileTextView;
	private TextView idcardAuthorTextView;
	private TextView weixinTextView;
	private TextView qqTextView;
	private TextView passwordTextView;
	/**
	 * Static, so every instance shares it: while one panel is up, show on any instance does
	 * nothing until the dismiss listener clears the flag.
	 */
	private static boolean isShowing = false;
	/**
	 * The unbound label, also reused by hideWxBound and hideQQBound for the WeChat and QQ rows.
	 */
	private final String MOBILE_UNBINDED = findStringByName("ct108_java_unbinded");
	private final String SEX_MALE = findStringByName("ct108_java_male");
	private final String SEX_FEMALE = findStringByName("ct108_java_female");
	private FrameLayout accountManagerLinearLayout;
	private String username;
	private String mobile;
	private String sex;
	private ImageView mobileIgv;
	private ImageView realNameIgv;
	private ImageView weixinIgv;
	private ImageView qqIgv;
	private ImageView modifyPwdIgv;
	private ImageView dividerIgv;
	private ImageView qqArrowIgv;
	private ImageView wechatArrowIgv;
	private ImageView idcardArrowIgv;
	private View qqLinearlayout;
	private View wechatLinearlayout;
	private View realNameLinearlayout;
	/**
	 * The window built by show; close dismisses it and resets it to null, so a repeated close does
	 * nothing.
	 */
	private Dialog dialog;

	public AccountManagerDialog(Context context, String dialogString) {
		super(context, dialogString);
		// The helper must exist before init runs, because init calls its init*Tab methods.
		accountManagerHelper = new AccountManagerHelper(context, this);
		init();
	}

	private void init() {
		// initView runs first because any listener callback made during the init*Tab calls writes
		// into the view fields it sets. It also attaches click listeners before any callback can
		// call setClickable(false). On Android, setOnClickListener makes a view clickable again,
		// so the reverse order would re-enable bound rows.
		initView();
		accountManagerHelper.initPhoneTab();
		accountManagerHelper.initUserNameTab();
		accountManagerHelper.initRealNameTab();
		accountManagerHelper.initPasswordTab();
		accountManagerHelper.initWeixinAndQQTab();
	}

	private void initView() {
		accountManagerLinearLayout = findFrameLayoutByName("ct108_usercenter_frame");
		setOnClickListener(accountManagerLinearLayout, "backImageButton", this);
		setOnClickListener(accountManagerLinearLayout, "switchAccountButton", this);
		setOnClickListener(accountManagerLinearLayout, "passwordLinearLayout", this);
		setOnClickListener(accountManagerLinearLayout, "mobileLinearLayout", this);
		setOnClickListener(accountManagerLinearLayout, "qqLinearLayout", this);
		setOnClickListener(accountManagerLinearLayout, "weixinLinearLayout", this);
		setOnClickListener(accountManagerLinearLayout, "idcardAuthorLinearLayout", this);
		usernameTextView = (TextView) findViewByName(accountManagerLinearLayout, "usernameTextView");
		mobileTextView = (TextView) findViewByName(accountManagerLinearLayout, "mobileTextView");
		idcardAuthorTextView = (TextView) findViewByName(accountManagerLinearLayout, "authorTextView");
		weixinTextView = (TextView) findViewByName(accountManagerLinearLayout, "weixinTextView");
		qqTextView = (TextView) findViewByName(accountManagerLinearLayout, "qqTextView");
		passwordTextView = (TextView) findViewByName(accountManagerLinearLayout, "passwordTextView");
		avatorIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_avator");
		mobileIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_mobile");
		realNameIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_realname");
		weixinIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_wx");
		qqIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_qq");
		modifyPwdIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_modifypwd");
		dividerIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_divider");
		qqArrowIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_qq_right");
		wechatArrowIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_weixin_right");
		idcardArrowIgv = (ImageView) findViewByName(accountManagerLinearLayout, "igv_realname_flow");
		// These three rows are kept so that the bound and unbound callbacks can switch their
		// clickability.
		qqLinearlayout = (LinearLayout) findViewByName(accountManagerLinearLayout,"qqLinearLayout");
		wechatLinearlayout = (LinearLayout) findViewByName(accountManagerLinearLayout,"weixinLinearLayout");
		realNameLinearlayout = (LinearLayout) findViewByName(accountManagerLinearLayout,"idcardAuthorLinearLayout");
	}

	public void show() {
		// Blocks a second panel while one is already up, even from another instance.
		if (!isShowing) {
			isShowing = true;
			// Each show puts the panel's frame into a new alert dialog.
			dialog = PayUtility.createAlertDialog(context, accountManagerLinearLayout);
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The flag is cleared here rather than in close, so it also resets on
					// dismissals that do not go through close.
					isShowing = false;
				}
			});

			dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
						@Override
						public boolean onBackKeyClicked() {
							// The back key closes the panel through the same close used by the
							// back button.
							AccountManagerDialog.this.close();
							return false;
						}
					});
		}
	}

	@InjectHandlerEvent(name = "backImageButton")
	private void onBack() {
		close();
	}

	@InjectHandlerEvent(name = "switchAccountButton")
	private void onSwitchAccount() {
		// The panel closes before the switch-account dialog opens; the map gives
		// DIALOG_USER_CENTER as the DialogString.
		close();
		DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT", getDialogHashMap());
	}

	@InjectHandlerEvent(name = "passwordLinearLayout")
	private void onModifyPassword() {
		close();
		accountManagerHelper.onModifyPwdClick();
	}

	@InjectHandlerEvent(name = "mobileLinearLayout")
	private void onBindPhone() {
		close();
		accountManagerHelper.onBtnPhoneClick();
	}

	@InjectHandlerEvent(name = "weixinLinearLayout")
	private void bindWeixin() {
		// If no third-party login way is registered under ID 11, a toast refuses the bind and the
		// helper is not called.
		if(ThirdLoginHelper.getThirdLoginWayByID(11) == null){
			ToastUtils.showToast(R.string.ct108_wechat_not_support, Toast.LENGTH_SHORT);
		}else{
			accountManagerHelper.onBtnWeixinClick();
		}
	}

	@InjectHandlerEvent(name = "qqLinearLayout")
	private void bindQQ() {
		// Same check as bindWeixin, but against ID 1 and with the QQ toast.
		if(ThirdLoginHelper.getThirdLoginWayByID(1) == null){
			ToastUtils.showToast(R.string.ct108_qq_not_support, Toast.LENGTH_SHORT);
		}else{
			accountManagerHelper.onBtnQqClick();
		}
	}

	@InjectHandlerEvent(name = "idcardAuthorLinearLayout")
	private void realname() {
		// Unlike the other row handlers, this one does not close the panel first;
		// showRealNameDialog closes it when the helper asks for that dialog.
		accountManagerHelper.onRealNameClick() ;
	}

	/**
	 * Builds a map holding only DialogString = DIALOG_USER_CENTER, shared by the switch-account,
	 * mobile-bound and without-verify dialogs.
	 */
	private HashMap<String, Object> getDialogHashMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		return map;
	}

	@Override
	public void onClick(View v) {
		// Forwards the clicked view's id to BaseDialog's reflective dispatch, which reaches the
		// handlers tagged with the matching name.
		onExcuteClick(this, v.getId());
	}

	@Override
	public void close() {
		// The null check keeps close harmless when show never ran or close already ran.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void showProgressDialog() {
	}

	@Override
	public void hideProgressDialog() {
	}

	/**
	 * 显示用户名Tab，并显示用户名
	 */
	@Override
	public void showUserName(String userName) {
		usernameTextView.setText(userName);
		// The divider shows only while the username row is shown; hideUserName hides both.
		dividerIgv.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏用户名的tab
	 */
	@Override
	public void hideUserName() {
		findViewByName(accountManagerLinearLayout, "usernameLinearLayout").setVisibility(View.GONE);
		dividerIgv.setVisibility(View.GONE);
	}

	/**
	 * 显示已经绑定手机的信息
	 */
	@Override
	public void showMobileBound(String mobile) {
		mobileTextView.setText(mobile);
		mobileTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
		mobileIgv.setSelected(true);
	}

	/**
	 * 显示等级未开通前的已绑定手机信息
	 */
	@Override
	public void showMobileBoundUnopen(String mobile) {
		// Renders the same as showMobileBound; the helper decides which of the two to call.
		mobileTextView.setText(mobile);
		mobileTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
		mobileIgv.setSelected(true);
	}

	/**
	 * 显示未绑定手机
	 */
	@Override
	public void showMobileUnbound() {
		mobileTextView.setText(MOBILE_UNBINDED);
		mobileTextView.setTextColor(context.getResources().getColor(R.color.ct108_gray));
		// A deselected icon and gray text mark the phone as unbound.
		mobileIgv.setSelected(false);
	}

	/**
	 * 显示已绑定微信信息
	 */
	@Override
	public void showWxBound(String wxNickName) {
		weixinTextView.setText(wxNickName);
		weixinTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
		weixinIgv.setSelected(true);
		// A bound WeChat row loses its arrow and stops taking clicks, so bindWeixin cannot run
		// again; hideWxBound restores both.
		wechatArrowIgv.setVisibility(View.GONE);
		wechatLinearlayout.setClickable(false);
	}

	/**
	 * 显示未绑定微信
	 */
	@Override
	public void hideWxBound() {
		weixinTextView.setText(MOBILE_UNBINDED);
		weixinTextView.setTextColor(context.getResources().getColor(R.color.ct108_gray));
		weixinIgv.setSelected(false);
		wechatArrowIgv.setVisibility(View.VISIBLE);
		wechatLinearlayout.setClickable(true);
	}

	/**
	 * 微信已绑定情况，点击微信不做处理
	 */
	@Override
	public void showWxIsBound() {
	}

	/**
	 * 显示已绑定QQ信息
	 */
	@Override
	public void showQqBound(String qqNickName) {
		qqTextView.setText(qqNickName);
		qqTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
		qqIgv.setSelected(true);
		// Same as the WeChat row: a bound QQ row hides its arrow and becomes unclickable until
		// hideQQBound runs.
		qqArrowIgv.setVisibility(View.GONE);
		qqLinearlayout.setClickable(false);
	}

	/**
	 * 显示未绑定QQ
	 */
	@Override
	public void hideQQBound() {
		qqTextView.setText(MOBILE_UNBINDED);
		qqTextView.setTextColor(context.getResources().getColor(R.color.ct108_gray));
		qqIgv.setSelected(false);
		qqArrowIgv.setVisibility(View.VISIBLE);
		qqLinearlayout.setClickable(true);
	}

	/**
	 * QQ已绑定情况，点击QQ不做处理
	 */
	@Override
	public void showQqIsBound() {
	}

	/**
	 * 绑定手机时手机已经绑定
	 */
	@Override
	public void showBindPhoneisBoundMobilePage() {
		// Unlike the other page switches, this one leaves the panel open.
		DialogHelper.showUserDialog("DIALOG_USER_MOBILEBINDED", getDialogHashMap());
	}

	/**
	 * 绑定手机前校验安全密码
	 */
	@Override
	public void showCheckSecuredPwdPageForBindPhone() {
		close();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		// Only the GOAL value differs from showCheckSecuredPwdPageForModifyPwd.
		map.put("GOAL", "GOAL_BINDPHONE");
		map.put("IsFromUserCenter", true);
		DialogHelper.showUserDialog("DIALOG_CHECK_SECUREPWD", map);
	}

	/**
	 * 修改密码前校验安全密码
	 */
	@Override
	public void showCheckSecuredPwdPageForModifyPwd() {
		close();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		map.put("GOAL", "GOAL_MODIFYPASSWORD");
		map.put("IsFromUserCenter", true);
		DialogHelper.showUserDialog("DIALOG_CHECK_SECUREPWD", map);
	}

	/**
	 * 更换绑定验证手机
	 */
	@Override
	public void showBindPhonePageForBindPhone() {
		close();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		// Unlike showBindPhonePageForModifyPwd, this map has no IsFromUserCenter entry.
		map.put("GOAL", "GOAL_BINDPHONE");
		DialogHelper.showUserDialog("OPEN_MOBILE_LOGIN", map);
	}

	/**
	 * 修改密码前先验证绑定手机
	 */
	@Override
	public void showBindPhonePageForModifyPwd() {
		close();
		// The toast tells the user why the phone page opens before the password change.
		ToastUtils.showToast(context.getString(R.string.ct108_toast_bindphone_modifypwd), Toast.LENGTH_SHORT);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		map.put("GOAL", "GOAL_MODIFYPASSWORD");
		map.put("IsFromUserCenter", true);
		DialogHelper.showUserDialog("OPEN_MOBILE_LOGIN", map);
	}

	/**
	 * 未绑定手机提示消息
	 */
	@Override
	public void showModifyPasswordNotAvailable() {
		modifyPwdIgv.setSelected(false);
		passwordTextView.setText(context.getString(R.string.ct108_bindphone_for_modifypwd));
		passwordTextView.setTextColor(context.getResources().getColor(R.color.ct108_gray));
	}

	/**
	 * 绑定手机后可以修改密码的提示消息
	 */
	@Override
	public void showModifyPasswordAvailable() {
		modifyPwdIgv.setSelected(true);
		// The empty text clears the bind-phone hint left by showModifyPasswordNotAvailable.
		passwordTextView.setText("");
		passwordTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
	}

	/**
	 * 显示提示消息
	 */
	@Override
	public void showToastMsg(String msg) {
		ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 未进行实名认证
	 */
	@Override
	public void showNotRealName() {
		idcardAuthorTextView.setText(context.getString(R.string.ct108_not_author));
		idcardArrowIgv.setVisibility(View.VISIBLE);
		idcardAuthorTextView.setTextColor(context.getResources().getColor(R.color.ct108_gray));
		realNameIgv.setSelected(false);
		// The row becomes clickable so that realname can start authentication.
		realNameLinearlayout.setClickable(true);
	}

	/**
	 * 已实名认证
	 */
	@Override
	public void showRealNameRegister(String cardId) {
		idcardAuthorTextView.setText(cardId);
		idcardArrowIgv.setVisibility(View.GONE);
		idcardAuthorTextView.getLayoutParams();
		// With the arrow gone, 5dp of right padding keeps the card text off the row's edge.
		idcardAuthorTextView.setPadding(0, 0, PxUtils.dip2px(5f), 0);
		idcardAuthorTextView.setTextColor(context.getResources().getColor(R.color.ct108_title_charactor_color));
		realNameIgv.setSelected(true);
		realNameLinearlayout.setClickable(false);
	}

	@Override
	public void showRealNameDialog() {
		close();
		// Opens the real-name dialog directly, passing DIALOG_USER_CENTER as its dialogString.
		new RealNameAuthenticationDialog(context, "DIALOG_USER_CENTER").show();
	}

	@Override
	public void switchToModifyPwdByPhone() {
		close();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DialogString", "DIALOG_USER_CENTER");
		map.put("IsFromUserCenter", true);
		DialogHelper.showUserDialog("DIALOG_USER_MODIFYPWDBYPHONE", map);
	}

	@Override
	public void switchToModifyPwdByLoginState() {
		close();
		// Opens the password change without verification, using the shared DialogString map.
		DialogHelper.showUserDialog("DIALOG_WITHOUT_VERIFY", getDialogHashMap());
	}
}
