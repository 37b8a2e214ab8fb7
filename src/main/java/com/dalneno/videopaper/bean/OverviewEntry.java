package com.dalneno.videopaper.bean;

/** An entry of an overview list as VideoDetailVerticalActivity.startFromVideos reads it. */
public class OverviewEntry {
    public int type;
    public String id;
}
