package com.dalneno.videopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A series as its detail page shows it: the header (title, cover, author, description) over the
 * list of its videos.
 */
public class DateHeaderItem extends ListItem implements Serializable {
    public String description;
    public String author;
    public List<VideoItem> videos = new ArrayList<>();
}
