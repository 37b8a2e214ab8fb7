package nordaria.constants;

public class ResourceTypes {
    public final static int MainType_Wallpaper = 4;
    public final static int MainType_CombinedResource = 76;
    public final static int MainType_ModuleResource = 50;
    public final static int MainType_Video = 71;

    // resource types of the wallpaper kinds, as the server and the download queue name them
    public final static int TYPE_STATIC = MainType_Wallpaper;
    public final static int TYPE_VIDEO = MainType_Video;
    public final static int TYPE_QQ_WECHAT = MainType_ModuleResource;
    public final static int TYPE_FOREGROUND = MainType_CombinedResource;
    public final static int STATIC_WALLPAPER = TYPE_STATIC;
    public final static int DYNAMIC_WALLPAPER = TYPE_VIDEO;
    public final static int QQ_WECHAT = TYPE_QQ_WECHAT;
    public final static int QQ_WECHAT_WALLPAPER = TYPE_QQ_WECHAT;
    public final static int FOREGROUND = TYPE_FOREGROUND;
    // the picture bound to a foreground: a static wallpaper or a QQ/WeChat wallpaper
    public final static int TYPE_BIND_PIC_A = TYPE_STATIC;
    public final static int TYPE_BIND_PIC_G = TYPE_QQ_WECHAT;

    public final static int SecondType_WXTheme = 80026; //Wechat Theme Type
    public final static int SecondType_WXTheme_Gift = 80027; //Wechat Gift Theme Type

    /**
     * Only the main type 4 counts.
     */
    public static boolean isWallpaperType(int mainType) {
        return mainType == MainType_Wallpaper;
    }

    public static boolean isWXThemeType(int secondType) {
        return secondType == SecondType_WXTheme
                || secondType == SecondType_WXTheme_Gift;
    }

    /**
     * True for 71 and for any value whose decimal form starts with "71", e.g. 7105 or 710.
     */
    public static boolean isVideoType(int secondType) {
        return secondType == MainType_Video
          || ("" + secondType).startsWith("71");
    }
}
