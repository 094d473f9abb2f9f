/*
 * Static bridge between the Java side and the native library. It records the application context,
 * prepares a writable directory and passes its path to native code, then forwards loop and start
 * calls.
 */
package com.uc108.mobileccsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSDKHelper {

	public static final String LAUNCH_PATH_STRING = "LaunchPath";
	private static String sFileDirectory;

	static Context applicationContext = null;

	public static void init(Context context) {
		applicationContext = context.getApplicationContext();
		nativeSetContext(context, context.getAssets());

		// The writable path lies under the app's files directory as <filesDir>/Update/ccsdk/;
		// checkPath substitutes "" when it cannot be created.
		sFileDirectory = context.getFilesDir().getAbsolutePath() + "/Update/ccsdk/";
		try {
			JSONObject params = new JSONObject();
			params.put(LAUNCH_PATH_STRING, checkPath(sFileDirectory));
			initLaunchParams(params.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String checkPath(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// mkdir creates only the last level, while mkdirs also creates any missing parents.
			if (!f.mkdir() && !f.mkdirs()) {
				return "";
			}
		}
		return path;
	}

	private native static void nativeSetContext(Context context,
			AssetManager assetManager);

	private native static void nativeLoop();

	private native static void initLaunchParams(String params);

	private native static String nativeStartGame(String params);

	static void loop() {
		nativeLoop();
	}

	static String startGame(String params) {
		return nativeStartGame(params);
	}

	public static String getCCSDKWritablePath() {
		return sFileDirectory;
	}

	/**
	 * Uses the context saved by init, so init must have run first.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	static public String getUUID() {
		// Returns 33 characters: "1" followed by the 32 hex digits of a random UUID with its
		// dashes removed.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		uuid = "1" + uuid;
		return uuid;
	}
}
