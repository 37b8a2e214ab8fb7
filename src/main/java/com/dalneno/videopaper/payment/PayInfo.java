/*
 * Describes one purchasable item for the payment flow: id, main type, list and discounted price,
 * name, thumbnail and the source bean. Static factories copy fields from each kind of resource
 * bean and pick its PaymentTypes main type. PaymentManager later reads the id, type, prices and
 * resource items to query and to pay. getPayPrice settles which price is charged.
 */
package com.dalneno.videopaper.payment;

import com.vellano.account.pay.bean.PayResourceItem;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedSubModel;
import com.dalneno.videopaper.util.WallpaperHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品信息
 */
public class PayInfo<T> {
    /**
     * Factories whose beans hold a string id convert it with Long.parseLong, which throws
     * NumberFormatException for a non-numeric id.
     */
    private long resId;
    private int mainType;
    private double price;
    /**
     * Zero means no discount; it only takes effect through isDiscounted.
     */
    private double discountPrice;
    private String resName;
    private String title;
    private String thumbUrl;
    private T data;
    /**
     * Filled only by fromCombined; every other factory leaves it null, and PaymentManager passes
     * it to the payment center as it is.
     */
    private ArrayList<PayResourceItem> resourceItems;

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * E.g. with price 10: discount 6 pays 6, while discount 0 or 12 pays 10, so a missing or
     * higher discount never raises the charge.
     */
    public double getPayPrice() {
        return isDiscounted() ? discountPrice : price;
    }

    public boolean isDiscounted() {
        return discountPrice > 0 && discountPrice < price;
    }

    public ArrayList<PayResourceItem> getResourceItems() {
        return resourceItems;
    }

    public void setResourceItems(ArrayList<PayResourceItem> resourceItems) {
        this.resourceItems = resourceItems;
    }

    public static PayInfo<WallpaperStaticBean> fromStaticWallpaper(WallpaperStaticBean wallpaperStaticBean) {
        PayInfo<WallpaperStaticBean> payInfo = new PayInfo<>();
        payInfo.setData(wallpaperStaticBean);
        payInfo.setThumbUrl(wallpaperStaticBean.thumbUrl);
        payInfo.setTitle(wallpaperStaticBean.title);
        payInfo.setResId(Long.parseLong(wallpaperStaticBean.resId));
        payInfo.setMainType(PaymentTypes.MainType_Wallpaper);
        payInfo.setPrice(wallpaperStaticBean.originalPrice);
        payInfo.setResName(wallpaperStaticBean.name);
        // The discount object supplies an offer price, but a positive salePrice replaces it. E.g.
        // originalPrice 8 with salePrice 5 pays 5.
        payInfo.setDiscountPrice(wallpaperStaticBean.discount != null ? wallpaperStaticBean.discount.discountPrice : 0);
        if (wallpaperStaticBean.salePrice > 0) {
            payInfo.setDiscountPrice(wallpaperStaticBean.salePrice);
        }
        return payInfo;
    }

    public static PayInfo<MediaItem> fromVideo(MediaItem mediaItem) {
        PayInfo<MediaItem> payInfo = new PayInfo<>();
        payInfo.setData(mediaItem);
        payInfo.setThumbUrl(mediaItem.getThumbUrl());
        payInfo.setTitle(mediaItem.title);
        payInfo.setResId(Long.parseLong(mediaItem.resId));
        payInfo.setMainType(PaymentTypes.MainType_Video);
        // The cast drops the fraction before the value widens back to double, e.g. 9.9 becomes
        // 9.0; discountPrice is copied without that cast.
        payInfo.setPrice((int) mediaItem.price);
        payInfo.setResName(mediaItem.name);
        payInfo.setDiscountPrice(mediaItem.discountPrice);
        return payInfo;
    }

    /**
     * Same price rules as fromStaticWallpaper, but under MainType_ModuleResource;
     * fromWXCircleCover below follows the same pattern.
     */
    public static PayInfo<WallpaperQQWechatBean> fromQQWechat(WallpaperQQWechatBean wallpaperQQWechatBean) {
        PayInfo<WallpaperQQWechatBean> payInfo = new PayInfo<>();
        payInfo.setData(wallpaperQQWechatBean);
        payInfo.setThumbUrl(wallpaperQQWechatBean.thumbUrl);
        payInfo.setTitle(wallpaperQQWechatBean.title);
        payInfo.setResId(Long.parseLong(wallpaperQQWechatBean.resId));
        payInfo.setMainType(PaymentTypes.MainType_ModuleResource);
        payInfo.setPrice(wallpaperQQWechatBean.originalPrice);
        payInfo.setResName(wallpaperQQWechatBean.name);
        payInfo.setDiscountPrice(wallpaperQQWechatBean.discount != null ? wallpaperQQWechatBean.discount.discountPrice : 0);
        if (wallpaperQQWechatBean.salePrice > 0) {
            payInfo.setDiscountPrice(wallpaperQQWechatBean.salePrice);
        }
        return payInfo;
    }

