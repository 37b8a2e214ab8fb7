/*
 * Turns an array of feed ids into MediaItems for a VideoListCallback. Online, it fetches the
 * server-side video ids on a TaskExecutor thread. Then, on the main thread, it rebuilds a list
 * aligned with viewType, taking server items in order and inserting SDK adverts matched by id.
 * Offline, it builds bare MediaItems from subscribed wallpapers whose ids appear in the request.
 * Results go to onDataLoaded and failures to onLoadFailed.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.bean.AdItem;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.activity.view.VideoListCallback;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.common.CollectionUtils;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import nordaria.data.SubscribeUserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载视频列表
 *
 */
public class VideoListLoader {

    /**
     * In the online path it is called on the main thread. In the offline path it is called on the
     * thread that called loadVideos.
     */
    VideoListCallback view;
    /**
     * Read when the background task runs, not when loadVideos is called. A setPageIndex call made
     * in between affects a request already queued.
     */
    private int pageIndex;

    public VideoListLoader(VideoListCallback vv) {
        this.view = vv;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Zero ids are dropped. For example, {5, 0, 7} gives [5, 7], and a null or empty array gives
     * an empty list.
     */
    private List<Long> toIdList(long[] ids) {
        List<Long> conIds = new ArrayList<>();

        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                if (id != 0) {
                    conIds.add(new Long(id));
                }
            }
        }

        return conIds;
    }

    /**
     * @param context Context
     * @param videoIds 视频或广告的id
     * @param viewType 是否广告，对应videoIds的类型
     */
    public void loadVideos(final Context context, final long[] videoIds, final int[] viewType, final List<AdvertSDKManager.AdvertInfo> adverts, final String queryCursor) {
        // Null or empty input fails at once, before the network check.
        if (videoIds == null || videoIds.length == 0) {
            view.onLoadFailed();
            return;
        }

        // 当没有网路时, 显示订阅列表的视频
        if (NetworkUtils.isNetworkAvailable(context) || videoIds == null || videoIds.length <= 0) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // viewType 0: 普通视频, 13: 广告服务器的视频
                    long[] agIds = new long[videoIds.length];
                    // Slots that are not server videos stay 0 and are dropped by toIdList, and
                    // slots beyond viewType's length are skipped. A null viewType sends every id.
                    // For example, ids {11, 22, 33} with viewType {0, 5, 13} give agIds {11, 0,
                    // 33} and request [11, 33].
                    for (int i = 0; i < videoIds.length; i++) {
                        if ((viewType != null && ((i < viewType.length) &&
                                (viewType[i] == 0 ||
                                        viewType[i] == 13)))
                                || viewType == null) {
                            agIds[i] = videoIds[i];
                        }
                    }

                    // queryCursor is passed through unchanged for server-side paging.
                    final ListResult<MediaItem> result = ServerApi.getResourceListWithPrivate(context, 1, 1, pageIndex, toIdList(agIds), queryCursor);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result, missing page info, an unsuccessful status or a null
                            // item list each fail the whole load.
                            if (result == null || result.getPageInfo() == null
                                    || !result.getPageInfo().isSuccess() || result.items == null) {
                                view.onLoadFailed();
                                return;
                            }

                            // 索要的视频数量和返回的视频数量可能不相同
                            ArrayList<MediaItem> items = new ArrayList<>();

                            // With no viewType, the server list is returned as is, in its own
                            // order and length.
                            if (viewType == null) {
                                // 如果未指定视频类型, 默认为视频
                                items = result.items;
                            } else {
                                // 指定了viewType, 则根据viewType指定的index类型添加为视频或广告
                                // 待显示视频列表的index应与viewType的index保持一致
                                for (int i = 0; i < videoIds.length; ++i) {
                                    // Server items are consumed front-first with remove(0), so a
                                    // short reply leaves later slots empty. In the example above,
                                    // a reply of [A] fills slot 0 with A. Slot 2 then gets nothing
                                    // because the list is exhausted.
                                    if (i < viewType.length && viewType[i] == 0) {
                                        if (result.items.size() > 0) {
                                            // 普通视频类型
                                            items.add(result.items.remove(0));
                                        }
                                    } else if (i < viewType.length && viewType[i] == 13) {
                                        // 广告服务器的视频
                                        if (result.items.size() > 0) {
                                            // The server item is relabelled as an ad for this slot
                                            // and takes the next item in order, just like a plain
                                            // video slot.
                                            MediaItem fakeAdItem = result.items.remove(0);
                                            fakeAdItem.fromType = 3;
                                            fakeAdItem.itemType = 13;
                                            fakeAdItem.isAd = true;
                                            items.add(fakeAdItem);
                                        }
                                    } else if (CollectionUtils.isNotEmpty(adverts)) {
                                        // 广告sdk
                                        for (AdvertSDKManager.AdvertInfo ad : adverts) {
                                            // The first advert whose id equals this slot's id
                                            // wins. A slot with no match adds nothing.
                                            if (videoIds[i] == AdItem.getAdId(ad)) {
                                                items.add(AdItem.fromAdvertInfo(ad));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The list may be shorter than videoIds when slots went unfilled.
                            view.onDataLoaded(items);
                        }
                    });
                }
            });
        } else {
            // 无网时, 从订阅列表取
            List<WallpaperItem> allSubscribedVideos = SubscribeUserStore.getInstance().getAllItems();
            // Offline, an empty or null subscription list reports failure.
            if (allSubscribedVideos != null && allSubscribedVideos.size() > 0) {

                // Order follows the subscription list, not videoIds. An id repeated in videoIds
                // yields a repeated entry.
                ArrayList<MediaItem> items = new ArrayList<>();
                for (int i = 0; i < allSubscribedVideos.size(); ++i) {
                    WallpaperItem item = allSubscribedVideos.get(i);

                    if (item != null && CollectionUtils.isNotEmpty(item.videoId)) {
                        for (int index = 0; index < videoIds.length; index++) {
                            long entryId = videoIds[index];

                            // A videoId that fails to parse is logged and skipped for this
                            // comparison. It is parsed again for each requested id.
                            try {
                                if (entryId == Long.parseLong(item.videoId)) {
                                    MediaItem mediaItem = new MediaItem();
                                    mediaItem.videoUrl = item.videoUrl;
                                    mediaItem.coverUrl = item.videoThumb;
                                    // Normalised through parsing. For example, "007" becomes "7".
                                    mediaItem.resId = "" + Long.parseLong(item.videoId);
                                    mediaItem.previewUrl = item.videoThumb;
                                    mediaItem.identifier = item.identifier;
                                    items.add(mediaItem);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                        }
                    }
                }

                // Inside this branch the list is non-empty, so onDataLoaded is called even when no
                // subscribed id matched and items is empty.
                if (allSubscribedVideos.size() > 0) {
                    view.onDataLoaded(items);
                } else {
                    view.onLoadFailed();
                }
            } else {
                view.onLoadFailed();
            }
        }
    }
}
