/*
 * Keeps the loading dialog from being shown twice or dismissed when absent: a static flag gates
 * calls to MCAgent's show and destroy methods, and init clears the flag.
 */
package com.uc108.mobile.library.mcagent;

/**
 * 游戏加载框：游戏就绪(readyCocos)时显示，宿主销毁时关闭
 */
public class BusinessUtils {

    private static boolean isLoadingShown = false;

    public static void init() {
        isLoadingShown = false;
    }

    public static void showLoadingDialog() {
        if (!isLoadingShown) {
            isLoadingShown = true;
            MCAgent.showLoadingDialog();
        }
    }

    public static void onDestroy() {
        if (isLoadingShown) {
            isLoadingShown = false;
            MCAgent.destroyLoadingDialog();
        }
    }
}
