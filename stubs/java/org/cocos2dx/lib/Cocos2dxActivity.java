/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): an Activity
 * that shows the engine's GL view and resumes and pauses it with the activity, with no renderer,
 * and gives plugin-x the game's Context and its destroy event.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.plugin.PluginWrapper;

public class Cocos2dxActivity extends Activity {

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
        // No renderer is set here; cocos2d-x gives this view a Cocos2dxRenderer.
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy();
    }
}
