/*
 * Singleton that gathers device, hardware, network, package and game details as JSON and hands
 * them to a native library when a game starts, caching the id it returns per game code. init must
 * run first: it creates the id cache, hands the context to CCSDKHelper and schedules the native
 * loop on a single-thread executor. start then builds the JSON once per new game code and runs the
 * native start call on that same thread, so starts and loop ticks never overlap.
 */
package com.uc108.mobileccsdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.Global;

public class CCSDK {
	public static String Tag = "ccsdklog";

	public static int PACKAGE_TYPE_GAMEAGGREGATION = 1000;
	public static int PACKAGE_TYPE_TCYAPP = 100;
	public static int PACKAGE_TYPE_TCYAPP_ZIP = 110;
	public static int PACKAGE_TYPE_GAME_APK = 100;

	public static String PACKAGE_TYPE = "pkgType";
	public static String PACKAGE_ID = "pkgId";
	public static String PACKAGE_CODE = "pkgCode";
	public static String PACKAGE_VERSION = "pkgVersion";
	public static String PACKAGE_CHANNELID = "pkgChannelId";

	public static String GAMEINFO_GAMEID = "gameId";
	public static String GAMEINFO_GAMECODE = "gameCode";
	public static String GAMEINFO_GAMEVERSION = "gameVersion";
	public static String GAMEINFO_recommendGameId = "recommendGameId";
	public static String GAMEINFO_recommendGameCode = "recommendGameCode";

	/**
	 * The instance is created eagerly, and the static block below loads the native library when
	 * the class is first used; a load failure is only logged.
	 */
	private static CCSDK ccsdk = new CCSDK();
	private JSONObject deviceInfo;
	private JSONObject hardwareInfo;
	private JSONObject packageInfo;
	private JSONObject gameInfo;
	private String currentGameCode;
	private boolean isInit = false;
	private HashMap<String, String> cuidMap;

	ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(
			1);

	static {
		try {
			System.loadLibrary("ccsdklua");
		} catch (Throwable e) {
			Log.e(Tag, "StartProc - Failed to load native library");
			e.printStackTrace();
		}
	}

	private CCSDK() {
	}

	public static CCSDK getInstance() {
		return ccsdk;
	}

