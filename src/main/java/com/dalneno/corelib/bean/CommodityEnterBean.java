/*
 * Describes one commodity entry. It is built either from a JSON object with capitalised keys by
 * fromJson, or from a Parcel. The protected Parcel constructor and writeToParcel form the
 * Parcelable path and must handle the same nine fields in the same order.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import nordaria.log.ErrorLogger;

import org.json.JSONObject;

public class CommodityEnterBean implements Parcelable {

    public long originalResId;

    public long resId;

    public int enterType;

    public int resType;

    public String title;

    public int pageView;

    public String iconUrl;

    public long childResId;

    public String action;

    public CommodityEnterBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later value is misread.
     */
    protected CommodityEnterBean(Parcel in) {
        originalResId = in.readLong();
        resId = in.readLong();
        enterType = in.readInt();
        resType = in.readInt();
        title = in.readString();
        pageView = in.readInt();
        iconUrl = in.readString();
        childResId = in.readLong();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(originalResId);
        dest.writeLong(resId);
        dest.writeInt(enterType);
        dest.writeInt(resType);
        dest.writeString(title);
        dest.writeInt(pageView);
        dest.writeString(iconUrl);
        dest.writeLong(childResId);
        dest.writeString(action);
    }

    /**
     * Android uses this to rebuild single instances and arrays when the bean is passed through an
     * Intent or Bundle.
     */
    public static final Creator<CommodityEnterBean> CREATOR = new Creator<CommodityEnterBean>() {
        @Override
        public CommodityEnterBean createFromParcel(Parcel in) {
            return new CommodityEnterBean(in);
        }

        @Override
        public CommodityEnterBean[] newArray(int size) {
            return new CommodityEnterBean[size];
        }
    };

    public static CommodityEnterBean fromJson(JSONObject json) {
        // Missing keys give 0 or an empty string rather than failing. A null json makes the first
        // opt call throw, and the catch turns that into a null result.
        CommodityEnterBean vo = null;
        try {
            vo = new CommodityEnterBean();
            vo.originalResId = json.optLong("OriginalResId");
            vo.resId = json.optLong("ResId");
            vo.enterType = json.optInt("EnterType");
            vo.resType = json.optInt("ResType");
            vo.title = json.optString("Title");
            vo.pageView = json.optInt("PageView");
            vo.iconUrl = json.optString("IconUrl");
            vo.childResId = json.optLong("ChildResId");
            vo.action = json.optString("Action");
        } catch (Exception e) {
            ErrorLogger.log(e);
            vo = null;
        }
        return vo;
    }
}
