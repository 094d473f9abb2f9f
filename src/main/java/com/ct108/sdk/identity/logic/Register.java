/*
 * Runs account sign-up in one of three modes fixed at construction: one-key (AUTO) for the
 * context-only constructors, and otherwise MOBILE or USERNAME depending on whether the user name
 * passes the phone-number check. chooseRegister first makes sure a RegisterCompleted listener
 * exists. For a user name it then validates the input, asks IdentityManager whether the name is
 * taken, and signs up if it is free. For a mobile number it checks the number and, if free,
 * signals OnMobileRegListener through the handler; the caller later supplies the SMS code through
 * regMobileSmsCode or handlerMobileReg, which call register. RegisterResponse parses the reply,
 * stores the credentials and reports the result to the listener and TcyListenerWrapper.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.Map;

import org.json.JSONObject;

public class Register {
	/**
	 * 默认的游戏ID
	 */
	private static final int DEFAULT_GAMEID = 0;
	private Context context;
	private String username;
	private String password;
	private String nickName;
	private int gameID;
	/**
	 * Set once by the constructors and read by every later step to pick the branch, so one
	 * instance serves a single registration mode.
	 */
	RegisterType registerType;
	RegisterCompleted registerCompleted;
	/**
	 * True only when checkRegisterCompletedEvent installed its default listener;
	 * RegisterResponse.onFailed reads it.
	 */
	private boolean isFallbackRegisterCompleted;
	// 用户名已经注册
	private final String USERNAME_REGISTERED = getStringByName("ct108_java_username_registered");
	// 手机号码已经注册
	private final String MOBILE_REGISTERED = getStringByName("ct108_java_mobile_registered");
	// 手机号码非法
	private final String MOBILE_ILLEGAL = getStringByName("ct108_java_mobile_illegal");
	// 验证码为空
	private final String MESSAGE_CODE_BLANK = getStringByName("ct108_java_message_code_blank");
	// 用户名不合法
	private final String USERNAME_UNSTANDARD = getStringByName("ct108_java_username_unstandard");
	// 密码不合法
	private final String PASSWORD_UNSTANDARD = getStringByName("ct108_java_password_unstandard");
	// 空的渠道key
	private final int BLANK_DOWN_GROUP_ID = 0;
	// 默认的渠道key
	private final int DEFAULT_DOWN_GROUP_ID = 6;
	// 默认的用户类型
	private final int DEFAULT_USER_TYPE = 0;

	private final int DEFAULT_sex = -1;

	/**
	 * The raw string is kept; the parsed map is pushed to the SDK app info by the constructors.
	 */
	private String extInfo;

	OnMobileRegListener onMobileRegisterListener;

	public void setOnMobileRegListener(OnMobileRegListener onMobileRegisterListener) {
		this.onMobileRegisterListener = onMobileRegisterListener;
	}

	/**
	 * Stays null until regMobileSmsCode or handlerMobileReg stores the code, and is only passed on
	 * by the MOBILE branch of register.
	 */
	private String smsCode;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * Register (Android throws if that thread has none) and delivers onStartMobileSendSmsCode
	 * there; the message contents are ignored and the current username and password fields are
	 * passed.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (onMobileRegisterListener != null) {
				onMobileRegisterListener.onStartMobileSendSmsCode(username, password);
			}
		}
	};

	/**
	 * Told when the mobile number is free, so the caller can start sending the SMS code and later
	 * call regMobileSmsCode.
	 */
	public interface OnMobileRegListener {

		public void onStartMobileSendSmsCode(String username, String password);
	}

	public Register(Context context, String username, String password) {
		this(context, username, password, null, DEFAULT_GAMEID, null);
	}

	public Register(Context context, String username, String password, String nickName) {
		this(context, username, password, nickName, DEFAULT_GAMEID, null);
	}

	public Register(Context context, String username, String password, int gameID, String extInfo) {
		this(context, username, password, null, gameID, extInfo);
	}

	/**
	 * Only a non-empty parsed extInfo map replaces the app-wide ext info, so a null or empty
	 * string leaves any earlier value in place.
	 */
	public Register(Context context, String username, String password, String nickName, int gameID, String extInfo) {
		this.context = context;
		this.username = username;
		this.password = password;
		this.nickName = nickName;
		if (StringUtils.isPhoneNumber(username)) {
			this.registerType = RegisterType.MOBILE;
		} else {
			this.registerType = RegisterType.USERNAME;
		}
		this.gameID = gameID;
		this.extInfo = extInfo;
		Map<String, Object> extInfoMap = CollectionUtils.stringToMap(extInfo);
		if (extInfoMap != null && extInfoMap.size() > 0) {
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(extInfoMap);
		}
	}

	public Register(Context context) {
		this(context, DEFAULT_GAMEID, null);
	}

	public Register(Context context, int gameID, String extInfo) {
		this(context, gameID, null, extInfo);
	}

	/**
	 * One-key sign-up needs no credentials, so username and password stay null here.
	 */
	public Register(Context context, int gameID, String nickName, String extInfo) {
		this.context = context;
		this.registerType = RegisterType.AUTO;
		this.gameID = gameID;
		this.nickName = nickName;
		this.extInfo = extInfo;
		Map<String, Object> extInfoMap = CollectionUtils.stringToMap(extInfo);
		if (extInfoMap != null && extInfoMap.size() > 0) {
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(extInfoMap);
		}
	}

	public Register(Context context, String username, String password, String nickName, String extInfo) {
		this(context, username, password, nickName, DEFAULT_GAMEID, extInfo);
	}

	/**
	 * 设置注册事件，成功或者失败未来给出回调
	 */
	public void setRegisterCompleted(RegisterCompleted registerCompleted) {
		this.registerCompleted = registerCompleted;
	}

	/**
	 * 判决是一键注册或者手机号码注册还是用户名
	 */
	public void chooseRegister() {
		// Must run before branching, because the validation and response paths call
		// registerCompleted without a null check.
		checkRegisterCompletedEvent();
		if (this.registerType == RegisterType.AUTO) {
			register();
		} else if (this.registerType == RegisterType.MOBILE) {
			registerMobile();
		} else if (this.registerType == RegisterType.USERNAME) {
			registerUserName();
		}
	}

	/**
	 * The default listener ignores success and forwards only failures, as wrapper callback 25 with
	 * the failure message.
	 */
	private void checkRegisterCompletedEvent() {
		if (registerCompleted == null) {
			isFallbackRegisterCompleted = true;
			registerCompleted = new RegisterCompleted() {

				@Override
				public void onRegisterSucceed(String username, String password) {
				}

				@Override
				public void onRegisterFailed(int errorCode, String msg) {
					TcyListenerWrapper.getInstance().onCallback(25, msg, null);
				}

				@Override
				public void onDestroy() {
				}
			};
		}
	}

	private void registerUserName() {
		// On invalid input checkRegisterInfo has already reported the failure, so nothing more is
		// done.
		if (checkRegisterInfo()) {
			IdentityManager.getInstance().checkUserNameExists(username, new UserJsonResponse() {

				@Override
				public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
					boolean isRegister = false;
					try {

						// A missing or non-Boolean Data value throws, which is routed to onFailed
						// with -3 and reaches the listener as a failure.
						isRegister = (Boolean) jsonObject.get("Data");
					} catch (Exception e) {
						e.printStackTrace();
						this.onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), jsonObject, e, baseResponse);
						return;
					}
					if (isRegister) {
						registerCompleted.onRegisterFailed(-1, USERNAME_REGISTERED);
					} else {
						// Name is free, so sign-up proceeds through the USERNAME branch of
						// register.
						register();
					}

				}

				@Override
				public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
					registerCompleted.onRegisterFailed(errorCode, msg);
				}
			});
		}
	}

	@Deprecated
	private void registerMobile() {
		// 直接利用手机号码作为用户名
		if (checkRegisterInfo()) {
			IdentityManager.getInstance().checkMobileExists(username, new UserJsonResponse() {

				@Override
				public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
					boolean isRegister = false;
					try {

						isRegister = (Boolean) jsonObject.get("Data");
					} catch (Exception e) {
						e.printStackTrace();
						this.onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), jsonObject, e, baseResponse);
						return;
					}
					if (isRegister) {
						registerCompleted.onRegisterFailed(-1, MOBILE_REGISTERED);
					} else {
						if (handler != null) {
							Message msg = new Message();
							msg.obj = username;
							// Posting through the handler moves the listener call onto the
							// handler's thread instead of the network callback's thread.
							handler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
					registerCompleted.onRegisterFailed(errorCode, msg);
				}
			});
		}
	}

	/**
	 * Relies on registerCompleted having been set, by setRegisterCompleted or by chooseRegister,
	 * before it is called; both rejections use code -1.
	 */
	public void regMobileSmsCode(String smsCode) {
		if (registerType != RegisterType.MOBILE) {
			registerCompleted.onRegisterFailed(-1, MOBILE_ILLEGAL);
		} else if (TextUtils.isEmpty(smsCode)) {
			registerCompleted.onRegisterFailed(-1, MESSAGE_CODE_BLANK);
		} else {
			this.smsCode = smsCode;
			register();
		}
	}

	/**
	 * 注册的同时，上报一个配置事件
	 */
	public void regMobileSmsCode(String smsCode, EventType eventType) {
		// Same checks as the one-argument form, but sign-up goes through register(eventType) so
		// the event is passed to IdentityManager.
		if (registerType != RegisterType.MOBILE) {
			registerCompleted.onRegisterFailed(-1, MOBILE_ILLEGAL);
		} else if (TextUtils.isEmpty(smsCode)) {
			registerCompleted.onRegisterFailed(-1, MESSAGE_CODE_BLANK);
		} else {
			this.smsCode = smsCode;
			register(eventType);
		}
	}

	/**
	 * Does nothing unless this is a mobile registration, and does not check the code for
	 * emptiness; the given listener replaces the current one for the result.
	 */
	public void handlerMobileReg(String smsCode, RegisterCompleted mobileRegisterCompleted) {
		if (this.registerType == RegisterType.MOBILE) {
			this.smsCode = smsCode;
			this.registerCompleted = mobileRegisterCompleted;
			register();
		}
	}

	/**
	 * Only the phone sign-up response is built with the phone flag, so only that flow clears the
	 * countdown on success.
	 */
	public void register() {
		if (this.registerType == RegisterType.MOBILE) {
			IdentityManager.getInstance().signUpByPhone(username, password, nickName, smsCode, new RegisterResponse(true));
		} else if (this.registerType == RegisterType.USERNAME) {
			IdentityManager.getInstance().signUpByUserName(username, password, nickName, new RegisterResponse());
		} else {
			IdentityManager.getInstance().signUpByOneKey(nickName, new RegisterResponse());
		}
	}

	public void register(EventType eventType) {
		if (this.registerType == RegisterType.MOBILE) {
			IdentityManager.getInstance().signUpByPhone(username, password, nickName, smsCode, new RegisterResponse(true), eventType);
		} else if (this.registerType == RegisterType.USERNAME) {
			IdentityManager.getInstance().signUpByUserName(username, password, nickName, new RegisterResponse(), eventType);
		} else {
			IdentityManager.getInstance().signUpByOneKey(nickName, new RegisterResponse(), eventType);
		}
	}

	/**
	 * Shared by all sign-up modes; it reads registerType, username and registerCompleted from the
	 * enclosing Register.
	 */
	public final class RegisterResponse extends UserJsonResponse {
		private boolean isPhoneRegister;

		RegisterResponse() {
			this(false);
		}

		RegisterResponse(boolean isRegPhone) {
			isPhoneRegister = isRegPhone;
		}

		@Override
		public void onSucceed(JSONObject jsonObject, BaseResponse baseResponse) {
			String name = "";
			// optJSONObject yields null when Data is absent, so the lookups below then throw and
			// end in onFailed with -3.
			JSONObject data = jsonObject.optJSONObject("Data");
			String pwd = "";
			int userid = 0;
			try {
				// For mobile sign-up the name reported back is the entered number, not a field of
				// the reply.
				if (registerType == RegisterType.MOBILE) {
					name = username;
				} else {
					name = data.get("UserName").toString();
				}
				// 注册返回的是密文,在此解密
				pwd = StringUtil.decodeString(data.getString("Password"));
				userid = data.getInt("UserID");
				// The new user ID is handed to RealNameHelper before the credentials are saved.
				RealNameHelper.setUserId(userid);
				UserInfo userInfo = new UserInfo();
				userInfo.setName(name);
				userInfo.setPassword(pwd);
				userInfo.setUserId(userid);
				userInfo.setRemember(true);
				userInfo.setPhoneNum("");
		        // Saves name, decoded password and ID with remember set and an empty phone number.
		        Ct108UserUtils.setUserNameAndPassword(userInfo);
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), jsonObject, e, baseResponse);
				return;
			}
			// Listener first, then the data-center notice and wrapper callback 24, so all of them
			// see the same name and user ID.
			if (registerCompleted != null) {
				registerCompleted.onRegisterSucceed(name, pwd);
			}
			UserDataCenter.getInstance().noticeRegisterEvent(registerType, userid);
			TcyListenerWrapper.getInstance().onCallback(24, "注册成功", null);
			// Countdown 3 is cleared only after a successful phone sign-up.
			if (isPhoneRegister) {
				Countdown.destoryCountDown(3);
			}
		}

		@Override
		public void onFailed(int errorCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse) {
			if (registerCompleted != null) {
				registerCompleted.onRegisterFailed(errorCode, msg);
			}
			// The fallback listener has already sent callback 25; otherwise it is sent here, so the
			// wrapper hears of the failure once.
			if (!isFallbackRegisterCompleted) {
				TcyListenerWrapper.getInstance().onCallback(25, "注册失败", null);
			}
		}
	}

	/**
	 * Name is checked before password, so only the first problem is reported, with code -1;
	 * returns true only when both pass.
	 */
	private boolean checkRegisterInfo() {
		if (!StringUtils.isVaildName(username)) {
			registerCompleted.onRegisterFailed(-1, USERNAME_UNSTANDARD);
		} else if (!StringUtils.isVaildPassword(password)) {
			registerCompleted.onRegisterFailed(-1, PASSWORD_UNSTANDARD);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Looks the text up by resource name, so these messages resolve when the instance is created.
	 */
	private String getStringByName(String key) {
		return PackageUtilsInCommon.findStringByName(key);
	}
}
