package com.dalneno.videopaper.model;

import java.io.Serializable;

/**
 * One row of the local list: a video (VideoItem) or a downloaded series (DateHeaderItem), with
 * what the list shows and what a tap plays.
 */
public class ListItem implements Serializable {
    public String id;
    public String resId;
    public String identifier;
    public String title;
    public String coverUrl;
    public String playUrl;
}
