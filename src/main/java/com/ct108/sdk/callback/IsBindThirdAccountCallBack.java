/*
 * Reports whether a third-party account is bound, or an error code and message.
 */
package com.ct108.sdk.callback;

public interface IsBindThirdAccountCallBack {
    void onSuccess(boolean isBind);

    void onFaile(int code, String msg);
}
