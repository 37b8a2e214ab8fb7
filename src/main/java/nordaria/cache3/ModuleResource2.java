/*
 * Downloads zipped modules of two kinds, ModuleType_WXTheme and ModuleType_Foreground, and unpacks
 * them. A download lands in the kind's directory from PaperDirs.getDownloadDir. unpackModule then
 * replaces the kind's unpacked directory under the enable directory with a zip's contents. Both
 * paths take their folder name from getModuleTypeName.
 */
package nordaria.cache3;

import android.content.Context;
import android.text.TextUtils;

import nordaria.foreground.PaperDirs;
import nordaria.io.CryptoUtil;
import nordaria.media2.FileUtils2;
import nordaria.net.DownloadTask;

public class ModuleResource2 {
    /**
     * getModuleTypeName maps any code other than ModuleType_Foreground to "WXTheme", so unknown
     * codes share the WXTheme directories.
     */
    public static final int ModuleType_WXTheme = 0;
    public static final int ModuleType_Foreground = 1;

    public static void downloadModule(String url, int moduleType, DownloadTask.ErrorListener errorListener) {
        // An empty URL is reported through the listener, with a null first argument, and nothing
        // is downloaded.
        if (TextUtils.isEmpty(url)) {
            if (errorListener != null) {
                errorListener.onError(null, new Exception("Something wrong with download task"));
            }
            return;
        }

        // The zip is named by CryptoUtil.digest(url) with ".zip" appended, and is placed in
        // getModuleDir(moduleType).
        String name = CryptoUtil.digest(url);
        String fileSavePath = getModuleDir(moduleType) + name + ".zip";
        DownloadTask downloadTask = new DownloadTask(url, fileSavePath, null);
        downloadTask.start(errorListener);
    }

    /**
     * 获取主题路径
     */
    public static String getModulePath(int moduleType) {
        return PaperDirs.getEnableDir() + getModuleTypeName(moduleType);
    }

    /**
     * 解压主题
     *
     * @param zipPath 主题zip文件路径
     * @return 返回compress目录
     */
    public static String unpackModule(Context context, int moduleType, String zipPath) {
        // A null context, an empty path or a missing zip returns null, and nothing is cleared.
        if (context == null || TextUtils.isEmpty(zipPath) || !FileUtils2.exists(zipPath)) {
            return null;
        }

        // 清空compress目录
        String compressPath = getModulePath(moduleType);
        // Only one module of each kind is unpacked at a time. The kind's directory is emptied,
        // filled from the zip, and its path is returned.
        FileUtils2.clearDir(compressPath);
        FileUtils2.unzip(zipPath, compressPath);

        return compressPath;
    }

    public static String getModuleDir(int moduleType) {
        return PaperDirs.getDownloadDir(getModuleTypeName(moduleType));
    }

    public static String getModuleTypeName(int moduleType) {
        return (moduleType == ModuleType_Foreground) ? "Foreground" : "WXTheme";
    }
}
