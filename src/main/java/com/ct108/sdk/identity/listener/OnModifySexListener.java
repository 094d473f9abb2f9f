/*
 * Receives whether a gender change succeeded, together with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnModifySexListener {
    void onModifySexCompleted(boolean isSucceed, String msg);
}
