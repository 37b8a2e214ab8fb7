/*
 * Plain serializable holder whose public fields are assigned directly; isUsable is its only logic.
 */
package nordaria.coupon;

import java.io.Serializable;

/**
 * Description: 一张优惠券: 编号、名称、抵扣金额(元)、使用门槛(元)、到期时间
 */
public class CouponData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public double discount;
    public double threshold;
    public long expireTime;

    /** 到期前且订单金额达到门槛时可用 */
    public boolean isUsable(double orderPrice, long now) {
        // An expireTime of 0 or less means no expiry, and the threshold is inclusive, so a price
        // of 50.0 with a threshold of 50.0 is usable.
        return (expireTime <= 0 || now < expireTime) && orderPrice >= threshold;
    }
}
