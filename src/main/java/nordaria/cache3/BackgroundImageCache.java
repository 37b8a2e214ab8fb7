/*
 * Keeps the user's background image as a single fixed file under PaperDirs.getEnableDir() and
 * starts downloads of background images into the image download directory. copyBackgroundImage
 * puts a chosen file at that fixed path. downloadBackgroundImage only launches a DownloadTask and
 * reports problems through the caller's listener.
 */
package nordaria.cache3;

import android.content.Context;
import android.text.TextUtils;

import nordaria.foreground.PaperDirs;
import nordaria.io.CryptoUtil;
import nordaria.media2.FileUtils2;
import nordaria.net.DownloadTask;

/**
 * 背景图片（背景蒙版）缓存
 */
public class BackgroundImageCache {

    /**
     * 改变数据后，拷贝壁纸
     */
    public static String copyBackgroundImage(Context context, String src) {
        // A null context or an empty source returns null without touching the file system. The
        // destination is returned only when FileUtils2.copy reports success.
        if (context != null && !TextUtils.isEmpty(src)) {
            String destFilePath = getBackgroundImagePath();
            //拷贝到缓存文件
            if (FileUtils2.copy(src, destFilePath)){
                return destFilePath;
            }
        }

        return null;
    }

    /**
     * 下载文件
     *
     * @param url 下载地址
     */
    public static void downloadBackgroundImage(final String url, DownloadTask.ErrorListener errorListener) {
        // An empty URL is reported through the listener, with a null first argument, and no task
        // is started.
        if (TextUtils.isEmpty(url)) {
            if (errorListener != null) {
                errorListener.onError(null, new Exception("Something wrong with download task"));
            }
            return;
        }

        // The file is named from CryptoUtil.digest of the URL plus ".png", inside the image
        // download directory.
        String filePath = PaperDirs.getImageDownloadDir() + CryptoUtil.digest(url) + ".png";
        DownloadTask downloadTask = new DownloadTask(url, filePath, null);
        downloadTask.start(errorListener);
    }

    //图片路径
    private static String getBackgroundImagePath() {
        return PaperDirs.getEnableDir() + "Background.image";
    }
}
