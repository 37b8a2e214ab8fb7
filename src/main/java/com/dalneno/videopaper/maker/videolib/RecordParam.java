/*
 * Record parameters travel between screens as a Parcelable: writeToParcel writes every field in
 * one fixed order and the Parcel constructor reads them back in that same order. The nested
 * FaceParam is written as a parcelable of its own. The has checks treat an id above zero as set,
 * so a new instance, whose ids are all 0, has no music, prop or template. setMusic replaces the
 * whole music choice in one call.
 */
package com.dalneno.videopaper.maker.videolib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a recording starts with and carries to the player: the background music and its cut
 * (milliseconds), the prop, the template, the video size and the beauty settings.
 */
public class RecordParam implements Parcelable {
    public int audioId;
    public String audioName;
    public String audioPath;
    public int audioStart;
    public int audioEnd;
    public int propId;
    public int propGroupId;
    public int templateId;
    public int width;
    public int height;
    public FaceParam faceParam;

    public RecordParam() {
    }

    public boolean hasMusic() {
        // Music counts as present with a positive library id or, failing that, a non-empty path,
        // so a track picked from storage with id 0 still has music.
        return audioId > 0 || !TextUtils.isEmpty(audioPath);
    }

    public boolean hasProp() {
        // An id of 0 or below means no prop.
        return propId > 0;
    }

    public boolean hasTemplate() {
        return templateId > 0;
    }

    /**
     * All five music fields are set together, so the cut of an earlier track never survives a new
     * one; passing id 0 with a null path makes hasMusic false again.
     */
    public void setMusic(int id, String name, String path, int startMs, int endMs) {
        audioId = id;
        audioName = name;
        audioPath = path;
        audioStart = startMs;
        audioEnd = endMs;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one and not at the
     * same place in the other shifts every later value.
     */
    protected RecordParam(Parcel in) {
        audioId = in.readInt();
        audioName = in.readString();
        audioPath = in.readString();
        audioStart = in.readInt();
        audioEnd = in.readInt();
        propId = in.readInt();
        propGroupId = in.readInt();
        templateId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // A null faceParam survives the round trip: Parcel writes a null marker for it and reads
        // null back.
        faceParam = in.readParcelable(FaceParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(audioId);
        dest.writeString(audioName);
        dest.writeString(audioPath);
        dest.writeInt(audioStart);
        dest.writeInt(audioEnd);
        dest.writeInt(propId);
        dest.writeInt(propGroupId);
        dest.writeInt(templateId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(faceParam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds a RecordParam from a Parcel.
     */
    public static final Creator<RecordParam> CREATOR = new Creator<RecordParam>() {
        @Override
        public RecordParam createFromParcel(Parcel in) {
            return new RecordParam(in);
        }

        @Override
        public RecordParam[] newArray(int size) {
            return new RecordParam[size];
        }
    };

    /** The beauty settings in use while recording; levels are 0-1. */
    public static class FaceParam implements Parcelable {
        /**
         * Starts at -1 while every level starts at 0; the Parcel copy keeps whatever value was
         * set.
         */
        public int faceId = -1;
        public float blurLevel;
        public float heavyBlurLevel;
        public float skinDetect;
        public float heavyBlur;
        public float colorLevel;
        public float redLevel;
        public float eyeBright;
        public float toothWhiten;
        public float eyeEnlarging;
        public float cheekThinning;
        public float intensityChin;
        public float intensityForehead;
        public float intensityNose;
        public float intensityMouth;

        public FaceParam() {
        }

        /**
         * One int, then fourteen floats, in the same order as writeToParcel below.
         */
        protected FaceParam(Parcel in) {
            faceId = in.readInt();
            blurLevel = in.readFloat();
            heavyBlurLevel = in.readFloat();
            skinDetect = in.readFloat();
            heavyBlur = in.readFloat();
            colorLevel = in.readFloat();
            redLevel = in.readFloat();
            eyeBright = in.readFloat();
            toothWhiten = in.readFloat();
            eyeEnlarging = in.readFloat();
            cheekThinning = in.readFloat();
            intensityChin = in.readFloat();
            intensityForehead = in.readFloat();
            intensityNose = in.readFloat();
            intensityMouth = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(faceId);
            dest.writeFloat(blurLevel);
            dest.writeFloat(heavyBlurLevel);
            dest.writeFloat(skinDetect);
            dest.writeFloat(heavyBlur);
            dest.writeFloat(colorLevel);
            dest.writeFloat(redLevel);
            dest.writeFloat(eyeBright);
            dest.writeFloat(toothWhiten);
            dest.writeFloat(eyeEnlarging);
            dest.writeFloat(cheekThinning);
            dest.writeFloat(intensityChin);
            dest.writeFloat(intensityForehead);
            dest.writeFloat(intensityNose);
            dest.writeFloat(intensityMouth);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FaceParam> CREATOR = new Creator<FaceParam>() {
            @Override
            public FaceParam createFromParcel(Parcel in) {
                return new FaceParam(in);
            }

            @Override
            public FaceParam[] newArray(int size) {
                return new FaceParam[size];
            }
        };
    }
}
