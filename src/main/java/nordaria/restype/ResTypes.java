package nordaria.restype;

import nordaria.constants.ResourceTypes;

/**
 * Resource types of the commodities a video can link to (the theme shop's kinds).
 */
public class ResTypes {
    public static final int TYPE_THEME = 1;
    public static final int TYPE_LOCK = 2;
    public static final int TYPE_WALLPAPER = ResourceTypes.MainType_Wallpaper;
    public static final int TYPE_LIVE_WALLPAPER = 6;
    public static final int TYPE_ICON = 13;
    public static final int TYPE_FONT = 14;
    public static final int TYPE_VIDEO = ResourceTypes.MainType_Video;
}
