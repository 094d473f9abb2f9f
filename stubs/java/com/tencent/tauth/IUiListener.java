/*
 * Stand-in for the QQ connect SDK (a sign-in service that is not rebuilt here): what ThirdLoginHelper
 * calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(String message);

    void onCancel();
}
