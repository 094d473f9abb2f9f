/*
 * Resolves channel, promoter and packaging settings for the running APK from three sources: the
 * CtChannelInfoSDK singleton, a JSON object stored under tcy_package in the APK comment, and the
 * names of META-INF entries inside the APK. META-INF names are read into a static list and reused,
 * and a value is the part of an entry name after its first underscore. A channel saved under
 * KEY_SWICTH_CHANNEL in multi-process shared preferences overrides the SDK channel only when
 * RequestUtils marks a non-release or IS_YUFA build.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 获取渠道号的工具类
 */
public class ChannelUtils {
	
	/**友盟默认免费版的appkey*/
	private static final String UMENG_APPKEY_FREE = "YOUR_UMENG_APPKEY";
	
	//APK中META-INF下的条目名
	private static List<String> mChannelInfoList = new ArrayList<String>();

	public static final String SP_NAME_SWITCHCHANNEL = "sp_name_switchchannel";
	public static final String KEY_SWICTH_CHANNEL = "key_swicth_channel";
	//应用商业务切换渠道
	private static CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(SP_NAME_SWITCHCHANNEL, Context.MODE_MULTI_PROCESS);
	
	public static String getUmengChannel() {
		return CtChannelInfoSDK.getInstance().getTcyUmengChannel();
	}



	public static String getUmengKey(Context context) {
		// Lookup order is the META-INF umengkey entry, then the umeng_key meta data, then
		// UMENG_APPKEY_FREE, so the result is never empty.
		String umengKey = getConfigFromMetaInfo(context, "umengkey");
		if(TextUtils.isEmpty(umengKey)){
			umengKey = com.ct108.sdk.channelutils.CommonUtils.getMetaInfoDataString("umeng_key");
		}
		if(TextUtils.isEmpty(umengKey)){//如果读取不到友盟key 则使用免费版的key
			umengKey = UMENG_APPKEY_FREE;
		}
		return umengKey;
	}

	/**
	 * 获取平台统一的渠道号，优先级：
	 * 非正式环境或预发环境下，先从本地保存的切换渠道号中拿（渠道号测试功能），没有的情况下再走正常流程
	 *
	 * @return
	 */
	public static String getTcyChannel() {
		//这里限制下，只有测试环境取本地保存的切换渠道，其他都从正常流程取
		if((!RequestUtils.IS_RELEASE||RequestUtils.IS_YUFA) && !mPreferences.getStringValue(KEY_SWICTH_CHANNEL, "").equals("")){
			// An empty saved value falls through to the SDK channel.
			return mPreferences.getStringValue(KEY_SWICTH_CHANNEL, "");
		}
		return CtChannelInfoSDK.getInstance().getTcyChannel();
	}

	/**
	 * 获取统一的推广员id
	 *
	 * @return
	 */
	public static String getTcyRecommender() {
		return CtChannelInfoSDK.getInstance().getTcyPromoter();
	}

	/**
	 * 重置推广员id
	 * @param recommenderId
     */
	public static void setTcyRecommender(String recommenderId){
		CtChannelInfoSDK.getInstance().resetTcyPromoter(recommenderId, null);
	}

	/**
	 * 从注释中获取配置信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getConfigFromComment(Context context, String key) {
		String result = null;

		try {

			String tcy_package = CtCommentTool.getApkCommentValueByKey(
					context.getPackageCodePath(), "tcy_package");
			// optString returns an empty string for a missing key, which is why callers test with
			// TextUtils.isEmpty; a missing comment or bad JSON is printed and gives null.
			JSONObject jsonObject = new JSONObject(tcy_package);
			result = jsonObject.optString(key);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 从META-INF中取配置
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getConfigFromMetaInfo(Context context, final String key) {
		String result = null;
		initChannelInfo(context);
		String tempInfo = "";
		for(String channelInfo : mChannelInfoList){
			// This is a prefix match, so the key umeng also matches META-INF/umengkey_x, and the
			// first match in zip order wins.
			if (channelInfo.startsWith("META-INF/" + key)) {
				tempInfo = channelInfo;
				break;
			}
		}
		String[] split = tempInfo.split("_");
		if (split != null && split.length >= 2) {
			// Example: META-INF/umengkey_abc_1 splits into three parts, and the text after the
			// first part and its underscore is abc_1. With no match the empty string splits into
			// one part and gives null, as does a matching entry with no underscore.
			result = tempInfo.substring(split[0].length() + 1);
		}
		return result;
	}

	private static void initChannelInfo(Context context) {
		// The APK is scanned only while the list is empty, so an APK with no META-INF entries is
		// reopened on every lookup.
		if (CollectionUtils.isNotEmpty(mChannelInfoList)) {
			return;
		}
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF")) {
					mChannelInfoList.add(entryName);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != zipfile) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static String getIsChangePackage(final Context context) {
		// The APK comment takes priority; META-INF is read only when the comment gives null or
		// empty.
		String str = getConfigFromComment(context, "ischangepackage");
		if (TextUtils.isEmpty(str)) {
			str = getConfigFromMetaInfo(context, "ischangepackage");
		}
		return str;
	}

	/**
	 * 是否是换包渠道
	 * 
	 * @param context
	 * @return true则为换包渠道，false就为普通渠道
	 */
	public static boolean isChangePackage(final Context context) {
		// Only the exact string 1 counts as true.
		return "1".equals(getIsChangePackage(context));
	}

	public static String getDoubleChangeGameCode(final Context context) {
		String str = getConfigFromComment(context, "doublegamecode");
		if (TextUtils.isEmpty(str)) {
			str = getConfigFromMetaInfo(context, "doublegamecode");
		}
		return str;
	}
}
