/*
 * Drives the recovery, registration, post-login completion and web-page dialogs under Robolectric.
 * Screens are opened by name through DialogHelper.showUserDialog or by constructing the dialog
 * class. Each is then found by a view it contains and operated by typing and clicking. Expected
 * texts are the error hints and toasts each screen shows. Outcomes are checked on the stub
 * account, the local profile and the game callback lines. The @After hook dismisses leftover
 * dialogs, and the test that turns on IsShowPageAfterLogon sets it back to null at its end.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.ui.AccountToActive;
import com.ct108.sdk.identity.ui.BindMobileHardInfo;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class RecoveryAndRegisterScreensTest {

    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
    }

    /**
     * Builds the single-entry argument map that showUserDialog takes, for example Mobile mapped to
     * a phone number.
     */
    private static HashMap<String, Object> map(String key, Object value) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheAccountLogsIn() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("lost_user", "old123", "13720000001");
        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", null);
        Dialog input = showing(R.id.findUser);
        // An empty name fails the account format check on the input screen.
        type(input, R.id.findUser, "");
        click(input, R.id.find_register);
        untilText(input, R.id.errorhint, "账号不符合规范");
        type(input, R.id.findUser, "lost_user");
        click(input, R.id.find_register);

        Dialog reset = showing(R.id.commit_playGame);
        // The reset screen shows the name's bound phone, masked.
        untilText(reset, R.id.phoneNumber, "137****0001");
        click(reset, R.id.commit_playGame);
        // Failures come in order. A missing code gives the format error. A well-formed code typed
        // before any was requested asks to request one first. Only after tapping resend and typing
        // the stub's code does the reset succeed.
        untilText(reset, R.id.errorRegisterText, "验证码不符合规范");
        type(reset, R.id.verifycode, "123456");
        type(reset, R.id.password, "new456");
        click(reset, R.id.commit_playGame);
        untilText(reset, R.id.errorRegisterText, "请先获取验证码");
        click(reset, R.id.acuqire_verify_again);
        until(() -> SignInServer.smsCodeSentTo("13720000001") != null);
        type(reset, R.id.verifycode, SignInServer.smsCodeSentTo("13720000001"));
        click(reset, R.id.commit_playGame);
        // A successful reset shows its toast and logs the account in straight away.
        untilToast("登录密码修改成功");
        fixture.await("game 1 登录成功");
        assertEquals("new456", account.password);

        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", null);
        input = showing(R.id.findUser);
        // Reopened, the input screen is prefilled with the phone number, not the name that was
        // typed.
        untilText(input, R.id.findUser, "13720000001");
        type(input, R.id.findUser, "");
        // The field is cleared first, so the later text check shows that picking from the saved
        // list refills it.
        click(input, R.id.downListButton);
        LinearLayout saved = (LinearLayout) input.findViewById(R.id.downListLayout);
        View entry = null;
        // Finds the row whose text is the phone number. If none matches, entry stays null and the
        // click below throws.
        for (int i = 0; i < saved.getChildCount(); i++) {
            if ("13720000001".equals(((TextView) saved.getChildAt(i)).getText().toString())) {
                entry = saved.getChildAt(i);
            }
        }
        entry.performClick();
        untilText(input, R.id.findUser, "13720000001");
        // Picking a row fills the field and hides the list.
        assertEquals(View.GONE, saved.getVisibility());
    }

    @Test
    public void anUnregisteredPhoneIsRegisteredWithTheSmsCode() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // This owner of 13720000003 is there so the last step can try to register a taken number.
        SignInServer.addAccount("phone_owner", "pass2000", "13720000003");
        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", null);
        Dialog input = showing(R.id.findUser);
        type(input, R.id.findUser, "13720000002");
        click(input, R.id.find_register);
        Dialog hint = showing(R.id.tv_description);
        // An unknown phone number on the input screen offers phone registration instead of showing
        // an error.
        untilText(hint, R.id.tv_description, "您输入的手机号未注册，去手机注册？");
        click(hint, R.id.btn_positive);

        Dialog register = showing(R.id.registerPhone);
        // Accepting opens registration with the number filled in and a code requested at once,
        // which starts the 60-second countdown.
        untilText(register, R.id.registerPhone, "13720000002");
        until(() -> SignInServer.smsCodeSentTo("13720000002") != null);
        untilText(register, R.id.registerSmsButton, "60秒后重新获取");
        type(register, R.id.registerSmsCode, SignInServer.smsCodeSentTo("13720000002"));
        type(register, R.id.registerPhonePassword, "pass2001");
        click(register, R.id.registerPhoneButton);
        // With the terms box unchecked, registration is blocked even though the code and password
        // are valid.
        untilText(register, R.id.registerPhoneErrorText, "请阅读并接受《同城游服务条款》");
        ((CheckBox) register.findViewById(R.id.registerPhoneCheckbox)).setChecked(true);
        click(register, R.id.registerPhoneButton);
        // Registration is followed by a login, and the phone number becomes the username.
        fixture.await("game 24 注册成功");
        fixture.await("game 1 登录成功");
        assertEquals("13720000002", ProfileManager.getInstance().getUserProfile().getUsername());
        assertFalse(register.isShowing());

        // Opening registration with a taken Mobile asks to log in instead and sends no code.
        DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL", map("Mobile", "13720000003"));
        hint = showing(R.id.tv_description);
        untilText(hint, R.id.tv_description, "该手机号已注册，去登录？");
        assertEquals(null, SignInServer.smsCodeSentTo("13720000003"));
    }

    @Test
    public void aUserNameIsRegisteredAfterItsRulesAndTheTermsAreMet() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("taken_name", "pass2002", null);
        DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL", null);
        Dialog register = showing(R.id.registerByUsernameTextView);
        click(register, R.id.registerByUsernameTextView);
        // Tapping the username tab marks it selected.
        assertTrue(register.findViewById(R.id.registerByUsernameTextView).isSelected());
        showing(R.id.register);
        click(register, R.id.register);
        // Checks on this form run in order: terms first, then name format, then the server's
        // taken-name answer.
        untilText(register, R.id.errorRegisterText, "请阅读并接受《同城游服务条款》");
        click(register, R.id.readedtext);
        click(register, R.id.register);
        untilText(register, R.id.errorRegisterText, "登录名不符合规范");
        type(register, R.id.user, "taken_name");
        type(register, R.id.password, "pass2003");
        click(register, R.id.register);
        untilText(register, R.id.errorRegisterText, "用户名已经注册");
        type(register, R.id.user, "new_name");
        click(register, R.id.register);
        fixture.await("game 24 注册成功");
        fixture.await("game 1 登录成功");
        assertEquals("new_name", ProfileManager.getInstance().getUserProfile().getUsername());
        assertFalse(register.isShowing());
    }

    @Test
    public void aOneKeyAccountCompletesItsNameAndPasswordAfterLogIn() throws Exception {
        // Set before the fixture is built. The test then waits until the SDK's serve config
        // reports the flag before logging in.
        SignInServer.setServeConfig("IsShowPageAfterLogon", true);
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("tcy_complete", "pass2004", null);
        account.oneKey = true;
        SignInServer.addAccount("taken_complete", "pass2005", null);
        until(() -> CT108SDKManager.getInstance().getServeConfig().isShowPageAfterLogon());
        fixture.login("tcy_complete", "pass2004");
        // A one-key account with the flag on gets the completion dialog after login. It shows the
        // current name plus rows for a new name and a new password.
        Dialog complete = showing(R.id.modify);
        untilText(complete, R.id.usernametext, "tcy_complete");
        assertEquals(View.VISIBLE, complete.findViewById(R.id.newNameLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, complete.findViewById(R.id.newPasswordLinearLayout).getVisibility());
        // An all-digit name fails the name format check.
        type(complete, R.id.username, "12345678");
        type(complete, R.id.password, "pass2006");
        click(complete, R.id.modify);
        untilText(complete, R.id.errorRegisterText, "登录名不符合规范");
        type(complete, R.id.username, "taken_complete");
        click(complete, R.id.modify);
        untilText(complete, R.id.errorRegisterText, "用户名已经注册");
        type(complete, R.id.username, "done_complete");
        click(complete, R.id.modify);
        untilToast("修改成功");
        fixture.await("game 18 修改登录名成功");
        fixture.await("game 22 修改密码成功");
        assertEquals("done_complete", account.name);
        assertEquals("pass2006", account.password);
        assertFalse(complete.isShowing());
        // Puts the config back to null.
        SignInServer.setServeConfig("IsShowPageAfterLogon", null);
    }

    @Test
    public void theWebPagesLoadTheirAddresses() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("web_user", "pass2007", null);
        fixture.login("web_user", "pass2007");
        new BindMobileHardInfo(fixture.activity).Show();
        Dialog bind = showing(R.id.ct108_webView1);
        String url = shadowOf((WebView) bind.findViewById(R.id.ct108_webView1)).getLastLoadedUrl();
        // Pulls the Time parameter out of the loaded URL so the expected signature can be rebuilt
        // from the same value.
        String time = url.replaceAll(".*&Time=(\\d+)&.*", "$1");
        // The signature is the MD5 of the key, the user name, the five hardware values in this
        // order, and the time. The URL lists the same values in a different order.
        String sign = StringUtils.MD5("YOUR_SIGN_KEY" + "web_user" + HardwareUtil.getImei() + HardwareUtil.getImsi()
                + HardwareUtil.getSimSerialNumber() + HardwareUtil.getSystemId() + HardwareUtil.getWifiId() + time);
        assertEquals(RequestHelper.getInstance().getBindHardInfoUrl() + "?ImsiID=" + HardwareUtil.getImsi()
                + "&SystemID=" + HardwareUtil.getSystemId() + "&SimSerialNO=" + HardwareUtil.getSimSerialNumber()
                + "&Sign=" + sign + "&WifiID=" + HardwareUtil.getWifiId() + "&Time=" + time + "&ImeiID="
                + HardwareUtil.getImei() + "&UserName=web_user", url);
        // The time is in Unix seconds and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) < 60);
        // The back button closes the web dialog.
        click(bind, R.id.back);
        assertFalse(bind.isShowing());

        // AccountToActive must load exactly the address it is given.
        new AccountToActive(fixture.activity, "http://user.beta-test.example/active?u=1").Show();
        Dialog active = showing(R.id.ct108_webView1);
        assertEquals("http://user.beta-test.example/active?u=1",
                shadowOf((WebView) active.findViewById(R.id.ct108_webView1)).getLastLoadedUrl());
    }
}
