/*
 * Runs the flow that gets a WeChat or QQ user's nickname and avatar for the current account.
 * verifyThirdInfo first checks that the client app is supported and returns a cached result keyed
 * by user type and user id. Otherwise it asks whether the account is bound, then binds it, renews
 * authorisation when the saved timestamp is too old, or fetches the info directly. Every success
 * path ends in enterFriendRoomSuccess, which caches and delivers a ThirdUserInfo; failures close
 * the loading indicator and toast a message. When the server reports the identity belongs to
 * another account, a hint dialog offers to switch by logging in with the helper's auth info.
 * Callback, user type and cache key are instance state set by each verifyThirdInfo call and read
 * by every later step, so a new call replaces those of a flow still running.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.identity.ui.HintDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.LoadingUtil;
import com.ct108.sdk.channelutils.JsonUtil;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 第三方信息获取
 * 微信和QQ好友房调用
 * 对第三方账号认证授权等操作流程做了处理，最终返回昵称和头像
 */
public class ThirdInfoVerifyHelper {

    /**
     * User type treated as WeChat; every other value gets the QQ wording in messages and dialogs.
     */
    public final static int USERTYPE_WECHAT = 11;
    /**
     * Result code from bindThirdAccount that opens the switch-account dialog instead of an error
     * toast.
     */
    private final static int BIND_FAILED_DIFFER_ACCOUNT = 32207;   //首次授权/绑定，授权成功，第三方信息绑定失败，该第三方信息已绑定其他同城游账号
    /**
     * Result code from updateAuthInfo that opens the switch-account dialog instead of an error
     * toast.
     */
    private final static int UPDATE_FAILED_DIFFER_ACCOUNT = 32701; //第三方信息续期，授权成功，续期失败，第三方信息与已绑定同城游账号不一致
    /**
     * Dialog kinds passed to OnSwitchAccountHintDialogListener so that a failed switch re-opens
     * the matching dialog.
     */
    private final static int BIND_HINTDIALOG_TYPE = 1;             //BindHintDialog
    private final static int UPDATE_HINTDIALOG_TYPE = 2;           //UpdateHintDialog
    /**
     * Prefix of the timestamp key written by saveCurrentTimeMillis; set through setThirdUserType.
     */
    private String thirdUserType = "";
    /**
     * Default read back when no timestamp was saved, so getCurrentToken then returns the whole
     * current epoch time and isTokenExpired reports expiry.
     */
    private static final long DEF_VALUE = 0;
    public static final int DEF_THIRD_USERINFO_EXPIRESIN = 720;    //默认的token有效期，720小时(30天)
    private static ThirdInfoVerifyHelper singleton;
    private ThirdBindHelper mThirdBindHelper;
    private VerifyThirdInfoCallBack callback;
    private int userType;
    /**
     * Store named user_token that holds, under a type_userId key, the time the third-party info
     * was last saved; static, but assigned in the private constructor.
     */
    private static CtSharedPreferencesHelper mSharedPreferences;
    private UserLoginHelper mUserLoginHelper;
    /**
     * Text of the last switch dialog shown, kept so that a failed switch login can show the same
     * dialog again.
     */
    private SpannableString dialogContent;
    private String mThirdUserInfoMapKey;
    /**
     * In-memory cache keyed userType_userId, filled only when a success reaches a non-null
     * callback; nothing in this class removes entries, so a cached user skips the server checks
     * for the life of the instance.
     */
    private Map<String, ThirdUserInfo> mThirdUserInfoMap;

