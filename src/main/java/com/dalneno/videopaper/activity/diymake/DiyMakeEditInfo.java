/*
 * Holds the settings of one picture or video item: its source path or paths, crop rectangle, start
 * and end times, rotation, volume, progress, layer, flag, text and output size. Instances can be
 * copied, cleared with reset, and passed between components as a Parcelable. The Parcel
 * constructor must consume fields in exactly the order writeToParcel writes them.
 */
package com.dalneno.videopaper.activity.diymake;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class DiyMakeEditInfo implements Parcelable {

    /**
     * 图片资源
     */
    public static final int RES_TYPE_PICTURE = 0;

    /**
     * 视频资源
     */
    public static final int RES_TYPE_VIDEO = 1;

    /**
     * isPicture compares this with RES_TYPE_PICTURE (0) and isVideo compares it with
     * RES_TYPE_VIDEO (1). Any other value makes both return false.
     */
    public int resType;
    public String path;
    /**
     * Starts non-null so copy can call set without a check. After unparceling, it is whatever Rect
     * the Parcel held.
     */
    public Rect cropRect = new Rect();
    /**
     * Starts empty so copy can call addAll directly. After unparceling, it is the list rebuilt
     * from the Parcel.
     */
    public ArrayList<String> paths = new ArrayList<String>();
    public long startTime = 0;
    public long endTime = 0;
    public int rotation = 0;
    /**
     * A new instance starts at 100.
     */
    public int volume = 100;
    public float progress = 0;
    public int layer = 0;
    /**
     * Parcelled only when extraPathCount is above zero, so the count, not the array's length,
     * decides whether the array crosses a Parcel.
     */
    public String[] extraPaths;
    public int extraPathCount;
    public int flag;
    public String text = "";
    public int outWidth = 0;
    public int outHeight = 0;

    public boolean isVideo() {
        return resType == RES_TYPE_VIDEO;
    }

    public boolean isPicture() {
        return resType == RES_TYPE_PICTURE;
    }

    /**
     * True only when path is non-null and non-empty; the paths list is not consulted.
     */
    public boolean hasMaterial() {
        return !TextUtils.isEmpty(path);
    }

    /**
     * cropRect is copied into the new object's own Rect and paths into its own list. Every other
     * field, extraPaths included, is assigned directly.
     */
    public DiyMakeEditInfo copy() {
        DiyMakeEditInfo obj = new DiyMakeEditInfo();
        obj.resType = this.resType;
        obj.path = this.path;
        obj.cropRect.set(this.cropRect);
        obj.paths.addAll(this.paths);
        obj.startTime = this.startTime;
        obj.endTime = this.endTime;
        obj.rotation = this.rotation;
        obj.volume = this.volume;
        obj.progress = this.progress;
        obj.layer = this.layer;
        obj.extraPathCount = this.extraPathCount;
        obj.extraPaths = this.extraPaths;
        obj.flag = this.flag;
        obj.text = this.text;
        obj.outWidth = this.outWidth;
        obj.outHeight = this.outHeight;
        return obj;
    }

    /**
     * Leaves resType 0 (picture), a null path, an empty crop and list, volume 0, a zero
     * extraPathCount and a null extraPaths. layer keeps its current value.
     */
    public void reset() {

        this.resType = 0;
        this.path = null;
        this.startTime = 0;
        this.endTime = 0;
        this.rotation = 0;
        this.volume = 0;
        this.progress = 0;
        this.cropRect.setEmpty();
        this.paths.clear();
        this.extraPathCount = 0;
        this.extraPaths = null;
        this.flag = 0;
        this.text = "";
        this.outWidth = 0;
        this.outHeight = 0;
    }

    public DiyMakeEditInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A field added, removed or moved on one
     * side must be mirrored on the other, or every later field is misread.
     */
    protected DiyMakeEditInfo(Parcel in) {
        this.resType = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.path = in.readString();
        this.cropRect = in.readParcelable(Rect.class.getClassLoader());
        this.paths = in.createStringArrayList();
        this.rotation = in.readInt();
        this.volume = in.readInt();
        this.progress = in.readFloat();
        this.layer = in.readInt();
        this.extraPathCount = in.readInt();
        // For example, a written count of 2 means the next two strings fill a new two-slot array.
        // A count of 0 leaves extraPaths null, and reading goes straight on to flag.
        if (this.extraPathCount > 0) {
            this.extraPaths = new String[this.extraPathCount];
            in.readStringArray(this.extraPaths);
        }
        this.flag = in.readInt();
        this.text = in.readString();
        this.outWidth = in.readInt();
        this.outHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.path);
        dest.writeParcelable(this.cropRect, flags);
        dest.writeStringList(this.paths);
        dest.writeInt(this.rotation);
        dest.writeInt(this.volume);
        dest.writeFloat(this.progress);
        dest.writeInt(this.layer);
        dest.writeInt(this.extraPathCount);
        // This test must match the count check in the Parcel constructor, or the reader and writer
        // fall out of step.
        if (extraPathCount > 0) {
            dest.writeStringArray(this.extraPaths);
        }
        dest.writeInt(this.flag);
        dest.writeString(this.text);
        dest.writeInt(this.outWidth);
        dest.writeInt(this.outHeight);
    }

    /**
     * The Parcelable contract needs this field for rebuilding instances. It delegates each rebuild
     * to the Parcel constructor.
     */
    public static final Creator<DiyMakeEditInfo> CREATOR = new Creator<DiyMakeEditInfo>() {
        @Override
        public DiyMakeEditInfo createFromParcel(Parcel source) {
            return new DiyMakeEditInfo(source);
        }

        @Override
        public DiyMakeEditInfo[] newArray(int size) {
            return new DiyMakeEditInfo[size];
        }
    };
}
