package com.dalneno.videopaper.audio;

import java.io.Serializable;

/**
 * One piece of music: from the music library API (id, name, icon, download url, author, length),
 * or from the local audio table once downloaded (cover, artist, begin time, download and use
 * times). cutStart is the second where the chosen clip starts.
 */
public class AudioBean implements Serializable {

    public int id;
    public String name;
    public String iconUrl;
    public String coverUrl;
    public String downloadUrl;
    /**
     * Local or remote address of a template's own music.
     */
    public String url;
    public String author;
    public String artist;
    public String identifier;
    /**
     * Length in seconds.
     */
    public int duration;
    /**
     * 0 for library music.
     */
    public int type;
    public int beginTime;
    public int cutStart;
    public long downloadTime;
    public long useTime;
    public boolean collected;
}
