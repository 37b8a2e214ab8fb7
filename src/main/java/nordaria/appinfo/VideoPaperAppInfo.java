package nordaria.appinfo;

/**
 * Description: 视频壁纸安装包: 下载文件名与分发号
 */
public class VideoPaperAppInfo {

    public static final String APK_FILE_NAME = "videopaper.apk";
    public static final int DIS_ID = nordaria.app.AppConfig.pid;
}
