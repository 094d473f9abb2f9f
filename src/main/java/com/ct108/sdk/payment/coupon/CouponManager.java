/*
 * Loads the coupons that fit the current payment and lets the user pick one in a dialog.
 * getCouponList builds a signed request from PaymentManager's PayInfo, and the response handler
 * stores the usable and unusable lists and reports their counts. showCouponList does nothing while
 * both lists are empty, so it is only useful after a successful fetch. The pick is kept in
 * curChoosedCoupon and in the isSelected flags, then reported through CouponListener.
 */
package com.ct108.sdk.payment.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.R;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.payment.PayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponManager {

    /**
     * Optional; each callback checks it for null before use.
     */
    private CouponListener couponListener = null;
    private List<CouponBean> usableCouponList;
    private List<CouponBean> unusableCouponList;
    private CouponsAdapter couponAdapter;
    /**
     * Public and handed to the adapter to mark the initial choice; null means no coupon is chosen.
     */
    public CouponBean curChoosedCoupon;

    public void setCouponListener(CouponListener listener){
        this.couponListener =listener;
    }

    public void showCouponList(final Activity payActivity){
        // Before any successful fetch, or when both lists came back empty or missing, no dialog is
        // shown.
        if(CollectionUtils.isEmpty(usableCouponList) && CollectionUtils.isEmpty(unusableCouponList)){
            return ;
        }

        // The layout is inflated with the application context, but the dialog itself is built on
        // the activity.
        final View couponListView = LayoutInflater.from(payActivity.getApplicationContext()).inflate(R.layout.ct108_layout_dialog_coupon_list, null);
        final Dialog dialogCouponList = PayUtility.createNormalDialog(payActivity,couponListView);

        couponAdapter = new CouponsAdapter(payActivity, curChoosedCoupon, new CouponsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CouponBean couponBean, boolean choosed) {
                // Only the usable list is updated. The matching couponNo takes the new state and
                // every other coupon is cleared, so choosing B among A, B and C leaves only B
                // selected, and un-choosing B clears all three.
                for (CouponBean bean : usableCouponList) {
                    if (bean != null) {
                        if (bean.couponNo != null && bean.couponNo.equals(couponBean.couponNo)) {
                            bean.isSelected = choosed;
                        } else {
                            bean.isSelected = false;
                        }
                    }
                }

                if (choosed) {
                    curChoosedCoupon = couponBean;
                } else {
                    curChoosedCoupon = null;
                }

                if (CouponManager.this.couponListener != null) {
                    CouponManager.this.couponListener.onCouponChoosed(curChoosedCoupon);
                }
                // The dialog closes after every pick or un-pick, so each change is reported at
                // most once per opening.
                dialogCouponList.dismiss();
            }
        });

        couponAdapter.setData(usableCouponList, unusableCouponList);

        CustomRecyclerView couponList = (CustomRecyclerView) dialogCouponList.findViewById(R.id.counpon_listview);
        int itemHeight = payActivity.getResources().getDimensionPixelSize(R.dimen.ct108_item_couponlist_height);
        ViewGroup.LayoutParams layoutParams = couponList.getLayoutParams();
        // The list is fixed at four item heights whatever the number of coupons.
        layoutParams.height = itemHeight * 4;
        couponList.setLayoutParams(layoutParams);

        View iv_back = dialogCouponList.findViewById(R.id.iv_back);//返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCouponList.dismiss();
            }
        });

        CtLinearLayoutManager layoutManagerOps = new CtLinearLayoutManager(payActivity);
        layoutManagerOps.setOrientation(CtLinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(layoutManagerOps);
        couponList.setAdapter(couponAdapter);

        dialogCouponList.show();

    }

    /**
     * A field initializer shared by every getCouponList call; each response overwrites both lists.
     */
    BaseListener.Listener<JSONObject> getCounponListener = new PayJsonResponse() {
        @Override
        public void onSucceed(JSONObject response) {
            if (response != null) {
                // convertJsonToCoupons returns null for a missing or empty array, which is why the
                // counts below check isEmpty.
                usableCouponList = CouponBean.convertJsonToCoupons(response.optJSONArray("UsableCouponList"));
                unusableCouponList = CouponBean.convertJsonToCoupons(response.optJSONArray("UnusableCouponList"));
            } else {
                usableCouponList = null;
                unusableCouponList = null;
            }
            if (couponListener != null) {
                int usableNum = 0;
                int unusableNum = 0;
                if (!CollectionUtils.isEmpty(usableCouponList)){
                    usableNum = usableCouponList.size();
                }
                if (!CollectionUtils.isEmpty(unusableCouponList)){
                    unusableNum = unusableCouponList.size();
                }
                // The second argument is the total: 2 usable and 3 unusable coupons give (2, 5).
                couponListener.onRequestSuccess(usableNum, usableNum + unusableNum);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorInfo) {
            if (couponListener != null) {
                couponListener.onRequestFail();
            }
        }
    };

    /**
     * Missing PayInfo, a missing data map or a missing required key ends the call with only a log
     * line, and the listener is not told.
     */
    public void getCouponList(){

        //获取发起支付的信息
        PayInfo payInfo = PaymentManager.getInstance().getPayInfo();
        if(payInfo == null){
            Log.d("CounponManager","getCouponList payinfo == null");
            return;
        }

        Map<String,Object> mapData = payInfo.getData();
        if(mapData == null ){
            Log.d("CounponManager","getCouponList mapData == null");
            return;
        }

        String random ;
        Map<String,Object> signParams = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // One nonce goes into both the signed map and the body, so the signature matches the
        // fields actually sent.
        random = PayUtility.getNonceStr();

        if(!mapData.containsKey("Game_Id")){
            Log.d("CounponManager","mapData donot containsKey GameId");
            return ;
        }
        // Read from the map key "Game_Id" but sent as "GameId".
        signParams.put("GameId", mapData.get("Game_Id"));

        if(!mapData.containsKey("GameCode")){
            Log.d("CounponManager","mapData donot containsKey GameCode");
            return ;
        }
        signParams.put("GameCode",mapData.get("GameCode"));

        // Only checks that Product_Price is present; the price sent is taken from
        // payInfo.getPrice().
        if(!mapData.containsKey("Product_Price")){
            Log.d("CounponManager","mapData donot containsKey Product_Price");
            return ;
        }
        signParams.put("Price",payInfo.getPrice());

        // signParams carries the same six fields as the body; only Sign itself is left out of the
        // signature.
        signParams.put("UserId",AppProtocol.getInstance().getUserId());
        signParams.put("SourcePlatformId",ProfileManager.getInstance().getAppInfo().getPayPlatformId());
        signParams.put("NonceStr",random);


        try {
            jsonObject.put("GameId",mapData.get("Game_Id"));
            jsonObject.put("GameCode",mapData.get("GameCode"));
            jsonObject.put("UserId",AppProtocol.getInstance().getUserId());
            jsonObject.put("SourcePlatformId",ProfileManager.getInstance().getAppInfo().getPayPlatformId());
            jsonObject.put("Price",payInfo.getPrice());
            jsonObject.put("NonceStr",random);
            jsonObject.put("Sign",PayUtility.getCouponListSign(signParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = RequestHelper.getInstance().getPaymentBaseUrl() + "api/Coupon/GetCouponList";

        // onRequestStart fires only once all checks have passed, just before sending.
        if (couponListener != null) {
            couponListener.onRequestStart();
        }

        RequestHelper.getInstance().sendPriorityPostJsonRequest(jsonObject,requestUrl,getCounponListener);

    }

    /**
     * Returns 0 when no fetch has succeeded or the usable list is null or empty.
     */
    public int getUsableNum(){
        if (CollectionUtils.isEmpty(usableCouponList)){
            return 0;
        } else {
            return usableCouponList.size();
        }
    }

    public interface CouponListener {
        void onRequestStart();
        void onRequestFail();
        void onRequestSuccess(int usableNum, int totalNum);
        void onCouponChoosed(CouponBean coupon);
    }

}
