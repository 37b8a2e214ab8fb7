package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Bitmap;

/**
 * One thumbnail of the edit strip: the frame saved as a picture, the frame itself, its time as
 * text, and the stretch of video (ms) it stands for.
 */
public class VideoEditParam {
    public String path;
    public Bitmap thumbnail;
    public String thumbnailInfo;
    /** Null while the segment is not known; the strip then reuses the previous one. */
    public Long startMs;
    public Long endMs;
}
