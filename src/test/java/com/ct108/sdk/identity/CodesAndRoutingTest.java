/*
 * Exercises three pieces without the user-centre screens: the SMS code sender with its countdown,
 * QR-code login confirmation against the stub server, and ReflectionHelper's dispatch of a click
 * to an annotated method. Callbacks write lines into the fixture's results list, and each step
 * waits for its expected line. The main looper is advanced by hand through Robolectric's shadow,
 * so the countdown ticks only when the test moves time forward.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.center.ReflectionHelper;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.QRCodeLoginHelper;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class CodesAndRoutingTest {

    @Test
    public void anSmsCodeIsSentOncePerWaitAndCountsDown() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        OnSendSmsCodeListener sent = new OnSendSmsCodeListener() {
            public void onSendSmsCodeCompleted(boolean isSucceed, String msg, int status) {
                fixture.results.add("sms " + isSucceed + " " + msg + " " + status);
            }

            public void onRequestStartSendSms() {
            }

            public void onBerforSendSms() {
            }
        };
        SmsCodeSender sender = new SmsCodeSender(new OnCountdownListener() {
            public void onCount(int second, String message) {
                fixture.results.add("count " + message);
            }

            public void onCountDownFinished() {
                fixture.results.add("count done");
            }
        });
        sender.setOnSendSmsCodeListener(sent);
        // The first send succeeds with status 0, and the stub records a 6-character code for the
        // number.
        sender.sendSmsCode(true, 16, "13600000003", "1");
        fixture.await("sms true null 0");
        assertEquals(6, SignInServer.smsCodeSentTo("13600000003").length());
        // Sending again to the same number while the 60-second wait runs is refused with status -1
        // and the wait message.
        sender.sendSmsCode(true, 16, "13600000003", "1");
        fixture.await("sms false 请等待60秒重新获取短信验证码 -1");
        // One second of looper time gives one tick, leaving 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        fixture.await("count 59秒后重新获取");
        // Forcing the count below zero makes the next tick finish the countdown instead of running
        // 59 more seconds.
        Countdown.get(4).setCount(-1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        fixture.await("count done");
        // Once the countdown has finished, a send to another number succeeds again.
        sender.sendSmsCode(true, 16, "13600000004", "1");
        fixture.await("sms true null 0");
        // Called with the same key 4 that Countdown.get used above.
        SmsCodeSender.onDestroy(4);
    }

    @Test
    public void aQrCodeShownElsewhereIsConfirmedByTheLoggedInPlayer() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("qr_player", "pass400", null);
        fixture.login("qr_player", "pass400");
        // The stub issues a code as if shown on another device. The logged-in player then confirms
        // it.
        String code = SignInServer.showQrCode();
        QRCodeLoginHelper helper = new QRCodeLoginHelper();
        helper.setLoginCompleted(new OnLoginCompletedListener() {
            public void onLoginCompleted(int result, String msg, HashMap<String, Object> data) {
                fixture.results.add("qr " + result + (data == null ? "" : " " + data.get("UserID")));
            }
        });
        helper.login(account.userId, code);
        // Success reports result 0, with the player's UserID in the data map.
        fixture.await("qr 0 " + account.userId);
        assertTrue(SignInServer.isQrCodeConfirmed(code));
        // A confirmed code cannot be used twice: the second call gets the stub's WRONG_CODE, and
        // since no data comes back, no id is appended.
        helper.login(account.userId, code);
        fixture.await("qr " + SignInServer.WRONG_CODE);
    }

    /**
     * A minimal click target: one method annotated with view names, recording whether it ran.
     */
    static class Dialog {
        String clicked;

        /**
         * Two view names, comma-separated. The test clicks title_TextView, and that click must
         * reach onTitle.
         */
        @InjectHandlerEvent(name = "back,title_TextView")
        void onTitle() {
            clicked = "title";
        }
    }

    @Test
    public void aClickRunsTheMethodNamedForItsViewId() throws Exception {
        // Created only for the setup its constructor does; the reference is not kept.
        new SignInFixture();
        Dialog dialog = new Dialog();
        // A view id that no annotation names leaves clicked null, so unmatched clicks are ignored.
        ReflectionHelper.onExecuteClick(dialog, R.id.load_CtSimpleDraweView);
        assertEquals(null, dialog.clicked);
        ReflectionHelper.onExecuteClick(dialog, R.id.title_TextView);
        assertEquals("title", dialog.clicked);
    }
}
