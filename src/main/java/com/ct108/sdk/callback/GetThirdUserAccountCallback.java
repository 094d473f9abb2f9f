/*
 * Reports a third-party account's ids on success, or an error code and message.
 */
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdUserAccount;

public interface GetThirdUserAccountCallback {
    void onSuccess(ThirdUserAccount thirdUserAccount);

    void onFailure(int code, String msg);
}
