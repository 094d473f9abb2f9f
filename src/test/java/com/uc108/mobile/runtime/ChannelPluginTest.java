/*
 * Drives the UC channel plug-in through the wrapper, against a stub UC SDK and a stub billing
 * server. The stub UC SDK is set in advance to sign in, pay or answer exit prompts. It covers
 * login with the channel session, then an account switch that fails, a payment left unpaid
 * followed by one that succeeds, and exit cancelled and confirmed. In the confirmed case,
 * `System.exit` is caught by a temporary security manager. The last test covers init without a
 * network, which sends the user to the settings. Results are read as strings the fixture collects,
 * and most waits poll with `until`.
 */
package com.uc108.mobile.runtime;

import static com.ct108.sdk.identity.SignInFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.identity.SignInFixture;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.uconline.UcSdkOnlinePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;

import cn.uc.gamesdk.UCGameSdk;
import stubs.server.BillingServer;

/** The game (outside com.ct108.plugin) reaches the loaded channel plug-in through TcyPluginWrapper.getPlugin(). */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {

    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
        // The UC sign-in account is static stub state; resetting it keeps one test's login from
        // carrying over to the next.
        UCGameSdk.willSignIn(null);
    }

    /**
     * Each poll advances the main looper by 100 ms, so game callbacks posted to the main thread
     * run while waiting.
     */
    private static void awaitGame(final SignInFixture fixture, final String result) throws Exception {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return fixture.results.contains(result);
        });
    }

    /**
     * Logging in is only attempted after the plug-in reports a successful init. The UC account is
     * set before `login` so the stub SDK signs that account in.
     */
    private static SignInFixture ucLoggedIn(String ucAccount) throws Exception {
        SignInFixture fixture = new SignInFixture();
        assertTrue(TcyPluginWrapper.getPlugin() instanceof UcSdkOnlinePlugin);
        until(() -> UcSdkOnlinePlugin.isInitSuccess);
        UCGameSdk.willSignIn(ucAccount);
        TcyPluginWrapper.getPlugin().login();
        fixture.await("game 1 登录成功");
        return fixture;
    }

    @Test
    public void theUcPlugInLogsThePlatformUserInWithTheChannelSession() throws Exception {
        SignInFixture fixture = ucLoggedIn("9001");
        assertEquals("uc_9001", ProfileManager.getInstance().getUserProfile().getUsername());
        assertTrue(TcyPluginWrapper.getPlugin().isLogined());
        // The plug-in's session ID must map back to the UC account that signed in.
        assertEquals("9001", UCGameSdk.accountOfSession(TcyPluginWrapper.getPlugin().getSessionID()));
        // The protocol object holds the platform user ID as a string, so the numeric profile ID is
        // compared as text.
        assertEquals("" + ProfileManager.getInstance().getUserProfile().getUserId(), AppProtocol.getInstance().getUserId());

        // With no account queued, the switch's new sign-in fails, giving result 2. The old session
        // must have been logged out first.
        UCGameSdk.willSignIn(null);
        TcyPluginWrapper.getPlugin().accountSwitch();
        fixture.await("game 2 登录未成功，请重新登录");
        assertTrue(UCGameSdk.calls.contains("logout"));
    }

    @Test
    public void aChannelPayLeftUnpaidTellsTheGameThenAPaidOneSucceeds() throws Exception {
        SignInFixture fixture = ucLoggedIn("9002");
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("Product_Name", "60金币");
        order.put("Product_Price", "6");
        order.put("Game_Id", 2001);
        order.put("GameCode", "demogame");
        // The first payment is left unpaid by the stub SDK, so the game receives result 9 while
        // the billing server keeps the order as "created".
        PaymentManager.getInstance().pay(order, 3);
        awaitGame(fixture, "game 9 订单创建失败");
        BillingServer.Order unpaid = BillingServer.lastOrder();
        assertEquals("created", unpaid.status);
        // The price "6" reaches the UC SDK as "6.00", with the server's order number.
        assertTrue(UCGameSdk.calls.contains("pay " + unpaid.orderNo + " 6.00"));

        // Makes the stub SDK complete the next payment, so the same order gives result 8 and a
        // paid order.
        UCGameSdk.payNext();
        PaymentManager.getInstance().pay(order, 3);
        awaitGame(fixture, "game 8 支付成功");
        assertEquals("paid", BillingServer.lastOrder().status);
    }

    @Test
    public void exitIsCancelledOrConfirmed() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        until(() -> UcSdkOnlinePlugin.isInitSuccess);
        LogoutCallback exit = new LogoutCallback() {
            public void onConfirm() {
                fixture.results.add("exit confirmed");
            }

            public void onCancel() {
                fixture.results.add("exit cancelled");
            }
        };
        UCGameSdk.answerExit(false);
        TcyPluginWrapper.getPlugin().waitingForExit(exit);
        fixture.await("exit cancelled");

        UCGameSdk.answerExit(true);
        // `checkPermission` allows everything, so only `checkExit` differs: `System.exit` throws a
        // `SecurityException` and the JVM keeps running. The original manager is restored in
        // `finally`.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            TcyPluginWrapper.getPlugin().waitingForExit(exit);
            // The exit may be posted to the main thread; idling runs it, so the exception can
            // arrive here or from the line above.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException exitCalled) {
            fixture.results.add("process ends");
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(fixture.results.contains("exit confirmed"));
        assertTrue(fixture.results.contains("process ends"));
        // Confirming exit also starts the home screen, with `CATEGORY_HOME` as its category.
        assertEquals(Intent.CATEGORY_HOME,
                shadowOf(fixture.activity).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void withoutNetworkTheUserIsSentToTheSettingsAndInitFollowsOnReturn() throws Exception {
        SignInFixture fixture = new SignInFixture();
        until(() -> UcSdkOnlinePlugin.isInitSuccess);
        ConnectivityManager connectivity = (ConnectivityManager) fixture.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the no-network step.
        android.net.NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the flag makes the final `until` wait for a new init rather than pass on the
        // earlier one.
        UcSdkOnlinePlugin.isInitSuccess = false;
        TcyPluginWrapper.init(fixture.activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the system settings, checked after the posted work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(fixture.activity).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Resuming with the network back should run the init that was skipped.
        TcyPluginWrapper.onResume(fixture.activity);
        until(() -> UcSdkOnlinePlugin.isInitSuccess);
    }
}
