/*
 * Contract for the complete-account screen: show the fields, then update the name, the password or
 * both.
 */
package com.ct108.sdk.identity.presenter;

public interface CompleteAccountPresenter {
    void initView();

    void updateUsernameAndPassword(String username, String password);

    void updataPassword(String password);

    void updateUsername(String username);
}
