/*
 * Wraps one named SharedPreferences file. Each get or set looks the file up again through
 * CtGlobalDataCenter.applicationContext, so that context must be set before the first read or
 * write, but the helper itself can be created earlier. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.uc108.mobile.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * SharedPreferences读写工具，使用全局的applicationContext，每次读写时才取SharedPreferences
 */
public class CtSharedPreferencesHelper {

    private String name;
    private int mode;

    public CtSharedPreferencesHelper(String name) {
        // Defaults to MODE_PRIVATE.
        this(name, Context.MODE_PRIVATE);
    }

    public CtSharedPreferencesHelper(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    private SharedPreferences getSharedPreferences() {
        // Android returns the same SharedPreferences instance for the same name within a process,
        // so this repeated lookup is cheap.
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(name, mode);
    }

    public String getStringValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public long getLongValue(String key) {
        // A missing key reads as 0.
        return getLongValue(key, 0);
    }

    public long getLongValue(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }
}
