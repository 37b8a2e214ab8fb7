/*
 * Adds a MediaItem list and a long lastUpdated field to ResourceInfo.
 */
package com.dalneno.videopaper.model;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.ResourceInfo;

import java.util.List;

public class ResourceListInfo extends ResourceInfo {
    public List<MediaItem> items;
    public long lastUpdated;

}
