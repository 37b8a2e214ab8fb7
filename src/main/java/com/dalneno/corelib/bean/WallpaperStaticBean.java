/*
 * Holds one static wallpaper item and computes its price as a number and as display text. Its four
 * setters each copy a server value into two fields at once. So resId, name, iconUrl and previewUrl
 * match title, subtitle, author and thumbUrl whenever they are set through those setters.
 * Assigning the public fields directly bypasses that pairing. The Parcel constructor and
 * writeToParcel carry fifteen fields in one fixed order.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.corelib.R;

import nordaria.common.PriceUtils;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class WallpaperStaticBean implements Parcelable,ThumbProvider {

    public String title;

    public String subtitle;

    public String author;

    public String thumbUrl;

    public String description;

    public boolean free;

    public double originalPrice;

    public double salePrice;

    public String tag;

    public String badgeText;

    public WallpaperDiscountBean discount;

    public boolean vip;

    public long downloadCount;

    public int commentCount;

    public int pointPrice;

    /**
     * Both lists start empty so callers can iterate or add without a null check.
     */
    public List<WallpaperStaticBean> children = new ArrayList<>();

    public WallpaperTag tagInfo;

    public List<CommodityEnterBean> commodityEnters = new ArrayList<>();

    public String resId;

    public String name;

    public String iconUrl;

    public String previewUrl;

    public String downloadUrl;

    public String resolution;

    public String size;

    public boolean vipFree;

    public long moduleId;

    public int moduleResType;

    public int coinPrice;

    public WallpaperStaticBean() {
    }

    /**
     * The server's names, bound by name, are what the screens read as title (the id the detail
     * looks for), subtitle (the name shown), author (the list's picture) and thumbUrl (the
     * detail's picture).
     */
    public void setResId(String resId) {
        // The chained assignment stores the same reference in both fields; a later write to only
        // one of them leaves the other unchanged.
        this.resId = title = resId;
    }

    public void setName(String name) {
        this.name = subtitle = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = author = iconUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        // Because thumbUrl is set here, getThumbUrl returns the preview URL for beans filled
        // through this setter.
        this.previewUrl = thumbUrl = previewUrl;
    }

    /**
     * Reads the fifteen fields in exactly writeToParcel's order; any mismatch shifts every later
     * value.
     */
    protected WallpaperStaticBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        author = in.readString();
        thumbUrl = in.readString();
        description = in.readString();
        free = in.readInt() != 0;
        originalPrice = in.readDouble();
        salePrice = in.readDouble();
        tag = in.readString();
        badgeText = in.readString();
        discount = in.readParcelable(WallpaperDiscountBean.class.getClassLoader());
        vip = in.readInt() != 0;
        downloadCount = in.readLong();
        commentCount = in.readInt();
        pointPrice = in.readInt();
    }

    /**
     * A positive discount price beats the other two: discountPrice 4.5 with salePrice 6 gives the
     * rounded 4.5. Free items, and paid items with no positive price, give 0.
     */
    public double getPriceValue() {
        double price = 0;
        if (!free) {
            if (discount != null && discount.discountPrice > 0) {
                price = PriceUtils.round(discount.discountPrice);
            } else {
                if (salePrice > 0) {
                    price = PriceUtils.round(salePrice);
                } else if (originalPrice > 0) {
                    price = PriceUtils.round(originalPrice);
                }
            }
        }
        return price;
    }

    /**
     * Unlike getPriceValue, coin mode replaces the money text with pointPrice as a bare number, so
     * 30 gives "30". Otherwise the same precedence applies with a ￥ prefix, and a paid item
     * without any positive price keeps the localized free label.
     */
    public String getDisplayPrice() {
        String dispPrice = AppGlobals.getContext().getResources().getString(R.string.common_free);
        if (!free) {
            if (AppConfig.coinFlag) {
                dispPrice = pointPrice + "";
            } else {
                if (discount != null && discount.discountPrice > 0) {
                    dispPrice = "￥" + PriceUtils.round(discount.discountPrice);
                } else {
                    if (salePrice > 0) {
                        dispPrice = "￥" + PriceUtils.round(salePrice);
                    } else if (originalPrice > 0) {
                        dispPrice = "￥" + PriceUtils.round(originalPrice);
                    }
                }
            }
        }
        return dispPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(author);
        dest.writeString(thumbUrl);
        dest.writeString(description);
        // Written as 1 or 0 to match the non-zero test used when reading.
        dest.writeInt(free ? 1 : 0);
        dest.writeDouble(originalPrice);
        dest.writeDouble(salePrice);
        dest.writeString(tag);
        dest.writeString(badgeText);
        // writeParcelable records the class, so a null discount reads back as null.
        dest.writeParcelable(discount, flags);
        dest.writeInt(vip ? 1 : 0);
        dest.writeLong(downloadCount);
        dest.writeInt(commentCount);
        dest.writeInt(pointPrice);
    }

    public static final Creator<WallpaperStaticBean> CREATOR = new Creator<WallpaperStaticBean>() {
        @Override
        public WallpaperStaticBean createFromParcel(Parcel in) {
            return new WallpaperStaticBean(in);
        }

        @Override
        public WallpaperStaticBean[] newArray(int size) {
            return new WallpaperStaticBean[size];
        }
    };

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }



}
