/*
 * Base class for each payment channel. doPay copies the shared PayInfo data, lets the subclass add
 * fields, and asks PaymentManager to create an order. A created order goes to the subclass's
 * onPayedCallback, and each failure goes through onPayed. onPayed forwards the result to the
 * PayCenter callback and, unless this is a CardPayMethod, queues onPayReturn on a worker thread to
 * report the outcome to the server. Subclasses are built by reflection through the (Context,
 * PayResponse) constructor and declare hooks for Activity lifecycle events.
 */
package com.ct108.sdk.payment.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.OldPayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.card.CardPayMethod;
import com.ct108.sdk.payment.ui.DialogBaseLogic;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.ct108.sdk.channelutils.JsonUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayMethod {

    /**
     * May be null, as for the probe instances PayHelper builds; onPayed then reports nothing.
     */
    protected PayCenter.PayResponse responseCallback;
    protected Context context;
    /**
     * Set by PayCenter only after construction, so it is still null inside the constructor and
     * stays null when PayMethodActivity starts the payment.
     */
    protected DialogBaseLogic dialogBaseLogic;
    /**
     * Static, so every instance shares it, and it keeps the last proxy order number until a later
     * order overwrites it.
     */
    public static String proxyOrderNo = "";

    /**
     * 构造方法
     *
     * @param context
     * @param responseCallback
     */
    public PayMethod(Context context, PayCenter.PayResponse responseCallback) {
        this.responseCallback = responseCallback;
        this.context = context;
    }

    public abstract void InitInApplication(Context context);

    public abstract void InitInActivity(Context context);

    protected abstract Map<String, Object> addAdditionalData(Map<String, Object> postData);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume();

    public abstract void onRestart();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract MCallBack onPayedCallback();

    public abstract String getWayOpName();

    /**
     * 开始支付
     */
    public void doPay() {
        // PaymentManager's PayInfo and its data must already be set, since putAll needs a non-null
        // map. Copying keeps subclass additions out of the stored PayInfo map.
        Map<String, Object> postmap = new HashMap<String, Object>();
        postmap.putAll(PaymentManager.getInstance().getPayInfo().getData());
        // The subclass may return a different map, and whatever it returns is what gets posted.
        postmap = addAdditionalData(postmap);
        PaymentManager.getInstance().createOrder(postmap, new OldPayJsonResponse() {

            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                // The pending pre-order flag is cleared first on both paths, whatever the outcome.
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                try {
                    JSONObject data = response.optJSONObject("data");
                    // A missing result_code reads as 0, so only an explicit 1 counts as a created
                    // order.
                    int resultCode = data.optInt("result_code",0);
                    if (resultCode == 1){
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("order_no",data.optString("order_no"));
                        PaymentManager.getInstance().parserExtInfo(data, map);
                        // 记录代理单号
                        if (JsonUtil.reallyHas(data, "proxy_order_no")) {
                            proxyOrderNo = data.optString("proxy_order_no", "");
                        }
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 200, "");
                        // Passes code 0 and a map holding order_no plus the parsed ext info to the
                        // subclass's callback. If the data object was null, the optInt call above
                        // already threw a NullPointerException, which is caught below.
                        PayMethod.this.onPayedCallback().onCompleted(0,"", map);
                        // 第三方支付时间统计点
                        BasicEventUtil.onPoint(EventType.PAY_THIRD_TIME, EventType.PAY_START);
                    } else {
                        String resultMsg = data.optString("result_msg", StringUtil
                                .getString(R.string.REQUEST_FAILED));
                        HashMap<String, Object> hashmap = new HashMap<String, Object>();
                        hashmap.put("result_code", resultCode);
                        // This map has no order_no, so onPayReturn will not report this failure to
                        // the server.
                        PayMethod.this.onPayed(-1, resultMsg, hashmap);
                        // 创单失败事件统计点
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, resultMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    PayMethod.this.onPayed(-1, "数据解析异常", null);
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, "数据解析异常");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    PayMethod.this.onPayed(-1, "返回数据为空", null);
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, "返回数据为空");
                }
            }

            @Override
            public void onFailed(int statusCode, String response) {
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                // user is null here, so the failure reaches the PayCenter callback but not the
                // server report.
                PayMethod.this.onPayed(-1, response, null);
                // 创单失败事件统计点
                BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, statusCode, response);
            }

        });
    }

    /**
     * Support pay or not
     *
     * @param context
     */
    public boolean IsSupportPay(Context context) {
        // PayHelper calls this by name through reflection. The default accepts every device, and
        // an override must keep this exact name and signature.
        return true;
    }

    ;

    public void startPay(HashMap<String, Object> order) {

    }

    ;

    public String getReturnParam() {
        return null;
    }

    ;


    /**
     * The broadcast action is "<package>.PaySDK" and the Intent is limited to this package, so only
     * this app's receivers get it.
     */
    protected void sendBroadcast(int code, String message, HashMap<String, Object> user) {
        // Extras are resultCode, msg (empty when message is null) and, inside a Bundle, the user
        // map under "user", which may be null.
        Intent data = new Intent();
        data.setAction(context.getPackageName() + ".PaySDK");
        data.setPackage(context.getPackageName());
        data.putExtra("resultCode", code);
        data.putExtra("msg", message == null ? "" : message);

        // put user info
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        data.putExtras(bundle);

        context.sendBroadcast(data);
    }

    /**
     * post order num
     *
     * @param code
     * @param message
     * @param user
     */
    public void onPayed(final int code, final String message, final HashMap<String, Object> user) {

        // The caller's callback runs first on the current thread, and the server report is queued
        // after it.
        if (responseCallback != null) {

            responseCallback.onPayed(code, message, user);

            // Card payments skip the automatic server report.
            if (!(this instanceof CardPayMethod)) {
                ThreadManager.getInstance().addTask(new TaskBase() {
                    @Override
                    public void run() {
                        onPayReturn(code, message, user);
                    }
                });
            }
        }
    }

    private void onPayReturn(final int code, final String message, final HashMap<String, Object> user) {
        // Only results carrying an order_no are reported, which excludes the order-creation
        // failures raised by doPay.
        if (user != null && user.containsKey("order_no")) {
            String msg = "";
            int op_status = 2; // 默认处理结果为未知
            String payResult = "";
            // Code -3 maps to status 3, -4 to 4 and 0 to 1, while any other code keeps 2. A
            // non-empty message replaces the default label in the event text.
            switch (code) {
                case -3:
                    op_status = 3;
                    payResult = "支付失败";
                    break;
                case -4:
                    payResult = "支付取消";
                    op_status = 4;
                    break;
                case 0:
                    payResult = "支付成功";
                    op_status = 1;
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(message)) {
                payResult = message;
            }
            PayWayInfo info = PaymentManager.getInstance().getPayWayInfo();
            String payWay = info.getPayMethod();
            // 第三方支付结果事件统计点
            BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 200, "支付结果:" + payResult + " 支付方式：" + payWay);

            try {
                if (!TextUtils.isEmpty(message)) {
                    msg = message;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user map is changed in place before it is sent, so the map already given to the
            // callback gains these keys as well.
            user.put("way_op", getWayOpName());
            user.put("app_client_id", PaymentManager.getInstance().getPayInfo().getData().get("Client_Id"));
            user.put("client_pay_status", op_status);
            user.put("call_back_data", msg);
            user.put("way_version_no", PaymentManager.getInstance().getPayWayInfo().getVersion());
            user.put("nonce_str", PayUtility.getNonceStr());
            // Both outcomes of the report are ignored, so a failed report is neither retried nor
            // surfaced.
            PaymentManager.getInstance().onPayReturn(user, new BaseListener.Listener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response, BaseResponse baseResponse) {

                }

                @Override
                public void onError(int statusCode, Exception ex, BaseResponse baseResponse) {

                }

            });
        }
    }


}
