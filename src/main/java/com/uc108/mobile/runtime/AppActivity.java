/*
 * Cocos2d-x host Activity. On create it starts MCAgent, then asks for runtime permissions behind
 * an explanatory dialog. It forwards resume, pause and destroy to MCAgent, and resume and pause
 * also to CtStatistics. As the IPluginCallback, it queues work onto the GL view's thread, owns at
 * most one loading dialog and finishes itself when the game ends.
 */
package com.uc108.mobile.runtime;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.uc108.mobile.ctpermission.DefaultPermissionsAdapter;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionDialogUtil;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.library.mcagent.IPluginCallback;
import com.uc108.mobile.library.mcagent.MCAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主Activity：启动时初始化SDK并申请运行时权限，并作为MCAgent的回调
 */
public class AppActivity extends Cocos2dxActivity implements IPluginCallback {

    private ProgressDialog loadingDialog;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCAgent.init(this);
        MCAgent.readyCocos(this);
        requestPermissions();
    }

    /**
     * 先说明游戏要用的权限，用户点开启后申请(电话、存储必要，位置可选)；拒绝必要权限时提示后退出
     */
    private void requestPermissions() {
        // The helper is created before the dialog, so both the dialog callback and
        // onRequestPermissionsResult can reach it.
        permissionHelper = new PermissionHelper(this, new DefaultPermissionsAdapter(this, new PermissionCallbackAdapter()));
        PermissionDialogUtil.getInstance(this).showFirstDialog(this, null, new PermissionDialogUtil.Callback() {
            @Override
            public void onCallback() {
                permissionHelper.requestPermissions();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the helper can act on the grant results. permissionHelper is already set,
        // because it is created in onCreate and the request is made through it.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // MCAgent is told before super.onDestroy, while the Activity is still intact.
        MCAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        // GLSurfaceView.queueEvent runs the task on the render thread instead of the UI thread.
        mGLSurfaceView.queueEvent(runnable);
    }

    @Override
    public void onShowLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it. The
            // null check keeps repeated calls from stacking dialogs.
            loadingDialog = ProgressDialog.show(this, null, "加载中...", true, false);
        }
    }

    @Override
    public void onDestroyLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a later show creates a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void endCocos() {
        finish();
    }
}
