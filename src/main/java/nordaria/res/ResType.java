package nordaria.res;

import nordaria.constants.ResourceTypes;

/**
 * Kinds of the picture bound to a foreground wallpaper: a static wallpaper or a QQ/WeChat one.
 */
public class ResType {
    public static final int NORMAL = ResourceTypes.TYPE_BIND_PIC_A;
    public static final int SPECIAL = ResourceTypes.TYPE_BIND_PIC_G;
}
