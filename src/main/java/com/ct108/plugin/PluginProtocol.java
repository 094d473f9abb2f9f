/*
 * Abstract contract a channel plugin fills in: initialisation hooks, account queries, login,
 * logout, account switch, payment, exit confirmation and optional lifecycle hooks.
 * TcyPluginWrapper creates the subclass by reflection, so it needs a public no-argument
 * constructor. It then calls InitInActivity with a ConfigInfo and forwards the game Activity's
 * lifecycle events. The wrapper's onDestroy reaches the plugin as destroy.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct108.plugin.callback.LogoutCallback;

import java.util.Hashtable;

/**
 * 渠道插件基类。TcyPluginWrapper按ct108sdkconfig.json中渠道的package加载插件，
 * 并把游戏Activity的生命周期转给它；需要时插件覆盖对应的生命周期方法。
 */
public abstract class PluginProtocol {

    public abstract void InitInApplication(Context context);

    public abstract void InitInActivity(Context context, ConfigInfo configInfo);

    public abstract void InitInStartActivity(Activity activity, ConfigInfo configInfo);

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract boolean isLogined();

    /**
     * 渠道会话id，用于平台登录
     */
    public abstract String getSessionID();

    public abstract boolean isMusicEnabled();

    public abstract void login();

    public abstract void logout();

    public abstract void accountSwitch();

    /**
     * The plugin reports the user's choice through LogoutCallback, either onConfirm or onCancel.
     */
    public abstract void waitingForExit(LogoutCallback logoutCallback);

    /**
     * 游戏退出时释放渠道SDK
     */
    public abstract void destroy();

    public abstract void moreGame();

    /**
     * 渠道支付，订单参数为res_client_*键
     */
    public abstract void OnPayOrder(Hashtable<String, String> order);

    public abstract void modifyName();

    public abstract void enterPlatform();

    /**
     * Lifecycle hooks default to no-ops, so a plugin overrides only those its channel SDK needs;
     * TcyPluginWrapper calls them only once a plugin has loaded.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
