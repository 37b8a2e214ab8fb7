/*
 * Implementers receive the coupon to show through bind, report the chosen coupon's id through
 * getCouponId, and get selection callbacks with the coupon concerned.
 */
package nordaria.coupon;

/**
 * Description: 支付页上的优惠券视图: 显示一张券, 并得知券被选中、取消或移除
 */
public interface CouponBinder {

    void bind(CouponData data);

    /** 当前选中的券编号, 没有为null */
    String getCouponId();

    void onRemoved(CouponData couponData);

    void onSelected(CouponData couponData);

    void onUnselected(CouponData couponData);
}
