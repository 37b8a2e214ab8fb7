/*
 * Plain data holder that pairs a resource id with the URL to download it from. The no-argument
 * constructor allows creating it empty and filling it through the setters.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * The download address the server hands out for one bought resource.
 */
public class DownloadInfo {

    /**
     * The resource id, as a long.
     */
    private long ResId;
    /**
     * Stored as given; no format is checked.
     */
    private String DownloadUrl;

    public DownloadInfo() {
    }

    public DownloadInfo(long resId, String downloadUrl) {
        ResId = resId;
        DownloadUrl = downloadUrl;
    }

    public long getResId() {
        return ResId;
    }

    public void setResId(long resId) {
        ResId = resId;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }
}
