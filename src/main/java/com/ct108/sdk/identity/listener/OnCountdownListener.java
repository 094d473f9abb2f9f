/*
 * Receives each countdown tick with its remaining seconds and a message, then a finish notice.
 */
package com.ct108.sdk.identity.listener;

public interface OnCountdownListener {
    void onCount(int second, String message);
    void onCountDownFinished();
}
