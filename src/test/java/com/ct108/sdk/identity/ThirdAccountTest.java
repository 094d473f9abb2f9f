/*
 * Tests WeChat binding and third-party lookups against SignInServer, with WXAPIFactory given a
 * ThirdParty user, or null, through install. A WeChat request shows up as an Intent started on the
 * application; deliverWechatAnswer picks it up and creates CtWXEntryActivity with it, which is how
 * the answer reaches the SDK. Results from callbacks and from the game listener collect in the
 * SignInFixture, and dialogs are dismissed after each test.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ct108.sdk.R;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.ThirdLogin.ThirdBindHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uc108.mobile.wechat.CtWXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.server.SignInServer;
import stubs.server.ThirdParty;

@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {

    /** Android delivers WeChat's answer: the Intent to the entry alias starts CtWXEntryActivity. */
    private static void deliverWechatAnswer(SignInFixture fixture) throws InterruptedException {
        // Idles the main looper for up to five seconds until an activity start is recorded. The
        // Intent must target the package's wxapi.WXEntryActivity and resolve through the package
        // manager, and its extras are kept by copying it and setting the class to
        // CtWXEntryActivity.
        long end = System.currentTimeMillis() + 5000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(fixture.activity.getPackageName() + ".wxapi.WXEntryActivity", started.getComponent().getClassName());
        assertNotNull(fixture.activity.getPackageManager().resolveActivity(started, 0));
        Robolectric.buildActivity(CtWXEntryActivity.class,
                new Intent(started).setClass(fixture.activity, CtWXEntryActivity.class)).create();
    }

    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
    }

    @Test
    public void tappingTheWechatRowBindsTheLoggedInAccount() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("wx_binder", "pass800", null);
        fixture.login("wx_binder", "pass800");
        // With no WeChat user installed, tapping the row shows the not-installed toast instead of
        // starting WeChat.
        WXAPIFactory.install(null);
        Ct108UserSdk.ShowUserCenter();
        Dialog centre = SignInFixture.showing(R.id.weixinLinearLayout);
        SignInFixture.untilText(centre, R.id.weixinTextView, "未绑定");
        centre.findViewById(R.id.weixinLinearLayout).performClick();
        SignInFixture.untilToast(fixture.activity.getString(R.string.ct108_weixin_uninstall));

        // The WeChat user is made with login type 11; after binding, its openId is stored on the
        // account under 11 and the row can no longer be tapped.
        ThirdParty.User weChatUser = ThirdParty.newUser(11, "微信小明");
        WXAPIFactory.install(weChatUser);
        centre.findViewById(R.id.weixinLinearLayout).performClick();
        deliverWechatAnswer(fixture);
        SignInFixture.untilToast("绑定成功");
        SignInFixture.untilText(centre, R.id.weixinTextView, "昵称：微信小明");
        assertEquals(weChatUser.openId, account.thirdAccounts.get(11).openId);
        assertFalse(centre.findViewById(R.id.weixinLinearLayout).isClickable());

        // verified again within the token life of the server's configuration (its default, 720 hours): WeChat is not asked
        SignInFixture.until(() -> ThirdInfoVerifyHelper.getInstance().getMaxToken() == 720 * 3600 * 1000L);
        ThirdInfoVerifyHelper.getInstance().verifyThirdInfo(11, new VerifyThirdInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                fixture.results.add("third " + thirdUserInfo.getNickName());
            }
        });
        fixture.await("third 微信小明");
        // No activity start means WeChat was not asked again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // two queries of each kind in flight at once: each caller hears its own answer
        ThirdBindHelper helper = new ThirdBindHelper(fixture.activity);
        helper.queryThirdAccountBindInfo(11, (code, msg, data) -> fixture.results.add("one a " + code));
        helper.queryThirdAccountBindInfo(11, (code, msg, data) -> fixture.results.add("one b " + code));
        helper.queryThirdAccountBindInfos(new int[] {11}, (code, msg, data) -> fixture.results.add("all c " + data.get("11")));
        helper.queryThirdAccountBindInfos(new int[] {11}, (code, msg, data) -> fixture.results.add("all d " + data.get("11")));
        fixture.await("one a -1");
        fixture.await("one b -1");
        fixture.await("all c true");
        fixture.await("all d true");

        // a login type the config doesn't name is reported as a failure
        ThirdUserInfoHelper.getInstance().getThirdUserInfo(99, (code, msg, data) -> fixture.results.add("info " + code));
        ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(99, new ObtainThirdUserInfoCallBack() {
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
            }

            public void onFaile(int code, String msg) {
                fixture.results.add("obtain " + code);
            }
        });
        fixture.await("info -1");
        fixture.await("obtain -1");
    }

    @Test
    public void theFriendRoomGetsTheThirdUserAndAnAccountBoundElsewhereIsSwitchedTo() throws Exception {
        // By the end the WeChat user must belong to wx_owner: the second verify, made while logged
        // in as wx_other, shows a hint dialog whose positive button logs in as the owner with code
        // 1.
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account owner = SignInServer.addAccount("wx_owner", "pass900", null);
        SignInServer.addAccount("wx_other", "pass901", null);
        ThirdParty.User weChatUser = ThirdParty.newUser(11, "微信小红");
        WXAPIFactory.install(weChatUser);
        VerifyThirdInfoCallBack friendRoom = new VerifyThirdInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                fixture.results.add("third " + thirdUserInfo.getNickName());
            }
        };
        fixture.login("wx_owner", "pass900");
        // The friend-room callback gets the third user's nickname after the WeChat answer is
        // delivered.
        ThirdInfoVerifyHelper.getInstance().verifyThirdInfo(11, friendRoom);
        deliverWechatAnswer(fixture);
        fixture.await("third 微信小红");

        fixture.login("wx_other", "pass901");
        ThirdInfoVerifyHelper.getInstance().verifyThirdInfo(11, friendRoom);
        deliverWechatAnswer(fixture);
        Dialog hint = SignInFixture.showing(R.id.btn_positive);
        hint.findViewById(R.id.btn_positive).performClick();
        fixture.await("game 1 登录成功");
        assertEquals(owner.userId, ProfileManager.getInstance().getUserProfile().getUserId());
    }
}
