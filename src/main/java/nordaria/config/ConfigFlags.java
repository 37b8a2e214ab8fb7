package nordaria.config;

/**
 * Description: 功能开关
 */
public class ConfigFlags {

    /** 本应用自己的动态壁纸服务算作"视频壁纸" */
    public static boolean ownWallpaperEnabled = true;
}
