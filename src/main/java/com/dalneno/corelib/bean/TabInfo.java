/*
 * Mutable model of one tab: labels, counts, ordering and layout, an icon and link, a TYPE_NORMAL
 * or TYPE_FUNCTION kind, selection state and linked tag fields.
 */
package com.dalneno.corelib.bean;

public class TabInfo {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FUNCTION = 1;

    public String title;
    public String desc;
    public int count;
    public int order;
    public int position;
    public int layout = 0;
    public String iconUrl;
    public int type;
    public String url;
    public boolean selected;
    public int cataId;
    public int tagId;
    public String tagName;
    public String tagDesc;
    public int relaTagType;
    public String relaDesc;
    public int functionTagId;
    public boolean isVip;
}
