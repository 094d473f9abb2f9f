/*
 * Drives the Register logic and the forced real-name dialog against SignInServer under
 * Robolectric, and checks outcomes as strings that callbacks add to a SignInFixture's results
 * list. Each test builds its own fixture, starts a registration or login, and then polls with
 * fixture.await, which idles the main looper until the expected string appears or five seconds
 * pass. Registration listeners report through the completed helper, data-change events through a
 * UserDataChangeListener, and the game callback through the fixture, so one list records all three
 * channels in the order they arrive.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndRealNameTest {

    /**
     * Builds a RegisterCompleted that records success as "registered <name> <password>" and
     * failure as "failed <msg>", so assertions can match exact strings; the error code is dropped
     * and onDestroy records nothing.
     */
    private static RegisterCompleted completed(final SignInFixture fixture) {
        return new RegisterCompleted() {
            public void onRegisterSucceed(String username, String password) {
                fixture.results.add("registered " + username + " " + password);
            }

            public void onRegisterFailed(int errorCode, String msg) {
                fixture.results.add("failed " + msg);
            }

            public void onDestroy() {
            }
        };
    }

    @Test
    public void playersRegisterByNameByPhoneAndWithOneKey() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        // Records only events of type 13, with their registerType entry, so other data-change
        // events add nothing to the results.
        UserDataChangeListener events = new UserDataChangeListener() {
            public void onEvent(int type, String msg, HashMap<String, Object> extInfo) {
                if (type == 13) {
                    fixture.results.add("event 13 " + extInfo.get("registerType"));
                }
            }
        };
        // The listener is added through the global wrapper, so it is removed again after the
        // one-key case.
        UserDataChangeListenerWrapper.addListener(events);
        // Name-and-password registration must be reported on three channels: the completion
        // listener, game callback code 24, and an event whose registerType is USERNAME.
        Register byName = new Register(fixture.activity, "reg_player", "pass500");
        byName.setRegisterCompleted(completed(fixture));
        byName.chooseRegister();
        fixture.await("registered reg_player pass500");
        fixture.await("game 24 注册成功");
        fixture.await("event 13 USERNAME");
        // The registered password is also kept as the last user info.
        assertEquals("pass500", Ct108UserUtils.getLastUserInfo().getPassword());

        final Register byPhone = new Register(fixture.activity, "13500000005", "pass501");
        byPhone.setRegisterCompleted(completed(fixture));
        // The phone flow pauses at this listener for a code: it asks SignInServer to send one
        // through SmsCodeSender and records "code asked".
        byPhone.setOnMobileRegListener(new Register.OnMobileRegListener() {
            public void onStartMobileSendSmsCode(String username, String password) {
                new SmsCodeSender(null).sendSmsCode(false, 1, username, "");
                fixture.results.add("code asked");
            }
        });
        byPhone.chooseRegister();
        fixture.await("code asked");
        // The SMS request is asynchronous, so this polls SignInServer for up to five seconds until
        // it has a code for the number; regMobileSmsCode then completes the registration with that
        // code.
        long end = System.currentTimeMillis() + 5000;
        while (SignInServer.smsCodeSentTo("13500000005") == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        byPhone.regMobileSmsCode(SignInServer.smsCodeSentTo("13500000005"));
        fixture.await("registered 13500000005 pass501");
        fixture.await("event 13 MOBILE");

        // With the no-argument Register the name and password come from the server, so the test
        // reads them back from the last user info and expects the name to start with "tcy".
        Register oneKey = new Register(fixture.activity);
        oneKey.setRegisterCompleted(completed(fixture));
        oneKey.chooseRegister();
        fixture.await("event 13 AUTO");
        UserDataChangeListenerWrapper.removeListener(events);
        String saved = Ct108UserUtils.getLastUserInfo().getName();
        assertTrue(saved, saved.startsWith("tcy"));
        fixture.await("registered " + saved + " " + Ct108UserUtils.getLastUserInfo().getPassword());
    }

    @Test
    public void aRefusedSignUpIsReportedOnceAndABadPasswordIsRefusedLocally() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        // No RegisterCompleted is set and a fixed wrong code goes straight from the listener, so
        // the only result expected is game callback code 25.
        final Register wrongCode = new Register(fixture.activity, "13500000006", "pass600");
        wrongCode.setOnMobileRegListener(new Register.OnMobileRegListener() {
            public void onStartMobileSendSmsCode(String username, String password) {
                wrongCode.regMobileSmsCode("000000");
            }
        });
        wrongCode.chooseRegister();
        fixture.await("game 25 验证码错误");
        // Sleeps and idles the looper once more so that a late second report would reach results
        // before the exact-list check, which allows a single entry.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[game 25 验证码错误]", fixture.results.toString());

        // The one-character password is refused with no wait: the failure must already be in
        // results when chooseRegister returns.
        Register weak = new Register(fixture.activity, "fresh_name", "1");
        weak.setRegisterCompleted(completed(fixture));
        weak.chooseRegister();
        assertTrue(fixture.results.contains("failed 密码不合法"));
    }

    @Test
    public void afterLoginTheForcedRealNameDialogTakesTheIdCard() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        // Sets the server's real-name configuration so a dialog follows login; the same call at
        // the end puts other values back, as the configuration is held by SignInServer.
        SignInServer.setRealNameConfig(1, false, true, true);
        SignInServer.Account account = SignInServer.addAccount("real_player", "pass700", null);
        fixture.login("real_player", "pass700");
        // The dialog appears some time after login, so the loop idles the main looper until
        // Robolectric has a latest dialog or five seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The forced dialog hides its close button, so it can only be left by submitting.
        assertEquals(View.GONE, dialog.findViewById(com.ct108.sdk.R.id.shutdown_button).getVisibility());
        ((EditText) dialog.findViewById(com.ct108.sdk.R.id.et_realname)).setText("李四");
        ((EditText) dialog.findViewById(com.ct108.sdk.R.id.et_idcard)).setText("110101200001011234");
        // Committing sends the name and ID number to SignInServer; success is game callback code
        // 17, after which the dialog is closed, the account's trueName is set and the profile
        // marks the user as verified.
        dialog.findViewById(com.ct108.sdk.R.id.btn_commit).performClick();
        fixture.await("game 17 实名登记完成");
        assertFalse(dialog.isShowing());
        assertEquals("李四", account.trueName);
        assertTrue(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());
        SignInServer.setRealNameConfig(1, false, false, false);
    }
}
