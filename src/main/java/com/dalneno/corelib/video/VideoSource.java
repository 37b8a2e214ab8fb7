package com.dalneno.corelib.video;

/**
 * What a player plays: a local path or a url, and whether it loops.
 */
public class VideoSource {

    public final String path;
    public final boolean looping;

    public VideoSource(String path, boolean looping) {
        this.path = path;
        this.looping = looping;
    }
}
