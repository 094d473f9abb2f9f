/*
 * Receives one authorization outcome: the auth map on success, a failure message, or a cancel.
 */
package com.ct108.sdk.identity.ThirdLogin;

import java.util.HashMap;

/**
 * 第三方授权结果：成功时为OpenID、AccessToken、TokenExpires、RefreshToken、PartnerAppID、UserType(、UnionID)
 */
public interface ThirdLoginListener {
    void onSucceed(HashMap<String, Object> data);

    void onFailed(String message);

    void onCancel();
}
