package nordaria.share;

import nordaria.common.FileNameBuilder;

/**
 * The identification a download of a shared or saved resource carries: its resource type, title
 * and id, joined by FileNameBuilder.buildIdentification, marked with
 * "_share" as the save handler (SaveVideoToLocalHandler) and DownloadNotifier tell such downloads
 * apart.
 */
public class ShareIdentification {

    public static String build(int resType, long resId, String title) {
        return FileNameBuilder.buildIdentification(String.valueOf(resType), title, String.valueOf(resId)) + "_share";
    }
}
