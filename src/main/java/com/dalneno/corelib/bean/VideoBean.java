package com.dalneno.corelib.bean;

import java.io.Serializable;

/**
 * A video of the detail pages: its id and resource url, the foreground it carries and the picture
 * resource bound to it (the bindRes), or an ad placeholder (adData) standing in its place.
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The picture sold together with a foreground: its id, type, price and download url. */
    public static class BindRes implements Serializable {
        public long id;
        public int type;
        public double price;
        public String downloadUrl;
    }

    public String id;
    public String resUrl;
    public String foregroundDownloadUrl;
    public BindRes bindRes;
    public Object adData;
}
