/*
 * Covers each way of setting a new password: SMS code to the bound phone, old password, no check,
 * email code and device hardware info. It also covers how forgetPwd routes a forgotten password to
 * a reset page. Every Password subclass runs through save(): attach a recording listener, call
 * Save, then wait for the expected line. Results share one fixture list, so tests clear it before
 * waiting on a line an earlier step might already have added. Checks read the stub's account
 * record and, for name and password, what was saved locally for the user id.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnModifyPasswordAndUserNameListener;
import com.ct108.sdk.identity.listener.OnSendEmailVerifyCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.AccountHelper;
import com.ct108.sdk.identity.logic.EmailVerifyCodeSender;
import com.ct108.sdk.identity.logic.ModifyPasswordAndUserName;
import com.ct108.sdk.identity.logic.Password;
import com.ct108.sdk.identity.logic.PasswordByEmail;
import com.ct108.sdk.identity.logic.PasswordByHardInfo;
import com.ct108.sdk.identity.logic.PasswordByMobile;
import com.ct108.sdk.identity.logic.PasswordByOldPwd;
import com.ct108.sdk.identity.logic.PasswordWithoutVerify;
import com.ct108.sdk.identity.logic.SecurePwd;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Records only the save outcome, as "saved <ok> <msg>"; the start callback does nothing.
     */
    private static OnSetPasswordListener saved(final SignInFixture fixture) {
        return new OnSetPasswordListener() {
            @Override
            public void onSavePwdCompleted(boolean isSucceed, String msg) {
                fixture.results.add("saved " + isSucceed + " " + msg);
            }

            @Override
            public void onRequestStartSavePwd() {
            }
        };
    }

    /**
     * The listener is the only route to the results list, so it must be attached before Save or
     * the awaited line never appears.
     */
    private static void save(SignInFixture fixture, Password password, String result) throws Exception {
        password.setOnSetPasswordListener(saved(fixture));
        password.Save();
        fixture.await(result);
    }

    /**
     * Records the page forgetPwd picks as a single line. The phone page carries name and number,
     * the direct and third pages carry the name, registration carries the typed text, and an error
     * carries its status code. The loading callbacks are ignored.
     */
    private static AccountHelper.ForgetPwdListener routes(final SignInFixture fixture) {
        return new AccountHelper.ForgetPwdListener() {
            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void showModifyPwdByPhonePage(String userId, String name, String mobilePhone) {
                fixture.results.add("phone " + name + " " + mobilePhone);
            }

            public void showModifyPwdDirectPage(String userId, String name) {
                fixture.results.add("direct " + name);
            }

            public void showModifyPwdByThirdPage(String name) {
                fixture.results.add("third " + name);
            }

            public void showErrorMsg(int statusCode, String msg) {
                fixture.results.add("error " + statusCode);
            }

            public void showChoosePhoneRegisterDialog(String name) {
                fixture.results.add("register " + name);
            }
        };
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeSentToTheBoundPhone() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("forgot_player", "oldpass1", "13900000002");
        new AccountHelper().forgetPwd("forgot_player", routes(fixture));
        // An account with a bound phone is routed to the phone page, and the page gets the full
        // number.
        fixture.await("phone forgot_player 13900000002");

        PasswordByMobile reset = new PasswordByMobile(fixture.activity, "forgot_player", "newpass1");
        OnSendSmsCodeListener sent = new OnSendSmsCodeListener() {
            public void onSendSmsCodeCompleted(boolean isSucceed, String msg, int status) {
                fixture.results.add("sms " + isSucceed);
            }

            public void onRequestStartSendSms() {
            }

            public void onBerforSendSms() {
            }
        };
        OnCountdownListener countdown = new OnCountdownListener() {
            public void onCount(int second, String message) {
            }

            public void onCountDownFinished() {
            }
        };
        // The code is sent by looking up the phone bound to the name; the caller never supplies
        // the number.
        reset.sendSmsCodeByName("forgot_player", sent, countdown);
        fixture.await("sms true");
        // The save carries the exact code the stub recorded.
        reset.setCode(SignInServer.smsCodeSentTo("13900000002"));
        save(fixture, reset, "saved true 修改密码成功");
        assertEquals("newpass1", account.password);
        // Logging in with the new password shows the change reached the server.
        fixture.login("forgot_player", "newpass1");

        // a name that isn't found, asked for twice: no code goes to the phone of the name before
        String code = SignInServer.smsCodeSentTo("13900000002");
        // Each round clears the list first, so the second await cannot match the first round's
        // line.
        for (int i = 0; i < 2; i++) {
            fixture.results.clear();
            reset.sendSmsCodeByName("nobody_here", sent, countdown);
            fixture.await("sms false");
        }
        // The last code stored for the earlier phone is unchanged.
        assertEquals(code, SignInServer.smsCodeSentTo("13900000002"));
    }

    @Test
    public void forgottenPasswordsAreRoutedByAccountKind() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // Neither account has a phone, so only the one-key flag separates the routes of these two
        // accounts.
        SignInServer.addAccount("onekey_route", "pass123", null).oneKey = true;
        SignInServer.addAccount("third_route", "pass123", null);
        // Four expected routes: one-key goes direct, a phoneless account goes to the third-party
        // page, an unknown 11-digit number is offered phone registration, and an unknown name gets
        // NO_SUCH_USER.
        new AccountHelper().forgetPwd("onekey_route", routes(fixture));
        fixture.await("direct onekey_route");
        new AccountHelper().forgetPwd("third_route", routes(fixture));
        fixture.await("third third_route");
        new AccountHelper().forgetPwd("13700000009", routes(fixture));
        fixture.await("register 13700000009");
        new AccountHelper().forgetPwd("nobody_here", routes(fixture));
        fixture.await("error " + SignInServer.NO_SUCH_USER);
    }

    @Test
    public void aLoggedInPlayerChangesPasswordAndNameInEachWay() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("change_player", "pass001", null);
        account.securePwd = "888888";
        account.email = "p@example.org";
        fixture.login("change_player", "pass001");

        PasswordByOldPwd byOld = new PasswordByOldPwd(fixture.activity, "change_player", "pass002");
        // A wrong old password fails in two places: the save listener reports it, and the game
        // callback gets 23.
        byOld.setOldPwd("wrong00");
        save(fixture, byOld, "saved false 原密码错误");
        fixture.await("game 23 修改密码失败");
        byOld.setOldPwd("pass001");
        // Cleared before the retry so only this attempt's lines are in the list.
        fixture.results.clear();
        save(fixture, byOld, "saved true 修改密码成功");
        fixture.await("game 22 修改密码成功");
        assertEquals("pass002", account.password);

        fixture.results.clear();
        // PasswordWithoutVerify changes the password without giving the old one.
        save(fixture, new PasswordWithoutVerify(fixture.activity, "change_player", "pass003"), "saved true 修改密码成功");
        assertEquals("pass003", account.password);

        // Checks the secure password set on the stub account above.
        new SecurePwd().checkSecurePwd("888888", new SecurePwd.SecurePwdListener() {
            public void onSuccess() {
                fixture.results.add("secure ok");
            }

            public void onFail(int code, String msg) {
                fixture.results.add("secure " + code);
            }
        });
        fixture.await("secure ok");

        EmailVerifyCodeSender email = new EmailVerifyCodeSender();
        email.setOnSendSmsCodeListener(new OnSendEmailVerifyCodeListener() {
            public void onSendEmailVerifyCodeCompleted(boolean isSucceed, String msg, int status) {
                fixture.results.add("email " + isSucceed);
            }
        });
        // The email code is requested by user id, and the stub files it under that id. The test
        // then reads it back for byEmail.
        email.sendEmailVerifyCode(account.userId);
        fixture.await("email true");
        fixture.results.clear();
        PasswordByEmail byEmail = new PasswordByEmail(fixture.activity, "change_player", "pass004");
        byEmail.setVerifyCode(SignInServer.emailCodeSentTo(account.userId));
        save(fixture, byEmail, "saved true 修改密码成功");
        assertEquals("pass004", account.password);
        // The new password is also saved locally under the user id.
        assertEquals("pass004", UserContextLookup.savedPassword(account.userId));
    }

    @Test
    public void aOneKeyAccountResetsByHardInfoAndTakesAName() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("tcy_onekey", "pass100", null);
        account.oneKey = true;
        // The stub account takes this device's own hardware id before the reset by hardware info.
        account.hardId = AppDataCenter.getInstance().getHardInfo().getHardID();
        PasswordByHardInfo byHardInfo = new PasswordByHardInfo(fixture.activity, "tcy_onekey", "pass101");
        // The user id is handed over as a string made from the number.
        byHardInfo.setUserID("" + account.userId);
        save(fixture, byHardInfo, "saved true 修改密码成功");
        assertEquals("pass101", account.password);

        fixture.login("tcy_onekey", "pass101");
        // One call changes both name and password. The listener reports success, and the game
        // callback gets 18 for the name change.
        new ModifyPasswordAndUserName(fixture.activity, new OnModifyPasswordAndUserNameListener() {
            public void OnModifyPasswordAndUserNameCompleted(boolean isSucceed, String msg, HashMap<String, Object> data) {
                fixture.results.add("modify " + isSucceed);
            }
        }).update("named_player", "pass102");
        fixture.await("modify true");
        fixture.await("game 18 修改登录名成功");
        assertEquals("named_player", account.name);
        assertEquals("named_player", UserContextLookup.savedName(account.userId));
    }
}
