/*
 * Builds and parses signed share links. A JSON string is Base64-encoded without line wraps,
 * URL-encoded, and appended to a base URL as data together with a signkey from a nested MD5 over a
 * fixed key. Parsing recomputes that signature and decodes only on a match. init sets the context
 * and the default URL; if no URL is set, the first call falls back to the release entry.
 */
package com.uc108.mobile.ctdataprocessing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareDataUtil {

	public static Context context = null;
	private static final int KEY = 123456;
	private static String url;

	public static void init(Context ctx, boolean isDebug) {
		// Set before ShareUrlJsonReader.getInstance runs, because the reader loads its file once
		// when it is built and reads from assets only when this context is non-null.
		context = ctx;
		url = ShareUrlJsonReader.getInstance().getShareUrl(
				isDebug ? "default_debug" : "default_release");
	}

	// 生成第三方邀请好友链接
	public static String getThirdPartyInvitationShareUrl(String jsonData)
			throws UnsupportedEncodingException {
		// If init never ran or found no URL, the release entry is used, and the result stays in
		// url for later calls.
		if (url == null || url.equals("")) {
			url = ShareUrlJsonReader.getInstance().getShareUrl(
					"default_release");
		}
		return getThirdPartyInvitationShareUrl(url, jsonData);
	}

	// 生成第三方邀请好友链接
	public static String getThirdPartyInvitationShareUrl(String urltemp,
			String jsonData) throws UnsupportedEncodingException {
		String returnUrl = null;
		if (jsonData != null && !jsonData.equals("") && urltemp != null
				&& !urltemp.equals("")) {
			String data = Base64.encodeToString(jsonData.getBytes(),
					Base64.NO_WRAP);
			data = URLEncoder.encode(data, "utf-8");
			String signkey = getSignKey(data);
			StringBuilder sb = new StringBuilder(urltemp);
			sb.append("?data=").append(data).append("&signkey=")
					.append(signkey);
			returnUrl = sb.toString();
		}
		return returnUrl;
	}

	/**
	 * @param jsonData
	 *            分享数据
	 * @param gameCode
	 *            游戏代码，用于查找分享地址
	 * @return 分享链接，参数为空或配置中没有该游戏时返回null
	 * @throws UnsupportedEncodingException
	 */
	public static String getThirdPartyInvitationShareUrlWithGame(
			String jsonData, String gameCode)
					throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(gameCode)) {
			return null;
		}

		String url = ShareUrlJsonReader.getInstance().getShareUrl(gameCode);
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String data = Base64.encodeToString(jsonData.getBytes(),
				Base64.NO_WRAP);
		data = URLEncoder.encode(data, "utf-8");
		String signkey = getSignKey(data);

		StringBuilder sb = new StringBuilder(url);
		sb.append("?data=").append(data).append("&signkey=").append(signkey);
		return sb.toString();
	}

	private static String getSignKey(String urlData) {
		// The signature is md5(KEY + md5(data + KEY)), with KEY appended as decimal text to the
		// already URL-encoded data.
		return MD5.md5(KEY + MD5.md5(urlData + KEY));
	}

	// 根据url拆出里面存的数据
	public static String getDataFromThirdPartyInvitationData(String urldata)
			throws UnsupportedEncodingException {
		String data = null;
		if (!TextUtils.isEmpty(urldata)) {
			// Expects data=...&signkey=...; only the first two pairs are read, and any pair whose
			// split gives other than two parts makes the result null.
			String[] datas = urldata.split("&");
			if (datas.length >= 2) {
				String[] sharedata = datas[0].split("=");
				String[] signdata = datas[1].split("=");

				if (sharedata.length == 2 && signdata.length == 2) {
					String realdata = sharedata[1];
					String realdatasingkey = getSignKey(realdata);
					if (realdatasingkey.equals(signdata[1])) {
						realdata = URLDecoder.decode(realdata,
								"utf-8");
						data = new String(Base64.decode(realdata,
								Base64.NO_WRAP));
					}
				}
			}
		}
		return data;
	}
}
