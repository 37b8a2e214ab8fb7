/*
 * Plain data holder for one entry of a resource list: id, type code, name, icon URL, a free flag,
 * the regular and promotional prices and an optional discount. No method derives anything, so
 * readers combine the fields themselves, for example with DiscountModel.isZeroSale on
 * getDisCountInfo.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * One resource of a mixed list (static, video or QQ / WeChat wallpaper), as the content server
 * returns it (ContentApi.getGeneralResources). Prices are in cents.
 */
public class GeneralResource {

    private long ResId;
    /**
     * A type code that this class does not interpret.
     */
    private int ResType;
    private String ResName;
    private String IconUrl;
    /**
     * An int flag rather than a boolean. Its values are not interpreted here.
     */
    private int Free;
    private double Price;
    /**
     * Kept separate from Price. Neither value is compared with the other here.
     */
    private double PromotionPrice;
    /**
     * May be null when no discount is attached. DiscountModel.isZeroSale(null) returns false.
     */
    private DiscountModel DisCountInfo;

    public long getResId() {
        return ResId;
    }

    public void setResId(long resId) {
        ResId = resId;
    }

    public int getResType() {
        return ResType;
    }

    public void setResType(int resType) {
        ResType = resType;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public int getFree() {
        return Free;
    }

    public void setFree(int free) {
        Free = free;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        PromotionPrice = promotionPrice;
    }

    public DiscountModel getDisCountInfo() {
        return DisCountInfo;
    }

    public void setDisCountInfo(DiscountModel disCountInfo) {
        DisCountInfo = disCountInfo;
    }
}
