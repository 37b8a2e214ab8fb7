package nordaria.config;

/**
 * Description: 广告调试开关, 由系统属性 videopaper.ad.debug 打开(发布时关闭)
 */
public class AdDebugConfig {

    public static final boolean debug = Boolean.getBoolean("videopaper.ad.debug");
    /** 调试平台参与广告请求 */
    public static final boolean debugPlatformEnabled = debug;
    /** 推啊平台参与广告请求 */
    public static final boolean tuiaPlatformEnabled = debug;
}
