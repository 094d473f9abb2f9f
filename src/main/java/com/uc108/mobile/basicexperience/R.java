package com.uc108.mobile.basicexperience;

/**
 * 自动生成,勿编辑
 */
public final class R {
	public static final class string {
		public static final int app_name = 2131361816;
	}
}