    /**
     * Stored as a string because it is used only to build the preferences key in
     * saveCurrentTimeMillis.
     */
    public void setThirdUserType(int thirdUserType) {
        this.thirdUserType = String.valueOf(thirdUserType);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ThirdInfoVerifyHelper() {
        mSharedPreferences = new CtSharedPreferencesHelper("user_token", Context.MODE_PRIVATE);
        mThirdUserInfoMap = new HashMap<String, ThirdUserInfo>();
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both passed the first check from creating two
     * instances.
     */
    public static ThirdInfoVerifyHelper getInstance() {
        if (singleton == null) {
            synchronized (ThirdInfoVerifyHelper.class) {
                if (singleton == null) {
                    singleton = new ThirdInfoVerifyHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * 获取token最大有效时间(单位:毫秒)
     *
     * @return 有效时间
     */
    public long getMaxToken() {
        // Converts the server-configured lifetime from hours to milliseconds; for 720 hours this
        // gives 720 × 3,600 × 1,000 = 2,592,000,000 ms, and the final 1000L makes the last
        // multiplication a long one.
        return CT108SDKManager.getInstance().getServeConfig().getThirdUserInfoExpiresIn() * 60 * 60 * 1000L;
    }

    /**
     * 拉起微信授权对话框，获得授权信息，进而获得微信好友昵称和头像
     */
    public void verifyThirdInfo(final int userType, VerifyThirdInfoCallBack callback) {
        this.callback = callback;
        this.userType = userType;
        // Cache key from type and current user id; for example, type 11 and user 123 give 11_123.
        mThirdUserInfoMapKey = userType + "_" +
                ProfileManager.getInstance().getUserProfile().getUserId();
        mThirdBindHelper = new ThirdBindHelper(CT108SDKManager.getInstance().getTopContext());
        // Checked before the cache, so an unsupported or outdated client app fails even when info
        // is already cached.
        if (!ThirdLoginHelper.isThirdLoginWaySupported(CT108SDKManager.getInstance().getTopContext(), userType)) {
            if (userType == USERTYPE_WECHAT) {
                showError("微信未安装或版本过低");
            } else {
                showError("QQ未安装或版本过低");
            }
            return;
        }
        // A hit calls back synchronously, without the loading indicator and without contacting the
        // server.
        if (mThirdUserInfoMap.containsKey(mThirdUserInfoMapKey)) { //缓存中已存在，账号第三方微信信息还在有效期内
            callback.onSuccess(mThirdUserInfoMap.get(mThirdUserInfoMapKey));
            return;
        }
        // Closed again by enterFriendRoomSuccess, by showError, or just before a switch dialog is
        // shown.
        showLoading();
        //判断是否绑定同城游某一账号
        mThirdBindHelper.isBindThirdAccount(
                userType,
                new IsBindThirdAccountCallBack() {
                    @Override
                    public void onSuccess(boolean isBind) {
                        if (isBind) {
                            // A bound account renews authorisation once the time since the saved
                            // timestamp reaches the configured lifetime; otherwise its info is
                            // fetched directly.
                            if (isTokenExpired(userType)) {
                                updateAuthInfo();
                            } else {
                                getThirdInfo();
                            }
                        } else {
                            bindThirdAccount();
                        }
                    }

                    @Override
                    public void onFaile(int result, String msg) {
                        showError("操作失败，请重试");
                    }
                });
    }

    /**
     * 获取第三方信息
     */
    private void getThirdInfo() {
        // Used for a bound, unexpired account; any non-zero result ends in the generic error
        // toast.
        ThirdUserInfoHelper.getInstance().getThirdUserInfo(userType, new MCallBack() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                if (result == 0) {
                    enterFriendRoomSuccess(data);
                } else {
                    showError("操作失败，请重试");
                }
            }
        });
    }

    /**
     * 请求同城游服务器，微信信息续期
     */
    private void updateAuthInfo() {
        mThirdBindHelper.updateAuthInfo(userType, new MCallBack() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                // Codes are tested in order: -4 means cancellation, then the mismatch code, then 0
                // for success; msg is inspected only after that, and the null test must come
                // before the string checks.
                if (result == -4) {
                    showError("授权取消");
                } else if (result == UPDATE_FAILED_DIFFER_ACCOUNT) {
                    closeLoading();
                    showHintDialogForUpdate();
                } else if (result == 0) {
                    enterFriendRoomSuccess(data);
                } else if (msg == null) {
                    showError("绑定失败，请重试");
                } else if (msg.equals("授权失败") || msg.endsWith("授权失败")) {
                    showError("授权失败，请重试");
                } else {
                    showError("操作失败，请重试");
                }
            }
        });
    }

    /**
     * Example: a timestamp saved 800 hours ago against a 720-hour lifetime gives elapsed ≥ max, so
     * the result is true; equality also counts as expired.
     */
    public boolean isTokenExpired(int userType) {
        long currentToken = getCurrentToken(userType);
        long maxToken = getMaxToken();
        return currentToken >= maxToken;
    }

    /**
     * 请求同城游服务器，绑定微信账号
     */
    private void bindThirdAccount() {
        mThirdBindHelper.bindThirdAccount(userType, new MCallBack() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                // Same order as in updateAuthInfo, but the mismatch code is
                // BIND_FAILED_DIFFER_ACCOUNT and an unmatched message shows the bind-failed text.
                if (result == -4) {
                    showError("授权取消");
                } else if (result == BIND_FAILED_DIFFER_ACCOUNT) {
                    closeLoading();
                    showHintDialogForBind();
                } else if (result == 0) {
                    enterFriendRoomSuccess(data);
                } else if (msg == null) {
                    showError("绑定失败，请重试");
                } else if (msg.equals("授权失败") || msg.endsWith("授权失败")) {
                    showError("授权失败，请重试");
                } else {
                    showError("绑定失败，请重试");
                }
            }
        });
    }

