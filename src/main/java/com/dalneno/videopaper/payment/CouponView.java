/*
 * A payment-center coupon slot that inflates view_pay_center_coupon into itself when bound. Once
 * attached to a window, it sizes its coupon image to the screen width. It returns no coupon id and
 * ignores selection, removal and clicks.
 */
package com.dalneno.videopaper.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.videopaper.R;

import nordaria.common.DisplayUtil;
import nordaria.coupon.CouponBinder;
import nordaria.coupon.CouponData;

public class CouponView extends FrameLayout implements CouponBinder, View.OnClickListener {

    public CouponView(@NonNull Context context) {
        this(context, null);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(CouponData data) {
        // Inflation happens on bind, not in the constructors, so the image looked up in
        // onAttachedToWindow exists only if bind ran before attachment.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pay_center_coupon, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageView ivCoupon = (ImageView) findViewById(R.id.iv_coupon);
        ViewGroup.LayoutParams layoutParams = ivCoupon.getLayoutParams();
        // The cast requires iv_coupon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layoutParams;
        llp.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dipToPx(getContext(), 30.0F);
        // Width is the screen width minus 30dp, and height keeps a 112:680 ratio. E.g. a 1080px
        // screen with 30dp = 90px gives width 990 and height 990*112/680 = 163 after integer
        // division.
        llp.height = llp.width * 112 / 680;
        ivCoupon.setLayoutParams(llp);
    }

    @Override
    public String getCouponId() {
        return null;
    }

    @Override
    public void onRemoved(CouponData couponData) {
    }

    @Override
    public void onSelected(CouponData couponData) {
    }

    @Override
    public void onUnselected(CouponData couponData) {
    }

    @Override
    public void onClick(View v) {
    }
}
