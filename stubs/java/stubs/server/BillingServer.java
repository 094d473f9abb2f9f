/*
 * Stand-in for the platform's payment proxy, served by StandInServer: the pay config, users'
 * coupons, orders, card verify images, the client's pay reports and cancellations, in memory.
 * Signs are checked as PayUtility and StringUtil make them. Nothing is paid unless a test's own
 * call says so: a card only when acceptCard named it, a third-party order only when the pay app
 * stand-in (stubs.pay.ThirdPartyPayMethod) was told to pay; a zero price needs no payment.
 */
package stubs.server;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class BillingServer {

    public static final int COUPON_ERROR = 10010;

    /** One coupon of a user. */
    public static final class Coupon {
        public String couponNo;
        public double discountPrice;
        public double minUsePrice;
        public boolean used;
    }

    /** One order; status is "created", "paid" or "cancelled". */
    public static final class Order {
        public String orderNo;
        public String proxyOrderNo;
        public String realPrice;
        public String couponNo;
        public String status = "created";
        public int clientPayStatus;
        public int cancelType;
        public Map<String, String> fields;
    }

    private static final Map<Integer, List<Coupon>> coupons = new HashMap<Integer, List<Coupon>>();
    private static final Map<String, Order> orders = new HashMap<String, Order>();
    private static final Map<String, String> verifyCodes = new HashMap<String, String>();
    private static final Set<String> acceptedCards = new HashSet<String>();
    private static final Random random = new Random();
    private static boolean useGameShopProcess = true;
    private static int configRequests;
    private static int nextOrder = 1;
    private static int nextKey = 1;

    private BillingServer() {
    }

    static void install() throws IOException {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = StreamUtil.inputStream2String(exchange.getRequestBody());
                String reply;
                try {
                    synchronized (BillingServer.class) {
                        reply = answer(path.substring(path.lastIndexOf('/') + 1), body).toString();
                    }
                } catch (JSONException e) {
                    reply = "{\"Code\":-1,\"Message\":\"bad request\"}";
                }
                StandInServer.reply(exchange, 200, reply);
            }
        };
        StandInServer.serve("/api/Config/", handler);
        StandInServer.serve("/api/Coupon/", handler);
        StandInServer.serve("/api/Order/", handler);
    }

    public static synchronized Coupon giveCoupon(int userId, double discountPrice, double minUsePrice) {
        Coupon coupon = new Coupon();
        coupon.couponNo = "C" + random.nextInt(1000000);
        coupon.discountPrice = discountPrice;
        coupon.minUsePrice = minUsePrice;
        if (!coupons.containsKey(userId)) {
            coupons.put(userId, new ArrayList<Coupon>());
        }
        coupons.get(userId).add(coupon);
        return coupon;
    }

    /** A card the card company would charge. */
    public static synchronized void acceptCard(String cardNo, String password) {
        acceptedCards.add(cardNo + "/" + password);
    }

    /** The code a verify image shows, as the player reads it. */
    public static synchronized String verifyCodeOf(String key) {
        return verifyCodes.get(key);
    }

    public static synchronized String lastVerifyKey() {
        String last = null;
        for (String key : verifyCodes.keySet()) {
            if (last == null || key.compareTo(last) > 0) {
                last = key;
            }
        }
        return last;
    }

    public static synchronized void setUseGameShopProcess(boolean use) {
        useGameShopProcess = use;
    }

    public static synchronized int configRequests() {
        return configRequests;
    }

    public static synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    public static synchronized Order lastOrder() {
        return orders.get("O" + (nextOrder - 1));
    }

    /** The third-party pay app took the money for the order. */
    public static synchronized void thirdPartyPaid(String orderNo) {
        orders.get(orderNo).status = "paid";
    }

    private static JSONObject answer(String action, String body) throws JSONException {
        if ("UseProcess".equals(action)) {
            configRequests++;
            return ok(new JSONObject().put("UseGameShopProcess", useGameShopProcess));
        } else if ("GetCouponList".equals(action)) {
            return couponList(new JSONObject(body));
        } else if ("CancelOrder".equals(action)) {
            JSONObject in = new JSONObject(body);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ProxyOrderNo", in.optString("ProxyOrderNo"));
            params.put("CancelType", in.optInt("CancelType"));
            params.put("NonceStr", in.optString("NonceStr"));
            Order order = null;
            for (Order each : orders.values()) {
                if (each.proxyOrderNo.equals(in.optString("ProxyOrderNo"))) {
                    order = each;
                }
            }
            if (!PayUtility.getCancleOrderSign(params).equals(in.optString("Sign")) || order == null
                    || "paid".equals(order.status)) {
                return new JSONObject().put("Code", 1002).put("Message", "订单不能取消");
            }
            order.status = "cancelled";
            order.cancelType = in.optInt("CancelType");
            releaseCoupon(order.couponNo);
            return ok(null);
        }
        Map<String, String> form = form(body);
        if ("PayVerifyImage".equals(action)) {
            String key = String.format(Locale.US, "K%08d", nextKey++);
            verifyCodes.put(key, String.valueOf(1000 + random.nextInt(9000)));
            return old(1, "", new JSONObject().put("ext_info", new JSONObject().put("verify_code_key", key)
                    .put("verify_code_image", image())));
        } else if ("PayReturn".equals(action)) {
            Order order = orders.get(form.get("order_no"));
            if (order == null) {
                return old(0, "订单不存在", null);
            }
            order.clientPayStatus = Integer.parseInt(form.get("client_pay_status"));
            return old(1, "", null);
        } else if ("CreateOrder".equals(action)) {
            return createOrder(form);
        }
        return new JSONObject().put("Code", -1).put("Message", "unknown request " + action);
    }

    private static JSONObject couponList(JSONObject in) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        for (String key : new String[] {"GameId", "GameCode", "UserId", "SourcePlatformId", "Price", "NonceStr"}) {
            params.put(key, in.get(key));
        }
        if (!PayUtility.getCouponListSign(params).equals(in.optString("Sign"))) {
            return new JSONObject().put("Code", 1001).put("Message", "签名错误");
        }
        int userId = Integer.parseInt(in.getString("UserId"));
        if (SignInServer.account(userId) == null) {
            return new JSONObject().put("Code", 1003).put("Message", "用户不存在");
        }
        double price = Double.parseDouble(in.getString("Price"));
        JSONArray usable = new JSONArray();
        JSONArray unusable = new JSONArray();
        List<Coupon> own = coupons.containsKey(userId) ? coupons.get(userId) : new ArrayList<Coupon>();
        for (Coupon coupon : own) {
            boolean isUsable = !coupon.used && price >= coupon.minUsePrice;
            long now = System.currentTimeMillis();
            (isUsable ? usable : unusable).put(new JSONObject().put("CouponNo", coupon.couponNo)
                    .put("CouponName", "优惠券").put("DiscountPrice", coupon.discountPrice)
                    .put("MinUsePrice", coupon.minUsePrice).put("IsUsable", isUsable).put("StartUnixTime", now)
                    .put("EndUnixTime", now + 7L * 24 * 3600 * 1000).put("ScopeAllGame", true));
        }
        return ok(new JSONObject().put("UsableCouponList", usable).put("UnusableCouponList", unusable));
    }

    private static JSONObject createOrder(Map<String, String> form) throws JSONException {
        Map<String, Object> signed = new HashMap<String, Object>(form);
        signed.remove("sign");
        if (!StringUtil.signedPaymentUrl(signed).equals(form.get("sign"))) {
            return old(0, "签名错误", null);
        }
        double price = Double.parseDouble(form.get("Product_Price"));
        String realPrice = form.containsKey("real_price") ? form.get("real_price") : form.get("Product_Price");
        Coupon coupon = coupon(form.get("coupon_no"));
        if (form.containsKey("coupon_no")) {
            if (coupon == null || coupon.used || price < coupon.minUsePrice || !String.format(Locale.US, "%.2f",
                    Math.max(price - coupon.discountPrice, 0)).equals(realPrice)) {
                return old(1, "", new JSONObject().put("result_code", COUPON_ERROR).put("result_msg", "优惠券不可用"));
            }
        } else if (!String.format(Locale.US, "%.2f", price).equals(realPrice)) {
            return old(1, "", new JSONObject().put("result_code", 0).put("result_msg", "价格错误"));
        }
        Order order = new Order();
        if (form.containsKey("card_no")) {
            if (!form.get("verify_code").equals(verifyCodes.remove(form.get("verify_code_key")))) {
                return old(1, "", new JSONObject().put("result_code", 0).put("result_msg", "验证码错误"));
            }
            if (!acceptedCards.contains(form.get("card_no") + "/" + form.get("card_pwd"))) {
                return old(1, "", new JSONObject().put("result_code", 0).put("result_msg", "卡号或密码错误"));
            }
            order.status = "paid";
        } else if (Double.parseDouble(realPrice) == 0) {
            order.status = "paid";
        }
        order.orderNo = "O" + nextOrder++;
        order.proxyOrderNo = "P" + order.orderNo;
        order.realPrice = realPrice;
        order.fields = form;
        if (coupon != null) {
            coupon.used = true;
            order.couponNo = coupon.couponNo;
        }
        orders.put(order.orderNo, order);
        return old(1, "", new JSONObject().put("result_code", 1).put("order_no", order.orderNo)
                .put("proxy_order_no", order.proxyOrderNo).put("ext_info", new JSONObject().put("res_client_amount", realPrice)
                        .put("res_client_transaction_num_cp", order.orderNo).put("res_client_custom_info", order.proxyOrderNo)
                        .put("res_client_notify_url", "http://payproxy.alpha-test.example:1505/api/Notify/UC")
                        .put("res_client_account_id", form.get("Client_Id")).put("res_client_sign_typ", "MD5")
                        .put("res_client_sign", StringUtils.MD5(order.orderNo + realPrice))));
    }

    private static Coupon coupon(String couponNo) {
        for (List<Coupon> own : coupons.values()) {
            for (Coupon coupon : own) {
                if (coupon.couponNo.equals(couponNo)) {
                    return coupon;
                }
            }
        }
        return null;
    }

    private static void releaseCoupon(String couponNo) {
        Coupon coupon = coupon(couponNo);
        if (coupon != null) {
            coupon.used = false;
        }
    }

    /** A plain grey image; the code it stands for is read with verifyCodeOf. */
    private static String image() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            return URLEncoder.encode(Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("Code", 0).put("Message", "");
        return data == null ? reply : reply.put("Data", data);
    }

    private static JSONObject old(int returnCode, String message, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("return_code", returnCode).put("return_msg", message);
        return data == null ? reply : reply.put("data", data);
    }
}
