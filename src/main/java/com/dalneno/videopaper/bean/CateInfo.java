package com.dalneno.videopaper.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the category page: its name, icon and the tags whose wallpapers it gathers.
 */
public class CateInfo implements Serializable {
    public int id;
    public String name;
    public String iconUrl;
    public List<String> tags = new ArrayList<>();

    /**
     * The category's tag ids, comma separated, as TagSubListActivity takes them.
     */
    public String getTagIds() {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tag);
        }
        return sb.length() > 0 ? sb.toString() : String.valueOf(id);
    }
}
