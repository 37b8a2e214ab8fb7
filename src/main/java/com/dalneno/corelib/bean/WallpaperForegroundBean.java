/*
 * Holds one foreground wallpaper item, exposes its thumbnail through ThumbProvider and formats its
 * price for display. The price text depends on the free flag, then the global coin flag, then
 * three optional price sources in a fixed order of precedence. Instances travel as Parcelables,
 * and the Parcel constructor and writeToParcel must keep the same field order.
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

public class WallpaperForegroundBean implements Parcelable,ThumbProvider {

    public String title;
    public String subtitle;
    public String author;
    public String thumbUrl;
    public String detailUrl;
    public boolean free;
    public double originalPrice;
    public double salePrice;
    public String tag;
    public String badgeText;
    public WallpaperDiscountBean discount;
    public boolean vip;
    public long downloadCount;
    public int commentCount;
    public String extraInfo;
    public int pointPrice;
    public String description;

    /**
     * Both lists start empty so callers can add to them or iterate over them without a null check.
     */
    public List<WallpaperForegroundBean> children = new ArrayList<>();

    public List<CommodityEnterBean> commodityEnters = new ArrayList<>();

    public WallpaperForegroundBean() {
    }

    /**
     * Booleans arrive as ints (non-zero means true) and discount arrives as a nested Parcelable
     * that may be null. The order mirrors writeToParcel.
     */
    protected WallpaperForegroundBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        author = in.readString();
        thumbUrl = in.readString();
        detailUrl = in.readString();
        free = in.readInt() != 0;
        originalPrice = in.readDouble();
        salePrice = in.readDouble();
        tag = in.readString();
        badgeText = in.readString();
        discount = in.readParcelable(WallpaperDiscountBean.class.getClassLoader());
        vip = in.readInt() != 0;
        downloadCount = in.readLong();
        commentCount = in.readInt();
        extraInfo = in.readString();
        pointPrice = in.readInt();
        description = in.readString();
    }

    /**
     * Starts from the localized free label and replaces it only for paid items. In coin mode the
     * plain point count is shown, so pointPrice 30 gives "30". Otherwise a positive discount price
     * wins, then salePrice, then originalPrice, each rounded by PriceUtils and prefixed with ￥.
     * With discountPrice 0, salePrice 6 and originalPrice 10, the text is ￥ followed by the
     * rounded 6. A paid item whose prices are all 0 or below still shows the free label.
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
        dest.writeString(detailUrl);
        // Written as 1 or 0 to match the non-zero test used when reading.
        dest.writeInt(free ? 1 : 0);
        dest.writeDouble(originalPrice);
        dest.writeDouble(salePrice);
        dest.writeString(tag);
        dest.writeString(badgeText);
        // writeParcelable also records the class, so a null discount is written as a null marker
        // and reads back as null.
        dest.writeParcelable(discount, flags);
        dest.writeInt(vip ? 1 : 0);
        dest.writeLong(downloadCount);
        dest.writeInt(commentCount);
        dest.writeString(extraInfo);
        dest.writeInt(pointPrice);
        dest.writeString(description);
    }

    public static final Creator<WallpaperForegroundBean> CREATOR = new Creator<WallpaperForegroundBean>() {
        @Override
        public WallpaperForegroundBean createFromParcel(Parcel in) {
            return new WallpaperForegroundBean(in);
        }

        @Override
        public WallpaperForegroundBean[] newArray(int size) {
            return new WallpaperForegroundBean[size];
        }
    };

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

}
