/*
 * Loads shareurlconfig.json once and answers lookups of share URLs by key. The file comes from the
 * app assets when ShareDataUtil.context is set, or from the classpath otherwise. Load failures are
 * only printed, which leaves the config null so every lookup returns null.
 */
package com.uc108.mobile.ctdataprocessing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：分享地址JSON配置资源文件读取类，不适合大文本读取
 */
public class ShareUrlJsonReader {

	private static ShareUrlJsonReader tcysdkJsonReader = null;
	private static JSONObject jsonConfig = null;

	private ShareUrlJsonReader() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so concurrent first calls build a single reader and read the file once.
	 */
	public synchronized static ShareUrlJsonReader getInstance() {
		if (tcysdkJsonReader == null) {
			tcysdkJsonReader = new ShareUrlJsonReader();
		}
		return tcysdkJsonReader;
	}

	private void init() throws Exception {
		InputStream inputStream = null;
		if (ShareDataUtil.context != null) {
			inputStream = ShareDataUtil.context.getAssets().open(
					"shareurlconfig.json");
		} else {
			inputStream = ShareUrlJsonReader.class
					.getResourceAsStream("/assets/shareurlconfig.json");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
		StringBuilder all = new StringBuilder("");
		try {
			for (String str = reader.readLine(); str != null; str = reader.readLine()) {
				all.append(str).append("\n");
			}
		} finally {
			reader.close();
		}
		jsonConfig = new JSONObject(all.toString());
	}

	public String getShareUrl(String key) {
		return getJSONString(jsonConfig, key);
	}

	/**
	 * Returns null for a missing config or key; other values go through toString, so a number or
	 * nested object comes back as text.
	 */
	private String getJSONString(JSONObject response, String name) {
		if (response == null) {
			return null;
		}
		if (!response.has(name)) {
			return null;
		}
		try {
			Object obj = response.get(name);
			if (obj != null) {
				return obj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
