/*
 * Walks the user-centre, registration, password and nickname screens by tapping views in whichever
 * dialog currently shows them, with SignInFixture's static helpers. showing waits for the newest
 * shown dialog holding a view id, click and type act on it, and untilText and untilToast idle the
 * main looper until the expected text appears, so each step waits for the asynchronous work of the
 * one before. Outcomes are checked on screen, in SignInServer's account records, and in the game
 * callback strings in the fixture's results. Open dialogs are dismissed after each test.
 */
package com.ct108.sdk.identity;

import static com.ct108.sdk.identity.SignInFixture.click;
import static com.ct108.sdk.identity.SignInFixture.showing;
import static com.ct108.sdk.identity.SignInFixture.type;
import static com.ct108.sdk.identity.SignInFixture.until;
import static com.ct108.sdk.identity.SignInFixture.untilText;
import static com.ct108.sdk.identity.SignInFixture.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class RoutedScreensTest {

    /**
     * Closing leftover dialogs keeps the next test's showing lookups from landing on a screen from
     * this one.
     */
    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
    }

    @Test
    public void theUserCentreSwitchesToAnotherAccount() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("switch_from", "pass3000", null);
        SignInServer.Account other = SignInServer.addAccount("switch_to", "pass3001", null);
        // login clears results, so later awaits see only what happens from the user centre on.
        fixture.login("switch_from", "pass3000");
        Ct108UserSdk.ShowUserCenter();
        // Switching account leads to a login dialog prefilled with the current account's name.
        click(showing(R.id.switchAccountButton), R.id.switchAccountButton);

        Dialog login = showing(R.id.login);
        untilText(login, R.id.findUser, "switch_from");
        // Register and then back must return to a login dialog, so the lookup is made again
        // instead of reusing the earlier reference.
        click(login, R.id.register);
        click(showing(R.id.backImageButton), R.id.backImageButton);
        login = showing(R.id.login);
        type(login, R.id.findUser, "switch_to");
        // An empty password gets a hint before any login, a wrong one gets the server's error
        // hint, and only the third attempt logs in, reports code 1 and closes the dialog.
        type(login, R.id.password, "");
        click(login, R.id.login);
        untilText(login, R.id.errorhint, "请输入密码");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        untilText(login, R.id.errorhint, "密码错误");
        type(login, R.id.password, "pass3001");
        click(login, R.id.login);
        fixture.await("game 1 登录成功");
        assertEquals(other.userId, ProfileManager.getInstance().getUserProfile().getUserId());
        assertFalse(login.isShowing());
    }

    @Test
    public void oneKeyRegistrationLogsInWithTheGivenAccount() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // Opens the normal registration screen by its dialog name; its one-key button leads to a
        // second screen, found by its errorhint view, whose own one-key button does the
        // registering.
        DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL", null);
        click(showing(R.id.registerOneKey), R.id.registerOneKey);
        Dialog oneKey = showing(R.id.errorhint);
        click(oneKey, R.id.registerOneKey);
        // One-key registration reports code 24 and then logs in with code 1; the new account's
        // hardId must equal this device's hardware id, and the identity must allow the username to
        // be changed.
        fixture.await("game 24 注册成功");
        fixture.await("game 1 登录成功");
        assertTrue(ProfileManager.getInstance().getUserProfile().getUsername().startsWith("tcy"));
        assertEquals(AppDataCenter.getInstance().getHardInfo().getHardID(),
                SignInServer.account(ProfileManager.getInstance().getUserProfile().getUserId()).hardId);
        assertTrue(ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername());
        assertFalse(oneKey.isShowing());
    }

    @Test
    public void aBoundPhoneChangesThePasswordBySmsAndShowsTheNumber() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // The third argument binds a phone number, which turns the password screen into one that
        // needs an SMS code and shows the masked number.
        SignInServer.Account account = SignInServer.addAccount("phone_changer", "pass3002", "13730000001");
        fixture.login("phone_changer", "pass3002");
        Ct108UserSdk.ShowUserCenter();
        click(showing(R.id.passwordLinearLayout), R.id.passwordLinearLayout);

        Dialog change = showing(R.id.verifycode);
        untilText(change, R.id.phoneNumber, "137****0001");
        type(change, R.id.password, "pass3003");
        click(change, R.id.commit);
        // Committing before a code is fetched gives a hint and changes nothing.
        untilText(change, R.id.errorhint, "短信验证码不能为空");
        click(change, R.id.acquire_verify);
        // The code is sent asynchronously, so until waits for SignInServer to record it for the
        // number.
        until(() -> SignInServer.smsCodeSentTo("13730000001") != null);
        type(change, R.id.verifycode, SignInServer.smsCodeSentTo("13730000001"));
        click(change, R.id.commit);
        fixture.await("game 22 修改密码成功");
        assertEquals("pass3003", account.password);

        // After the change the user centre is showing again; its phone row opens a message dialog
        // with the masked number, and back closes it.
        Dialog centre = showing(R.id.mobileLinearLayout);
        click(centre, R.id.mobileLinearLayout);
        Dialog bound = showing(R.id.messageTextView);
        untilText(bound, R.id.messageTextView, "已绑定手机137****0001，可用手机号登录");
        click(bound, R.id.back);
        assertFalse(bound.isShowing());
    }

    @Test
    public void anAccountWithoutPhoneChangesThePasswordWithoutVerification() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("plain_changer", "pass3004", null);
        fixture.login("plain_changer", "pass3004");
        Ct108UserSdk.ShowUserCenter();
        click(showing(R.id.passwordLinearLayout), R.id.passwordLinearLayout);
        // With no bound phone the password screen is found by its commit button and has no code
        // step; a one-character password gets a hint before the valid one succeeds with code 22.
        Dialog change = showing(R.id.commit);
        type(change, R.id.password, "1");
        click(change, R.id.commit);
        untilText(change, R.id.errorhint, "新密码不符合规范");
        type(change, R.id.password, "pass3005");
        click(change, R.id.commit);
        fixture.await("game 22 修改密码成功");
        assertEquals("pass3005", account.password);
        // The user centre must be showing again after the change.
        showing(R.id.mobileLinearLayout);
    }

    @Test
    public void aForgottenPasswordGoesByHardwareInfoOrToCustomerService() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // Four accounts cover the branches: a one-key account made on this device, a plain
        // account, a one-key account with a secure password, and a one-key account whose hardId
        // names another device.
        SignInServer.Account oneKey = SignInServer.addAccount("tcy_forgot", "pass3006", null);
        oneKey.oneKey = true;
        oneKey.hardId = AppDataCenter.getInstance().getHardInfo().getHardID();
        SignInServer.addAccount("plain_forgot", "pass3007", null);
        SignInServer.Account secured = SignInServer.addAccount("tcy_secured", "pass3012", null);
        secured.oneKey = true;
        secured.securePwd = "888888";
        SignInServer.Account elsewhere = SignInServer.addAccount("tcy_elsewhere", "pass3010", null);
        elsewhere.oneKey = true;
        elsewhere.hardId = "hard-id-of-another-device";
        // For the one-key account made here, the username step leads straight to a new-password
        // screen with no verification.
        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", null);
        Dialog input = showing(R.id.find_register);
        type(input, R.id.findUser, "tcy_forgot");
        click(input, R.id.find_register);
        Dialog change = showing(R.id.commit);
        type(change, R.id.password, "pass3008");
        click(change, R.id.commit);
        fixture.await("game 22 修改密码成功");
        assertEquals("pass3008", oneKey.password);

        // a one-key account with a secure password goes to customer service too
        for (String name : new String[] {"plain_forgot", "tcy_secured"}) {
            // Each name must end on a message dialog, built from the account name, that points to
            // customer service; back returns to the username input for the next round.
            input = showing(R.id.find_register);
            type(input, R.id.findUser, name);
            click(input, R.id.find_register);
            Dialog service = showing(R.id.messageTextView);
            untilText(service, R.id.messageTextView, "账号" + name + "没有绑定手机，请联系客服找回密码");
            click(service, R.id.back);
        }

        // the hardware reset of a one-key account made on another device is refused
        input = showing(R.id.find_register);
        type(input, R.id.findUser, "tcy_elsewhere");
        click(input, R.id.find_register);
        // The account from another device still reaches the new-password screen, but the change is
        // refused: the hint shows, code 23 is reported, the password stays as it was, and the old
        // password still logs in.
        change = showing(R.id.commit);
        type(change, R.id.password, "pass3011");
        click(change, R.id.commit);
        untilText(change, R.id.errorhint, "该账号不是在本机注册的，请联系客服找回密码");
        fixture.await("game 23 修改密码失败");
        assertEquals("pass3010", elsewhere.password);
        fixture.login("tcy_elsewhere", "pass3010");
    }

    @Test
    public void theNickNameIsSetOnce() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("nick_user", "pass3009", null);
        fixture.login("nick_user", "pass3009");
        Ct108UserSdk.ShowModifyNameDialog();
        Dialog nick = showing(R.id.nickname);
        // An empty nickname gets a hint; a valid one shows a toast, reports code 46 and is stored
        // on the account.
        click(nick, R.id.commit);
        untilText(nick, R.id.errorhint, "请输入昵称");
        type(nick, R.id.nickname, "小昵");
        click(nick, R.id.commit);
        untilToast("昵称修改成功");
        fixture.await("game 46 昵称修改成功");
        assertEquals("小昵", account.nickName);

        // A second change of the nickname is refused with a hint.
        Ct108UserSdk.ShowModifyNameDialog();
        nick = showing(R.id.nickname);
        type(nick, R.id.nickname, "再改");
        click(nick, R.id.commit);
        untilText(nick, R.id.errorhint, "昵称只能修改一次");
    }
}
