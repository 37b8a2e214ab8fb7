package com.dalneno.videopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A series as its detail page shows it: the header (title, cover, author, description) over the
 * list of its videos.
 */
public class DateHeaderItem implements Serializable {
    public String id;
    public String identifier;
    public String title;
    public String description;
    public String coverUrl;
    public String author;
    public List<VideoItem> videos = new ArrayList<>();
}
