package com.dalneno.corelib.bean;

import java.io.Serializable;

/**
 * The ad slots of the lists, read from the "NordaRiaConfig" JSON (online config, else the asset):
 * for the recommend, found and wallpaper lists, which ad goes at which list position.
 */
public class NordaRiaConfig implements Serializable {

    /** One list ad: the ad unit id and the list position it is shown at. */
    public static class DalnenoListAd implements Serializable {
        public String ad_id;
        public int position;
    }

    public DalnenoListAd recommendList;
    public DalnenoListAd foundList;
    public DalnenoListAd wallpaperList;
}
