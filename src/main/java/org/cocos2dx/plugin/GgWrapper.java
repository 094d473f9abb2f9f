/*
 * Adds a view to a window as a floating panel anchored by a position code, and passes plugin
 * events to native code. The three callback methods share one pattern: they resolve the adapter's
 * class path on the calling thread, then post a Runnable through PluginWrapper.runOnGLThread that
 * calls the matching native method. The native call therefore runs later, on the GL thread, after
 * the Java caller has returned.
 */
package org.cocos2dx.plugin;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class GgWrapper {
  /**
   * Result codes 0 to 6; onGgResult and onGgSdkResult forward whatever int they receive without
   * checking it against these values.
   */
  public static final int RESULT_CODE_GgReceived = 0;
  public static final int RESULT_CODE_GgShown = 1;
  public static final int RESULT_CODE_GgDismissed = 2;
  public static final int RESULT_CODE_PointsSpendSucceed = 3;
  public static final int RESULT_CODE_PointsSpendFailed = 4;
  public static final int RESULT_CODE_NetworkError = 5;
  public static final int RESULT_CODE_UnknownError = 6;

  /**
   * Position codes 0 to 6, each mapped to a gravity in addGgView's switch.
   */
  public static final int POS_CENTER = 0;
  public static final int POS_TOP = 1;
  public static final int POS_TOP_LEFT = 2;
  public static final int POS_TOP_RIGHT = 3;
  public static final int POS_BOTTOM = 4;
  public static final int POS_BOTTOM_LEFT = 5;
  public static final int POS_BOTTOM_RIGHT = 6;

  /**
   * TYPE_APPLICATION_PANEL attaches the view as a panel above an application window, and
   * WRAP_CONTENT sizes it to the view itself. For example, pos 5 sets gravity to BOTTOM | LEFT,
   * which puts the panel in the bottom-left corner.
   */
  public static void addGgView(WindowManager mWm, View ggView, int pos) {
    WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // The |= keeps any flags already set and adds FLAG_NOT_FOCUSABLE, so the panel does not take
    // focus or key input from the window beneath it.
    mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    // Any other value leaves gravity at the LayoutParams default.
    switch (pos) {
      case POS_CENTER:
        mLayoutParams.gravity = Gravity.CENTER;
        break;
      case POS_TOP:
        mLayoutParams.gravity = Gravity.TOP;
        break;
      case POS_TOP_LEFT:
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        break;
      case POS_TOP_RIGHT:
        mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        break;
      case POS_BOTTOM:
        mLayoutParams.gravity = Gravity.BOTTOM;
        break;
      case POS_BOTTOM_LEFT:
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        break;
      case POS_BOTTOM_RIGHT:
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    }

    // A new LayoutParams is built on every call, so each added view keeps its own layout.
    mWm.addView(ggView, mLayoutParams);
  }

  public static void onGgResult(InterfaceGg adapter, int code, String msg) {
    // Copying into final locals lets the anonymous Runnable capture the values.
    final int curCode = code;
    final String curMsg = msg;
    // The class path is resolved here, so the Runnable holds only a String and primitives and
    // never touches the adapter on the GL thread.
    final String cpath = PluginWrapper.classPath(adapter);

    PluginWrapper.runOnGLThread(new Runnable() {
      public void run() {
        GgWrapper.nativeOnGgResult(cpath, curCode, curMsg);
      }
    });
  }

  /**
   * Same deferred pattern as onGgResult, carrying a point count instead of a code and message.
   */
  public static void onPlayerGetPoints(InterfaceGg adapter, int points) {
    final int curPoints = points;
    final String cpath = PluginWrapper.classPath(adapter);

    PluginWrapper.runOnGLThread(new Runnable() {
      public void run() {
        GgWrapper.nativeOnPlayerGetPoints(cpath, curPoints);
      }
    });
  }

  /**
   * Same shape as onGgResult, but it reaches a separate native entry point.
   */
  public static void onGgSdkResult(InterfaceGg adapter, int code, String msg) {
    final int curCode = code;
    final String curMsg = msg;
    final String curPath = PluginWrapper.classPath(adapter);

    PluginWrapper.runOnGLThread(new Runnable() {
      public void run() {
        GgWrapper.nativeOnGgSdkResult(curPath, curCode, curMsg);
      }
    });
  }

  /**
   * These are bound to a native library; calling one before that library is loaded throws
   * UnsatisfiedLinkError.
   */
  private static native void nativeOnPlayerGetPoints(String path, int points);

  private static native void nativeOnGgResult(String path, int code, String msg);

  private static native void nativeOnGgSdkResult(String path, int code, String msg);
}
