/*
 * Carries the result of a crop step as a Parcelable with public fields: output uri, crop
 * rectangle, size, media type, error details and transform values such as offset, rotation, tilt
 * and scale. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, because Parcel data has no field names.
 */
package com.dalneno.videopaper.activity.diymake;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装截取结果
 */

public class CropResult implements Parcelable {
    public Uri resultUri;
    public Rect cropRect;
    public int width;
    public int height;
    public CropType type;
    public Exception error;
    public int errorCode;
    public boolean enabled = false;
    public String remark;
    public float offsetX = 0.f;
    public float offsetY = 0.f;
    public float rotation = 0.f;
    public float tilt = 0.f;
    /**
     * Scale starts at 1 and offsets and rotation at 0, so a new result means no transform.
     */
    public float scaleX = 1.f;
    public float scaleY = 1.f;

    public static final Parcelable.Creator<CropResult> CREATOR = new Parcelable.Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };

    public CropResult() {

    }

    /**
     * Each read matches a write in writeToParcel at the same position; reordering or adding a
     * field on only one side shifts every later value.
     */
    protected CropResult(Parcel in) {
        resultUri = in.readParcelable(Uri.class.getClassLoader());
        cropRect = in.readParcelable(Rect.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        // Code 1 gives VIDEO, and any other code, including 0, gives PIC.
        type = in.readInt() == 1 ? CropType.VIDEO : CropType.PIC;
        String errorMessage = in.readString();
        // Only the message travels through the Parcel, so the rebuilt error is a plain Exception
        // without its original type or stack trace.
        error = errorMessage == null ? null : new Exception(errorMessage);
        errorCode = in.readInt();
        enabled = in.readByte() != 0;
        remark = in.readString();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        rotation = in.readFloat();
        tilt = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resultUri, flags);
        dest.writeParcelable(cropRect, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        // type must be set before writing, because its code is read here.
        dest.writeInt(type.code);
        // A null error is written as a null string. An error with a null message is written as "",
        // so on reading it still comes back as a non-null Exception.
        dest.writeString(error == null ? null : error.getMessage() == null ? "" : error.getMessage());
        dest.writeInt(errorCode);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(remark);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
        dest.writeFloat(rotation);
        dest.writeFloat(tilt);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
    }

    public enum CropType {
        PIC(0), VIDEO(1);
        private int code;


        CropType(int code) {
            this.code = code;
        }
    }
}
