package nordaria.download;

import nordaria.common.HashUtils;

/**
 * Description: 视频下载任务的标识: 资源类型_资源id_文件名
 */
public class DownloadKeys {

    public static String build(int resType, long resId, String fileName) {
        return resType + "_" + resId + "_" + (fileName == null ? "" : fileName);
    }

    /** 按下载地址区分同一资源的不同文件 */
    public static String buildTaskKey(String downloadUrl, long resId, String fileName) {
        return HashUtils.md5(downloadUrl == null ? "" : downloadUrl) + "_" + resId + "_" + (fileName == null ? "" : fileName);
    }
}
