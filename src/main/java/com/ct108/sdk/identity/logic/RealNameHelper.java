/*
 * Fetches real-name verification settings from the server for a scene, records them on the shared
 * CertificationInfo, and decides whether to show the verification dialog or go on to third-party
 * binding info. obtainRealNameConfigAndRegister chains these steps: obtainRealNameConfigForLogin
 * requests the after-login settings, and once they are handled, realNameRegister reads the stored
 * after-login flag to choose between the dialog and obtainThirdBindInfo. Each for-login or one-key
 * call also sends a separate before-pay request whose result is only stored. Responses arrive
 * asynchronously, so these two requests may complete in either order.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.bean.CertificationInfo;
import com.ct108.bean.RealNameConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.callback.ObtainRealNameConfigCallBack;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnGetRealNameConfigListener;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * 实名认证帮助接口
 * 
 * 
 */
public class RealNameHelper {

    /**
     * Scene codes sent to the server. Only AFTER_LOGIN and BEFORE_PAY write to CertificationInfo;
     * other scenes, such as 0, only fill the returned RealNameConfigInfo.
     */
    public static final int SCENE_BEFORE_DEFAULT = 0;
    public static final int SCENE_AFTER_LOGIN = 1;
    public static final int SCENE_BEFORE_PAY = 2;
    
    /**
     * Static, so one value is shared by every instance and by the static methods; none of the
     * methods shown here reads it.
     */
    public static int userId = 0;
    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        RealNameHelper.userId = userId;
    }

    /**
     * 第一步登陆第二步实名后调用 先获取强制开关是否打开
     */
    public void obtainRealNameConfigForLogin(int scene, final OnGetRealNameConfigListener onGetRealNameConfigListener) {
        
        // When the channel forbids real-name registration or the user is already verified, no
        // config is fetched, the listener is never called, and binding info is requested directly.
        if(!ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister() && 
                !ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            
            obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack() {
                @Override
                public void onSuccess(RealNameConfigInfo realNameConfigInfo) {
                    // onShow runs on success and on failure alike, so the flow continues even when
                    // the fetch fails. In that case CertificationInfo keeps whatever it held
                    // before.
                    if (onGetRealNameConfigListener != null)
                        onGetRealNameConfigListener.onShow();
                }
                
                @Override
                public void onFailed(int code, String msg) {
                    if (onGetRealNameConfigListener != null)
                        onGetRealNameConfigListener.onShow();
                }
            });
            
            // With a null callback the before-pay response only updates CertificationInfo; a
            // failure is ignored.
            obtainRealNameConfig(SCENE_BEFORE_PAY, null);
        } else {
            UserInfoVerifyHelper.getInstance().obtainThirdBindInfo();
        }
        
    }
    
    /**
     * 第一步登陆第二步实名后调用 先获取强制开关是否打开
     */
    public void obtainRealNameConfigForOnekeyDialog(int scene, final OnGetRealNameConfigListener onGetRealNameConfigListener) {
        
        // Unlike obtainRealNameConfigForLogin, this always fetches, without checking the channel
        // setting or the user's verification state.
        obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack() {
            @Override
            public void onSuccess(RealNameConfigInfo realNameConfigInfo) {
                if (onGetRealNameConfigListener != null)
                    onGetRealNameConfigListener.onShow();
            }
            
            @Override
            public void onFailed(int code, String msg) {
                if (onGetRealNameConfigListener != null)
                    onGetRealNameConfigListener.onShow();
            }
        });

        obtainRealNameConfig(SCENE_BEFORE_PAY, null);
    }
    
    public static void obtainRealNameConfigAndRegister() {
        RealNameHelper realNameHelper = new RealNameHelper();
        realNameHelper.obtainRealNameConfigForLogin(RealNameHelper.SCENE_AFTER_LOGIN,
                new OnGetRealNameConfigListener() {

                    @Override
                    public void onShow() {
                        // This runs only after the after-login response has been handled, so on
                        // success isShowRealNameDialogAfterLogin already reflects the server's
                        // IsOpen value.
                        realNameRegister();
                    }
                });
    }
    
    /**
     * 自注册后实名认证弹框
     */
    public static void realNameRegister() {
        
        // Repeats the earlier checks and also requires that the app is not running from the Tcy
        // app. If any check fails, neither the dialog nor obtainThirdBindInfo runs.
        if (!ChannelConfigHelper.getInstance().isFromTcyApp()
                && !ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()
                && !ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
            if(CT108SDKManager.getInstance().getCertificationInfo().isShowRealNameDialogAfterLogin()) {
                new RealNameAuthenticationDialog(CT108SDKManager.getInstance().getTopContext(), null)
                .setSceneType(RealNameHelper.SCENE_AFTER_LOGIN)
                .show();
            } else {
                UserInfoVerifyHelper.getInstance().obtainThirdBindInfo();
            }
        }
    }

    /**
     * 获取实名认证配置
     *
     * @param obtainRealNameConfigCallBack
     */
    public void obtainRealNameConfig(final int scene, final ObtainRealNameConfigCallBack obtainRealNameConfigCallBack) {
        
        IdentityManager.getInstance().obtainRealNameConfig(scene, new UserJsonResponse() {

            @Override
            public void onSucceed(JSONObject response, BaseResponse bs) {
                
                CertificationInfo certificationInfo = CT108SDKManager.getInstance().getCertificationInfo();
                
                RealNameConfigInfo realNameConfigInfo = new RealNameConfigInfo();
                
                // optJSONObject returns null when Data is absent. The getBoolean call below then
                // throws NullPointerException, which the catch handles as a parse error.
                JSONObject dataObject = response.optJSONObject("Data");
                try {
                    // The three reads into realNameConfigInfo happen first, so a missing or
                    // non-boolean field throws before the shared CertificationInfo is touched, and
                    // it is never partly updated.
                    realNameConfigInfo.setAllowDefault(dataObject.getBoolean("AllowDefault"));
                    realNameConfigInfo.setForce(dataObject.getBoolean("IsForce"));
                    realNameConfigInfo.setOpen(dataObject.getBoolean("IsOpen"));
                    
                    if (scene == RealNameHelper.SCENE_AFTER_LOGIN) {
                        certificationInfo.setAllowDefaultAfterLogin(dataObject.getBoolean("AllowDefault"));
                        // IsForce is stored inverted as allow-close, e.g. IsForce true stores
                        // false.
                        certificationInfo.setAllowCloseAfterLogin(!dataObject.getBoolean("IsForce"));
                        certificationInfo.setShowRealNameDialogAfterLogin(dataObject.getBoolean("IsOpen"));
                        
                    } else if (scene == RealNameHelper.SCENE_BEFORE_PAY){
                        certificationInfo.setAllowDefaultBeforePay(dataObject.getBoolean("AllowDefault"));
                        certificationInfo.setAllowCloseBeforePay(!dataObject.getBoolean("IsForce"));
                        certificationInfo.setShowRealNameDialogBeforePay(dataObject.getBoolean("IsOpen"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are reported as status -3 through onFailed, so the caller gets
                    // onFailed instead of onSuccess.
                    onFailed(-3, StringUtil.getString(R.string.REQUEST_DATA_PARSE_EXCEPTION), response, e, bs);
                    return;
                }
                
                if (obtainRealNameConfigCallBack != null) {
                    obtainRealNameConfigCallBack.onSuccess(realNameConfigInfo);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse bs) {
                // A null callback, as in the before-pay requests, makes failures silent.
                if (obtainRealNameConfigCallBack != null)
                    obtainRealNameConfigCallBack.onFailed(statusCode, msg);
            }
        });
    }
}
