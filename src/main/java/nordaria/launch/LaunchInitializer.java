/*
 * Creates the download, video cache, source temp and audio download directories on a background
 * task, so init returns at once.
 */
package nordaria.launch;

import nordaria.app.AppConfig;
import nordaria.io.AsyncExecutor;

import java.io.File;

/**
 * Description: 主界面启动后的准备: 在后台建好下载、缓存、临时目录
 */
public class LaunchInitializer {

    public static void init() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String[] dirs = {AppConfig.getDownloadPath(), AppConfig.VIDEO_DISK_CACHE_DIR,
                        AppConfig.SOURCE_TEMP_DIR, AppConfig.AUDIO_DOWNLOAD_DIR};
                for (String dir : dirs) {
                    File f = new File(dir);
                    // Existing directories are left alone, and mkdirs also creates missing
                    // parents.
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }
                }
            }
        });
    }
}
