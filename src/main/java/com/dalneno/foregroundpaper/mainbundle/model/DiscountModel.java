package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * The discount the server attaches to a resource ("DisCountInfo"): its category, the discount
 * rate and the discounted price.
 */
public class DiscountModel {

    private String CateID;
    private double DisCount;
    private double DisCountPrice;

    /**
     * A zero sale is a discount that brings the price down to nothing; no discount is no zero sale.
     */
    public static boolean isZeroSale(DiscountModel model) {
        return model != null && model.getDisCountPrice() <= 0;
    }

    public String getCateID() {
        return CateID;
    }

    public void setCateID(String cateID) {
        CateID = cateID;
    }

    public double getDisCount() {
        return DisCount;
    }

    public void setDisCount(double disCount) {
        DisCount = disCount;
    }

    public double getDisCountPrice() {
        return DisCountPrice;
    }

    public void setDisCountPrice(double disCountPrice) {
        DisCountPrice = disCountPrice;
    }
}
