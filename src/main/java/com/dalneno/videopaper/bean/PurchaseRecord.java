/*
 * A plain mutable bean with a getter and setter for each field. Its only logic is in getPayTime
 * and getGoodEx: they turn a missing value into an empty string, so callers can parse or decode
 * them without a null check. The other String getters can return null.
 */
package com.dalneno.videopaper.bean;

/**
 * One purchase as the server's order list gives it.
 */
public class PurchaseRecord {
    private int iconResType;
    private String resname;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String payTime;
    /**
     * The price is kept as text rather than a number, so callers that calculate with it must parse
     * it and may get null.
     */
    private String coinPrice;
    private int iconPayType;
    private String couponTitle;
    /** URL-encoded. */
    private String goodEx;
    private int restype;
    private int restype2;
    private long resId;
    private int discountType;

    public int getIconResType() {
        return iconResType;
    }

    public void setIconResType(int iconResType) {
        this.iconResType = iconResType;
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getPayTime() {
        // Unset becomes "", so code that parses the "yyyy-MM-dd HH:mm:ss" form must handle an
        // empty string as well as a malformed one.
        return payTime == null ? "" : payTime;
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

    public String getGoodEx() {
        // The value is returned still encoded; decoding is left to the caller, and an unset value
        // comes back as "".
        return goodEx == null ? "" : goodEx;
    }

    public void setGoodEx(String goodEx) {
        this.goodEx = goodEx;
    }

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public int getRestype2() {
        return restype2;
    }

    public void setRestype2(int restype2) {
        this.restype2 = restype2;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }
}
