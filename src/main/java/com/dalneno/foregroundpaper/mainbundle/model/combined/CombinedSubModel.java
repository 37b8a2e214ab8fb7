/*
 * Describes one resource inside a bundle and flattens it to and from a Parcel, so that
 * CombinedModel can carry a list of them. Each resource has a name, a type, icon, download and
 * preview URLs, a sort order, prices and a user id. The Parcel constructor and writeToParcel
 * mirror each other field for field, and CREATOR exposes the constructor to
 * Parcel.createTypedArrayList. There are two price fields whose names differ only in case: a
 * double Price with accessors and an int price that is only parceled.
 */
package com.dalneno.foregroundpaper.mainbundle.model.combined;

import android.os.Parcel;
import android.os.Parcelable;

public class CombinedSubModel implements Parcelable {

    private int ResId; //资源Id
    private String ResName; //资源名称
    private int ResType; //资源类型

    private String IconUrl; //图标url
    private String DownloadUrl; //下载url
    private int OrderIndex; //排序
    private String PreviewUrl; //预览url

    private String VideoPreviewUrl; //视频预览url

    /**
     * This double is the value that getPrice returns and that CombinedModel.getCombinedPrice sums,
     * truncating as it goes.
     */
    private double Price;

    private double PromotionPrice;

    private long UserId;

    /**
     * A separate field from Price above, because Java names are case-sensitive. It has no accessor
     * here and is only copied through the Parcel.
     */
    private int price;
    private int coinPrice; // 金币

    public CombinedSubModel(){}

    /**
     * The read order must equal the write order exactly, including the int price before the long
     * UserId. Swapping those two on one side only would misread their bytes and every read after
     * them, coinPrice included.
     */
    protected CombinedSubModel(Parcel in) {
        ResId = in.readInt();
        ResName = in.readString();
        ResType = in.readInt();
        IconUrl = in.readString();
        DownloadUrl = in.readString();
        OrderIndex = in.readInt();
        PreviewUrl = in.readString();
        VideoPreviewUrl = in.readString();
        Price = in.readDouble();
        PromotionPrice = in.readDouble();
        price = in.readInt();
        UserId = in.readLong();
        coinPrice = in.readInt();
    }

    /**
     * Strings may be null: Parcel.writeString records a null and readString restores it, so unset
     * URLs survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ResId);
        dest.writeString(ResName);
        dest.writeInt(ResType);
        dest.writeString(IconUrl);
        dest.writeString(DownloadUrl);
        dest.writeInt(OrderIndex);
        dest.writeString(PreviewUrl);
        dest.writeString(VideoPreviewUrl);
        dest.writeDouble(Price);
        dest.writeDouble(PromotionPrice);
        dest.writeInt(price);
        dest.writeLong(UserId);
        dest.writeInt(coinPrice);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CombinedSubModel> CREATOR = new Creator<CombinedSubModel>() {
        @Override
        public CombinedSubModel createFromParcel(Parcel in) {
            return new CombinedSubModel(in);
        }

        @Override
        public CombinedSubModel[] newArray(int size) {
            return new CombinedSubModel[size];
        }
    };

    // getters and setters:

    public int getResId() {
        return ResId;
    }

    public void setResId(int resId) {
        ResId = resId;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public int getResType() {
        return ResType;
    }

    public void setResType(int resType) {
        ResType = resType;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    public String getPreviewUrl() {
        return PreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        PreviewUrl = previewUrl;
    }

    public String getVideoPreviewUrl() {
        return VideoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        VideoPreviewUrl = videoPreviewUrl;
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

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    /**
     * A whole number of coins, which CombinedModel.getCombinedCoinPrice adds up without
     * conversion.
     */
    public int getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }
}
