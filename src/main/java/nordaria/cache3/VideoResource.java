/*
 * Prepares the active background video and its optional silent companion, and downloads videos.
 * prepareBackgroundVideo copies a source to the fixed "Background.mp4" in the enable directory. It
 * then mirrors the "_silent" file that getSilentVideoPath derives from the source, so the
 * destination companion matches the new source or is removed.
 */
package nordaria.cache3;

import android.text.TextUtils;

import nordaria.foreground.PaperDirs;
import nordaria.io.CryptoUtil;
import nordaria.media2.FileUtils2;
import nordaria.net.DownloadTask;

/**
 * 视频缓存器
 */
public class VideoResource {

    public static final String VideoFormat = ".mp4";

    /**
     * 改变数据后，拷贝壁纸
     */
    public static String prepareBackgroundVideo(String src) {
        // Only null is rejected here; an empty string is passed on to the copy.
        if (src != null) {
            String destFilePath = getBackgroundVideoPath();
            String silentVideoPath = getSilentVideoPath(destFilePath);
            //拷贝视频到缓存文件
            boolean moveVideo = FileUtils2.copy(src, destFilePath);

            // 获取原无声视频地址，并拷贝到新的目录
            String silentVideo = getSilentVideoPath(src);
            // If the source has no silent companion, a stale one at the destination is deleted, so
            // an earlier companion is not paired with the new video.
            if (FileUtils2.exists(silentVideo)) {
                FileUtils2.copy(silentVideo, silentVideoPath);

            } else {
                // 防止存在旧的无声视频
                if (FileUtils2.exists(silentVideoPath)) {
                    FileUtils2.deleteFile(silentVideoPath);
                }
            }

            // The result depends only on the main copy; the outcome of the silent copy does not
            // change what is returned.
            return moveVideo ? destFilePath : null;
        }

        return null;
    }

    /**
     * 获取视频路径
     */
    public static String getBackgroundVideoPath() {
        return PaperDirs.getEnableDir() + "Background" + VideoFormat;
    }

    /**
     * 下载文件
     *
     * @param url 下载地址
     */
    public static void downloadVideo(final String url, DownloadTask.ErrorListener errorListener) {
        if (TextUtils.isEmpty(url)) {
            if (errorListener != null) {
                errorListener.onError(null, new Exception("Something wrong with download task"));
            }
            return;
        }

        // Downloads are named from CryptoUtil.digest of the URL with ".mp4", inside the video
        // download directory.
        String filePath = PaperDirs.getVideoDownloadDir() + CryptoUtil.digest(url) + VideoFormat;
        DownloadTask downloadTask = new DownloadTask(url, filePath, null);
        downloadTask.start(errorListener);
    }

    /**
     * 通过完整地址path获取静音视频地址
     */
    public static String getSilentVideoPath(String path) {
        if (TextUtils.isEmpty(path)) return null;
        String videoFile = path;
        // For example, "/v/clip.mp4" and "/v/clip" both become "/v/clip_silent.mp4". The suffix
        // check is case-sensitive, so "/v/clip.MP4" becomes "/v/clip.MP4_silent.mp4".
        if (path.trim().endsWith(VideoFormat)) {
            videoFile = path.substring(0, path.length() - VideoFormat.length());
        }

        // 添加标记（名字中加 _silent）
        String videoChar = videoFile + "_silent";
        return videoChar + VideoFormat;
    }
}
