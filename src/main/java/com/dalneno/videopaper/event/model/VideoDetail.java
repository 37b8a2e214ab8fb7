/*
 * Plain data holder for one video: id, cover URL, title, author, two counts and upvoted flag.
 */
package com.dalneno.videopaper.event.model;

public class VideoDetail {

    public Long videoId;

    public String coverUrl;

    public String title;

    public String author;

    public int upvoteCount;

    public int viewCount;

    public boolean upvoted;

}
