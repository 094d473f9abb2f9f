/*
 * Logs in through DialogHelper.LoginByUserinfo against the stub server and checks what a
 * successful login leaves behind: the profile, the identity flags, the remembered name and
 * password, and the session cookie. A login with a wrong password then fails and clears the
 * success flag. After that, Ct108UserSdk.AutoLogin must succeed again and set the flag back.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ct108.sdk.core.RequestGlobalData;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aPlayerLogsInWithNameAndPasswordAndAgainAutomatically() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("login_player", "secret1", "13800000001");
        UserDataChangeListener events = new UserDataChangeListener() {
            @Override
            public void onEvent(int type, String msg, HashMap<String, Object> extInfo) {
                fixture.results.add("event " + type);
            }
        };
        // The data-change listener is registered only around the first login, so only that login's
        // events are recorded, and type 1 must be among them.
        UserDataChangeListenerWrapper.addListener(events);
        DialogHelper.LoginByUserinfo("login_player", "secret1");
        fixture.await("game 1 登录成功");
        UserDataChangeListenerWrapper.removeListener(events);

        assertTrue(fixture.results.contains("event 1"));
        assertEquals(account.userId, ProfileManager.getInstance().getUserProfile().getUserId());
        assertEquals("13800000001", ProfileManager.getInstance().getUserProfile().getMobile());
        assertTrue(IdentityManager.getInstance().getUserIdentity().isLogined());
        assertTrue(IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound());
        assertEquals("login_player", Ct108UserUtils.getLastUserInfo().getName());
        assertEquals("secret1", Ct108UserUtils.getLastUserInfo().getPassword());
        // The first stored cookie must be the session cookie the stub set.
        assertTrue(RequestGlobalData.getInstance().getUserCookiesList().get(0).startsWith("session="));

        DialogHelper.LoginByUserinfo("login_player", "wrong1");
        fixture.await("game 2 密码错误");
        // A failed login leaves the last-login-succeeded flag false.
        assertFalse(IdentityManager.getInstance().getUserIdentity().isLastLoginSucceed());

        // Cleared so the next await cannot match the first login's line.
        fixture.results.clear();
        Ct108UserSdk.AutoLogin();
        fixture.await("game 1 登录成功");
        assertTrue(IdentityManager.getInstance().getUserIdentity().isLastLoginSucceed());
    }
}
