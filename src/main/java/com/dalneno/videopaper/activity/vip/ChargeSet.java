/*
 * Plain data holder for one recharge package: a title, a description, the original price, the
 * discounted price and a tip, plus a check for whether the package is discounted.
 */
package com.dalneno.videopaper.activity.vip;

/**
 *
 * 充值套餐
 */
public class ChargeSet {

    /**
     * 套餐标题
     */
    public String title;
    public String desc;
    /**
     * 原价
     */
    public double price;
    /**
     * 折后价
     */
    public double discountPrice;
    /**
     * 提示
     */
    public String tip;

    public ChargeSet() {
    }

    public ChargeSet(String title, String desc, double price, double discountPrice, String tip) {
        this.title = title;
        this.desc = desc;
        this.price = price;
        this.discountPrice = discountPrice;
        this.tip = tip;
    }

    /**
     * 是否是打折的
     *
     * @return
     */
    public boolean isDiscounted() {
        // The comparison is strict: price 30 with discountPrice 30 is not discounted, while 25 is.
        return discountPrice < price;
    }
}
