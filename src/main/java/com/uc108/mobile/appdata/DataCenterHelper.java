/*
 * Caches, per user id and third-party type, a bound flag and a third-party nickname in the
 * key-value store behind Ct108sdkSharedPreferencesHelper, through one eagerly created instance.
 */
package com.uc108.mobile.appdata;

import com.ct108.sdk.usils.Ct108sdkSharedPreferencesHelper;

/**
 * 按用户和第三方类型(微信11、QQ 1)缓存的绑定状态与第三方昵称
 */
public class DataCenterHelper {

    private static DataCenterHelper instance = new DataCenterHelper();

    public static DataCenterHelper getInstance() {
        return instance;
    }

    /**
     * The key joins prefix, user id and type: user "42" with type 11 gives "account_bind_42_11". A
     * key never written reads as false.
     */
    public boolean getKeyAccountBind(String userId, int type) {
        return Ct108sdkSharedPreferencesHelper.getInstance().getBooleanValue("account_bind_" + userId + "_" + type, false);
    }

    /**
     * Writes the same key that getKeyAccountBind reads, so both must build it the same way.
     */
    public void setKeyAccountBind(String userId, boolean bound, int type) {
        Ct108sdkSharedPreferencesHelper.getInstance().setBooleanValue("account_bind_" + userId + "_" + type, bound);
    }

    /**
     * 没有缓存时为""
     */
    public String getThirdNickName(String userId, int type) {
        return Ct108sdkSharedPreferencesHelper.getInstance().getStringValue("third_nickname_" + userId + "_" + type, "");
    }

    public void setThirdNickName(String userId, String nickName, int type) {
        Ct108sdkSharedPreferencesHelper.getInstance().setStringValue("third_nickname_" + userId + "_" + type, nickName);
    }
}
