/*
 * Drives the user-centre dialogs under Robolectric against a stub sign-in server. Each test seeds
 * an account, logs in through the fixture and opens the centre with Ct108UserSdk.ShowUserCenter.
 * It then clicks, types and waits on views found by resource id. Assertions compare what the
 * screens show with the fields of the stub's account record, so each screen's effect is checked
 * both on the UI and on the server side. The @After hook dismisses any dialogs a test left open,
 * so the next test starts with none showing.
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
import android.view.View;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Runs after every test, including failed ones, so a dialog left open cannot be found by the
     * next test's showing() lookup.
     */
    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
    }

    @Test
    public void theUserCentreShowsTheAccountAndTakesTheRealName() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("centre_user", "pass1000", "13710000001");
        fixture.login("centre_user", "pass1000");
        Ct108UserSdk.ShowUserCenter();
        // The centre is found by a view it contains. Every later dialog is found by its own id.
        Dialog centre = showing(R.id.mobileLinearLayout);
        // The phone is masked to its first three and last four digits: 13710000001 shows as
        // 137****0001.
        untilText(centre, R.id.mobileTextView, "137****0001");
        untilText(centre, R.id.usernameTextView, "centre_user");
        // An account with no id card on record shows the unverified label.
        untilText(centre, R.id.authorTextView, "未认证");

        click(centre, R.id.idcardAuthorLinearLayout);
        Dialog realName = showing(R.id.et_realname);
        // Opening real-name entry closes the centre, so the two dialogs are never open together.
        assertFalse(centre.isShowing());
        click(realName, R.id.btn_commit);
        // Committing with both fields empty must show the tip asking for both name and id number.
        untilText(realName, R.id.tv_errortips, "请填写真实姓名和身份证号");
        type(realName, R.id.et_realname, "王五");
        type(realName, R.id.et_idcard, "110101199001011234");
        click(realName, R.id.btn_commit);
        fixture.await("game 17 实名登记完成");
        // The stub account record receives the id card the screen submitted.
        assertEquals("110101199001011234", account.idCard);

        Ct108UserSdk.ShowUserCenter();
        centre = showing(R.id.mobileLinearLayout);
        // Once verified, the id card is masked the same way as the phone: 110101199001011234 keeps
        // 110 and 1234 and becomes 110******1234.
        untilText(centre, R.id.authorTextView, "110******1234");
        // A verified account cannot start real-name entry again, so the row is no longer
        // clickable.
        assertFalse(centre.findViewById(R.id.idcardAuthorLinearLayout).isClickable());
        click(centre, R.id.switchAccountButton);
        assertFalse(centre.isShowing());
    }

    @Test
    public void theSecurePasswordIsCheckedBeforeThePhoneIsBound() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("secure_user", "pass1001", null);
        // With a secure password on the account, tapping the phone row opens the secure-password
        // check first, before the phone form.
        account.securePwd = "safe123";
        fixture.login("secure_user", "pass1001");
        Ct108UserSdk.ShowUserCenter();
        Dialog centre = showing(R.id.mobileLinearLayout);
        // With no mobile on record, the row shows the unbound label, and tapping it starts
        // binding.
        untilText(centre, R.id.mobileTextView, "未绑定");
        click(centre, R.id.mobileLinearLayout);

        Dialog check = showing(R.id.et_securepassword);
        click(check, R.id.btn_next);
        // Three tries follow: empty, wrong and correct. The first two each show their own error,
        // and only the correct one opens the bind dialog.
        untilText(check, R.id.tv_errortips, "请填写保护密码");
        type(check, R.id.et_securepassword, "wrong");
        click(check, R.id.btn_next);
        untilText(check, R.id.tv_errortips, "保护密码错误");
        type(check, R.id.et_securepassword, "safe123");
        click(check, R.id.btn_next);

        Dialog bind = showing(R.id.phone);
        // A seven-digit number fails the format check and shows the phone-format error.
        type(bind, R.id.phone, "1360000");
        click(bind, R.id.acquire_verify_bind);
        untilText(bind, R.id.errortext, "手机号不符合规范");
        type(bind, R.id.phone, "13710000002");
        click(bind, R.id.acquire_verify_bind);
        // Waits until the stub has recorded a code for the number, because the request completes
        // asynchronously.
        until(() -> SignInServer.smsCodeSentTo("13710000002") != null);
        // After a send, the button turns into a 60-second countdown.
        untilText(bind, R.id.acquire_verify_bind, "60秒后重新获取");
        type(bind, R.id.phone, "13710000002");
        // The countdown kept under key 4 must still be running when the code is committed.
        assertTrue(Countdown.get(4).getCount() > 0);
        click(bind, R.id.commit);
        // Checks run in order. An empty code fails the format check, a well-formed wrong code
        // (000000) is refused as wrong, and only the code the stub recorded is accepted.
        untilText(bind, R.id.errortext, "验证码不符合规范");
        type(bind, R.id.phone_find_verify_code, "000000");
        click(bind, R.id.commit);
        untilText(bind, R.id.errortext, "验证码错误");
        type(bind, R.id.phone_find_verify_code, SignInServer.smsCodeSentTo("13710000002"));
        click(bind, R.id.commit);

        untilToast("绑定成功，可以用手机号登录");
        assertEquals("13710000002", account.mobile);
        // A successful bind also turns on phone sign-in in the local identity.
        assertTrue(ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled());
        // The centre comes back showing the new number, masked.
        untilText(showing(R.id.mobileLinearLayout), R.id.mobileTextView, "137****0002");
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("taken_owner", "pass1002", "13710000003");
        // The two taken numbers differ only in whether the owner can sign in by phone. This
        // account has it switched off.
        SignInServer.addAccount("unopened_owner", "pass1003", "13710000004").mobileSignIn = false;
        SignInServer.addAccount("taken_binder", "pass1004", null);
        fixture.login("taken_binder", "pass1004");
        Ct108UserSdk.ShowUserCenter();
        click(showing(R.id.mobileLinearLayout), R.id.mobileLinearLayout);

        Dialog bind = showing(R.id.phone);
        type(bind, R.id.phone, "13710000003");
        click(bind, R.id.acquire_verify_bind);
        // For an owner who can sign in by phone, a prompt offers to log in instead. The bind
        // form's phone field is not shown while the prompt is up.
        Dialog hint = showing(R.id.tv_description);
        untilText(hint, R.id.tv_description, "这个手机号已绑定其他账号，去登录？");
        untilText(bind, R.id.errortext, "手机号已占用");
        assertFalse(bind.findViewById(R.id.phone).isShown());
        // Declining closes the prompt and shows the phone field again.
        click(hint, R.id.btn_negative);
        assertFalse(hint.isShowing());
        assertTrue(bind.findViewById(R.id.phone).isShown());

        type(bind, R.id.phone, "13710000004");
        click(bind, R.id.acquire_verify_bind);
        // For the owner without phone sign-in, the refusal is shown inline and no code is sent to
        // that number.
        untilText(bind, R.id.errortext, "手机号已绑定其他账号");
        assertEquals(null, SignInServer.smsCodeSentTo("13710000004"));
    }

    @Test
    public void aBoundPhoneIsOpenedForSignInFromTheUserCentre() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("open_user", "pass1005", "13710000005");
        // The phone is bound but not open for sign-in, so tapping the row opens the confirmation
        // screen instead of the bind form.
        account.mobileSignIn = false;
        fixture.login("open_user", "pass1005");
        Ct108UserSdk.ShowUserCenter();
        click(showing(R.id.mobileLinearLayout), R.id.mobileLinearLayout);

        Dialog open = showing(R.id.phoneNumber);
        untilText(open, R.id.phoneNumber, "137****0005");
        // This screen requests the code by itself; the test never taps a send button.
        until(() -> SignInServer.smsCodeSentTo("13710000005") != null);
        type(open, R.id.phone_find_verify_code, SignInServer.smsCodeSentTo("13710000005"));
        click(open, R.id.commit);
        untilToast("绑定成功，手机号可用来登录");
        assertTrue(account.mobileSignIn);
        assertTrue(ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled());
    }

    @Test
    public void aOneKeyAccountBindsAPhoneBeforeItsPasswordChanges() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // For a one-key account the name row is hidden, and the password cannot change until a
        // phone is bound.
        SignInServer.addAccount("centre_onekey", "pass1006", null).oneKey = true;
        fixture.login("centre_onekey", "pass1006");
        Ct108UserSdk.ShowUserCenter();
        Dialog centre = showing(R.id.mobileLinearLayout);
        assertEquals(View.GONE, centre.findViewById(R.id.usernameLinearLayout).getVisibility());
        untilText(centre, R.id.passwordTextView, "绑定手机后可修改密码");
        click(centre, R.id.passwordLinearLayout);
        // Tapping the password row shows the bind-first toast, and the bind form opens next.
        untilToast("请先绑定手机，再修改密码");
        showing(R.id.phone);
    }
}
