/*
 * Shows the payment dialog: it lists the pay ways from PayHelper as buttons, shows the product and
 * price, and, when the game-shop coupon flow is enabled, fetches coupons and recomputes the price
 * to pay. show() builds the layout through initLayout() and init(), then opens the dialog, and
 * only after that starts the coupon request. A chosen coupon lowers realPrice. When the price
 * drops to zero, the pay-way row is swapped for a single zero-price button. startPay() writes
 * realPrice and the coupon number into the shared pay info before handing off to PayCenter, whose
 * onPayed() callback closes the dialog or restores the coupon-free state.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.R;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.payment.PayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayHelper;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.payment.config.PayConfigurationManager;
import com.ct108.sdk.payment.coupon.CouponBean;
import com.ct108.sdk.payment.coupon.CouponManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DialogCommonPay extends DialogBaseLogic implements View.OnClickListener, PayCenter.PayResponse {

    private Activity payActivity;

    private Dialog dialog;
    private LinearLayout paylayout;
    /**
     * Filled in init(); onClick maps the payway_0..payway_3 buttons back to positions 0..3 of this
     * list.
     */
    private ArrayList<PayWayInfo> payWayList;

    private View mViewCoupon;
    private TextView mTvCouponsNum;
    private TextView mTvPriceDiscount;
    private TextView mTvPrice;

    private static final int STATUS_REQUEST_FAILED = 1;
    private static final int STATUS_REQUEST_SUCCESSED = 2;
    private static final int STATUS_REQUEST_ING = 3;
    /**
     * Starts at "in progress", so coupon-row taps before the first response do nothing. Only the
     * coupon listener callbacks move it.
     */
    private int requestStatus = STATUS_REQUEST_ING;

    /**
     * Read once in the constructor. Every coupon view and couponManager exist only when this is
     * true, so coupon code elsewhere checks them for null.
     */
    private boolean useCoupon = false;
    private CouponManager couponManager;
    /**
     * Holds the amount sent to the server: the pay info's price, or that price minus the chosen
     * coupon, formatted with two decimals.
     */
    private String realPrice = ""; //实际支付价格
    private TextView mTvRetry;
    private View mBtnPay;
    private View mLlPayways;

    public DialogCommonPay(Activity activity) {
        payActivity = activity;
        useCoupon = PayConfigurationManager.getInstance().payConfigBean.useGameShopProcess;

    }

    /**
     * Must run before init(), which fills the views found here. show() calls it each time, so
     * every show inflates a fresh layout.
     */
    private void initLayout(){
        paylayout = (LinearLayout) LayoutInflater.from(payActivity).inflate(R.layout.ct108_pay_frame, null);

        mViewCoupon = paylayout.findViewById(R.id.rl_choose_coupon);

        //如果开启了这个UI, 则实例化CouponManager, 并且init UI部分
        if (useCoupon){
            couponManager = new CouponManager();
            mViewCoupon.setVisibility(View.VISIBLE);
            mTvCouponsNum = (TextView) paylayout.findViewById(R.id.num_canuse);
            mViewCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDouleClick()){
                        return;
                    }
                    // A failed fetch retries on tap, a finished one opens the list, and a tap
                    // while loading is ignored.
                    if (requestStatus == STATUS_REQUEST_FAILED){
                        couponManager .getCouponList();

                    }else if(requestStatus == STATUS_REQUEST_ING){

                    }else if(requestStatus == STATUS_REQUEST_SUCCESSED){
                        couponManager.showCouponList(payActivity);

                    }
                }
            });
            mTvPriceDiscount = (TextView) paylayout.findViewById(R.id.ctpay_money_discount);
            mBtnPay = paylayout.findViewById(R.id.btn_pay);
            mBtnPay.setOnClickListener(this);
            mTvRetry = (TextView) paylayout.findViewById(R.id.tv_coupon_retry);
            // Underlines the retry text so it reads as a link.
            mTvRetry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    couponManager .getCouponList();
                }
            });
            mTvRetry.invalidate();

        }else{
            mViewCoupon.setVisibility(View.GONE);

        }

        mTvPrice = (TextView) paylayout.findViewById(R.id.ctpay_money);
        mLlPayways = paylayout.findViewById(R.id.ll_payways);
        init();
    }
    private boolean isPaySucceed = false;
    /**
     * Registers the coupon listener before show() calls getCouponList(), so the first response is
     * not missed. Without pay info, no pay-way buttons or back handler are wired.
     */
    private void init(){
        if (useCoupon){
            couponManager.setCouponListener(couponListener);
        }
        PayInfo payInfo = PaymentManager.getInstance().getPayInfo();
        if (payInfo != null) {
            realPrice = payInfo.getPrice();
            PayUtility.setPayUIInfo(payActivity, paylayout, "ctpay_money",
                    getShowPrice(payInfo.getPrice()));

            String productName = payInfo.getProductName();
            PayUtility.setPayUIInfo(payActivity, paylayout, "ctpay_tb", productName);
            payWayList = PayHelper.getPayWaysInfo(payActivity);
            for(int i=0; i<payWayList.size(); i++ ) {
                PayWayInfo info = payWayList.get(i);

                // Slots are found by resource name. For example, i=0 with a pay way of id 3 uses
                // view payway_0, drawable ct108_button_3 and string ct108_payway_text_3.
                int id = PackageUtilsInCommon.getIdByName(payActivity, "id", "payway_" + i);
                ImageButton iButton = (ImageButton)paylayout.findViewById(id);
                int drawableid = PackageUtilsInCommon.getIdByName(payActivity, "drawable", "ct108_button_" + info.getId());
                iButton.setBackgroundDrawable(payActivity.getResources().getDrawable(drawableid));
                iButton.setVisibility(View.VISIBLE);
                iButton.setOnClickListener(this);

                int tvId = PackageUtilsInCommon.getIdByName(payActivity, "id", "tv_payway_" + i);
                TextView iTv = (TextView)paylayout.findViewById(tvId);
                int strId = PackageUtilsInCommon.getIdByName(payActivity, "string", "ct108_payway_text_" + info.getId());
                iTv.setText(payActivity.getResources().getText(strId));
            }
            paylayout.findViewById(R.id.back).setOnClickListener(this);
        }
    }

    @Override
    public void show() {

        initLayout();

        dialog = PayUtility.createNormalDialog(payActivity, paylayout);
        // Runs on any dismiss, including close(). Only a dismiss after a successful onPayed shows
        // the success toast; any other dismiss sends the cancel callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isPaySucceed) {
                    Ct108Toast.makeText(payActivity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    TcyListenerWrapper.getInstance().onCallback(12, "支付取消", null);
                }
            }
        });
        dialog.show();

        //做完UI, 请求一次接口
        if (useCoupon){
            couponManager.getCouponList();

        }
    }

    @Override
    public void onClick(View v) {
        if( R.id.back == v.getId() ) {
            close();
        }
        else if( R.id.payway_0 == v.getId() ) {
            startPay(payWayList.get(0));
        }
        else if( R.id.payway_1 == v.getId() ) {
            startPay(payWayList.get(1));
        }
        else if( R.id.payway_2 == v.getId() ) {
            startPay(payWayList.get(2));
        }
        else if( R.id.payway_3 == v.getId() ) {
            startPay(payWayList.get(3));
        } else if (R.id.btn_pay == v.getId()){
            // At zero price, a pay way built here replaces the entries from payWayList. It names
            // FreePayMethod as its method class.
            PayWayInfo payWayInfo = new PayWayInfo();
            payWayInfo.setId(6);
            payWayInfo.setName("0元支付");
            payWayInfo.setPayMethod("com.ct108.sdk.payment.paymethods.FreePayMethod");
            payWayInfo.setVersion("0");
            startPay(payWayInfo);
        }
    }

    /**
     * The map from getData() is modified in place. coupon_no is removed when no coupon is chosen,
     * so a coupon from an earlier attempt is not sent again. The loading view shown here is hidden
     * in onPayed().
     */
    public void startPay(PayWayInfo info) {

        Map<String, Object> payInfo = PaymentManager.getInstance().getPayInfo().getData();
        payInfo.put("real_price", realPrice);
        if (couponManager != null && couponManager.curChoosedCoupon != null){
            payInfo.put("coupon_no", couponManager.curChoosedCoupon.couponNo);
        }else{
            payInfo.remove("coupon_no");
        }
        showLoading(payActivity);
        PayCenter.getInstance().startPayWay(payActivity, info, this, this);
    }

    @Override
    public void close() {
        // Nulling the field makes a second close() a no-op.
        if( dialog != null ) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPayed(int result, String msg, HashMap<String, Object> data) {
        //取消加载的等待框
        hideLoading();
        // A result of 0 means success. The success toast comes from the dismiss listener that
        // close() triggers.
        if (result == 0) {

            isPaySucceed = true;
            close();
        } else {
            Ct108Toast.makeText(payActivity, msg, Toast.LENGTH_LONG).show();
            //选择了优惠券且支付失败时，通知服务端取消订单
            if (data != null && data.containsKey("order_no") && couponManager != null && couponManager.curChoosedCoupon != null){
                int cancelType ;
                //用户取消为1，其它失败为2
                if (result == -4){
                    cancelType = 1;
                }else{
                    cancelType = 2;
                }
                showLoading(payActivity);
                PaymentManager.getInstance().cancelOrder(cancelType, new PayJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject data) {
                        hideLoading();

                    }

                    @Override
                    public void onFailure(int errCode, String errString) {
                        hideLoading();
                    }
                });
            }
            if (data != null && data.containsKey("result_code")) {
                Object result_code = data.get("result_code");
                int resultCode = Integer.parseInt(result_code.toString());
                //10010是优惠券异常
                if (10010 == resultCode){
                    resetStatus(true);
                }
            }
        }
    }

    //重置一些状态, 恢复到没有优惠券的状态
    private void resetStatus(boolean needRequest){
        if (couponManager != null){
            couponManager.curChoosedCoupon = null;

        }
        try {
            realPrice = PaymentManager.getInstance().getPayInfo().getPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLlPayways.setVisibility(View.VISIBLE);
        mBtnPay.setVisibility(View.GONE);
        // Clearing all paint flags drops the strike-through but also anti-aliasing, which is why
        // it is set again two lines below.
        mTvPrice.getPaint().setFlags(0);
        mTvPrice.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_coupon_tv_discount));
        mTvPrice.getPaint().setAntiAlias(true);
        mTvPriceDiscount.setVisibility(View.INVISIBLE);
        mTvPriceDiscount.setText("");

        if (needRequest){
            couponManager .getCouponList();
        }
    }

    /**
     * All callbacks check the coupon views for null because they are created only when useCoupon
     * is set.
     */
    CouponManager.CouponListener couponListener = new CouponManager.CouponListener() {
        @Override
        public void onRequestStart() {
            requestStatus = STATUS_REQUEST_ING;
            if (mTvCouponsNum != null){
                showLoading(payActivity);
                mTvRetry.setVisibility(View.GONE);
                mTvCouponsNum.setText(R.string.ct108_coupon_loading);
                mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_coupon_tv_normal));

            }
        }

        @Override
        public void onRequestSuccess(int usableCoupons, int totalCoupons) {
            requestStatus = STATUS_REQUEST_SUCCESSED;
            if (mTvCouponsNum != null){
                hideLoading();
                mTvRetry.setVisibility(View.GONE);
                // With no coupons at all, the arrow into the coupon list is hidden but keeps its
                // space.
                if (totalCoupons == 0){
                    paylayout.findViewById(R.id.ct108_go_coupon_list).setVisibility(View.INVISIBLE);
                }else{
                    paylayout.findViewById(R.id.ct108_go_coupon_list).setVisibility(View.VISIBLE);

                }
                if (usableCoupons == 0){
                    mTvCouponsNum.setText(R.string.ct108_coupon_none_usable);
                    mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_coupon_tv_normal));
                }else{
                    mTvCouponsNum.setText(payActivity.getString(R.string.ct108_coupon_usable_num,Integer.toString(usableCoupons)));
                    mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_title));
                }

            }
        }

        @Override
        public void onRequestFail() {
            requestStatus = STATUS_REQUEST_FAILED;
            if (mTvCouponsNum != null){
                hideLoading();
                mTvCouponsNum.setText(R.string.ct108_get_coupon_fail);
                mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_coupon_tv_normal));
                mTvRetry.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCouponChoosed(CouponBean couponBean) {
            if (mTvPriceDiscount == null){
                return;
            }
            // For example, price "10.00" with a discount of 3 gives realPrice "7.00", shown as
            // "¥7" next to the struck-through original. A discount of 15 clamps to 0, giving
            // "0.00".
            if (couponBean != null){
                double realPrice1 = 0;
                try {
                    realPrice1 = Double.valueOf(PaymentManager.getInstance().getPayInfo().getPrice()) - couponBean.discountPrice;

                    if (realPrice1 < 0){
                        realPrice1 = 0;
                    }
                    realPrice = String.format(Locale.US, "%.2f", realPrice1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The discount label casts to int, so a discount of 3.5 shows as 3.
                mTvCouponsNum.setText(payActivity.getString(R.string.ct108_coupon_discount_num, Integer.toString((int) couponBean.discountPrice)));
                mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_title));
                mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTvPrice.invalidate();
                mTvPrice.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_coupon_tv_normal));
                mTvPriceDiscount.setVisibility(View.VISIBLE);
                mTvPriceDiscount.setText(getShowPrice(realPrice));

                // The tolerance treats a rounded result of 0 as free, so only the zero-price
                // button is offered.
                if (realPrice1 < 0.001){
                    mLlPayways.setVisibility(View.GONE);
                    mBtnPay.setVisibility(View.VISIBLE);
                }else{
                    mLlPayways.setVisibility(View.VISIBLE);
                    mBtnPay.setVisibility(View.GONE);
                }
            }else{
                // Deselecting a coupon shows the usable count again and restores the full price
                // without another request.
                mTvCouponsNum.setText(payActivity.getString(R.string.ct108_coupon_usable_num,Integer.toString(couponManager.getUsableNum())));
                mTvCouponsNum.setTextColor(payActivity.getResources().getColor(R.color.ct108_pdialog_title));
                resetStatus(false);
            }
        }
    };

    /**
     * Trailing zeros, then a trailing dot, are stripped only when the string has a dot after its
     * first character. For example, "6.00" becomes "¥6", "6.50" becomes "¥6.5" and "100" stays
     * "¥100".
     */
    private String getShowPrice(String price){
        String showPrice = price;
        if (showPrice.indexOf(".") > 0) {
            showPrice = showPrice.replaceAll("0+?$", "");
            showPrice = showPrice.replaceAll("[.]$", "");
        }
        return "¥" + showPrice;
    }

}
