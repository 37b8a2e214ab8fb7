/*
 * Stand-in for FaceUnity's prop item (com.faceunity.model.PropItem; the obfuscated SDK names it
 * com.faceunity.a.a_2). FaceUnity is not served: this holds the prop's data the maker lists,
 * downloads and remembers; applying a prop changes nothing in the picture.
 */
package com.faceunity.model;

public class PropItem {
    public int id;
    public String name;
    public String previewUrl;
    public String path;
    /** Shown as chosen in its list. */
    public boolean selected;
    /** Download progress, 0-100. */
    public int progress;
    /** The download's identification while it runs, or the local file once known. */
    public String downloadId;
    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    public int downloadState;
    /** The item's place in its list. */
    public int position;
    private int tagId;
    private int maxFace;
    private int sortOrder;
    private String description;
    private String localPath;

    public PropItem(int id, String name, String previewUrl, String path) {
        this.id = id;
        this.name = name;
        this.previewUrl = previewUrl;
        this.path = path;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The prop's rule: how many faces it follows, its sort order and its description. */
    public void setResource(int maxFace, int sortOrder, String description) {
        this.maxFace = maxFace;
        this.sortOrder = sortOrder;
        this.description = description;
    }

    public int getMaxFace() {
        return maxFace;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
