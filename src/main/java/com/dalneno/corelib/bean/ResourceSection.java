/*
 * Plain holder for one titled, ordered section of media items; sectionType takes one of the two
 * constants below.
 */
package com.dalneno.corelib.bean;

import java.util.List;

public class ResourceSection {

    /**
     * 栏目类型，取值为 TYPE_TOPIC 或 TYPE_TEMPLATE
     */
    public int sectionType;

    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_TEMPLATE = 1;

    //栏目标题
    public String sectionTitle;

    //栏目排序
    public int sectionOrder;

    //栏目内容列表
    public List<MediaItem> sectionItems;
}