    /**
     * 第三方信息续期，授权成功，第三方信息与已绑定同城游账号不一致
     */
    private void showHintDialogForUpdate() {
        // Loads the user info so the prompt can name the account; on failure a prompt without the
        // name is shown instead, so the dialog appears either way.
        ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(userType, new ObtainThirdUserInfoCallBack() {

            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                String content;
                if (userType == USERTYPE_WECHAT) {
                    content = "登录同城游的微信为 " + thirdUserInfo.getNickName() + " ，使用当前微信会切换同城游账号，是否切换？";
                } else {
                    content = "登录同城游的QQ为 " + thirdUserInfo.getNickName() + " ，使用当前QQ会切换同城游账号，是否切换？";
                }
                SpannableString spannableString = new SpannableString(content);
                StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);//粗体
                // Bolds only the nickname: both prefixes are 10 chars and both suffixes 22 chars,
                // so for nickname Tom the 35-char text is bolded over [10, 13).
                spannableString.setSpan(styleSpan_B, 10, content.length() - 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialogContent = spannableString;
                showHintDialogForUpdate(spannableString);
            }

            @Override
            public void onFaile(int result, String msg) {
                String content;
                if (userType == USERTYPE_WECHAT) {
                    content = "登录同城游的微信与当前微信不一致，继续使用当前微信会切换同城游账号，是否切换？";
                } else {
                    content = "登录同城游的QQ与当前QQ不一致，继续使用当前QQ会切换同城游账号，是否切换？";
                }
                SpannableString spannableString = new SpannableString(content);
                dialogContent = spannableString;
                showHintDialogForUpdate(spannableString);
            }
        });
    }

    /**
     * 首次授权/绑定，授权成功，第三方信息已绑定其他同城游账号
     */
    private void showHintDialogForBind() {
        // Uses getThirdUserInfoFromThirdParty rather than obtainThirdUserInfo; as in the update
        // case, failure falls back to a prompt without the nickname.
        ThirdUserInfoHelper.getInstance().getThirdUserInfoFromThirdParty(userType, new ObtainThirdUserInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                String content;
                if (userType == USERTYPE_WECHAT) {
                    content = "您的微信 " + thirdUserInfo.getNickName() + " 已绑定其他同城游账号，是否切换到该账号？";
                } else {
                    content = "您的QQ " + thirdUserInfo.getNickName() + " 已绑定其他同城游账号，是否切换到该账号？";
                }
                SpannableString spannableString = new SpannableString(content);
                StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);//粗体
                // Prefix is 5 chars and suffix 21, so nickname Tom in the 29-char text is bolded
                // over [5, 8).
                spannableString.setSpan(styleSpan_B, 5, content.length() - 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialogContent = spannableString;
                showHintDialogForBind(spannableString);
            }

            @Override
            public void onFaile(int result, String msg) {
                String content;
                if (userType == USERTYPE_WECHAT) {
                    content = "您的微信已绑定其他同城游账号，是否切换到该账号？";
                } else {
                    content = "您的QQ已绑定其他同城游账号，是否切换到该账号？";
                }
                SpannableString spannableString = new SpannableString(content);
                dialogContent = spannableString;
                showHintDialogForBind(spannableString);
            }
        });

    }

    /**
     * The back button is hidden, so the user must choose cancel or switch; the listener's type
     * decides which dialog a failed switch re-opens.
     */
    private void showHintDialogForUpdate(SpannableString content) {
        HintDialog hintDialog = new HintDialog(CT108SDKManager.getInstance().getTopContext(), new OnSwitchAccountHintDialogListener(UPDATE_HINTDIALOG_TYPE));
        hintDialog.setSpannableContent(content);
        hintDialog.setBackButtonHide();
        hintDialog.setLeftButtonString("取消");
        hintDialog.setRightButtonString("确定切换");
        hintDialog.show();
    }

    /**
     * Same dialog as the update case except for the listener type.
     */
    private void showHintDialogForBind(SpannableString content) {
        HintDialog hintDialog = new HintDialog(CT108SDKManager.getInstance().getTopContext(), new OnSwitchAccountHintDialogListener(BIND_HINTDIALOG_TYPE));
        hintDialog.setSpannableContent(content);
        hintDialog.setBackButtonHide();
        hintDialog.setLeftButtonString("取消");
        hintDialog.setRightButtonString("确定切换");
        hintDialog.show();
    }

    /**
     * Handles the switch dialog's buttons: cancel ends the flow with a toast, and switch logs in
     * with mThirdBindHelper.getAuthInfo().
     */
    private class OnSwitchAccountHintDialogListener implements OnHintDialogListener {

        int dialogType;

        public OnSwitchAccountHintDialogListener(int dialogType) {
            this.dialogType = dialogType;
        }

        @Override
        public void hintDialogToShow() {

        }

        @Override
        public void hintDialogLeftButtonClicked() {
            showError("操作取消");
        }

        @Override
        public void hintDialogRightButtonClicked() {
            showLoading();
            mUserLoginHelper = new UserLoginHelper(CT108SDKManager.getInstance().getTopContext());
            // On a non-zero login result, msg is toasted if present and the dialog is rebuilt from
            // dialogContent so the user can retry or cancel; on success nothing here calls the
            // verify callback.
            mUserLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int result, String msg, HashMap<String, Object> userInfo) {
                    closeLoading();
                    if (result != 0) {
                        if (msg != null) {
                            Ct108Toast.makeText(CT108SDKManager.getInstance().getTopContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        if (dialogType == BIND_HINTDIALOG_TYPE) {
                            showHintDialogForBind(dialogContent);
                        } else {
                            showHintDialogForUpdate(dialogContent);
                        }
                    }
                }
            });
            mUserLoginHelper.loginByAuthInfo(mThirdBindHelper.getAuthInfo());
        }

        @Override
        public void hintDialogBackButtonClicked() {
        }
    }

    /**
     * 记录当前时间
     */
    public void saveCurrentTimeMillis() {
        // The key is thirdUserType_userId, so setThirdUserType must run first for the key to match
        // the one getCurrentToken builds from its int argument.
        mSharedPreferences.setLongValue(thirdUserType + "_" +
                        ProfileManager.getInstance().getUserProfile().getUserId(),
                System.currentTimeMillis());
    }

    /**
     * 获取token当前有效时间
     *
     * @return 有效时间
     */
    public long getCurrentToken(int thirdUserType) {
        // Milliseconds elapsed since the saved time; with no saved time the default 0 makes this
        // the current epoch millis, which exceeds any realistic lifetime.
        return System.currentTimeMillis() - mSharedPreferences.getLongValue(thirdUserType + "_" +
                ProfileManager.getInstance().getUserProfile().getUserId(), DEF_VALUE);
    }

    /**
     * Shared success path of all three branches; loading is closed first so that every outcome
     * leaves the indicator hidden.
     */
    private void enterFriendRoomSuccess(HashMap<String, Object> data) {
        //进入房间
        closeLoading();
        if (data == null) {
            showError("操作失败，请重试");
        } else {
            // ThirdUserID is dropped before conversion, so it is not part of the info handed to
            // the caller or cached.
            if (data.containsKey("ThirdUserID"))
                data.remove("ThirdUserID");
            ThirdUserInfo thirdUserInfo = null;
            // A JSON failure leaves thirdUserInfo null and falls into the error toast below.
            try {
                thirdUserInfo = new ThirdUserInfo(JsonUtil.mapToJson(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (thirdUserInfo == null) {
                showError("操作失败，请重试");
                return;
            }
            // Caching happens only together with delivery, so the map holds only results that were
            // actually returned to a caller.
            if (callback != null) {
                mThirdUserInfoMap.put(mThirdUserInfoMapKey, thirdUserInfo);
                callback.onSuccess(thirdUserInfo);
            }
        }
    }

    private void showError(String error) {
        closeLoading();
        // Uses the application context, not the top context used for the dialogs.
        Ct108Toast.makeText(CT108SDKManager.getInstance().getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }


    public void showLoading() {
        // The indicator closes itself after 10 seconds even if no result arrives.
        LoadingUtil.showLoadingCloseDelayed(10 * 1000);
    }

    public void closeLoading() {
        LoadingUtil.closeLoading();
    }
}
