/*
 * A coupon record parsed from the coupon-list response, with public mutable fields.
 * convertJsonToCoupons maps each JSON object in an array to a bean, using opt* defaults for
 * missing keys. isSelected and viewType are UI state that never comes from JSON: CouponManager's
 * click handler sets isSelected, and the parser sets viewType to 0.
 */
package com.ct108.sdk.payment.coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponBean {

    private final static String COUPON_NAME_KEY = "CouponName";
    private final static String MIN_USE_PRICE_KEY = "MinUsePrice";
    private final static String DISCOUNT_PRICE_KEY = "DiscountPrice";
    private final static String COUPON_NO_KEY = "CouponNo";
    private final static String START_UNIX_TIME_KEY = "StartUnixTime";
    private final static String END_UNIX_TIME_KEY = "EndUnixTime";
    private final static String OWN_UNIX_TIME_KEY = "OwnUnixTime";
    private final static String COUPON_CLASS_ID_KEY = "CouponClassID";
    private final static String COUPON_TYPE_ID_KEY = "CouponTypeID";
    private final static String IS_USABLE_KEY = "IsUsable";
    private final static String WILL_OVERDUE = "WillOverdue";
    private final static String SCOPE_ALL_GAME = "ScopeAllGame";

    /**
     * Returns null, not an empty list, for a null or empty array. Elements that are not objects
     * are skipped, so [{"CouponNo":"A"}, 5] yields one bean, and an array holding no objects
     * yields an empty list.
     */
    public static List<CouponBean> convertJsonToCoupons(JSONArray jsonArray){
        List<CouponBean> list = null;

        if(jsonArray == null || jsonArray.length() < 1){
            return null;
        }

        list = new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            if(jsonObject != null){
                CouponBean couponBean = new CouponBean();
                // Missing keys give an empty string for strings, NaN for the two prices and 0 for
                // the times and ids.
                couponBean.couponName = jsonObject.optString(COUPON_NAME_KEY);
                couponBean.minUsePrice = jsonObject.optDouble(MIN_USE_PRICE_KEY);
                couponBean.discountPrice = jsonObject.optDouble(DISCOUNT_PRICE_KEY);
                couponBean.couponNo = jsonObject.optString(COUPON_NO_KEY);
                couponBean.startUnixTime = jsonObject.optLong(START_UNIX_TIME_KEY);
                couponBean.endUnixTime = jsonObject.optLong(END_UNIX_TIME_KEY);
                couponBean.ownUnixTime = jsonObject.optLong(OWN_UNIX_TIME_KEY);
                couponBean.couponClassId = jsonObject.optInt(COUPON_CLASS_ID_KEY);
                couponBean.couponTypeId = jsonObject.optInt(COUPON_TYPE_ID_KEY);
                // A coupon without IsUsable counts as usable; WillOverdue and ScopeAllGame default
                // to false.
                couponBean.isUsable = jsonObject.optBoolean(IS_USABLE_KEY, true);
                couponBean.willOverdue = jsonObject.optBoolean(WILL_OVERDUE, false);
                couponBean.scopeAllGame = jsonObject.optBoolean(SCOPE_ALL_GAME, false);
                couponBean.viewType = 0;
                list.add(couponBean);
            }
        }

        return list;
    }

    public String couponName;
    public double minUsePrice;
    public double discountPrice;
    public String couponNo;
    public long startUnixTime;
    public long endUnixTime;
    public long ownUnixTime;
    public int couponClassId;
    public int couponTypeId;
    public boolean isUsable;//优惠券抵扣条件
    public boolean willOverdue;//优惠券是否即将过期
    public boolean scopeAllGame;//优惠券适用范围 true 适用于全平台 false 适用单款游戏
    /**
     * CouponManager keeps at most one usable coupon selected; a fresh parse starts unselected.
     */
    public boolean isSelected = false;

    public int viewType;
}
