/*
 * Presents the account management screen through an AccountManagerListener: each init…Tab method
 * reads the signed-in user's identity and profile state and calls the matching show or hide
 * callback, and each on…Click method handles a button tap. Third-party accounts use type 11 for
 * WeChat and 1 for QQ. Their bind flags and nicknames are cached in DataCenterHelper under the
 * user ID as text. The WeChat/QQ tab first draws from that cache, then queryWXAndQQ asks the
 * server and rewrites the cache. A missing nickname is fetched asynchronously by getNickname,
 * which updates the row again once it arrives.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdBindHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.util.HashMap;

public class AccountManagerHelper {
    /**
     * Nicknames longer than this are cut; a 30-character nickname shows its first 28 characters
     * followed by "...".
     */
    private static final int MAX_NICKNAME_LENGTH = 28;
    private Context mContext;
    private AccountManagerListener mAccountManagerListener;
    private ThirdBindHelper thirdBindHelper;

    private AccountHelper accountHelper;

    public AccountManagerHelper(Context context, AccountManagerListener accountManagerListener) {
        this.mContext = context;
        this.mAccountManagerListener = accountManagerListener;
        thirdBindHelper = new ThirdBindHelper(mContext);
        accountHelper = new AccountHelper();
    }

    public void initUserNameTab() {
        // The user name row is hidden when the user name can still be modified and shown read-only
        // otherwise.
        if (ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
            mAccountManagerListener.hideUserName();
        } else {
            mAccountManagerListener.showUserName(ProfileManager.getInstance().getUserProfile().getUsername());
        }
    }

    public void initPhoneTab() {

        if (IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
            if (IdentityManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled()) {
                // The phone number is masked by StringUtils.getHidePhone; the bound case is split
                // further by whether signing in by phone is enabled.
                mAccountManagerListener.showMobileBound(StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile()));
            } else {
                mAccountManagerListener.showMobileBoundUnopen(StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile()));
            }
        } else {
            mAccountManagerListener.showMobileUnbound();
        }
    }


    public void initWeixinAndQQTab() {
        // Cached flags are drawn first so the tab shows something at once; queryWXAndQQ then
        // corrects both rows from the server.
        boolean isBindWX = DataCenterHelper.getInstance().getKeyAccountBind("" + UserDataCenter.getInstance().getUserID(), 11);
        boolean isBindQQ = DataCenterHelper.getInstance().getKeyAccountBind("" + UserDataCenter.getInstance().getUserID(), 1);
        initThirdType(isBindQQ, 1);
        initThirdType(isBindWX, 11);
        queryWXAndQQ();
    }


    public void initThirdType(boolean isBind, int type) {
        boolean isWechat;
        if (type == 11) {
            isWechat = true;
        } else {
            isWechat = false;
        }

        if (isBind) {
            {
                // Only an exact empty string counts as missing and starts an asynchronous fetch;
                // the row is still shown now with the cached value, and getNickname redraws it if
                // a nickname arrives.
                String nickname = DataCenterHelper.getInstance().getThirdNickName("" + UserDataCenter.getInstance().getUserID(), type);
                if ("".equals(nickname)) {
                    getNickname(type);
                }
                showOrHideThirdBound(isWechat, isBind, nickname);
            }
        } else {
            // An unbound account gets an empty nickname, which is only passed along because the
            // hide callbacks take no text.
            showOrHideThirdBound(isWechat, isBind, "");
        }

    }

    public void showOrHideThirdBound(boolean isWechat, boolean isShowBound, String nickName) {
        if (isShowBound) {
            if (isWechat) {
                // The text passes through dealNickName, so an empty nickname shows as an empty
                // string rather than a bare label.
                mAccountManagerListener.showWxBound(
                        dealNickName(nickName));
            } else {
                mAccountManagerListener.showQqBound(
                        dealNickName(nickName));
            }
        } else {
            if (isWechat) {
                mAccountManagerListener.hideWxBound();
            } else {
                mAccountManagerListener.hideQQBound();
            }
        }
    }

    public void initPasswordTab() {
        // Changing the password is offered unless the account both lacks a bound phone and can
        // still modify its user name.
        if (!IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound() && ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
            mAccountManagerListener.showModifyPasswordNotAvailable();
        } else {
            mAccountManagerListener.showModifyPasswordAvailable();
        }
    }

    public void initRealNameTab() {
        if (!ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            mAccountManagerListener.showNotRealName();
        } else {
            // The ID card number is masked by StringUtil.getHideIdcard before it reaches the
            // listener.
            mAccountManagerListener.showRealNameRegister(StringUtil.getHideIdcard(ProfileManager.getInstance().getUserProfile().getCardID()));
        }
    }

    public void onBtnPhoneClick() {
        // Turns AccountHelper's three phone-binding outcomes into this screen's page callbacks.
        accountHelper.bindPhone(new AccountHelper.BindPhoneListener() {
            @Override
            public void showBindPhoneisBoundMobilePage() {
                mAccountManagerListener.showBindPhoneisBoundMobilePage();
            }

            @Override
            public void showBindPhoneUnbindHasSecuredPwdPage() {
                mAccountManagerListener.showCheckSecuredPwdPageForBindPhone();
            }

            @Override
            public void showBindPhoneUnbindNotSecuredPwdPage() {
                mAccountManagerListener.showBindPhonePageForBindPhone();
            }
        });

    }

    /**
     * 绑定微信(11)或QQ(1)账号，已绑定时提示已绑定
     */
    public void onBtnThirdClick(final int type) {
        // The already-bound checks come before the installed-app checks, so a bound WeChat account
        // reports "already bound" even when WeChat is not installed.
        if (type == 11 && DataCenterHelper.getInstance().getKeyAccountBind("" + UserDataCenter.getInstance().getUserID(), type)) {
            mAccountManagerListener.showWxIsBound();
        } else if (type == 1 && DataCenterHelper.getInstance().getKeyAccountBind("" + UserDataCenter.getInstance().getUserID(), type)) {
            mAccountManagerListener.showQqIsBound();
        } else if (type == 11 && !ThirdLoginHelper.isThirdLoginWaySupported(mContext, 11)) {
            mAccountManagerListener.showToastMsg(mContext.getString(R.string.ct108_weixin_uninstall));
        } else if (type == 1 && !ThirdLoginHelper.isThirdLoginWaySupported(mContext, 1)) {
            mAccountManagerListener.showToastMsg(mContext.getString(R.string.ct108_qq_uninstall));
        } else {
            mAccountManagerListener.showProgressDialog();
            // The progress dialog opened above is closed first in the callback, on both success
            // and failure.
            thirdBindHelper.bindThirdAccount(type, new MCallBack() {
                @Override
                public void onCompleted(int code, String s, HashMap<String, Object> hashMap) {
                    mAccountManagerListener.hideProgressDialog();
                    if (code == 0) {
                        if (type == 11) {
                            // Shows the cached nickname at once, then getNickname refreshes it
                            // from the server.
                            mAccountManagerListener.showWxBound(
                                    DataCenterHelper.getInstance().getThirdNickName("" + UserDataCenter.getInstance().getUserID(), type));
                        } else {
                            mAccountManagerListener.showQqBound(
                                    DataCenterHelper.getInstance().getThirdNickName("" + UserDataCenter.getInstance().getUserID(), type));
                        }
                        getNickname(type);
                        mAccountManagerListener.showToastMsg(mContext.getString(R.string.ct108_bind_success));
                        // Records the new binding in the cache so later taps hit the already-bound
                        // branch without a server query.
                        DataCenterHelper.getInstance().setKeyAccountBind("" + ProfileManager.getInstance().getUserProfile().getUserId(), true, type);
                    } else {
                        mAccountManagerListener.showToastMsg(s);
                    }
                }
            });
        }
    }

    public void onBtnWeixinClick() {
        onBtnThirdClick(11);
    }

    public void onBtnQqClick() {
        onBtnThirdClick(1);
    }

    public void onModifyPwdClick() {
        // Turns AccountHelper's four password-change outcomes into this screen's page or mode
        // switches.
        accountHelper.modifyPwd(new AccountHelper.ModifyPwdListener() {
            @Override
            public void showModifyPwdByPhonePage() {
                mAccountManagerListener.switchToModifyPwdByPhone();
            }

            @Override
            public void showModifyPwdByBindPhonePage() {
                mAccountManagerListener.showBindPhonePageForModifyPwd();
            }

            @Override
            public void showModifyPwdByBindPhoneBySecurePwd() {
                mAccountManagerListener.showCheckSecuredPwdPageForModifyPwd();
            }

            @Override
            public void showModifyPwdDirectPage() {
                mAccountManagerListener.switchToModifyPwdByLoginState();
            }
        });
    }

    public void onRealNameClick() {
        // Does nothing once the user is verified by real name.
        if (!ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            mAccountManagerListener.showRealNameDialog();
        }
    }

    /**
     * 处理昵称
     */
    private String dealNickName(String nickname) {
        // Null or empty input yields an empty string; any other input gets the nickname label, for
        // example "abc" becomes "昵称：abc".
        String dealNickName = "";
        if (nickname == null || nickname.length() == 0) {
        } else if (nickname.length() > MAX_NICKNAME_LENGTH) {
            dealNickName = "昵称：" + nickname.substring(0, MAX_NICKNAME_LENGTH) + "...";
        } else {
            dealNickName = "昵称：" + nickname;
        }

        return dealNickName;
    }

    private void getNickname(final int userType) {

        ThirdUserInfoHelper.getInstance().getThirdUserInfo(userType, new MCallBack() {

            @Override
            public void onCompleted(int i, String s, HashMap<String, Object> hashMap) {
                // The row and cache change only on status 0 with a non-empty NickName; any failure
                // leaves the row as it was.
                if (i == 0) {
                    if (hashMap != null && hashMap.containsKey("NickName")) {
                        String nickname = hashMap.get("NickName").toString();

                        if (!TextUtils.isEmpty(nickname)) {
                            if (userType == 1) {
                                mAccountManagerListener.showQqBound(dealNickName(nickname));
                            } else if (userType == 11) {
                                mAccountManagerListener.showWxBound(dealNickName(nickname));
                            }
                            // Caching the nickname lets initThirdType and
                            // dealDataAfterQueryInfoBound skip this fetch next time.
                            DataCenterHelper.getInstance().setThirdNickName("" + UserDataCenter.getInstance().getUserID(), nickname, userType);
                        }
                    }
                }
            }
        });

    }

    /**
     * 查询微信和qq是否绑定
     */
    private void queryWXAndQQ() {
        // Both types go in one query; the result map is keyed by each type as a string, "1" and
        // "11".
        int[] WXAndQQ = {1, 11};
        mAccountManagerListener.showProgressDialog();
        thirdBindHelper.queryThirdAccountBindInfos(WXAndQQ, new MCallBack() {
            @Override
            public void onCompleted(int i, String s, HashMap<String, Object> hashMap) {
                // Closes the dialog opened above before anything else, so it closes whether the
                // query succeeds or fails.
                mAccountManagerListener.hideProgressDialog();
                if (i == 0 && hashMap != null) {

                    if ((Boolean) (hashMap.get(String.valueOf(1)))) {
                        dealDataAfterQueryInfoBound(1);
                    } else {
                        dealDataAfterQueryInfoNotBound(1);
                    }

                    if ((Boolean) (hashMap.get(String.valueOf(11)))) {
                        dealDataAfterQueryInfoBound(11);
                    } else {
                        dealDataAfterQueryInfoNotBound(11);
                    }

                } else {
                    //提示查询失败
                    mAccountManagerListener.showToastMsg(s);
                }
            }
        });
    }

    /**
     * 根据type处理微信或qq绑定之后的数据
     */
    private void dealDataAfterQueryInfoBound(final int type) {
        // With a cached nickname the row is drawn at once; with an empty one it waits for
        // getNickname to draw it.
        String nickname = DataCenterHelper.getInstance().getThirdNickName("" + UserDataCenter.getInstance().getUserID(), type);
        if ("".equals(nickname)) {
            getNickname(type);
        } else {
            if (type == 1) {
                mAccountManagerListener.showQqBound(dealNickName(nickname));
            } else {
                mAccountManagerListener.showWxBound(dealNickName(nickname));
            }
        }
        // Stores the server's answer as the cached bind flag that initWeixinAndQQTab and
        // onBtnThirdClick read.
        DataCenterHelper.getInstance().setKeyAccountBind("" + ProfileManager.getInstance().getUserProfile().getUserId(), true, type);
    }

    /**
     * 根据type处理微信或qq未绑定之后的数据
     */
    private void dealDataAfterQueryInfoNotBound(final int type) {
        if (type == 1) {
            mAccountManagerListener.hideQQBound();
        } else {
            mAccountManagerListener.hideWxBound();
        }
        // Clearing the cached nickname to an empty string makes a later bind fetch a fresh
        // nickname instead of showing the old one.
        DataCenterHelper.getInstance().setKeyAccountBind("" + ProfileManager.getInstance().getUserProfile().getUserId(), false, type);
        DataCenterHelper.getInstance().setThirdNickName("" + ProfileManager.getInstance().getUserProfile().getUserId(), "", type);
    }

    /**
     * View callbacks this helper drives; the show…Bound methods receive already formatted nickname
     * text or masked values, never raw data.
     */
    public interface AccountManagerListener {
        void showUserName(String username);

        void hideUserName();

        void showMobileBound(String mobile);

        void showMobileBoundUnopen(String mobile);

        void showMobileUnbound();

        void showWxBound(String weixxin);

        void hideWxBound();

        void showQqBound(String qq);

        void hideQQBound();

        void showModifyPasswordAvailable();

        void showModifyPasswordNotAvailable();

        void showNotRealName();

        void showRealNameRegister(String idcard);

        void showBindPhoneisBoundMobilePage();

        void showCheckSecuredPwdPageForBindPhone();

        void showBindPhonePageForBindPhone();

        void showCheckSecuredPwdPageForModifyPwd();

        void showBindPhonePageForModifyPwd();

        void showRealNameDialog();

        void showWxIsBound();

        void showQqIsBound();

        void switchToModifyPwdByPhone();

        void switchToModifyPwdByLoginState();

        void showProgressDialog();

        void hideProgressDialog();

        void showToastMsg(String msg);
    }
}
