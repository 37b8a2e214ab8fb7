/*
 * Builds paths under AppGlobals.getResourceDir(), each ending in File.separator, and passes each
 * one to FileUtils.ensureDir before returning it.
 */
package nordaria.foreground;

import nordaria.app.AppGlobals;
import nordaria.media2.FileUtils;

import java.io.File;

/**
 * 音纸文件夹路径.
 *
 */
public class PaperDirs {

    /**
     * 获取壁纸使能目录.
     */
    public static String getEnableDir() {
        String path = AppGlobals.getResourceDir() + "Enable" + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    /**
     * 获取壁纸图片下载保存目录.
     */
    public static String getImageDownloadDir() {
        String path = AppGlobals.getResourceDir() + "Download" + File.separator + "Image" + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    /**
     * 获取壁纸视频下载保存目录.
     */
    public static String getVideoDownloadDir() {
        String path = AppGlobals.getResourceDir() + "Download" + File.separator + "Video" + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }

    /**
     * 获取壁纸下载保存子目录.
     */
    public static String getDownloadDir(String subDirName) {
        // The fixed methods follow the same pattern, so getDownloadDir("Image") builds the same
        // path as getImageDownloadDir.
        String path = AppGlobals.getResourceDir() + "Download" + File.separator + subDirName + File.separator;
        FileUtils.ensureDir(path);
        return path;
    }


}
