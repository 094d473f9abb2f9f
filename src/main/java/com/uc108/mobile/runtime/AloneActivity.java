/*
 * Activity that adds plugin and analytics hooks on top of AppActivity. Each lifecycle callback
 * calls the superclass first, then forwards to TcyPluginWrapper, Bugtags and, through reflection,
 * static methods of com.ct108.mobile.CtGGsdk. The reflective helpers look the class up on every
 * event, so when it is absent each event just prints a stack trace and the lifecycle continues.
 * Destroying this activity ends the whole process, and starting it resumes the GL surface only
 * when another activity is on top of the task.
 */
package com.uc108.mobile.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.plugin.TcyPluginWrapper;

import java.lang.reflect.Method;
import java.util.List;

/**
 ** 跳出主引擎启动sdk,用于给sdk使用
 **/

public class AloneActivity extends AppActivity {

	protected static String TAG = "AloneActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TcyPluginWrapper.init(this, null);
	}

	@Override
	public void onStop() {
		super.onStop();

		TcyPluginWrapper.onStop(this);
		GgSdkOnStop(this);
	}

	private static void GgSdkOnStop(Context context) {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onActivityStop", new Class[] { Context.class });
			// onActivityStop is static, so the class object passed as receiver is ignored.
			method.invoke(clazz, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Bugtags.getInstance().onResume(this);
		TcyPluginWrapper.onResume(this);
		GgSdkOnResume(this);
	}

	private static void GgSdkOnResume(Context context) {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onActivityResume", new Class[] { Context.class });
			method.invoke(clazz, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Bugtags.getInstance().onPause(this);
		TcyPluginWrapper.onPause(this);
		GgSdkOnPause(this);
	}

	private static void GgSdkOnPause(Context context) {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onActivityPause", new Class[] { Context.class });
			method.invoke(clazz, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Touch events are reported before normal dispatch, and the superclass result is returned
		// unchanged.
		Bugtags.getInstance().onDispatchTouchEvent(this, motionEvent);
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TcyPluginWrapper.onDestroy(this);

		GgSdkOnDestroy(this);
		GgSdkOnExit();
		// Killing the process must come last: the plugin and reflective destroy and exit hooks run
		// first, and nothing after this line would execute.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static void GgSdkOnDestroy(Context context) {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onActivityDestory", new Class[] { Context.class });
			method.invoke(clazz, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void GgSdkOnExit() {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onExit");
			method.invoke(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		TcyPluginWrapper.onStart(this);
		GgSdkOnStart(this);
		resumeGLSurfaceView();
	}

	private static void GgSdkOnStart(Context context) {
		try {
			Class<?> clazz = Class.forName("com.ct108.mobile.CtGGsdk");
			Method method = clazz.getMethod("onActivityStart", new Class[] { Context.class });
			method.invoke(clazz, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		TcyPluginWrapper.finish(this);
	}

	@Override
	public void onNewIntent(Intent data) {
		super.onNewIntent(data);
		TcyPluginWrapper.onNewIntent(this, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TcyPluginWrapper.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		TcyPluginWrapper.onRestart(this);
	}

	private boolean isStartSdkActivty()
	{
		String className = this.getClass().getName();
		//获取ActivityManager
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		//获得当前运行的task(任务)
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		// Only the top task's top activity is checked; the result is true when its class name
		// differs from this one's, compared ignoring case.
		return !taskInfoList.get(0).topActivity.getClassName().equalsIgnoreCase(className);
	}

	private void resumeGLSurfaceView()
	{
		// The GL surface is resumed only when some other activity sits on top, and any exception
		// from resuming is printed, not thrown.
		if (isStartSdkActivty())
		{
			try
			{
				if (mGLSurfaceView != null)
				{
					mGLSurfaceView.onResume();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
