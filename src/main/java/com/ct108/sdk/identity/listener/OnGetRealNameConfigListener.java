/*
 * Single no-argument callback, onShow, for listeners of the real-name configuration lookup.
 */
package com.ct108.sdk.identity.listener;

public interface OnGetRealNameConfigListener {
    void onShow();
}
