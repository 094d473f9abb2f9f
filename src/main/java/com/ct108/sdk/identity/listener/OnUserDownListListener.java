/*
 * Saved-account dropdown events: list initialization, and a selected name with its password.
 */
package com.ct108.sdk.identity.listener;

public interface OnUserDownListListener {
    void OnInitDownList();

    void OnSelectedItem(String name, String password);
}
