package com.uc108.mobile.runtime;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.library.mcagent.IPluginCallback;
import com.uc108.mobile.library.mcagent.MCAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主Activity：启动时初始化SDK，并作为MCAgent的回调
 */
public class AppActivity extends Cocos2dxActivity implements IPluginCallback {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCAgent.init(this);
        MCAgent.readyCocos(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCAgent.onResume(this);
        CtStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MCAgent.onPause(this);
        CtStatistics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        MCAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    @Override
    public void onShowLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, "加载中...", true, false);
        }
    }

    @Override
    public void onDestroyLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void endCocos() {
        finish();
    }
}
