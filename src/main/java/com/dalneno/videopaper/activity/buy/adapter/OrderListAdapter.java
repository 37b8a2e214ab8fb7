/*
 * Binds the user's purchase records to list rows, loading them page by page through the order API.
 * Each row gets a title, pay time, price, two icons, a remote cover image and an optional coupon
 * line.
 */
package com.dalneno.videopaper.activity.buy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.bean.PurchaseInfo;
import com.dalneno.videopaper.payment.PaymentTypes;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

public class OrderListAdapter extends EnhanceRecyclerAdapter<PurchaseInfo> {
    public OrderListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        // Paging is switched on here, so the base adapter supplies pageIndex and pageSize for each
        // loadData call.
        setLoadMoreEnabled(true);
    }

    @Override
    protected ListResult<PurchaseInfo> loadData(Bundle requestParams) {
        // requestParams is ignored; only the base adapter's current page position selects which
        // orders are fetched.
        return ContentApi.getOrderList(mContext, pageIndex, pageSize);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);

        final PurchaseInfo purchaseInfo = getItem(position);

        // Combined purchase types get the combined-record label prepended to the resource name;
        // every other type shows the name alone.
        holder.setText(R.id.tv_title, PaymentTypes.isCombinedType(purchaseInfo.getResType()) ?
                AppGlobals.getAppContext().getString(R.string.order_purchase_record_combined) + purchaseInfo.getResName() :
                purchaseInfo.getResName());
        holder.setText(R.id.tv_content, purchaseInfo.getPayTime());
        holder.setText(R.id.tv_price, purchaseInfo.getCoinPrice());
        // iv_icon is first set from a resource and then handed to the image loader, which draws
        // the getGoodEx image into the same view.
        holder.setImageResource(R.id.iv_icon, purchaseInfo.getIconResType());
        holder.setImageResource(R.id.iv_pay_type, purchaseInfo.getIconPayType());
        ImageLoader.getInstance().displayImage(purchaseInfo.getGoodEx(),
                (ImageView) holder.getView(R.id.iv_icon),
                ImageOptions.VIDEO_ROUNDED_OPTIONS);

        TextView tvCoupon = (TextView) holder.getView(R.id.tv_coupon);
        // The coupon line is set to GONE when there is no coupon title, so a recycled row never
        // keeps an earlier row's coupon text.
        if (!TextUtils.isEmpty(purchaseInfo.getCouponTitle())) {

            // Discount type 5 picks the VIP coupon colour; every other type uses the normal coupon
            // colour.
            if (purchaseInfo.getDiscountType() == 5) {
                tvCoupon.setTextColor(mContext.getResources().getColor(R.color.order_list_coupon_vip_color));
            } else {
                tvCoupon.setTextColor(mContext.getResources().getColor(R.color.order_list_coupon_color));
            }

            // Only discount type 4 uses the coupon wording; other types fill the coupon title into
            // the default wording.
            if (purchaseInfo.getDiscountType() == 4) {
                tvCoupon.setText(String.format(mContext.getString(R.string.order_purchase_record_coupon), purchaseInfo.getCouponTitle()));
            } else {
                tvCoupon.setText(String.format(mContext.getString(R.string.order_purchase_record_default), purchaseInfo.getCouponTitle()));
            }

            tvCoupon.setVisibility(View.VISIBLE);
        } else {
            tvCoupon.setVisibility(View.GONE);
        }
    }
}
