/*
 * Holds the download file name and distribution id for the video wallpaper package, and builds its
 * download URL from the server base, the given ids and the caller's package name.
 */
package nordaria.appinfo;

import android.content.Context;
import android.net.Uri;

import nordaria.common.ServerUrls;

/**
 * Description: 视频壁纸安装包: 下载文件名与分发号
 */
public class VideoPaperAppInfo {

    public static final String APK_FILE_NAME = "videopaper.apk";
    public static final int DIS_ID = nordaria.app.AppConfig.pid;

    /**
     * 视频壁纸安装包的下载地址: 分发号 disId, 来源 sp, 以及发起下载的程序包名.
     */
    public static String getDownloadUrl(Context context, int disId, int sp) {
        // Uri.Builder encodes each value; disId 12 and sp 3 give soft/download.aspx with query
        // disid=12&sp=3&pkg= followed by the package name.
        return Uri.parse(ServerUrls.getPandahomeBaseUrl() + "soft/download.aspx").buildUpon()
                .appendQueryParameter("disid", String.valueOf(disId))
                .appendQueryParameter("sp", String.valueOf(sp))
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
    }
}
