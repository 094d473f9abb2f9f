/*
 * Chooses the payment dialog style and builds the list of pay ways the device can use.
 * getPayWaysInfo walks the channel's configured pay-way JSON and keeps only entries whose method
 * class can be instantiated by reflection and answers true from IsSupportPay. It turns those
 * entries into PayWayInfo records, and chooseDialog and getQuickPayWayInfo build on that list.
 * getTextLength sizes text against the title and content limits.
 */
package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.channelutils.JsonUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    /**
     * Mutable and shared: when only one way exists outside the "tcy" SDK, chooseDialog overwrites
     * it with that way's id.
     */
    public static int CURRENT_QUICKPAY_ID = 1;
    public static final int ERROR_PAY_ID = -1;
    public static final int QUICK_PAY_ID = 0;
    public static final int CARD_PAY_ID = 5;
    public static final int COMMON_PAY_ID = 7;

    public static final int MAX_TITLE_COUNT = 20;// 弹窗标题最多显示10个中文字符
    public static final int MAX_CONTENT_COUNT = 80;// 弹窗内容区域最多显示40个中文字符

    /**
     * A positive quickPay decides on its own: 5 gives CARD_PAY_ID, and any other positive value,
     * such as 3, gives QUICK_PAY_ID. Otherwise the supported list decides. An empty list gives
     * ERROR_PAY_ID and several ways give COMMON_PAY_ID. Exactly one way gives COMMON_PAY_ID under
     * the "tcy" SDK; otherwise it gives QUICK_PAY_ID and sets CURRENT_QUICKPAY_ID to that way's
     * id.
     */
    public static int chooseDialog(int quickPay) {
        int dialogstyle = COMMON_PAY_ID;
        Activity topActivity = (Activity) CT108SDKManager.getInstance().getTopContext();
        if (quickPay > 0) {
            if (quickPay == CARD_PAY_ID) {
                dialogstyle = CARD_PAY_ID;
            } else {
                dialogstyle = QUICK_PAY_ID;
            }
        } else {
            //没有快充
            ArrayList<PayWayInfo> payWays = getPayWaysInfo(topActivity);
            if (payWays.isEmpty()) {
                // 不支持任何支付方式
                dialogstyle = ERROR_PAY_ID;
            } else if (payWays.size() == 1) {
                // 支付方式只有一种可选
                int select_pay = payWays.get(0).getId();
                if (CT108SDKManager.getInstance().getConfigurator().getSdkUsing().equalsIgnoreCase("tcy")) {
                    dialogstyle = COMMON_PAY_ID;
                } else {
                    dialogstyle = QUICK_PAY_ID;
                    CURRENT_QUICKPAY_ID = select_pay;
                }
            } else {// 多种支付方式可选
                dialogstyle = COMMON_PAY_ID;
            }
        }
        return dialogstyle;
    }

    /**
     * 实现文本输入框实时显示当前输入的字数（支持中英文混合输入计数）
     *
     * @param s 输入框文本
     * @return
     */
    public static int getTextLength(String s) {
        // Only characters in the range U+4E00 to U+9FA5 count double. For example, "ab中" gives 1 +
        // 1 + 2 = 4, while full-width punctuation counts 1.
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < s.length(); i++) {
            // 获取一个字符
            String temp = s.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Searches a freshly built supported list and returns the first way whose id matches. It
     * returns null when none does, which includes ways the device rejects.
     */
    public static PayWayInfo getQuickPayWayInfo(Context context, int payWayId) {
        ArrayList<PayWayInfo> payWays = getPayWaysInfo(context);
        try {
            for (int index = 0; index < payWays.size(); index++) {
                PayWayInfo info = payWays.get(index);
                if (info.getId() == payWayId) {
                    return info;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Each call re-reads the config and re-probes every method by reflection, so the result
     * reflects current device support.
     */
    public static ArrayList<PayWayInfo> getPayWaysInfo(Context activity) {

        ArrayList<PayWayInfo> records = new ArrayList<PayWayInfo>();

        //获取当前设备可支持的支付方式
        JSONArray jsonarray = null;
        jsonarray = ChannelConfigHelper.getInstance().getPayWays();
        if (jsonarray != null) {
            // A single entry is handled on its own; a JSONException there leaves the list empty.
            if (jsonarray.length() == 1) {
                try {
                    JSONObject obj = jsonarray.getJSONObject(0);
                    String way = obj.getString("name");
                    String method = obj.getString("method");
                    int id = JsonUtil.optInt(obj, "id");

                    String version;
                    if (isSupportPluginPay(activity, method)) {
                        PayWayInfo item = new PayWayInfo();
                        item.setName(way);
                        item.setPayMethod(method);
                        // version falls back to "0" when the entry has none.
                        version = JsonUtil.optString(obj, "version", "0");
                        item.setVersion(version);
                        item.setId(id);
                        records.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                for (int index = 0; index < jsonarray.length(); index++) {
                    try {
                        JSONObject obj = jsonarray.getJSONObject(index);
                        // name and method are required, because getString throws when either is
                        // missing.
                        String way = obj.getString("name");
                        String method = obj.getString("method");
                        int id = JsonUtil.optInt(obj, "id");
                        String version = null;
                        if (isSupportPluginPay(activity, method)) {
                            PayWayInfo item = new PayWayInfo();
                            item.setName(way);
                            item.setPayMethod(method);
                            version = JsonUtil.optString(obj, "version", "0");
                            item.setVersion(version);
                            item.setId(id);
                            records.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed entry stops the loop, so ways listed after it are dropped
                        // while earlier ones are kept.
                        break;
                    }
                }
            }
        }
        return records;
    }

    @SuppressWarnings("unchecked")
    private static boolean isSupportPluginPay(Context context, String method) {
        boolean isSupport = false;
        try {
            final Class<?> classType = Class.forName(method);
            if (classType != null) {
                final Constructor<PayMethod> constructor = (Constructor<PayMethod>) classType
                        .getConstructor(Context.class, PayCenter.PayResponse.class);
                if (constructor != null) {
                    final Method m = classType.getMethod("IsSupportPay", Context.class);
                    if (m != null) {
                        // The probe instance gets a null callback, so subclass constructors must
                        // tolerate null here, and anything it reports through onPayed is dropped.
                        PayMethod method2Pay = constructor.newInstance(new Object[]{context, null});
                        isSupport = (Boolean) m.invoke(method2Pay, context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupport;
    }


    /**
     * Matches by id against a freshly built supported list and returns false when no supported way
     * has that id.
     */
    private static boolean isSupportPluginPayById(Context context, int id) {
        ArrayList<PayWayInfo> records = getPayWaysInfo(context);
        boolean isSupport = false;
        for (int i = 0; i < records.size(); i++) {
            if (id == records.get(i).getId()) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

}
