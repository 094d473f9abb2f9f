/*
 * Stand-in for the cocos2d-x engine's GL view: no GL thread and no renderer; it logs when it is
 * resumed and paused, and runs queued GL events at once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    /**
     * Runs at once on the caller; Android queues it for the GL thread.
     */
    @Override
    public void queueEvent(Runnable r) {
        Log.i(TAG, "queueEvent");
        r.run();
    }
}
