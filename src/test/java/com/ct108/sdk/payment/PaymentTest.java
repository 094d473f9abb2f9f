/*
 * Drives the payment flow against stub servers and a stub third-party pay method. A fixture signs
 * in, PaymentManager.pay opens a dialog, and the test finds that dialog by a view id, waits for
 * its texts and clicks it. It then checks both the game callbacks recorded in fixture.results and
 * the order and coupon state held by BillingServer. The cases cover cancelling and then paying,
 * coupons that lower the price or cover it fully, card payment, a pay method hosted by its
 * activity, the confirm dialog, per-game config caching and a coupon list retry. Dialogs are
 * dismissed after each test.
 */
package com.ct108.sdk.payment;

import static com.ct108.sdk.identity.SignInFixture.click;
import static com.ct108.sdk.identity.SignInFixture.showing;
import static com.ct108.sdk.identity.SignInFixture.type;
import static com.ct108.sdk.identity.SignInFixture.until;
import static com.ct108.sdk.identity.SignInFixture.untilText;
import static com.ct108.sdk.identity.SignInFixture.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.SignInFixture;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.payment.common.PayMethodActivity;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.payment.ui.PayDialog;
import com.ct108.sdk.profile.ProfileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;

import stubs.pay.ThirdPartyPayMethod;
import stubs.server.BillingServer;
import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void dismissDialogs() {
        SignInFixture.dismissDialogs();
    }

    /**
     * Price "6" and name "60金币" are what the dialog is expected to show as "¥6" and "60金币".
     * Game_Id is a parameter so the config test can use a game of its own.
     */
    private static HashMap<String, Object> order(int gameId) {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("Product_Name", "60金币");
        order.put("Product_Price", "6");
        order.put("Role_Name", "玩家");
        order.put("Game_Id", gameId);
        order.put("GameCode", "demogame");
        return order;
    }

    /** The game callbacks come half a second after the result. */
    private static void awaitGame(final SignInFixture fixture, final String result) throws Exception {
        until(() -> {
            // Each attempt advances the main looper's clock by 100 ms, so callbacks posted with a
            // delay run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return fixture.results.contains(result);
        });
    }

    private static SignInFixture loggedIn(String name) throws Exception {
        SignInFixture fixture = new SignInFixture();
        // The account is added to the stub sign-in server first, so the login that follows can
        // succeed with the same password.
        SignInServer.addAccount(name, "pass4000", null);
        fixture.login(name, "pass4000");
        return fixture;
    }

    @Test
    public void aPayWayIsCancelledInItsAppThenPaid() throws Exception {
        SignInFixture fixture = loggedIn("pay_user");
        // With pay type 0 the pay-way list dialog opens; the card test passes 5 and gets the card
        // dialog instead.
        PaymentManager.getInstance().pay(order(2001), 0);
        Dialog pay = showing(R.id.ll_payways);
        untilText(pay, R.id.ctpay_tb, "60金币");
        untilText(pay, R.id.ctpay_money, "¥6");
        untilText(pay, R.id.tv_payway_1, "微信支付");
        untilText(pay, R.id.num_canuse, "暂无可用优惠券");

        // No success has been armed with ThirdPartyPayMethod.payNext(), so the stub method reports
        // a cancel: the game gets result 9 and a "支付取消" toast shows.
        click(pay, R.id.payway_0);
        awaitGame(fixture, "game 9 支付取消");
        untilToast("支付取消");
        BillingServer.Order cancelled = BillingServer.lastOrder();
        // A client pay status of 4 is reported for the cancel, while the server order stays
        // "created", not cancelled.
        until(() -> cancelled.clientPayStatus == 4);
        assertEquals("created", cancelled.status);

        // Arms the stub method so its next call succeeds. The second pay way then pays, the game
        // gets result 8 and the dialog closes.
        ThirdPartyPayMethod.payNext();
        click(pay, R.id.payway_1);
        awaitGame(fixture, "game 8 支付成功");
        assertFalse(pay.isShowing());
        BillingServer.Order paid = BillingServer.lastOrder();
        assertEquals("paid", paid.status);
        // The real price is sent with two decimals, so 6 becomes "6.00".
        assertEquals("6.00", paid.realPrice);
        // A client pay status of 1 is reported for the success.
        until(() -> paid.clientPayStatus == 1);
    }

    /** The first row is "no coupon", the usable coupons follow. */
    private static void chooseFirstCoupon() throws Exception {
        Dialog list = showing(R.id.counpon_listview);
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.counpon_listview);
        // Waits for at least two rows, so that row 1, the first real coupon, exists before it is
        // clicked.
        until(() -> coupons.getChildCount() > 1);
        coupons.getChildAt(1).performClick();
        // Runs the work the click posted, so the pay dialog's texts are updated when the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenCouponLowersThePriceAndComesBackWhenThePayIsCancelled() throws Exception {
        // a device whose numbers have a decimal comma: the prices sent keep the point
        Locale.setDefault(Locale.GERMANY);
        SignInFixture fixture = loggedIn("coupon_user");
        int userId = ProfileManager.getInstance().getUserProfile().getUserId();
        // Two coupons are given but the dialog is expected to show one usable. Choosing it deducts
        // 2, taking 6 down to "¥4".
        BillingServer.Coupon coupon = BillingServer.giveCoupon(userId, 2, 0);
        BillingServer.giveCoupon(userId, 10, 20);
        PaymentManager.getInstance().pay(order(2001), 0);
        Dialog pay = showing(R.id.ll_payways);
        untilText(pay, R.id.num_canuse, "1张可用");
        click(pay, R.id.rl_choose_coupon);
        chooseFirstCoupon();
        untilText(pay, R.id.num_canuse, "已抵扣2元");
        untilText(pay, R.id.ctpay_money_discount, "¥4");

        click(pay, R.id.payway_0);
        awaitGame(fixture, "game 9 支付取消");
        BillingServer.Order cancelled = BillingServer.lastOrder();
        // Even under a German default locale the sent price keeps a point: "4.00", not "4,00".
        assertEquals("4.00", cancelled.realPrice);
        // With a coupon applied, the cancel is expected to close the server order with cancel type
        // 1 and leave the coupon unused, so it can be chosen again.
        until(() -> "cancelled".equals(cancelled.status));
        assertEquals(1, cancelled.cancelType);
        assertFalse(coupon.used);

        ThirdPartyPayMethod.payNext();
        // The same pay way now succeeds, and the new order carries the coupon's number, which is
        // then marked used.
        click(pay, R.id.payway_0);
        awaitGame(fixture, "game 8 支付成功");
        assertEquals(coupon.couponNo, BillingServer.lastOrder().couponNo);
        assertTrue(coupon.used);
    }

    @Test
    public void aCouponCoveringThePricePaysNothing() throws Exception {
        SignInFixture fixture = loggedIn("free_user");
        // A coupon worth 6 matches the price of 6, so nothing is left to pay.
        BillingServer.giveCoupon(ProfileManager.getInstance().getUserProfile().getUserId(), 6, 0);
        PaymentManager.getInstance().pay(order(2001), 0);
        Dialog pay = showing(R.id.ll_payways);
        untilText(pay, R.id.num_canuse, "1张可用");
        click(pay, R.id.rl_choose_coupon);
        chooseFirstCoupon();
        // The pay-way list is hidden once nothing is owed, and btn_pay pays directly, giving a
        // paid order of "0.00".
        assertEquals(View.GONE, pay.findViewById(R.id.ll_payways).getVisibility());
        click(pay, R.id.btn_pay);
        awaitGame(fixture, "game 8 支付成功");
        BillingServer.Order free = BillingServer.lastOrder();
        assertEquals("0.00", free.realPrice);
        assertEquals("paid", free.status);
        until(() -> free.clientPayStatus == 1);
    }

    @Test
    public void aCardIsChargedOnlyWhenTheCardCompanyTakesIt() throws Exception {
        SignInFixture fixture = loggedIn("card_user");
        // Pay type 5 opens the card dialog instead of the pay-way list.
        PaymentManager.getInstance().pay(order(2001), 5);
        Dialog card = showing(R.id.cardId);
        // Waits until the verify image has loaded, which means a verify key exists on the billing
        // server.
        until(() -> ((ImageView) card.findViewById(R.id.acquire_verify_image)).getDrawable() != null);
        // Submitting with all three fields empty shows an error without reporting to the game.
        click(card, R.id.pay_now);
        untilText(card, R.id.errorLogin, "卡号、密码、验证码均不能为空");
        type(card, R.id.cardId, "8800123");
        type(card, R.id.password, "654321");
        // Reads the code the billing server issued for its latest verify key, which is the one the
        // dialog shows.
        type(card, R.id.verify_code, BillingServer.verifyCodeOf(BillingServer.lastVerifyKey()));
        click(card, R.id.pay_now);
        // The card has not been accepted yet, so the dialog shows the error, the game gets result
        // 9 with the same text and the verify field is cleared.
        untilText(card, R.id.errorLogin, "卡号或密码错误");
        awaitGame(fixture, "game 9 卡号或密码错误");
        untilText(card, R.id.verify_code, "");

        BillingServer.acceptCard("8800123", "654321");
        // After the failure a new verify code is awaited before typing it, since the one used
        // before belonged to the failed attempt.
        until(() -> BillingServer.verifyCodeOf(BillingServer.lastVerifyKey()) != null);
        type(card, R.id.verify_code, BillingServer.verifyCodeOf(BillingServer.lastVerifyKey()));
        click(card, R.id.pay_now);
        awaitGame(fixture, "game 8 支付成功");
        untilToast("支付成功");
        assertFalse(card.isShowing());
        assertEquals("paid", BillingServer.lastOrder().status);

        // A second card payment closed with the back button reports result 12 to the game.
        PaymentManager.getInstance().pay(order(2001), 5);
        click(showing(R.id.cardId), R.id.back);
        fixture.await("game 12 支付取消");
    }

    @Test
    public void aPayMethodHostedByItsActivityReportsAndFinishes() throws Exception {
        SignInFixture fixture = loggedIn("activity_user");
        PaymentManager.getInstance().pay(order(2001), 0);
        showing(R.id.ll_payways);
        // Names the stub class as the pay method and hands it to PaymentManager, so
        // PayMethodActivity loads that class when it starts.
        PayWayInfo way = new PayWayInfo();
        way.setId(1);
        way.setPayMethod("stubs.pay.ThirdPartyPayMethod");
        way.setVersion("1");
        PaymentManager.getInstance().setPayWayInfo(way);
        PayMethodActivity activity = Robolectric.buildActivity(PayMethodActivity.class).setup().get();
        awaitGame(fixture, "game 9 支付取消");
        // Without payNext the stub cancels; the game gets result 9 and the hosting activity
        // finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConfirmDialogReportsItsButtons() throws Exception {
        SignInFixture fixture = new SignInFixture();
        // The listener records the show and the left and right buttons into fixture.results, so
        // the test can check which callbacks ran.
        PayDialog dialog = new PayDialog(fixture.activity, new OnHintDialogListener() {
            public void hintDialogToShow() {
                fixture.results.add("shown");
            }

            public void hintDialogBackButtonClicked() {
            }

            public void hintDialogLeftButtonClicked() {
                fixture.results.add("left");
            }

            public void hintDialogRightButtonClicked() {
                fixture.results.add("right");
            }
        });
        dialog.setTitle("提示");
        dialog.setContent("确认购买？");
        dialog.show();
        Dialog shown = showing(R.id.btn_positive);
        untilText(shown, R.id.tv_description, "确认购买？");
        // The positive button is expected to reach hintDialogRightButtonClicked and close the
        // dialog.
        click(shown, R.id.btn_positive);
        fixture.await("right");
        assertTrue(fixture.results.contains("shown"));
        assertFalse(shown.isShowing());
        // Runs the pending dismissal before showing the same PayDialog again, which is expected to
        // appear again.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        assertTrue(showing(R.id.btn_positive).isShowing());
    }

    @Test
    public void thePayConfigIsCachedPerGameAndTurnsTheCouponsOff() throws Exception {
        loggedIn("config_user");
        // With the game shop process off, the config makes the dialog hide the coupon row.
        BillingServer.setUseGameShopProcess(false);
        // Counts config requests from here on, so the other tests' requests do not matter.
        int before = BillingServer.configRequests();
        PaymentManager.getInstance().pay(order(3001), 0);
        Dialog pay = showing(R.id.ll_payways);
        assertEquals(View.GONE, pay.findViewById(R.id.rl_choose_coupon).getVisibility());
        click(pay, R.id.back);
        PaymentManager.getInstance().pay(order(3001), 0);
        showing(R.id.ll_payways);
        // Two payments for game 3001 make only one config request, so the config is cached per
        // game id.
        assertEquals(before + 1, BillingServer.configRequests());
        // Restored so later tests see the default setting again.
        BillingServer.setUseGameShopProcess(true);
    }

    @Test
    public void aFailedCouponListOffersARetry() throws Exception {
        // Builds the fixture without signing in, then clears the user id, so the coupon request is
        // expected to fail and show the retry.
        new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("retry_user", "pass4001", null);
        ProfileManager.getInstance().getUserProfile().setUserId(0);
        PaymentManager.getInstance().pay(order(2001), 0);
        Dialog pay = showing(R.id.ll_payways);
        untilText(pay, R.id.num_canuse, "获取优惠券失败");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_coupon_retry).getVisibility());
        // With the real id back, the retry is expected to succeed and show no usable coupons
        // together with the link to the coupon list.
        ProfileManager.getInstance().getUserProfile().setUserId(account.userId);
        click(pay, R.id.tv_coupon_retry);
        untilText(pay, R.id.num_canuse, "暂无可用优惠券");
        assertNotNull(pay.findViewById(R.id.ct108_go_coupon_list));
    }
}
