package com.dalneno.videopaper.model;

import java.io.Serializable;

/**
 * One video of a series, unit or local list: where it is fetched from, its cover and its
 * properties. A series video is stored per version (seriesId_id_version).
 */
public class VideoItem extends ListItem implements Serializable {
    public int version;
    public String description;
    public String category;
    public String author;
    public String authorAvatar;
    public String url;
    public String videoUrl;
    public String previewUrl;
    public String tarUrl;
    public String watermarkUrl;
    public String thumbUrl;
    public String thumb;
    public String fileName;
    public String source;
    /** Bytes. */
    public long size;
    /** Milliseconds. */
    public long duration;
    public int videoType;
    public long scanCount;
    public boolean hasSound;
    public boolean locked;
}
