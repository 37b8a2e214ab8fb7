package nordaria.coupon;

public class CouponData {
}
