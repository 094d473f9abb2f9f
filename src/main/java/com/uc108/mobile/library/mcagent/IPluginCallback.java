/*
 * Hooks the host Activity gives MCAgent: run work on the GL thread, show or remove the loading
 * dialog, and end the game.
 */
package com.uc108.mobile.library.mcagent;

/**
 * 游戏宿主Activity提供给MCAgent的回调
 */
public interface IPluginCallback {
    void runOnGLThread(Runnable runnable);

    void onShowLoadingDialog();

    void onDestroyLoadingDialog();

    void endCocos();
}
