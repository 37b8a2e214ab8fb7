/*
 * Holds one purchase entry in display form. fromRecord copies a PurchaseRecord into a new object
 * field by field. On the way it changes three values: the pay time is cut at the first space, the
 * price gets a ￥ prefix and goodEx is URL-decoded. All other values pass through unchanged.
 */
package com.dalneno.videopaper.bean;

import java.net.URLDecoder;

public class PurchaseInfo {

    private int resType;
    private int resType2;

    private long resId;
    private int iconResType;
    private String resName;
    private String payTime;
    private String coinPrice;

    private int iconPayType;
    private String couponTitle;
    private String goodEx;
    /**
     * Starts at -1, but fromRecord always overwrites it with the record's value, so -1 only
     * remains on objects built through the setters.
     */
    private int discountType = -1;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getResType2() {
        return resType2;
    }

    public void setResType2(int resType2) {
        this.resType2 = resType2;
    }

    public String getGoodEx() {
        return goodEx;
    }

    public void setGoodEx(String goodEx) {
        this.goodEx = goodEx;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    /**
     * Returns null for a null record instead of throwing; otherwise builds a new object and sets
     * every one of its fields from the record.
     */
    public static PurchaseInfo fromRecord(PurchaseRecord record) {
        if (record == null) {
            return null;
        }
        PurchaseInfo info = new PurchaseInfo();
        info.setIconResType(record.getIconResType());
        info.setResName(record.getResname());
        // keep only the date part of the pay time
        info.setPayTime(record.getPayTime().split(" ")[0]);
        // Concatenation turns the price into text first, so a record price of 6 becomes "￥6";
        // String.valueOf then returns that same string.
        info.setCoinPrice(String.valueOf("￥" + record.getCoinPrice()));
        info.setIconPayType(record.getIconPayType());
        info.setCouponTitle(record.getCouponTitle());
        // The one-argument URLDecoder.decode uses the platform default charset and turns both
        // "%20" and "+" into spaces, so a stored "a%20b+c" becomes "a b c".
        info.setGoodEx(URLDecoder.decode(record.getGoodEx()));

        info.setResType(record.getRestype());
        info.setResType2(record.getRestype2());
        info.setResId(record.getResId());
        info.setDiscountType(record.getDiscountType());
        return info;
    }

    public int getIconResType() {
        return iconResType;
    }

    public void setIconResType(int iconResType) {
        this.iconResType = iconResType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(String coinPrice) {
        this.coinPrice = coinPrice;
    }

    public int getIconPayType() {
        return iconPayType;
    }

    public void setIconPayType(int iconPayType) {
        this.iconPayType = iconPayType;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }
}
