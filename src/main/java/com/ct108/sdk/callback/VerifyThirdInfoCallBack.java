/*
 * A single success callback carrying third-party user info; it has no failure method.
 */
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdUserInfo;

/**
 * 好友房取得当前用户的第三方信息
 */
public interface VerifyThirdInfoCallBack {
    void onSuccess(ThirdUserInfo thirdUserInfo);
}
