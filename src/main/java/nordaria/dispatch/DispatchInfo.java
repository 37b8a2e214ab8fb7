/*
 * Holds one dispatch decision: a type code from the constants below and the resource id it refers
 * to.
 */
package nordaria.dispatch;

public class DispatchInfo {
    public static final int DISPATCH_TYPE_NONE = -1;
    public static final int DISPATCH_TYPE_DETAIL_VIDEO = 1;
    public static final int DISPATCH_TYPE_DETAIL_VIDEO_WALLPAPER = 2;
    public static final int DISPATCH_TYPE_DETAIL_STATIC_WALLPAPER = 3;
    public static final int DISPATCH_TYPE_DETAIL_QQWECHAT_WALLPAPER = 4;
    public static final int DISPATCH_TYPE_DIY_TAB = 5;
    public static final int DISPATCH_TYPE_EFFECT_LIST = 6;
    public static final int DISPATCH_TYPE_DETAIL_TEMPLATE = 7;


    /**
     * Defaults to -1, DISPATCH_TYPE_NONE, which fails DispatchHelper's positive-type check, so
     * nothing is opened.
     */
    public int dispatchType = -1;
    public String resId;
}
