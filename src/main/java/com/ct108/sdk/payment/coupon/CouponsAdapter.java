/*
 * Feeds a RecyclerView coupon picker from one flat list that setData builds: an optional "don't
 * use a coupon" row, then the usable coupons, then a divider row and the unusable coupons. Each
 * CouponBean's viewType picks the row layout and the holder constructor, and onBindViewHolder
 * fills the rows and wires their clicks. Selection lives in the beans' isSelected flags plus
 * curChoosedCoupon. A click on a usable coupon or on the "don't use" row reports to the
 * ItemClickListener, moves the selected flag and redraws every row. The list starts empty, so no
 * rows appear until setData runs.
 */
package com.ct108.sdk.payment.coupon;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyViewHolder> {
    /**
     * The three row kinds; getItemViewType returns a bean's viewType directly, so these values are
     * also the view types that onCreateViewHolder receives.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_NOT_CHOOSE = 2;

    private List<CouponBean> coupons;
    private Activity mContext;
    private ItemClickListener itemClickListener;
    /**
     * The bean currently marked selected. In setData its viewType decides whether the "don't use"
     * row starts selected, and each handled click replaces it.
     */
    private CouponBean curChoosedCoupon;

    interface ItemClickListener {
        void onItemClick(CouponBean couponBean, boolean isUseCoupon);
    }

    public CouponsAdapter(Activity activity, CouponBean choosedCouponBean, ItemClickListener listener) {
        coupons = new ArrayList<>();
        mContext = activity;
        itemClickListener = listener;
        curChoosedCoupon = choosedCouponBean;
    }

    /**
     * Synthetic "don't use a coupon" row. setData replaces it only when usable coupons are given,
     * and a click on a usable coupon clears its flag.
     */
    private CouponBean notChooseCoupon;

    /**
     * Rebuilds the row list from scratch and swaps it in whole; null lists act as empty. Example:
     * 2 usable and 1 unusable coupon give 5 rows: don't-use, usable, usable, divider, unusable.
     * With no usable coupons no don't-use row is added, and with no unusable ones no divider is
     * added.
     */
    public void setData(List<CouponBean> couponsUsable, List<CouponBean> couponsUnusable) {
        List<CouponBean> couponBeenAll = new ArrayList<>();
        if (couponsUsable == null) {
            couponsUsable = new ArrayList<>();
        }
        if (couponsUnusable == null) {
            couponsUnusable = new ArrayList<>();
        }

        if (CollectionUtils.isNotEmpty(couponsUsable)) {
            notChooseCoupon = new CouponBean();
            notChooseCoupon.viewType = TYPE_NOT_CHOOSE;
            // The don't-use row starts selected when nothing is chosen or the chosen bean is not a
            // normal coupon, as after a click on that row; a chosen normal coupon leaves it
            // unselected.
            if (curChoosedCoupon == null || curChoosedCoupon.viewType != TYPE_NORMAL) {
                notChooseCoupon.isSelected = true;
            }
            couponBeenAll.add(notChooseCoupon);
        }

        couponBeenAll.addAll(couponsUsable);
        // The divider is a placeholder bean carrying only TYPE_LINE; it is added only when
        // unusable coupons exist.
        if (CollectionUtils.isNotEmpty(couponsUnusable)) {
            CouponBean couponBean = new CouponBean();
            couponBean.viewType = TYPE_LINE;
            couponBeenAll.add(couponBean);
            couponBeenAll.addAll(couponsUnusable);
        }

        coupons = couponBeenAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list and null beans fall back to TYPE_NORMAL.
        int viewType = TYPE_NORMAL;
        if (position >= 0 && position < coupons.size()) {
            CouponBean couponBean = coupons.get(position);
            if (couponBean != null) {
                viewType = couponBean.viewType;
            }
        }
        return viewType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Normal rows use the full holder. The divider and the don't-use row use the short
        // constructor, and only the don't-use row looks up its root view.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.ct108_item_coupon, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.ct108_item_coupon_none, parent, false);
            return new MyViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.ct108_item_coupon_notuse, parent, false);
            return new MyViewHolder(view, false);
        }
    }

    /**
     * Drops a trailing ".0" from the default double text: 5.0 gives "5.0" and then "5", while 5.5
     * stays "5.5".
     */
    private String getShowNum(double num) {
        String tmp = num + "";
        if (tmp.endsWith(".0")) {
            tmp = tmp.substring(0, tmp.lastIndexOf("."));
        }
        return tmp;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        final CouponBean coupon = coupons.get(position);
        if (coupon == null) return;

        // In each branch below, every visual property is set for both states (background, expiry
        // badge, colors, click listener), because holders are recycled and would otherwise keep
        // the last row's state; divider rows get no binding.
        if (coupon.viewType == TYPE_NORMAL) {
            viewHolder.tvDiscountPrice.setText(getShowNum(coupon.discountPrice));
            // A minimum of 0 or less shows the no-threshold text instead of a formatted minimum.
            if (coupon.minUsePrice > 0) {
                viewHolder.tvMinConsume.setText(mContext.getString(R.string.ct108_coupon_minuseprice, getShowNum(coupon.minUsePrice)));
            } else {
                viewHolder.tvMinConsume.setText(R.string.ct108_coupon_minuseprice_0);
            }
            if (coupon.scopeAllGame) {
                viewHolder.tvGameScope.setText(R.string.ct108_gamescope_all);
            } else {
                viewHolder.tvGameScope.setText(R.string.ct108_gamescope_this);
            }
            String periodText = mContext.getString(R.string.ct108_coupon_period,
                    StringUtil.getShowPeriod(coupon.startUnixTime, coupon.endUnixTime));
            viewHolder.tvPeriod.setText(periodText);

            if (coupon.isSelected) {
                viewHolder.llBg.setBackgroundResource(R.drawable.ct108_bg_coupon_item_selected);
            } else {
                viewHolder.llBg.setBackgroundResource(R.drawable.ct108_bg_coupon_item);
            }

            // The expiry badge appears only for coupons about to expire, with a separate image for
            // unusable ones.
            if (coupon.willOverdue) {
                if (coupon.isUsable) {
                    viewHolder.ivExpire.setImageResource(R.drawable.ct108_is_about_to_expire);
                } else {
                    viewHolder.ivExpire.setImageResource(R.drawable.ct108_is_about_to_expire_unusable);
                }
                viewHolder.ivExpire.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivExpire.setVisibility(View.GONE);
            }

            if (!coupon.isUsable) {
                // 不可用
                int color = mContext.getResources().getColor(R.color.ct108_item_couponlist_cannotuse);
                viewHolder.ivIcon.setTextColor(color);
                viewHolder.tvDiscountPrice.setTextColor(color);
                viewHolder.tvMinConsume.setTextColor(color);
                viewHolder.tvGameScope.setTextColor(color);
                viewHolder.tvPeriod.setTextColor(color);
                // Unusable coupons get a listener that does nothing, replacing any listener left
                // on a recycled view, so a click never selects them.
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                int color = mContext.getResources().getColor(R.color.ct108_item_couponlist_money_normal);
                viewHolder.ivIcon.setTextColor(color);
                viewHolder.tvDiscountPrice.setTextColor(color);
                viewHolder.tvMinConsume.setTextColor(color);
                viewHolder.tvGameScope.setTextColor(mContext.getResources().getColor(R.color.ct108_item_couponlist_gamescope));
                viewHolder.tvPeriod.setTextColor(mContext.getResources().getColor(R.color.ct108_item_couponlist_period));
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, the click changes nothing, not even the
                        // highlighted row.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(coupon, true);

                            // The previous selection and the "don't use" row, which exists
                            // whenever usable coupons were set, are both cleared.
                            if (curChoosedCoupon != null) {
                                lastChoosedCoupon = curChoosedCoupon;
                                lastChoosedCoupon.isSelected = false;
                            }
                            if (notChooseCoupon != null) {
                                notChooseCoupon.isSelected = false;
                            }
                            curChoosedCoupon = coupon;
                            curChoosedCoupon.isSelected = true;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (coupon.viewType == TYPE_NOT_CHOOSE){
            // The don't-use row shows selection by swapping its root background.
            if (coupon.isSelected) {
                viewHolder.root.setBackgroundResource(R.drawable.ct108_coupon_choosed_bg);
            } else {
                viewHolder.root.setBackgroundResource(R.drawable.ct108_coupon_choosed_normal_bg);
            }
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(coupon, false);

                        // Clears the previous choice and makes this synthetic row the current one.
                        // A later setData then starts the new don't-use row selected, because this
                        // bean's viewType is not TYPE_NORMAL.
                        if (curChoosedCoupon != null) {
                            lastChoosedCoupon = curChoosedCoupon;
                            lastChoosedCoupon.isSelected = false;
                        }
                        curChoosedCoupon = coupon;
                        curChoosedCoupon.isSelected = true;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private CouponBean lastChoosedCoupon;

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Which fields get filled depends on the constructor; the divider and don't-use holders leave
     * all text, image and background fields null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDiscountPrice;
        TextView tvMinConsume;
        TextView tvGameScope;
        TextView tvPeriod;
        ImageView ivExpire;
        TextView ivIcon;
        LinearLayout llBg;
        View contentView;
        View root;

        /**
         * Used for the divider and the don't-use row. Only the don't-use row (isLine false) looks
         * up a root view; the divider's root stays null.
         */
        MyViewHolder(View view, boolean isLine) {
            super(view);
            contentView = view;

            if (!isLine) {
                root = view.findViewById(R.id.coupon_item_root);
            }
        }

        /**
         * Used for normal coupon rows; looks up every view that onBindViewHolder writes for
         * TYPE_NORMAL.
         */
        MyViewHolder(View view) {
            super(view);
            contentView = view;

            tvDiscountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            tvMinConsume = (TextView) view.findViewById(R.id.tv_min_consume);
            tvGameScope = (TextView) view.findViewById(R.id.tv_gamescope);
            tvPeriod = (TextView) view.findViewById(R.id.tv_period);
            ivExpire = (ImageView) view.findViewById(R.id.iv_expire);
            ivIcon = (TextView) view.findViewById(R.id.iv_money_icon);
            llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        }
    }

}
