/*
 * Static pass-through to the user library's UserApi for accounts stored on the device: list them,
 * get the last one, save one, or delete one by name.
 */
package com.ct108.sdk.identity;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;

/**
 * SDK保存在本机的账号
 */
public class Ct108UserUtils {

    public static ArrayList<UserInfo> getUserInfoList() {
        return UserApi.getUserInfoList();
    }

    public static UserInfo getLastUserInfo() {
        return UserApi.getLastUserInfo();
    }

    /**
     * 保存账号(按用户id)，并设为最后登录的账号
     */
    public static void setUserNameAndPassword(UserInfo userInfo) {
        UserApi.saveUserInfo(userInfo);
    }

    /**
     * @param userName 登录名或手机号
     */
    public static void deleteUser(String userName) {
        UserApi.deleteUser(userName);
    }
}
