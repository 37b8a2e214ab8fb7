/*
 * Holds one purchasable bundle of resources and carries it across Android Parcels, with its
 * sub-resources stored as a typed list of CombinedSubModel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR hands that constructor to the
 * framework. getCombinedPrice and getCombinedCoinPrice work out bundle totals by summing over the
 * sub-resource list rather than reading the bundle's own Price and coinPrice fields.
 */
package com.dalneno.foregroundpaper.mainbundle.model.combined;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CombinedModel implements Parcelable {

    private int ResId;//资源Id
    private String ResName; //资源Name
    private int ResType; //类型
    /**
     * Kept as an int flag, not a boolean; the shown code never interprets its values.
     */
    private int Free; //是否免费
    private int Price; //默认价格
    private String IconUrl; //图标地址
    /**
     * Parceled as a typed list, so each element is written and rebuilt through CombinedSubModel's
     * own writeToParcel and CREATOR.
     */
    private List<CombinedSubModel> ResModelList; //子资源列表
    private boolean downloaded; //是否下载
    private boolean hasBought; //是否购买
    private int coinPrice; // (金币)

    public CombinedModel(){}

    /**
     * Reads must match writeToParcel field by field; adding or reordering a field on one side only
     * shifts every later read onto the wrong bytes.
     */
    protected CombinedModel(Parcel in) {
        ResId = in.readInt();
        ResName = in.readString();
        ResType = in.readInt();
        Free = in.readInt();
        Price = in.readInt();
        IconUrl = in.readString();
        ResModelList = in.createTypedArrayList(CombinedSubModel.CREATOR);
        // Booleans travel as single bytes, and any non-zero byte reads back as true, matching the
        // 1 or 0 written in writeToParcel.
        downloaded = in.readByte() != 0;
        hasBought = in.readByte() != 0;
        coinPrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ResId);
        dest.writeString(ResName);
        dest.writeInt(ResType);
        dest.writeInt(Free);
        dest.writeInt(Price);
        dest.writeString(IconUrl);
        dest.writeTypedList(ResModelList);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (hasBought ? 1 : 0));
        dest.writeInt(coinPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CombinedModel> CREATOR = new Creator<CombinedModel>() {
        @Override
        public CombinedModel createFromParcel(Parcel in) {
            return new CombinedModel(in);
        }

        @Override
        public CombinedModel[] newArray(int size) {
            return new CombinedModel[size];
        }
    };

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

    public int getFree() {
        return Free;
    }

    public void setFree(int free) {
        Free = free;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public List<CombinedSubModel> getResModelList() {
        return ResModelList;
    }

    public void setResModelList(List<CombinedSubModel> resModelList) {
        ResModelList = resModelList;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean hasBought() {
        return hasBought;
    }

    public void setHasBought(boolean hasBought) {
        this.hasBought = hasBought;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    /**
     * Sums getPrice over each sub-resource. getPrice returns a double while the total is an int,
     * so the compound += truncates after every step: prices 1.5 and 2.7 give 0+1.5→1, then
     * 1+2.7→3, not 4.2. An empty list gives 0, and a null list throws NullPointerException at the
     * loop.
     */
    public int getCombinedPrice() {
        int combinedPrice = 0;

        for (CombinedSubModel item: ResModelList) {
            combinedPrice += item.getPrice();
        }

        return combinedPrice;
    }

    /**
     * Walks the list the same way as getCombinedPrice but adds integer coin prices, so nothing is
     * truncated; 30 and 50 coins give 80.
     */
    public int getCombinedCoinPrice() {
        int combinedCoinPrice = 0;

        for (CombinedSubModel item: ResModelList) {
            combinedCoinPrice += item.getCoinPrice();
        }

        return combinedCoinPrice;
    }
}
