/*
 * Starts a wallpaper download by type id and records it locally. dispatchDownload needs a network
 * and routes type 4 to the static path, video types to the video path, and 80026, 80033 and 80034
 * to their own paths. Each path checks for a stored copy and fetches metadata on a TaskExecutor
 * worker. It uses the bean's own URL when the wallpaper is free and has one, else asks the payment
 * query. Saving then reports a START event, sets a finish listener, prepares and starts a
 * WallpaperDownloadManager task, adds a WallpaperItem to SubscribeUserStore and posts
 * event_download_add.
 */
package com.dalneno.videopaper.util;

import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.payment.PaymentHelper;
import com.dalneno.videopaper.payment.PaymentTypes;

import nordaria.api3.ServerApi;
import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperDownloader {

    public static void dispatchDownload(long id, int typeId) {
        // Without a network nothing is queued and no error is reported; an id whose type fits no
        // branch is also ignored.
        if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
            // Order matters: 4 is tested before isVideoType, and the video test before 80026,
            // 80033 and 80034, so a type that isVideoType accepts never reaches those later
            // branches.
            if (typeId == 4) {
                downloadStatic(id);
            } else if (PaymentTypes.isVideoType(typeId)) {
                downloadVideo(id);
            } else if (typeId == 80026) {
                downloadQQWechat(id);
            } else if (typeId == 80033) {
                downloadWXCircleCover(id);
            } else if (typeId == 80034) {
                downloadForeground(id);
            }

        }
    }

    private static void downloadStatic(final long id) {
        // The cache check runs on the caller's thread; only a miss queues the network fetch.
        if (!isStaticCached(id)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    WallpaperStaticBean bean = ServerApi.getWallpaperStatic(AppGlobals.getContext(), String.valueOf(id));
                    if (bean != null) {
                        // For static beans the description field carries the download URL. Free
                        // with a URL saves at once. Paid, or free without one, asks
                        // fetchDownloadUrl, stores the answer in description and saves only if it
                        // is non-empty. A null bean or an empty URL ends the task quietly.
                        if (bean.free && !TextUtils.isEmpty(bean.description)) {
                            saveStaticWallpaper(bean);
                        } else {
                            String url = fetchDownloadUrl(id, 4);
                            if (!TextUtils.isEmpty(url)) {
                                bean.description = url;
                                saveStaticWallpaper(bean);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Found by tag equal to the id, and counted only if the item's videoUrl, which
     * saveStaticWallpaper sets to a local path, names an existing file.
     */
    private static boolean isStaticCached(long id) {
        WallpaperItem item = SubscribeUserStore.getInstance().findByTag(String.valueOf(id));
        return (item != null && !TextUtils.isEmpty(item.videoUrl) && new File(item.videoUrl).exists());
    }

    private static void saveStaticWallpaper(WallpaperStaticBean bean) {
        // For static downloads the title, not the numeric id, is reported as the id.
        reportDownload(bean.title, 4, bean.free);

        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).prepareStaticTaskId(bean);
        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).startStaticDownload(bean, false);

        // The local name comes from the title and its hash: title "Sea" has hashCode 82991, so the
        // name is buildFileName("Sea", "82991") under the static wallpaper dir.
        String name = FileNameBuilder.buildFileName(bean.title, bean.title.hashCode() + "");
        String videoUrl = NativeHelper.getStaticWallpaperDir() + name;

        WallpaperItem item = WallpaperItem.createStaticWallpaper(bean.title, bean.thumbUrl, videoUrl, bean.subtitle);
        SubscribeUserStore.getInstance().add(item);
        EventBus.getInstance().post("event_download_add", null);
    }


    /**
     * Unlike the static path, the already-downloaded check runs on the worker, after the server
     * reply.
     */
    private static void downloadVideo(final long id) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Long> list = new ArrayList<>();
                list.add(id);
                // Asks for a one-id list; only the first item of a successful, non-empty page is
                // used.
                ListResult<MediaItem> result = ServerApi.getResourceList(AppGlobals.getContext(), 0, 0, list, "");
                if (result != null && result.getPageInfo() != null
                        && result.getPageInfo().isSuccess()
                        && result.items != null && result.items.size() > 0) {
                    MediaItem item = result.items.get(0);
                    // A null item, or one already on disk, ends the task.
                    if (item != null && !hasVideoFile(item)) {

                        if (item.free && !TextUtils.isEmpty(item.videoUrl)) {//免费的，且有链接
                            saveVideo(item);
                        } else {//付费的或者免费获取下载链接
                            // The payment query uses the item's own resourceType, not the dispatch
                            // type.
                            String url = fetchDownloadUrl(id, item.resourceType);
                            if (!TextUtils.isEmpty(url)) {
                                item.videoUrl = url;
                                saveVideo(item);
                            }
                        }
                    }
                }
            }
        });
    }

    private static boolean hasVideoFile(MediaItem item) {
        boolean exist = false;
        // Needs both a store entry found by name equal to the item id and the file in the resource
        // dir. The path is rebuilt from id and name, not read from the stored item.
        WallpaperItem wallpaperItem = SubscribeUserStore.getInstance().findByName(item.id);
        if (wallpaperItem != null) {
            try {
                String fileName = NativeHelper.getResourceDir(false) + FileNameBuilder.buildFileName(item.id + "", item.name);
                File file = new File(fileName);
                if (file.exists()) {
                    exist = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return exist;
    }

    /**
     * Reported with the item id and its resourceType. The task is then prepared and started with
     * AnalyticsConstants.SOURCE_TYPE as its source.
     */
    private static void saveVideo(MediaItem item) {
        reportDownload(item.id, item.resourceType, item.free);

        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).prepareTaskId(item);
        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).startResourceDownload(item, AnalyticsConstants.SOURCE_TYPE, false);
        // Here the stored item keeps the remote videoUrl, so cache checks for videos rely on
        // hasVideoFile rather than this field.
        WallpaperItem wllItem = WallpaperItem.createVideo(item.id + "", item.sourceId + "", item.thumbUrl, item.videoUrl, item.name, item.md5, item.videoTimeLength, item.title);
        SubscribeUserStore.getInstance().add(wllItem);
        EventBus.getInstance().post("event_download_add", null);
    }


    private static void downloadQQWechat(final long id) {
        if (!hasQQWechatCache(id)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    WallpaperQQWechatBean bean = ServerApi.getWallpaperQQWechat(String.valueOf(id));
                    if (bean != null) {
                        // Same free-or-query rule as the static path, with the query made for type
                        // 80026.
                        if (bean.free && !TextUtils.isEmpty(bean.description)) {
                            saveQQWechatWallpaper(bean);
                        } else {
                            String url = fetchDownloadUrl(id, 80026);
                            if (!TextUtils.isEmpty(url)) {
                                bean.description = url;
                                saveQQWechatWallpaper(bean);
                            }
                        }
                    }
                }
            });
        }
    }

    private static boolean hasQQWechatCache(long id) {
        // Looked up by author equal to the id; either the file or the same path plus .zip counts
        // as present.
        WallpaperItem item = SubscribeUserStore.getInstance().findByAuthor(String.valueOf(id));
        return (item != null && !TextUtils.isEmpty(item.videoUrl) && (new File(item.videoUrl).exists() || new File(item.videoUrl + ".zip").exists()));
    }

    /**
     * Reported with the title as id and the fixed type 80026.
     */
    private static void saveQQWechatWallpaper(WallpaperQQWechatBean bean) {
        reportDownload(bean.title, 80026, bean.free);

        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).prepareQQWechatTaskId(bean);
        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).startQQWechatDownload(bean, false);

        // The name is built from title and badgeText under getQQWechatWallpaperDir, and that path
        // is stored, which is what hasQQWechatCache tests.
        String name = FileNameBuilder.buildFileName(bean.title, bean.badgeText + "");
        String videoUrl = NativeHelper.getQQWechatWallpaperDir() + name;

        WallpaperItem item = WallpaperItem.createQQWechatWallpaper(bean.title, bean.badgeText, bean.thumbUrl, videoUrl, bean.subtitle);
        SubscribeUserStore.getInstance().add(item);
        EventBus.getInstance().post("event_download_add", null);
    }


    private static void downloadWXCircleCover(final long id) {
        if (!hasWXCircleCache(id)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response2<WallpaperWXCircleCoverBean> response = ContentApi.fetchWallpaperByTheme(String.valueOf(id));
                    // The bean is read only from a reply whose page info reports success.
                    if (response != null && response.getPageInfo() != null && response.getPageInfo().isSuccess()) {
                        WallpaperWXCircleCoverBean bean = response.data;
                        if (bean != null) {
                            if (bean.free && !TextUtils.isEmpty(bean.description)) {
                                saveWXCircleCover(bean);
                            } else {
                                String url = fetchDownloadUrl(id, 80033);
                                if (!TextUtils.isEmpty(url)) {
                                    bean.description = url;
                                    saveWXCircleCover(bean);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private static boolean hasWXCircleCache(long id) {
        // Looked up by category equal to the id, with the same file-or-.zip test.
        WallpaperItem item = SubscribeUserStore.getInstance().findByCategory(String.valueOf(id));
        return (item != null && !TextUtils.isEmpty(item.videoUrl) && (new File(item.videoUrl).exists() || new File(item.videoUrl + ".zip").exists()));
    }

    private static void saveWXCircleCover(WallpaperWXCircleCoverBean bean) {
        reportDownload(bean.title, 80033, bean.free);

        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).prepareWXCircleTaskId(bean);
        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).startWXCircleCoverDownload(bean, false);

        // Built like the 80026 name but under getWXCircleCoverDir; this stored path is what
        // hasWXCircleCache checks.
        String name = FileNameBuilder.buildFileName(bean.title, bean.badgeText + "");
        String videoUrl = NativeHelper.getWXCircleCoverDir() + name;

        WallpaperItem item = WallpaperItem.createWXCircleCover(bean.title, bean.badgeText, bean.thumbUrl, videoUrl, bean.subtitle);
        SubscribeUserStore.getInstance().add(item);
        EventBus.getInstance().post("event_download_add", null);
    }

    private static void downloadForeground(final long id) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Long> list = new ArrayList<>();
                list.add(id);
                // Fetched through the same resource list as videos; only the store key, the dir
                // and the payment type differ.
                ListResult<MediaItem> result = ServerApi.getResourceList(AppGlobals.getContext(), 0, 0, list, "");
                if (result != null && result.getPageInfo() != null
                        && result.getPageInfo().isSuccess()
                        && result.items != null && result.items.size() > 0) {
                    MediaItem item = result.items.get(0);
                    if (item != null && !hasForegroundFile(item)) {

                        if (item.free && !TextUtils.isEmpty(item.videoUrl)) {//免费的，且有链接
                            saveForegroundWallpaper(item);
                        } else {//付费的或者免费获取下载链接
                            // The payment query uses the fixed type 80034, while
                            // saveForegroundWallpaper reports item.resourceType.
                            String url = fetchDownloadUrl(id, 80034);
                            if (!TextUtils.isEmpty(url)) {
                                item.videoUrl = url;
                                saveForegroundWallpaper(item);
                            }
                        }
                    }
                }
            }
        });
    }

    private static boolean hasForegroundFile(MediaItem item) {
        // Needs a store entry by key equal to the item id, plus the file or the file with .zip in
        // the foreground dir. Any path error is logged and counts as absent.
        WallpaperItem wallpaperItem = SubscribeUserStore.getInstance().findByKey(item.id);
        boolean exist = false;
        if (wallpaperItem != null) {
            try {
                String psdFile = NativeHelper.getForegroundWallpaperDir() + FileNameBuilder.buildFileName(item.id, item.name);
                String zipFile = psdFile + ".zip";
                File psdFileE = new File(psdFile);
                File zipFileE = new File(zipFile);
                if (psdFileE.exists() || zipFileE.exists()) {
                    exist = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return exist;
    }

    private static void saveForegroundWallpaper(MediaItem item) {
        reportDownload(item.id, item.resourceType, item.free);

        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).prepareForegroundTaskId(item);
        WallpaperDownloadManager.getInstance(AppGlobals.getContext()).startForegroundDownload(item, false);
        // The path stored here matches the one hasForegroundFile rebuilds from id and name.
        String psdFileName = FileNameBuilder.buildFileName(item.id, item.name);
        String psdFilePath = NativeHelper.getForegroundWallpaperDir() + psdFileName;
        WallpaperItem wllItem = WallpaperItem.createForegroundWallpaper(item.id, item.name, item.thumbUrl, psdFilePath, item.title);
        SubscribeUserStore.getInstance().add(wllItem);
        EventBus.getInstance().post("event_download_add", null);
    }


    /**
     * Returns null when there is no pay result or its downloadUrl is empty, and callers then save
     * nothing.
     */
    private static String fetchDownloadUrl(final long id, final int typeId) {
        PayResult result = PaymentHelper.queryPayInfo(AppGlobals.getContext(), id, typeId);
        return (result != null && !TextUtils.isEmpty(result.downloadUrl)) ? result.downloadUrl : null;
    }

    private static void trackTaskFinished(String[] param) {
        // Reads [id, type, flag]. Type 4 goes to trackDownload, any other to trackResourceDownload
        // with that type, so {"77","80026","0"} logs FINISH FAILED for resource 77 of type 80026.
        int taskType = Integer.parseInt(param[1]);
        boolean success = "1".equals(param[2]);
        if (taskType == 4) {
            AnalyticsConstants.trackDownload(param[0], "",
                    AnalyticsConstants.SOURCE_TYPE,
                    -1, -1,
                    AnalyticsConstants.ACTION_FINISH, null,
                    success ? AnalyticsConstants.STATUS_OK : AnalyticsConstants.STATUS_FAILED);
        } else {
            AnalyticsConstants.trackResourceDownload(param[0], taskType,
                    String.valueOf(AnalyticsConstants.SOURCE_TYPE),
                    AnalyticsConstants.ACTION_FINISH, AnalyticsConstants.NO_VALUE, AnalyticsConstants.NO_VALUE,
                    success ? AnalyticsConstants.STATUS_OK : AnalyticsConstants.STATUS_FAILED);
        }
    }


    private static void reportDownload(String id, int typeId, boolean free) {
        // Sends a START event whose status stands for the free flag: OK for free, FAILED for paid.
        // Type 4 uses the static tracker, and others use the resource tracker with their type.
        if (typeId == 4) {//静态壁纸上报
            AnalyticsConstants.trackDownload(id, "",
                    AnalyticsConstants.SOURCE_TYPE,
                    -1, -1,
                    AnalyticsConstants.ACTION_START, null,
                    free ? AnalyticsConstants.STATUS_OK : AnalyticsConstants.STATUS_FAILED);
            // A new listener is set on the shared manager at every save.
            WallpaperDownloadManager.getInstance(AppGlobals.getContext()).setListener(new WallpaperDownloadManager.DownloadResultListener() {
                @Override
                public void onTaskEnded(String info) {
                    // Task info is read as [id, type, flag]. Tasks of every type are logged,
                    // and flag "1" means success. For example
                    // {"12","4","1"} logs FINISH OK for id 12. A bad number or a short array is
                    // caught and logged.
                    String[] param = FileNameBuilder.parseTaskInfo(info);
                    try {
                        if (param != null) {
                            trackTaskFinished(param);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onCurrentFinished() {
                }

                @Override
                public void onVoiceSelected(boolean result) {
                }
            });
        } else {
            AnalyticsConstants.trackResourceDownload(id, typeId,
                    String.valueOf(AnalyticsConstants.SOURCE_TYPE),
                    AnalyticsConstants.ACTION_START, AnalyticsConstants.NO_VALUE, AnalyticsConstants.NO_VALUE,
                    free ? AnalyticsConstants.STATUS_OK : AnalyticsConstants.STATUS_FAILED);
            // Same handling as the static branch's listener; onCurrentFinished and onVoiceSelected
            // do nothing in either.
            WallpaperDownloadManager.getInstance(AppGlobals.getContext()).setListener(new WallpaperDownloadManager.DownloadResultListener() {
                @Override
                public void onTaskEnded(String info) {
                    // Same [id, type, flag] rule as the static branch. A task of another type is
                    // logged with its own type.
                    String[] param = FileNameBuilder.parseTaskInfo(info);
                    try {
                        if (param != null) {
                            trackTaskFinished(param);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onCurrentFinished() {
                }

                @Override
                public void onVoiceSelected(boolean result) {
                }
            });
        }
    }
}
