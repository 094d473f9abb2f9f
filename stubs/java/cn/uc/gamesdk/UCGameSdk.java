/*
 * Stand-in for the UC (九游) game SDK and the UC app behind it, which can't be had. It answers as
 * the SDK does, by events to the registered receiver's @Subscribe methods on the main thread:
 * initSdk 1; login 4 with a session id for the UC account a test signed in (willSignIn), else 5;
 * logout 13; exit 15 when a test said the player confirms (answerExit), else 16; pay 7 and 8 when
 * a test said the player pays (payNext; the payment proxy then hears the order paid), else only 8
 * (closed without paying). The UC server's session check is accountOfSession.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import stubs.server.BillingServer;

public class UCGameSdk {

    private static final UCGameSdk instance = new UCGameSdk();
    private static final Map<String, String> sessions = new HashMap<String, String>();
    private static String signingInAccount;
    private static boolean confirmExit;
    private static boolean payNext;
    /** What the SDK was given, in order, e.g. "initSdk", "pay P1". */
    public static final List<String> calls = new ArrayList<String>();
    private SDKEventReceiver receiver;
    private boolean inited;

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    /** The UC account the player signs in with the next time the login page opens. */
    public static synchronized void willSignIn(String ucAccount) {
        signingInAccount = ucAccount;
    }

    public static synchronized void answerExit(boolean confirm) {
        confirmExit = confirm;
    }

    public static synchronized void payNext() {
        payNext = true;
    }

    public static synchronized String accountOfSession(String sid) {
        return sessions.get(sid);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        calls.add("initSdk");
        inited = true;
        deliver(1);
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        calls.add("login");
        synchronized (UCGameSdk.class) {
            if (signingInAccount == null) {
                deliver(5, "用户取消登录");
                return;
            }
            String sid = "uc-sid-" + sessions.size() + "-" + signingInAccount;
            sessions.put(sid, signingInAccount);
            deliver(4, sid);
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        calls.add("logout");
        deliver(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        calls.add("exit");
        synchronized (UCGameSdk.class) {
            deliver(confirmExit ? 15 : 16, confirmExit ? "退出" : "继续游戏");
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        calls.add("submitRoleData " + params.get("roleName"));
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"));
        calls.add("pay " + order.cpOrderId + " " + params.get("amount"));
        synchronized (UCGameSdk.class) {
            if (payNext) {
                payNext = false;
                BillingServer.thirdPartyPaid(order.cpOrderId);
                deliver(7, order);
            }
        }
        deliver(8, order);
    }

    private void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void checkInited(Activity activity) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void deliver(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Method method : target.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(target, args);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
