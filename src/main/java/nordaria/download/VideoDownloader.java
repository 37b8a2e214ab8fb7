/*
 * Runs the download of a video wallpaper. It reports the start, decrypts and resolves the URL and
 * downloads through VideoResource. It then moves the file into the resource directory, records it
 * in SubscribeUserStore and reports success or failure. On platform versions above JELLY_BEAN_MR2,
 * a silent copy is made with VideoRemuxer on a worker thread before the listener hears of success.
 * The listener gets the outcome through notifyResult on the UI thread.
 */
package nordaria.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.Video;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.api2.ResourceApi;
import nordaria.cache3.VideoResource;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.data.SubscribeUserStore;
import nordaria.log.ErrorLogger;
import nordaria.media2.TaskRunner;
import nordaria.media2.VideoRemuxer;
import nordaria.net.DownloadTask;
import nordaria.net.UrlBuilder;
import nordaria.util.StringDecryptor;

/**
 * 视频下载流程业务类
 */
public class VideoDownloader {
    /**
     * May be null, in which case outcomes are dropped.
     */
    private VideoCallback listener;

    public VideoDownloader(VideoCallback l) {
        this.listener = l;
    }

    /**
     * Returns without reporting or downloading if context or video is null. The start report runs
     * in the background and is not awaited.
     */
    public void download(final Context context, final Video video, final long position) {
        if (context == null || video == null) {
            return;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                ResourceApi.reportStat(context, video.getResId(), 71, position, 1);
            }
        });
        // The stored URL is decrypted first, and the zero-sale rewrite in resolveUrl is applied to
        // the decrypted value.
        String decryptDownloadUrl = StringDecryptor.decrypt(video.getDownloadUrl());
        String downloadUrl = resolveUrl(decryptDownloadUrl, video);
        VideoResource.downloadVideo(downloadUrl, new DownloadTask.ErrorListener() {
            @Override
            public void onError(DownloadTask task, Exception exception) {
                // A null exception marks a saved download. Any exception instead reports stat type
                // 8 and a false result.
                if (exception == null) {
                    ResourceApi.reportStat(context, video.getResId(), 71, position, 4);
                    String destFileName = FileNameBuilder.build(String.valueOf(video.getResId()), video.getIdentifier());
                    // The folder comes from getResourceDir(false) and the file name from the
                    // resource id and identifier. The file is moved before setLocalPath, so the
                    // worker below reads the final path.
                    String resourcePath = NativeHelper.getResourceDir(false) + destFileName;
                    String saveFilePath = task.getSavePath();
                    FileUtil.moveFile(saveFilePath, resourcePath);
                    video.setLocalPath(resourcePath);
                    // The item keeps the URL as returned by getDownloadUrl, not the decrypted one
                    // used for the download.
                    WallpaperItem wallpaperItem = WallpaperItem.createVideo(String.valueOf(video.getResId()), String.valueOf(video.getPandaUid()), video.getFPLargePreviewUrl(),
                            video.getDownloadUrl(), video.getIdentifier(), video.getMd5(), video.getVideoTimeLength(), video.getResName());
                    SubscribeUserStore.getInstance().update(wallpaperItem);

                    // Above JELLY_BEAN_MR2, that is API 19 and later, the silent copy is made
                    // first; on older versions success is reported straight away.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        TaskRunner.runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                String videoPath = video.getLocalPath();
                                String silentVideoPath = VideoResource.getSilentVideoPath(videoPath);
                                // Any remux failure, including an Error, is only logged, so the
                                // callback still reports true with the video file in place.
                                try {
                                    VideoRemuxer.remuxVideo(videoPath, silentVideoPath);
                                } catch (Throwable throwable) {
                                    ErrorLogger.log(throwable);
                                }

                                // notifyResult posts to the UI thread again, so the callback runs
                                // one message after this task.
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyResult(video, true);
                                    }
                                });
                            }
                        });
                    } else {
                        notifyResult(video, true);
                    }
                } else {
                    ResourceApi.reportStat(context, video.getResId(), 71, position, 8);
                    notifyResult(video, false);
                }
            }
        });
    }

    /**
     * Null or empty becomes "". A non-empty URL goes through UrlBuilder.buildUrl only for a
     * zero-sale discount and is otherwise returned unchanged.
     */
    private String resolveUrl(String downloadUrl, Video video) {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "";
        } else {
            if (DiscountModel.isZeroSale(video.getDisCountInfo())) {
                downloadUrl = UrlBuilder.buildUrl(downloadUrl);
            }
        }
        return downloadUrl;
    }

    private void notifyResult(final Video video, final boolean success) {
        final VideoCallback callback = this.listener;
        if (callback != null) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(video, success);
                }
            });
        }
    }

    public interface VideoCallback {
        void onResult(Video video, boolean success);
    }
}
