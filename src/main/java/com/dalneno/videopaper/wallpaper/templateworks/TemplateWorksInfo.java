package com.dalneno.videopaper.wallpaper.templateworks;

import com.dalneno.corelib.bean.MediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The works made with one DIY template: the template (module) id, how many users made one, and a
 * page of the works themselves.
 */
public class TemplateWorksInfo implements Serializable {
    public String id;
    public int useCount;
    public boolean hasNext;
    public List<MediaItem> works = new ArrayList<>();
}
