package com.dalneno.videopaper.activity.effects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.corelib.bean.ThumbProvider;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.app.AppConfig;

import java.io.File;

/**
 * @desc 特效资源信息
 */
public class EffectInfo implements Parcelable, ThumbProvider {

    public static final int TYPE_DIY_EFFECT = 80030;

    /**
     * 封面文件名称
     */
    public static final String SMALL_COVER = "preview.jpg";

    public static final String SMALL_GIF_FILE = "preview.gif";

    /**
     * 本地预览视频名称
     */
    public static final String PREVIEW_VIDEO = "preview.mp4";
    /**
     * 特效Id
     */
    public String effectId;
    /**
     * 名称
     */
    public String name;
    /**
     * 类型
     */
    public int type;
    /**
     * 是否是VIP
     */
    public boolean vip;
    /**
     * 视频地址
     */
    public String sourceUrl;
    /**
     * Gif地址
     */
    public String gifUrl;
    /**
     * 缩略图地址
     */
    public String thumbUrl;

    /**
     * 本地视频地址
     */
    public String videoPath;

    public EffectInfo() {
    }

    public EffectInfo(TemplateBean templateBean) {
        // The bean's id is kept as its decimal string, the same form that EffectListDatabase and
        // MyEffectsActivity compare against String.valueOf of integer ids.
        effectId = String.valueOf(templateBean.id);
        name = templateBean.name;
        type = templateBean.type;
        vip = templateBean.vip;
        sourceUrl = templateBean.sourceUrl;
        gifUrl = templateBean.gifUrl;
        thumbUrl = templateBean.thumbUrl;
        videoPath = templateBean.videoPath;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a field
     * must change both methods together, or later fields are read from the wrong positions.
     */
    private EffectInfo(Parcel in) {
        effectId = in.readString();
        name = in.readString();
        type = in.readInt();
        vip = in.readByte() != 0;
        sourceUrl = in.readString();
        gifUrl = in.readString();
        thumbUrl = in.readString();
        videoPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(effectId);
        dest.writeString(name);
        dest.writeInt(type);
        // The boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeString(sourceUrl);
        dest.writeString(gifUrl);
        dest.writeString(thumbUrl);
        dest.writeString(videoPath);
    }

    public static final Parcelable.Creator<EffectInfo> CREATOR = new Parcelable.Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };

    /**
     * 获取本地目录
     */
    public String getEffectDir() {
        // Example: with effectId "12" this gives EFFECT_DIR/12. It uses getPath, so the result
        // stays as built, unlike the getAbsolutePath getters below.
        File file = new File(AppConfig.EFFECT_DIR, effectId);
        return file.getPath();
    }

    /**
     * 获取本地资源目录
     */
    public String getResDir() {
        File file = new File(AppConfig.EFFECT_DIR + "/" + effectId, "res");
        return file.getPath();
    }

    /**
     * 获取本地Gif地址
     */
    public String getGifPath() {
        File file = new File(AppConfig.EFFECT_DIR + "/" + effectId, SMALL_GIF_FILE);
        return file.getAbsolutePath();
    }

    /**
     * 获取本地封面地址
     */
    public String getCoverPath() {
        File file = new File(AppConfig.EFFECT_DIR + "/" + effectId, SMALL_COVER);
        return file.getAbsolutePath();
    }

    /**
     * 获取本地预览视频地址
     */
    public String getVideoPath() {
        // Always recomputes EFFECT_DIR/effectId/preview.mp4, independent of whatever the videoPath
        // field holds.
        File file = new File(AppConfig.EFFECT_DIR + "/" + effectId, PREVIEW_VIDEO);
        return file.getAbsolutePath();
    }

    /**
     * 获取缩略图地址，即本地封面地址
     *
     * @return 视频封面地址
     */
    @Override
    public String getThumbUrl() {
        return "file://" + getCoverPath();
    }

    /**
     * 将类型 1/2/3 映射为 401/402/403，其他值不变
     */
    public static int mapEffectType(int type) {
        if (type == 1) {
            type = 401;
        } else if (type == 2) {
            type = 402;
        } else if (type == 3) {
            type = 403;
        }

        return type;
    }

}
