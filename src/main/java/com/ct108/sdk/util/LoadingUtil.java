/*
 * Keeps one progress dialog in a static field, created lazily on the SDK's top context.
 * closeLoading closes it and clears the field, so the next show builds a new dialog on whichever
 * context is then on top.
 */
package com.ct108.sdk.util;

import android.os.Handler;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.ui.ProgressBarDialog;

/**
 * Loading工具类
 */
public class LoadingUtil {
    //延迟时间
    public static final long DEFAULT_DELAYMILLIS = 10000L;
    //loading窗口
    private static ProgressBarDialog loading;

    /**
     * 功能：显示loading
     */
    public static void showLoading(){
        if(loading == null){
            loading = new ProgressBarDialog(CT108SDKManager.getInstance().getTopContext());
        }
        loading.show();
    }

    /**
     * 功能：显示loading,一段时间后自动关闭
     * 参数：delayMillis 关闭的毫秒数
     */
    public static void showLoadingCloseDelayed(long delayMillis){
        showLoading();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                closeLoading();
            }
        }, delayMillis);
    }

    /**
     * 功能：关闭loading
     */
    public static void closeLoading(){
        if(loading != null){
            loading.close();
            loading = null;
        }
    }
}
