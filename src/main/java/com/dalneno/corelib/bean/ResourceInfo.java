/*
 * Serializable record of one resource: its id, name, icon, animated-image and link URLs, a numeric
 * type code and a sort position.
 */
package com.dalneno.corelib.bean;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    public static final int RES_TYPE_SERIES = 2;
    public static final int RES_TYPE_UNIT = 3;
    public static final int RES_TYPE_STAR = 4;
    public static final int RES_TYPE_AD_IMAGE_3RD = 10; // 第三方广告（静态）
    public static final int RES_TYPE_AD_VIDEO_3RD = 11; // 第三方广告（视频）
    public static final int RES_TYPE_AD_RESOURCE_VIDEO = 12; //资源位广告

    public static final int RES_TYPE_AD_REWARD = 13; // 激励广告

    public String resId;
    public String resName;
    public String iconUrl;
    public String gifUrl;
    public String url;

    /**
     * Holds a RES_TYPE_* code; AdItem.fromAdvertInfo sets 11 when an ad has both video and app
     * URLs, else 10.
     */
    public int resType; // type


    public int sortIndex = 0;
}
