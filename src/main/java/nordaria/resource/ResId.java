package nordaria.resource;

import nordaria.constants.ResourceTypes;

/**
 * The resource types the VIP recommendation cards group by (the same ids as ResourceTypes).
 */
public class ResId {
    public static final int QQ_WECHAT_WALLPAPER_MULTI = ResourceTypes.QQ_WECHAT_WALLPAPER;
    public static final int STATIC_WALLPAPER_MULTI = ResourceTypes.STATIC_WALLPAPER;
    public static final int VIDEO_WALLPAPER = ResourceTypes.DYNAMIC_WALLPAPER;
}
