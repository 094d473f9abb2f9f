/*
 * Adapts the plugin protocol to the UC game SDK for init, login, logout, exit and payment.
 * InitInActivity stores the app id, orientation and launch data in static fields, registers the
 * static event receiver and starts init. Init is retried on failure and on resume until the
 * receiver's init-success handler sets isInitSuccess. A login asked for before init completes is
 * remembered in isTryLogined and started by that handler. Results of login, exit and payment
 * arrive as SDK events and are passed on to TcyPlugin or to the stored LogoutCallback.
 */
package com.ct108.sdk.uconline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.APNUtil;
import com.ct108.sdk.channelutils.CommonUtils;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;

import java.util.Hashtable;

/**
 * UC渠道支付插件
 */
public class UcSdkOnlinePlugin extends PluginProtocol {
    private static final String TAG = "UcSdkOnlinePlugin";
    private static final String SDK_VERSION = "9.0.0.1"; //sdk版本号

    /**
     * Set by getOrientation in InitInActivity before init starts, because initUcGameSdk passes it
     * to the SDK.
     */
    private static UCOrientation mOrientation;

    /**
     * Callback given to waitingForExit; the exit-confirmed and exit-canceled events call it.
     */
    private static LogoutCallback mCallback;
    /**
     * Data string of the launching activity's intent, passed to the SDK at init as pullup_info; it
     * may be null.
     */
    private static String pullupInfo;
    /**
     * Parsed from the config app id in InitInActivity; Integer.valueOf throws
     * NumberFormatException on a non-numeric id.
     */
    private static int appid;
    /**
     * Session ID from the last login-success event, returned by getSessionID; it is null before
     * the first login.
     */
    private static String sid = null;

    /**
     * Set once login() takes the UC path, so that the init-success handler starts a login that was
     * asked for before init completed.
     */
    private static boolean isTryLogined = false;

    /**
     * True only after the init-success event; login, accountSwitch and onResume check it.
     */
    public static boolean isInitSuccess = false;
    /**
     * Keeps a second init from starting while one is running; it is cleared by the init handlers
     * or when initSdk throws.
     */
    private static boolean isIniting = false;

    /**
     * Reset before each pay call and set by the order-created event, so the pay-exit event can
     * tell whether an order was created.
     */
    private static boolean isCreateOrderSuccessed = false;

    @Override
    public void InitInApplication(Context context) {

    }

    @Override
    public void InitInActivity(Context context, ConfigInfo configInfo) {
        // 为游戏设置
        appid = Integer.valueOf(configInfo.getAppId());
        getOrientation(context);
        // The cast requires an Activity context; any other context throws ClassCastException.
        pullupInfo = ((Activity) context).getIntent().getDataString();
        // 注册UC SDK事件回调。
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        Log.i(TAG, "IS InitInActivity");
        ucNetworkAndInitUCGameSDK();

    }

    /**
     * Does nothing while an init is running. With a network it calls initUcGameSdk. Without one it
     * shows a dialog that back cannot cancel, offering the system settings screen or exiting the
     * process. After the user returns from settings, onResume calls this again.
     */
    public static void ucNetworkAndInitUCGameSDK() {
        if (!isIniting) {
            if (APNUtil.isNetworkAvailable(CT108SDKManager.getInstance().getTopContext())) {
                initUcGameSdk();
            } else {
                isIniting = false;
                AlertDialog.Builder ab = new AlertDialog.Builder(CT108SDKManager.getInstance().getTopContext());
                ab.setMessage("网络未连接,请设置网络");
                ab.setPositiveButton("设置",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Failures to open settings, such as a top context that is not an
                                // Activity, are caught and only printed, and the dialog closes
                                // either way.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                try {
                                    ((Activity) CT108SDKManager.getInstance().getTopContext()).startActivityForResult(intent, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                ab.setNegativeButton("退出",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                Log.i(TAG, "IS before dialog show");
                ab.setCancelable(false);
                ab.show();
            }
        }

    }

    static SDKEventReceiver receiver = new SDKEventReceiver() {
        //初始化成功后回调
        @Subscribe(event = 1)
        private void onInitSucc() {
            // The flags are changed and the delayed login is started on the main thread through
            // TcyPluginWrapper.
            TcyPluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    isInitSuccess = true;
                    isIniting = false;
                    if (isTryLogined) {
                        uclogin();
                    }
                }
            });
        }

        //初始化失败后回调
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.i(TAG, data);
            // Clearing the flag first lets the retry pass the isIniting check. The retry either
            // inits again or shows the network dialog, and this repeats on each failure.
            isIniting = false;
            ucNetworkAndInitUCGameSDK();
        }

