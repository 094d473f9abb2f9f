/*
 * Stand-in for a channel's third-party pay method and the pay app behind it (the configured pay
 * ways 支付宝 and 微信支付), which can't be had: the order is created through PayMethod as the
 * real ones do, then the "app" answers. It answers cancelled (unpaid) unless a test's own call to
 * payNext says the player pays; then the payment proxy hears of the payment, as from the third
 * party, and the method reports success. The rest (order data, lifecycle) is FreePayMethod's.
 */
package stubs.pay;

import android.content.Context;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.paymethods.FreePayMethod;

import java.util.HashMap;

import stubs.server.BillingServer;

public class ThirdPartyPayMethod extends FreePayMethod {

    private static boolean payNext;

    public ThirdPartyPayMethod(Context context, PayCenter.PayResponse responseCallback) {
        super(context, responseCallback);
    }

    /** The player pays in the pay app the next time it opens. */
    public static synchronized void payNext() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pays = payNext;
        payNext = false;
        return pays;
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int code, String msg, HashMap<String, Object> order) {
                if (takePayNext()) {
                    BillingServer.thirdPartyPaid((String) order.get("order_no"));
                    onPayed(0, "支付成功", order);
                } else {
                    onPayed(-4, "支付取消", order);
                }
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "thirdparty";
    }
}
