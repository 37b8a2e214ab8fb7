package com.dalneno.videopaper.maker.template.adapter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A DIY template as the server lists it (JsonParser, DefaultTemplateRepository, TemplateRepository)
 * and as its rule file fills it once unpacked (DefaultTemplateRepository.prepareTemplate).
 */
public class TemplateBean implements Parcelable {

    /** Theme types, the server's Type / TypeId / ResType codes. */
    public static final int TYPE_STATIC = 1;
    public static final int TYPE_DYNAMIC = 2;
    public static final int TYPE_MULTI_LAYER = 3;
    public static final int TYPE_ONLINE = 7;

    /** videoMouldType codes: 3 is a color video with a mask video, 4 a video masked by pictures. */
    public static final int MOULD_VIDEO = 3;
    public static final int MOULD_MASK = 4;

    // server listing
    public int id;
    public int type;
    public boolean vip;
    public boolean isVip;
    public boolean isPaid;
    public boolean locked;
    public String unlockToken;
    public String name;
    public String title;
    public String subtitle;
    public String author;
    public int commentCount;
    public String icon;
    public String iconUrl;
    public String iconSource;
    public String thumbUrl;
    public String previewUrl;
    public String topicPreviewUrl;
    public String picUrl;
    public String videoUrl;
    public String shareUrl;
    public String downloadUrl;
    public String dataUrl;
    public boolean hasMusic;
    public boolean hasAudio;
    public String clientMarker;
    public int effectType;
    public int payType;
    public int level;

    // maker template listing (TagId / ResId ...)
    public int tagId;
    public int resId;
    public int resType;
    public String resName;
    public String resPath;
    public int resVersion;
    public String downUrl;
    public String maskFile;
    public int videoMouldType;
    public String sellTime;
    public int sortNumber;
    public boolean isHeader;
    public int viewType;

    // cool album listing
    public int templateId;
    public int moduleId;
    public int category;
    public int sceneCount;
    public int maxPickCount;
    public int recommendPicCount;

    // DIY make
    public String localPath;
    public boolean isPicTemplate;
    public boolean isMultiMaterial;
    public int materialCount;
    public boolean isAeTemplate;
    public String aePath;
    public String sourcePath;
    public String secondSourcePath;
    public String imageFolder;
    public String extraPath;
    public boolean voiceEnabled;
    public int duration;
    public transient Bitmap bitmap;
    public int picCount;
    public String[] maskPics;
    public int bgColor;
    public TemplateExtra templateExtra;

    // effect template
    public String sourceUrl;
    public String gifUrl;
    public String videoPath;

    // film edit template
    public boolean isOriginal;
    public float[] matrix;
    public String maskPath;
    public float offsetX;
    public float offsetY;

    /** The rank list's header item holds the first three templates (TemplateRankAdapter). */
    public transient List<TemplateBean> topTemplates = new ArrayList<>();

    // rule file
    public float threshold;
    public float smoothing;
    public float[] colors;
    public String filterType;
    public boolean haveAe;
    public int maxPicCount;
    public String aeDir;
    public int picBgColor;
    public boolean aeHaveMusic;
    public boolean onlyPic;
    public int maskCount;
    public String maskPic;
    public String[] maskArray;
    public ExtraParam extraParam;

    private List<DanmuText> danmuTexts = new ArrayList<>();

    public boolean isStatic() {
        return type == TYPE_STATIC;
    }

    public boolean isDynamic() {
        return type == TYPE_DYNAMIC;
    }

    public boolean isMultiLayer() {
        return type == TYPE_MULTI_LAYER;
    }

    public boolean isOnline() {
        return type == TYPE_ONLINE;
    }

    /** A template whose preview is a video; the others show their picture. */
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public boolean isPicture() {
        return !isVideo() && !TextUtils.isEmpty(picUrl);
    }

    public boolean isVideoMould() {
        return videoMouldType == MOULD_VIDEO;
    }

    public boolean isMaskMould() {
        return videoMouldType == MOULD_MASK;
    }

    /** A picture placed over the template's mask layers. */
    public boolean isDoubleLayer() {
        return maskCount > 0;
    }

    public boolean isSingleSource() {
        return TextUtils.isEmpty(secondSourcePath);
    }

    /** The rule's onlyPic: the template exports a picture instead of a video. */
    public boolean isPictureOutput() {
        return onlyPic;
    }

    public boolean hasAeAnimation() {
        return haveAe && !TextUtils.isEmpty(aePath);
    }

    /** An AE template has music when its rule says so; the others when the listing does. */
    public boolean hasMusic() {
        return haveAe ? aeHaveMusic : hasMusic;
    }

    /** The server's Vip: the make screen reads it as isVip, and a VIP template stays locked until unlocked. */
    public void setVip(boolean vip) {
        this.vip = isVip = locked = vip;
    }

    /** Free templates are open; locked ones open once an unlock token was granted. */
    public boolean isUnlocked() {
        return !locked || !TextUtils.isEmpty(unlockToken);
    }

    /** The downloaded template is on disk. */
    public boolean exists() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    public List getDanmuTexts() {
        return danmuTexts;
    }

    public List getDanmuList() {
        return danmuTexts;
    }

    public boolean hasDanmu() {
        return !danmuTexts.isEmpty();
    }

    public boolean hasDanmuTexts() {
        return hasDanmu();
    }

    public boolean hasDanmuList() {
        return hasDanmu();
    }

    public void addDanmuText(DanmuText text) {
        if (text != null) {
            danmuTexts.add(text);
        }
    }

    public void clearDanmuTexts() {
        danmuTexts.clear();
    }

    public TemplateBean() {
    }

    /** Reads the fields in the order writeToParcel wrote them. */
    protected TemplateBean(Parcel in) {
        try {
            for (Field f : parcelFields()) {
                f.set(this, in.readValue(TemplateBean.class.getClassLoader()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every instance field except the transient ones, in declaration order. */
    private static List<Field> parcelFields() {
        List<Field> fields = new ArrayList<>();
        for (Field f : TemplateBean.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field f : parcelFields()) {
                dest.writeValue(f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    /** Extra data handed to the crop screen with the template's id. */
    public static class TemplateExtra implements Serializable {
        public int templateId;
    }

    /** One text line of the rule's "text" array. Times are in milliseconds. */
    public static class DanmuText implements Serializable {
        public String content;
        public String contentHint;
        public String text;
        public int color;
        public int endColor;
        public int shaderColor;
        public float size;
        public float x;
        public float y;
        public int maxCounts;
        public int align;
        public int margin;
        public int orientation;
        public long totalTime;
        public long startTime;
        public long endTime;
        public long fadeInTime;
        public long fadeOutTime;
        public boolean topLayer;
    }

    /** The rule's cartoonFlag array: which picked items go through the cartoon filter. */
    public static class ExtraParam implements Serializable {
        public int cartoonFlagCount;
        public int[] cartoonFlags;
        /** the cartoon style sent with each picture to the cartoon service */
        public int type;
        /** the template's cartoon settings, when it has any */
        public String cartoonConfig;
    }
}
