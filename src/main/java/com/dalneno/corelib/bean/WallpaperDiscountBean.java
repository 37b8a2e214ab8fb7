/*
 * A wallpaper's discount that can be passed between screens in a Parcel, written and read field by
 * field.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The discount of a wallpaper: its category, the discount rate and the discounted price.
 */
public class WallpaperDiscountBean implements Parcelable {

    public String cateId;
    public double discount;
    public double discountPrice;

    public WallpaperDiscountBean() {
    }

    protected WallpaperDiscountBean(Parcel in) {
        // Reads in the order writeToParcel writes: the category string, then the rate, then the
        // price. Changing one order without the other shifts every value.
        cateId = in.readString();
        discount = in.readDouble();
        discountPrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeDouble(discount);
        dest.writeDouble(discountPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the bean from a Parcel and to size arrays of it.
     */
    public static final Creator<WallpaperDiscountBean> CREATOR = new Creator<WallpaperDiscountBean>() {
        @Override
        public WallpaperDiscountBean createFromParcel(Parcel in) {
            return new WallpaperDiscountBean(in);
        }

        @Override
        public WallpaperDiscountBean[] newArray(int size) {
            return new WallpaperDiscountBean[size];
        }
    };
}