        //登录成功后回调
        @Subscribe(event = 4)
        private void onLoginSucc(String sessionID) {
            // Stored before role data is sent, so getSessionID returns it even when submitRoleData
            // throws.
            sid = sessionID;
            //只有当登录成功的时候，方可进行角色数据上报
            long roleLevelM = 12;
            long roleCTimeM = 1456397360;
            SDKParams sdkParams = new SDKParams();

            sdkParams.put("roleId", "xx_sxx");
            sdkParams.put("roleName", "法师");
            sdkParams.put("roleLevel", roleLevelM);
            sdkParams.put("roleCTime", roleCTimeM);// 创建角色的时间 10位数，到秒
            sdkParams.put("zoneId", "xxxx");
            sdkParams.put("zoneName", "区服1");

            try {
                UCGameSdk.defaultSdk().submitRoleData((Activity) CT108SDKManager.getInstance().getTopContext(), sdkParams);
            } catch (AliNotInitException e) {
                e.printStackTrace();
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
            // Code 0 reports login success. Exceptions from submitRoleData are only printed, so
            // this report still follows them.
            TcyPlugin.getInstance().onChannelLogined(0, "登录成功", null);
        }

        //登录失败回调
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // Code 1 reports the failed login to TcyPlugin.
            TcyPlugin.getInstance().onChannelLogined(1, "登录未成功，请重新登录", null);
        }

