/*
 * Stores local accounts as one JSON array string in a private SharedPreferences file, plus the id
 * of the last saved user. Every public method is static synchronized, so each read-modify-write of
 * the list runs under one lock. init must be called first, because the preferences are reached
 * through the stored application context.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本机账号库：按用户id保存账号，最近保存的在前，并记住最后一个用户
 */
public class UserApi {

    private static final String PREFS_NAME = "tcy_userlibrary";
    private static final String KEY_USERS = "users";
    private static final String KEY_LAST_USER_ID = "last_user_id";

    private static Context context;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so this static field holds no
        // Activity.
        UserApi.context = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        try {
            // When nothing is stored, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(getPreferences().getString(KEY_USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                UserInfo user = new UserInfo();
                // UserId and Name are required: a missing one throws, and the catch returns only
                // the accounts parsed before it.
                user.setUserId(json.getInt("UserId"));
                user.setName(json.getString("Name"));
                // A missing Password reads as null. A missing PhoneNum reads as "", and
                // setPhoneNum also turns null into "".
                user.setPassword(json.optString("Password", null));
                user.setPhoneNum(json.optString("PhoneNum"));
                user.setRemember(json.optBoolean("Remember"));
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    public static synchronized UserInfo getLastUserInfo() {
        // 0 means nothing has been saved yet. When no account has that id, the method returns
        // null.
        int lastUserId = getPreferences().getInt(KEY_LAST_USER_ID, 0);
        for (UserInfo user : getUserInfoList()) {
            if (user.getUserId() == lastUserId) {
                return user;
            }
        }
        return null;
    }

    /**
     * 保存账号，已有同一用户id的账号被替换，并成为最后一个用户
     */
    public static synchronized void saveUserInfo(UserInfo userInfo) {
        ArrayList<UserInfo> users = getUserInfoList();
        // Walking backwards means a removal doesn't shift the entries still to check, and every
        // entry with the same id is removed.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUserId() == userInfo.getUserId()) {
                users.remove(i);
            }
        }
        // Newest first: saving id 2 into [1, 2, 3] gives [2, 1, 3], and last_user_id becomes 2.
        users.add(0, userInfo);
        save(users);
        getPreferences().edit().putInt(KEY_LAST_USER_ID, userInfo.getUserId()).apply();
    }

    /**
     * 删除登录名或手机号(不区分大小写)为nameOrPhone的账号
     */
    public static synchronized void deleteUser(String nameOrPhone) {
        ArrayList<UserInfo> users = getUserInfoList();
        for (int i = users.size() - 1; i >= 0; i--) {
            UserInfo user = users.get(i);
            // Either field can match, ignoring case, so one call can remove several accounts.
            if (user.getName().equalsIgnoreCase(nameOrPhone) || user.getPhoneNum().equalsIgnoreCase(nameOrPhone)) {
                users.remove(i);
            }
        }
        save(users);
    }

    private static void save(ArrayList<UserInfo> users) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfo user : users) {
                // JSONObject.put with a null value removes the key, so a null password is simply
                // absent and reads back as null.
                array.put(new JSONObject().put("UserId", user.getUserId()).put("Name", user.getName())
                        .put("Password", user.getPassword()).put("PhoneNum", user.getPhoneNum())
                        .put("Remember", user.isRemember()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getPreferences().edit().putString(KEY_USERS, array.toString()).apply();
    }
}
