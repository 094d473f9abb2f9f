/*
 * Callbacks a plugin receives from the game Activity's lifecycle, including onActivityResult.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

/**
 * 插件接收游戏Activity的生命周期事件(由PluginWrapper分发)
 */
public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
