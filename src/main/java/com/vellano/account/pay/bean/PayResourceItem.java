/*
 * Carries four final fields through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same order: int, long, long, string. CREATOR is what the platform uses to rebuild items on
 * the receiving side. The price crosses as its plain decimal string, and null stays null.
 */
package com.vellano.account.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One resource of a package purchase: what it is, who made it and its share of the price. Handed
 * to the payment centre in the intent, hence Parcelable.
 */
public class PayResourceItem implements Parcelable {
    public final int resType;
    public final long resId;
    public final long userId;
    public final BigDecimal price;

    public PayResourceItem(int resType, long resId, long userId, BigDecimal price) {
        this.resType = resType;
        this.resId = resId;
        this.userId = userId;
        this.price = price;
    }

    protected PayResourceItem(Parcel in) {
        resType = in.readInt();
        resId = in.readLong();
        userId = in.readLong();
        String p = in.readString();
        // Round trip example: price 12.50 is written as "12.50" and read back with the same scale
        // 2.
        price = p == null ? null : new BigDecimal(p);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resType);
        dest.writeLong(resId);
        dest.writeLong(userId);
        // toPlainString writes no exponent, e.g. 1E+3 becomes "1000".
        dest.writeString(price == null ? null : price.toPlainString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<PayResourceItem> CREATOR = new Creator<PayResourceItem>() {
        @Override
        public PayResourceItem createFromParcel(Parcel in) {
            return new PayResourceItem(in);
        }

        @Override
        public PayResourceItem[] newArray(int size) {
            return new PayResourceItem[size];
        }
    };
}
