package com.dalneno.videopaper.model;

/**
 * One resource saved on this device: its server id, identifier, type (2 is a series) and where
 * its file lies.
 */
public class NativeItem {
    public String resId;
    public String identifier;
    public int resType;
    public String title;
    public String path;

    public NativeItem() {
    }

    public NativeItem(String resId, String identifier, int resType, String title, String path) {
        this.resId = resId;
        this.identifier = identifier;
        this.resType = resType;
        this.title = title;
        this.path = path;
    }
}
