/*
 * Runs the download of a static wallpaper image through BackgroundImageCache. It reports the
 * start, success and failure with reportDetailedStat under resource type 4, along with the
 * caller's position details. On success the image is moved into the static wallpaper directory,
 * its preview URL is decrypted when needed, and the item is recorded in SubscribeUserStore. The
 * listener is then told on the UI thread.
 */
package nordaria.download;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.Wallpaper;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.api2.ResourceApi;
import nordaria.cache3.BackgroundImageCache;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.data.SubscribeUserStore;
import nordaria.media2.TaskRunner;
import nordaria.net.DownloadTask;
import nordaria.net.UrlBuilder;
import nordaria.api4.ResourceJsonParser;

/**
 * 静态壁纸下载流程业务类
 */
public class WallpaperDownloader {
    /**
     * May be null; outcomes are then dropped.
     */
    private WallpaperCallback listener;

    public WallpaperDownloader(WallpaperCallback l) {
        this.listener = l;
    }

    /**
     * Returns at once for a null context or wallpaper. The start report is posted to a background
     * task and is not awaited.
     */
    public void download(final Context context, final Wallpaper wallpaper, final long position, final long postionType, final long positionTypeId) {
        if (context == null || wallpaper == null) {
            return;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The null URL and network info are sent as empty strings by reportDetailedStat.
                ResourceApi.reportDetailedStat(context, wallpaper.getResId(), 4, position, postionType, positionTypeId, 1, null, null);
            }
        });
        String downloadUrl = resolveUrl(wallpaper.getDownloadUrl(), wallpaper);
        BackgroundImageCache.downloadBackgroundImage(downloadUrl, new DownloadTask.ErrorListener() {
            @Override
            public void onError(DownloadTask task, Exception exception) {
                if (exception == null) {
                    ResourceApi.reportDetailedStat(context, wallpaper.getResId(), 4, position, postionType, positionTypeId, 4, null, null);
                    String resId = String.valueOf(wallpaper.getResId());
                    // The hashCode of the resId string fills the identifier argument, e.g. resId 1
                    // gives "1" and hashCode 49.
                    String destFileName = FileNameBuilder.build(resId, "" + resId.hashCode());
                    String resourcePath = NativeHelper.getStaticWallpaperDir() + destFileName;
                    String srcFilePath = task.getSavePath();

                    String previewUrl = wallpaper.getPreviewUrl();
                    // Preview URLs that do not start with "http" are passed through
                    // ResourceJsonParser.decryptUrl. Null or empty ones are kept as they are.
                    if (!TextUtils.isEmpty(previewUrl) && !previewUrl.startsWith("http")) {
                        previewUrl = ResourceJsonParser.decryptUrl(previewUrl);
                    }
                    FileUtil.moveFile(srcFilePath, resourcePath);
                    wallpaper.setLocalPath(resourcePath);
                    WallpaperItem wallpaperItem = WallpaperItem.createStaticWallpaper(String.valueOf(wallpaper.getResId()), previewUrl, resourcePath, wallpaper.getName());
                    SubscribeUserStore.getInstance().update(wallpaperItem);
                    notifyResult(wallpaper, true);
                } else {
                    // Only the failure report carries the wallpaper's download URL, taken as
                    // stored, before any rewrite by resolveUrl.
                    ResourceApi.reportDetailedStat(context, wallpaper.getResId(), 4, position, postionType, positionTypeId, 8, wallpaper.getDownloadUrl(), null);
                    notifyResult(wallpaper, false);
                }
            }
        });
    }

    /**
     * Null or empty becomes "". A non-empty URL is rewritten by UrlBuilder.buildUrl only when the
     * discount is a zero sale.
     */
    private String resolveUrl(String downloadUrl, Wallpaper wallpaper) {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "";
        } else {
            if (DiscountModel.isZeroSale(wallpaper.getDisCountInfo())) {
                downloadUrl = UrlBuilder.buildUrl(downloadUrl);
            }
        }
        return downloadUrl;
    }

    private void notifyResult(final Wallpaper wallpaper, final boolean success) {
        final WallpaperCallback callback = this.listener;
        if (callback != null) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(wallpaper, success);
                }
            });
        }
    }

    public interface WallpaperCallback {
        void onResult(Wallpaper wallpaper, boolean success);
    }
}
