/*
 * Gives a plugin the current channel's app id, read from ChannelConfigHelper on each call.
 */
package com.ct108.plugin;

import com.ct108.sdk.core.ChannelConfigHelper;

/**
 * 传给渠道插件的渠道配置，即ChannelConfigHelper读取的ct108sdkconfig.json中当前渠道的配置
 */
public class ConfigInfo {

    public String getAppId() {
        return ChannelConfigHelper.getInstance().getAppId();
    }
}
