/*
 * Holds one video wallpaper's data as mutable fields, each read and written through its own getter
 * and setter, which store and return the value with no check or conversion. Nothing in the class
 * fills a field, so each one keeps its Java default (0 or null) until its setter is called.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * A video wallpaper as the theme server describes it (ResourceApi.getVideo); LocalPath is set
 * once it is downloaded.
 */
public class Video {

    /**
     * A primitive long, so it reads 0, never null, until setResId runs.
     */
    private long ResId;
    private String ResName;
    private long PandaUid;
    private String Identifier;
    private String Md5;
    /**
     * Kept exactly as given; the class applies no unit or range.
     */
    private long VideoTimeLength;
    private String FPLargePreviewUrl;
    private String DownloadUrl;
    /**
     * The DiscountModel reference is stored as passed, so later changes to that object show
     * through getDisCountInfo.
     */
    private DiscountModel DisCountInfo;
    /**
     * Null until setLocalPath is called; the getter returns exactly the string that was set, empty
     * or not.
     */
    private String LocalPath;

    public long getResId() {
        return ResId;
    }

    public void setResId(long resId) {
        ResId = resId;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public long getPandaUid() {
        return PandaUid;
    }

    public void setPandaUid(long pandaUid) {
        PandaUid = pandaUid;
    }

    public String getIdentifier() {
        return Identifier;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public long getVideoTimeLength() {
        return VideoTimeLength;
    }

    public void setVideoTimeLength(long videoTimeLength) {
        VideoTimeLength = videoTimeLength;
    }

    public String getFPLargePreviewUrl() {
        return FPLargePreviewUrl;
    }

    public void setFPLargePreviewUrl(String fpLargePreviewUrl) {
        FPLargePreviewUrl = fpLargePreviewUrl;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public DiscountModel getDisCountInfo() {
        return DisCountInfo;
    }

    public void setDisCountInfo(DiscountModel disCountInfo) {
        DisCountInfo = disCountInfo;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }
}
