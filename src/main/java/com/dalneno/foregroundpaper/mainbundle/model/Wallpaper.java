/*
 * Holds one static wallpaper's fields, each behind a plain getter and setter that store and return
 * the value unchanged. Fields start at 0 or null until set.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * A static wallpaper as the wallpaper server describes it (ResourceApi.getWallpaper); LocalPath
 * is set once it is downloaded.
 */
public class Wallpaper {

    private long ResId;
    private String Name;
    private String PreviewUrl;
    private String DownloadUrl;
    /**
     * Stores the DiscountModel reference itself, so callers holding it see the same object.
     */
    private DiscountModel DisCountInfo;
    /**
     * Stays null until setLocalPath runs, whatever the other fields hold.
     */
    private String LocalPath;

    public long getResId() {
        return ResId;
    }

    public void setResId(long resId) {
        ResId = resId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPreviewUrl() {
        return PreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        PreviewUrl = previewUrl;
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