        //注销成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
        }

        //注销失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.i(TAG, "is in login failed");
        }

        //确认退出游戏
        @Subscribe(event = 15)
        private void onExit(String desc) {
            // Confirming exit calls the stored callback first. Outside game aggregation, the app
            // then goes to the home screen and the process is killed; inside aggregation, the app
            // keeps running.
            mCallback.onConfirm();
            if (!GameAggregationUtils.isOpenGameAggregation()) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CT108SDKManager.getInstance().getTopContext().startActivity(startMain);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

        //取消退出游戏
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            mCallback.onCancel();
        }

        //创建订单成功时的回调
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo paramOrderInfo) {
            // Code 1 reports a created order. A failed creation is reported with code 2, either by
            // the pay-exit handler or by OnPayOrder.
            TcyPlugin.getInstance().onChannelPayed(1, "创建订单成功", null);
            isCreateOrderSuccessed = true;
        }

        //支付界面退出时的回调
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo paramOrderInfo) {
            // A pay screen that closes with no order-created event since the last pay call counts
            // as a failed order. If an order was created, nothing more is reported here.
            if (!isCreateOrderSuccessed) {
                TcyPlugin.getInstance().onChannelPayed(2, "订单创建失败", null);
            }

        }
    };

    /*
     * 初始化sdk
	 */
    public static void initUcGameSdk() {
        // Builds the init parameters from the static appid, mOrientation and pullupInfo, so
        // InitInActivity must set them first. Pay history and user change are turned on.
        ParamInfo gpi = new ParamInfo();
        gpi.setGameId(appid);
        gpi.setEnablePayHistory(true);
        gpi.setEnableUserChange(true);
        gpi.setOrientation(mOrientation);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        sdkParams.put("pullup_info", pullupInfo);
        try {
            // Set before the call so a re-entrant check sees init in progress; if the call throws,
            // it is cleared so a later attempt can init.
            isIniting = true;
            UCGameSdk.defaultSdk().initSdk((Activity) CT108SDKManager.getInstance().getTopContext(), sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            isIniting = false;
        }
    }

	/*
	 * 登录
	 */

    private static void uclogin() {
        try {
            // Failures from a missing init or activity are only logged; no login result is
            // reported to TcyPlugin.
            UCGameSdk.defaultSdk().login((Activity) CT108SDKManager.getInstance().getTopContext(), null);
        } catch (AliNotInitException e) {
            Log.i(TAG, "login AliNotInitException");
        } catch (AliLackActivityException e) {
            Log.i(TAG, "login AliLackActivityException");
        }
    }

    /*
     * 判断屏幕竖版
	 */
    private void getOrientation(Context context) {
        // Portrait when CommonUtils reports a portrait game, otherwise landscape.
        boolean isPortrait = CommonUtils.isGamePortrait(context);
        if (isPortrait) {
            mOrientation = UCOrientation.PORTRAIT;
        } else {
            mOrientation = UCOrientation.LANDSCAPE;
        }
    }

    /**
     * 没有网络而未初始化时(如从网络设置返回)，回到游戏时再初始化
     */
    @Override
    public void onResume(Activity activity) {
        // Covers the return from the network settings screen. While init has not succeeded, each
        // resume tries again, and the isIniting check keeps a running init from being restarted.
        if (!isInitSuccess) {
            ucNetworkAndInitUCGameSDK();
        }
    }

    @Override
    public void InitInStartActivity(Activity act, ConfigInfo configInfo) {
    }

    @Override
    public String getUserId() {
        // Concatenation with "" turns the profile's user ID into a string.
        return ProfileManager.getInstance().getUserProfile().getUserId() + "";
    }

    @Override
    public String getUserName() {
        return ProfileManager.getInstance().getUserProfile().getUsername();
    }

    @Override
    public boolean isLogined() {
        return IdentityManager.getInstance().getUserIdentity().isLogined();
    }

    @Override
    public void login() {
        // H5 games use the CT108 auto login. Aggregation games also use it when the last login
        // succeeded and no background login failed. All other cases go through the UC login.
        if (GameAggregationUtils.isInH5Game()) {
            Ct108UserSdk.AutoLogin();
        } else if (GameAggregationUtils.isInAggregationGame()
                && (!IdentityManager.getInstance().getUserIdentity().isBackgroundLoginFailed()
                && IdentityManager.getInstance().getUserIdentity().isLastLoginSucceed())) {
            Ct108UserSdk.AutoLogin(); //聚合游戏中自动登录
        } else {
            Log.i(TAG, "is in login");
            // Recorded so that a login asked for before init completes is started by the
            // init-success handler.
            isTryLogined = true;
            if (isInitSuccess) {
                uclogin();
            }
        }
    }

    @Override
    public void logout() {
        try {
            Log.i(TAG, "is in plugin logout");
            // Errors are only printed; no logout result is reported from here.
            UCGameSdk.defaultSdk().logout((Activity) CT108SDKManager.getInstance().getTopContext(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void waitingForExit(LogoutCallback logoutCallback) {
        mCallback = logoutCallback;
        // In an aggregation game, the exit request goes to the listener with code 7 instead of
        // opening the UC exit dialog.
        if (GameAggregationUtils.isInAggregationGame()) {
            TcyListenerWrapper.getInstance().onCallback(7, null, null);
        } else {
            TcyPluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The UC exit dialog is shown on the main thread; its confirm and cancel
                        // come back as events that call mCallback.
                        UCGameSdk.defaultSdk().exit((Activity) CT108SDKManager.getInstance().getTopContext(), null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    @Override
    public void accountSwitch() {
        // Logs out of UC, then logs in again right away if init has succeeded; before init,
        // nothing more happens here.
        logout();
        if (isInitSuccess) {
            uclogin();
        }
    }

    @Override
    public void destroy() {
        // The receiver is unregistered only outside aggregation mode; it is kept, so an activity
        // created again in the same process registers it again in InitInActivity.
        if (!GameAggregationUtils.isOpenGameAggregation()) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver); //退出时移除SDK回调广播监听者。
        }
    }

    @Override
    public void moreGame() {

    }

    @Override
    public String getSessionID() {
        // Null until a UC login succeeds.
        return sid;
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public void OnPayOrder(Hashtable<String, String> order) {
        try {
            // Reads the order fields from the table under their res_client_ keys; a missing key
            // yields null.
            String amount = order.get("res_client_amount");
            String orderNumString = order.get("res_client_transaction_num_cp");
            String custominfo = order.get("res_client_custom_info");
            String notifyUrl = order.get("res_client_notify_url");
            String accountID = order.get("res_client_account_id");
            String signType = order.get("res_client_sign_typ");
            String sign = order.get("res_client_sign");

            Log.i(TAG, order.toString());
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("callbackInfo", custominfo);
            sdkParams.put("amount", amount);
            sdkParams.put("notifyUrl", notifyUrl);
            sdkParams.put("cpOrderId", orderNumString);
            sdkParams.put("accountId", accountID);
            sdkParams.put("signType", signType);
            sdkParams.put("sign", sign);

            // Cleared before each pay call, so the pay-exit handler checks only for an order
            // created by this payment.
            isCreateOrderSuccessed = false;
            UCGameSdk.defaultSdk().pay((Activity) CT108SDKManager.getInstance().getTopContext(), sdkParams);
        } catch (Exception e) {
            // Any exception, including one thrown by pay, is reported as a failed order with code
            // 2.
            Log.e(TAG, "exception", e);
            TcyPlugin.getInstance().onChannelPayed(2, "订单生成失败", null);
        }
    }

    @Override
    public void modifyName() {
        Ct108UserSdk.ShowModifyNameDialog();
    }

    @Override
    public void enterPlatform() {
        Ct108UserSdk.ShowUserCenter();
    }
}