    public static PayInfo<WallpaperWXCircleCoverBean> fromWXCircleCover(WallpaperWXCircleCoverBean wallpaperWXCircleCoverBean) {
        PayInfo<WallpaperWXCircleCoverBean> payInfo = new PayInfo<>();
        payInfo.setData(wallpaperWXCircleCoverBean);
        payInfo.setThumbUrl(wallpaperWXCircleCoverBean.thumbUrl);
        payInfo.setTitle(wallpaperWXCircleCoverBean.title);
        payInfo.setResId(Long.parseLong(wallpaperWXCircleCoverBean.resId));
        payInfo.setMainType(PaymentTypes.MainType_ModuleResource);
        payInfo.setPrice(wallpaperWXCircleCoverBean.originalPrice);
        payInfo.setResName(wallpaperWXCircleCoverBean.name);
        payInfo.setDiscountPrice(wallpaperWXCircleCoverBean.discount != null ? wallpaperWXCircleCoverBean.discount.discountPrice : 0);
        if (wallpaperWXCircleCoverBean.salePrice > 0) {
            payInfo.setDiscountPrice(wallpaperWXCircleCoverBean.salePrice);
        }
        return payInfo;
    }

    public static PayInfo<CombinedModel> fromCombined(CombinedModel combined) {
        PayInfo<CombinedModel> payInfo = new PayInfo<>();
        payInfo.setData(combined);
        payInfo.setThumbUrl(combined.getIconUrl());
        payInfo.setResId(combined.getResId());
        payInfo.setMainType(PaymentTypes.MainType_CombinedResource);
        // The combined price is the list price and getPrice the offer, so the bundle charges
        // getPrice only while that is positive and lower.
        payInfo.setPrice(combined.getCombinedPrice());
        payInfo.setDiscountPrice(combined.getPrice());
        payInfo.setResName(combined.getResName());
        ArrayList<PayResourceItem> payResourceItems = new ArrayList<>();
        // One PayResourceItem per sub-resource, carrying its type, id, user id and price as a
        // BigDecimal built from the double.
        for (CombinedSubModel subModel : combined.getResModelList()) {
            PayResourceItem item = new PayResourceItem(subModel.getResType(), subModel.getResId(),
                    subModel.getUserId(), new BigDecimal(subModel.getPrice()));
            payResourceItems.add(item);
        }
        payInfo.setResourceItems(payResourceItems);
        return payInfo;
    }

    /**
     * 应用内的玩法资源
     */
    public static PayInfo<MediaItem> fromModuleResource(MediaItem mediaItem) {
        // Same as fromVideo except the main type, so the payment center treats the item as a
        // module resource.
        PayInfo<MediaItem> payInfo = new PayInfo<>();
        payInfo.setData(mediaItem);
        payInfo.setThumbUrl(mediaItem.getThumbUrl());
        payInfo.setTitle(mediaItem.title);
        payInfo.setResId(Long.parseLong(mediaItem.resId));
        payInfo.setMainType(PaymentTypes.MainType_ModuleResource);
        payInfo.setPrice((int) mediaItem.price);
        payInfo.setResName(mediaItem.name);
        payInfo.setDiscountPrice(mediaItem.discountPrice);
        return payInfo;
    }

    /**
     * A picture sold bound to a video: its own id, price and type.
     */
    public static PayInfo<MediaItem.BindPic> fromBindPic(MediaItem.BindPic bindPic) {
        // No discount, title or name is set, so getPayPrice equals the price and getResName
        // returns null.
        PayInfo<MediaItem.BindPic> payInfo = new PayInfo<>();
        payInfo.setData(bindPic);
        payInfo.setThumbUrl(bindPic.previewUrl);
        payInfo.setResId(bindPic.resId);
        payInfo.setMainType(bindPic.resType);
        payInfo.setPrice(bindPic.price);
        return payInfo;
    }

    /**
     * Prices a video together with its foreground. E.g. video price 10, discount 6 and foreground
     * 5 give price 15 and discount 11, so 11 is paid. With no video discount the discount stays 0
     * and 15 is paid.
     */
    public static PayInfo<MediaItem> fromVipVideo(MediaItem mediaItem) {
        PayInfo<MediaItem> payInfo = new PayInfo<>();
        payInfo.setData(mediaItem);
        payInfo.setThumbUrl(mediaItem.foreground.previewUrl);
        payInfo.setTitle(mediaItem.foreground.previewUrl);
        // The video id and the foreground id are combined by WallpaperHelper.packIds into the
        // single id used for the query and the payment.
        payInfo.setResId(WallpaperHelper.packIds(Long.parseLong(mediaItem.resId), mediaItem.foreground.id));
        // A foreground with a static wallpaper uses the static combined type; any other uses the
        // QQ/WeChat combined type.
        payInfo.setMainType(mediaItem.foreground.staticWallpaper != null ? PaymentTypes.MainType_Foreground_Combined_Static : PaymentTypes.MainType_Foreground_Combined_QQWX);
        payInfo.setPrice((int) mediaItem.price + mediaItem.foreground.price);
        payInfo.setResName(mediaItem.name);
        payInfo.setDiscountPrice(mediaItem.discountPrice > 0 ? mediaItem.discountPrice + mediaItem.foreground.price : mediaItem.discountPrice);
        return payInfo;
    }

}