	public void init(Context context, JSONObject param) {
		// Only the first call with a non-null context takes effect, and later calls return without
		// changing packageInfo.
		if (context == null||isInit) {
			return ;
		}
		
		isInit = true;
		
		CCSDKHelper.init(context);
		
		if (param != null) {
			this.packageInfo = param;
		}
		
		cuidMap = new HashMap<String, String>();
		// After an initial delay of 1000 ms, the native loop runs every 1000 ms on the executor's
		// single thread.
		scheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				CCSDKHelper.loop();
				Log.e("lwj_ccsdk_thread", "线程ID:" + Thread.currentThread().getId());
			}
		}, 1000, 1000, TimeUnit.MILLISECONDS);
	}

	public String start(final String gameCode, JSONObject param) {

		if (param != null) {
			this.gameInfo = param;
		}
		
		String cuid = "";
		// A game code seen before returns its cached id at once. For a new one this method returns
		// "" because the native start runs later on the executor. For example, start("g") gives ""
		// the first time, and a call made after the task has finished gives the stored id.
		if (cuidMap != null && cuidMap.containsKey(gameCode)) {
			currentGameCode = gameCode;
			cuid = cuidMap.get(gameCode);
		} else {
			// Hardware and device JSON are built only for the first new game code and are reused
			// afterward; a failure partway through keeps the keys put so far.
			if (hardwareInfo == null) {
				hardwareInfo = new JSONObject();
				try {
					hardwareInfo.put("imei", Global.getBasic().getImei());
					hardwareInfo.put("imsi", Global.getBasic().getImsi());
					hardwareInfo.put("mac", Global.getBasic().getMac());
					hardwareInfo
							.put("simId", Global.getBasic().getSimid());
					hardwareInfo.put("androidId",
							Global.getBasic().getAndrid());
					hardwareInfo
							.put("hardId", Global.getBasic().getHardid());
				} catch (Exception e) {
					Log.e(Tag, "hardwareInfo异常");
				}
			}

			if (deviceInfo == null) {
				deviceInfo = new JSONObject();
				try {
					deviceInfo.put("deviceName", android.os.Build.PRODUCT);
					deviceInfo.put("manufacturer",
							android.os.Build.MANUFACTURER);
					deviceInfo.put("osName", Global.getBasic().getOs());
					deviceInfo.put("osVersion",
							android.os.Build.VERSION.RELEASE);
					deviceInfo.put("nosType", 1);
					deviceInfo.put("nosVersion",
							android.os.Build.VERSION.RELEASE);

					int resolution[] = Global.getBasic().getResolution();
					if (resolution != null && resolution.length == 2) {
						deviceInfo.put("resolutionW", resolution[0]);
						deviceInfo.put("resolutionH", resolution[1]);
					}
					deviceInfo.put("cpuName", android.os.Build.CPU_ABI);
					deviceInfo.put("memorySize", getSDTotalSize());
					Log.d(Tag, "手机内存：" + getSDTotalSize());
				} catch (Exception e) {
					Log.e(Tag, "deviceInfo异常");
				}
			}

			// currentGameCode switches to the new game only when this task runs, not when start
			// returns.
			scheduledThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					String cuid = CCSDKHelper.startGame(getCCsdkData()
							.toString());
					currentGameCode = gameCode;
					cuidMap.put(gameCode, cuid);
					Log.e("lwj_ccsdk_thread", "线程ID:" + Thread.currentThread().getId()
							+ "    startGame");
				}
			});

		}

		return cuid;
	}

	public String getCuid() {
		// Returns null when no id has been stored for the current game code yet.
		return cuidMap == null ? "" : cuidMap.get(currentGameCode);
	}

	public static int getSDTotalSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Gives the total size of external storage in whole gigabytes, truncated. For example,
		// 4096-byte blocks times 16,000,000 blocks is 65,536,000,000 bytes, which gives 61.
		return (int) (blockSize * totalBlocks / 1024 / 1024 / 1024); // 单位GB
	}

	private JSONObject getNetInfo() {
		JSONObject netInfo = new JSONObject();
		try {
			// 运营商
			netInfo.put("mno", Global.getBasic().getCarrier().getValue());
			// 纬度
			netInfo.put("latitude", Global.getLatitude());
			// 经度
			netInfo.put("longitude", Global.getLongitude());
			// 信号强度
			netInfo.put("signalIntensity", 0);
			// 网络类型
			netInfo.put("networkStandard", Global.getBasic().getNet().getValue());
		} catch (JSONException e) {
			Log.e(Tag, "NetInfo获取异常");
		}
		return netInfo;
	}

	private JSONObject gamePlatformInfo() {
		JSONObject platformInfo = new JSONObject();
		try {
			platformInfo.put("platformType", 1);
			platformInfo.put("platformVersion", "");
		} catch (JSONException e) {
			Log.e(Tag, "PlatformInfo获取异常");
		}
		return platformInfo;
	}

	private JSONObject gameCompoundInfo() {
		JSONObject compoundInfo = new JSONObject();
		try {
			compoundInfo.put("compoundId", 0);
			compoundInfo.put("compoundCode", "");
			compoundInfo.put("compoundVersion", "");
			compoundInfo.put("compoundChannelId", 0);
			compoundInfo.put("recommendGameId", 0);
			compoundInfo.put("recommendGameCode", "");
		} catch (JSONException e) {
			Log.e(Tag, "Compound获取异常");
		}
		return compoundInfo;
	}

	/**
	 * Combines the cached device, hardware, package and game objects with fresh network info and
	 * the fixed platform and compound blocks. Any cached part that is still null is left out,
	 * because JSONObject.put with a null value removes the key.
	 */
	public JSONObject getCCsdkData() {
		JSONObject CCsdkData = new JSONObject();
		try {
			CCsdkData.put("device", deviceInfo);
			CCsdkData.put("net", getNetInfo());
			CCsdkData.put("hardware", hardwareInfo);
			CCsdkData.put("pkg", packageInfo);
			CCsdkData.put("game", gameInfo);
			CCsdkData.put("platform", gamePlatformInfo());
			CCsdkData.put("compound", gameCompoundInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CCsdkData;
	}
}
