/*
 * Singleton that reports the current user id, asking the loaded channel plugin first and otherwise
 * turning the platform profile's id into a string.
 */
package com.ct108.plugin;

import com.ct108.sdk.profile.ProfileManager;

/**
 * 当前渠道插件的对外接口
 */
public class AppProtocol {

    private static AppProtocol instance = new AppProtocol();

    public static AppProtocol getInstance() {
        return instance;
    }

    /**
     * 渠道插件的用户id；没有加载插件时为平台用户id
     */
    public String getUserId() {
        PluginProtocol plugin = TcyPluginWrapper.getPlugin();
        if (plugin != null) {
            return plugin.getUserId();
        }
        return "" + ProfileManager.getInstance().getUserProfile().getUserId();
    }
}
