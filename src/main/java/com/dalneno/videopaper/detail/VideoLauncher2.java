/*
 * Builds intents that open the video detail plugin screen. Callers pass a single id, an id array
 * with a start index, or a list of VideoInfo or Wallpaper items. List items are widened to
 * VideoEntry, and putVideoExtras reduces them to a window around the current item, with parallel
 * id and type arrays plus encoded advert data. Every public path ends in startVideoActivity, which
 * records analytics. It then starts VideopaperPluginActivity directly or retargets the intent to
 * VideoSplashActivity, depending on PluginLoader.needsUpdate().
 */
package com.dalneno.videopaper.detail;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.webview.AdvertInfoCodec;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.model.VideoEntry;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.service.plugin.PluginLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoLauncher2 {
    /**
     * Plugin class name for the vertical detail list, sent under the
     * "pluginLoaderActivity.MainClassName" extra.
     */
    public static final String VIDEO_LIST_ACVITIY = "com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity";
    /**
     * Plugin class name for the custom-theme detail screen.
     */
    public static final String VIDEO_LIST_ACVITIY_CUSTOM = "com.video.dalneno.videopaper.plugin.activity.VideoDetailVerticalActivityCustomTheme";

    /**
     * Wraps the single id in a one-element array opened at index 0, and forwards commentType as
     * VIDEO_SHOW_COMMENT.
     */
    public static void launchVideoDetail(Context context, long videoId, boolean commentType) {
        long[] videoIds = new long[]{videoId};
        Intent intent = new Intent(context, VideopaperPluginActivity.class);
        intent.putExtra("VIDEO_FROM_TYPE", VideopaperPluginActivity.FROM_TYPE_VIDEOPAPER_APP);
        // This literal is the same string as VIDEO_LIST_ACVITIY.
        intent.putExtra("pluginLoaderActivity.MainClassName", "com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity");
        intent.putExtra("VIDEO_IDS", videoIds);
        intent.putExtra("VIDEO_START_INDEX", 0);
        intent.putExtra("VIDEO_SHOW_COMMENT", commentType);
        startVideoActivity(context, intent);
    }

    public static void launchCustomThemeDetail(Context context, long[] videoIds, int fromType) {
        Intent intent = new Intent(context, VideopaperPluginActivity.class);
        intent.putExtra("pluginLoaderActivity.MainClassName", VIDEO_LIST_ACVITIY_CUSTOM);
        // A null or empty array leaves VIDEO_IDS out of the intent instead of storing an empty
        // array.
        if (null != videoIds && videoIds.length > 0) {
            intent.putExtra("VIDEO_IDS", videoIds);
        }

        intent.putExtra("VIDEO_FROM_TYPE", fromType);
        startVideoActivity(context, intent);
    }

    /**
     * Same as launchVideoDetailAt, with the app's own from-type.
     */
    public static void launchVideoDetailList(Context context, long[] videoIds, int startIndex) {
        launchVideoDetailAt(context, videoIds, startIndex, VideopaperPluginActivity.FROM_TYPE_VIDEOPAPER_APP);
    }

    public static void launchVideoDetailAt(Context context, long[] videoIds, int startIndex, int fromType) {
        Intent intent = new Intent(context, VideopaperPluginActivity.class);
        intent.putExtra("VIDEO_FROM_TYPE", fromType);
        intent.putExtra("pluginLoaderActivity.MainClassName",  VIDEO_LIST_ACVITIY);
        intent.putExtra("VIDEO_IDS", videoIds);
        intent.putExtra("VIDEO_START_INDEX", startIndex);
        startVideoActivity(context, intent);
    }

    /**
     * Copies the items into a VideoEntry list so that putVideoExtras can treat VideoInfo and
     * Wallpaper alike. A null list throws at iterator(), before the null check in putVideoExtras
     * is reached.
     */
    private static void addVideoItems(List<VideoInfo> videoInfos, VideoInfo currentItem, Intent intent) {
        List<VideoEntry> videoEntries = new ArrayList();
        Iterator iterator = videoInfos.iterator();

        while (iterator.hasNext()) {
            VideoInfo videoInfo = (VideoInfo) iterator.next();
            videoEntries.add(videoInfo);
        }

        putVideoExtras(videoEntries, currentItem, intent);
    }


    /**
     * Wallpaper counterpart of the VideoInfo overload, with the same copy into VideoEntry.
     */
    private static void addVideoItems(List<Wallpaper> videoInfos, Wallpaper currentItem, Intent intent) {
        List<VideoEntry> videoEntries = new ArrayList();
        Iterator iterator = videoInfos.iterator();

        while (iterator.hasNext()) {
            Wallpaper videoInfo = (Wallpaper) iterator.next();
            videoEntries.add(videoInfo);
        }

        putVideoExtras(videoEntries, currentItem, intent);
    }

    /**
     * Skips hidden entries and records, for each visible one, its id and a type code. The code is
     * 11 for an advert that carries advert info and 0 otherwise. It then keeps a window of ids
     * around the current item. A null or empty list adds none of these extras.
     */
    private static void putVideoExtras(List<VideoEntry> videoEntries, VideoEntry currentItem, Intent intent) {
        if (videoEntries != null && videoEntries.size() != 0) {
            int startIndex = 0;
            int realStartIndex = 0;
            List<Long> idForPlay = new ArrayList();
            List<Integer> idType = new ArrayList();
            List<AdvertSDKManager.AdvertInfo> advertInfos = new ArrayList();

            for (int i = 0; i < videoEntries.size(); ++i) {
                VideoEntry v = videoEntries.get(i);

                // An exception from one entry is printed, and the loop continues with the next
                // entry.
                try {
                    if (!v.isHidden()) {
                        // getResId() is a string, and the Long constructor parses it, so a
                        // non-numeric id throws and is caught below.
                        idForPlay.add(new Long(v.getResId()));
                        if (v.getResId().equals(currentItem.getResId())) {
                            // startIndex counts visible entries only, and it stays 0 if the
                            // current id never matches.
                            startIndex = idForPlay.size() - 1;
                        }

                        if (v.isAdvert() && null != v.getAdvertInfo()) {
                            advertInfos.add(v.getAdvertInfo());
                            idType.add(new Integer(11));
                        } else {
                            idType.add(new Integer(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Keep at most 10 entries on each side of the current item
            int start = 0;
            // Example: with 30 visible ids and startIndex 15, start becomes 5 and end becomes 25.
            // With startIndex 3, start stays 0 and end becomes 13.
            int end = idForPlay.size() - 1;
            int step = 10;
            if (startIndex - start > step) {
                start = startIndex - step;
            }

            if (end - startIndex > step) {
                end = startIndex + step;
            }

            // subList excludes end, so the element at end is appended next, which makes the window
            // inclusive. With start 5 and end 25 this yields 21 ids.
            List<Long> idFrgList = idForPlay.subList(start, end);
            List<Integer> typeFrgList;
            if (end < idForPlay.size()) {
                idFrgList.add(idForPlay.get(end));
            }

            // The type list is cut with the same bounds, so ids and types stay index-aligned.
            typeFrgList = idType.subList(start, end);
            if (end < idType.size()) {
                typeFrgList.add(idType.get(end));
            }

            int j;
            for (j = 0; j < idFrgList.size(); ++j) {
                // The current id is parsed again and searched within the window. If it is absent,
                // realStartIndex stays 0.
                if (idFrgList.get(j).longValue() == Long.parseLong(currentItem.getResId())) {
                    realStartIndex = j;
                    break;
                }
            }

            long[] videoIds = new long[idFrgList.size()];

            for (j = 0; j < idFrgList.size(); ++j) {
                videoIds[j] = idFrgList.get(j).longValue();
            }

            int[] typeArray = new int[typeFrgList.size()];
            for (j = 0; j < typeFrgList.size(); ++j) {
                typeArray[j] = typeFrgList.get(j).intValue();
            }

            intent.putExtra("VIDEO_IDS", videoIds);
            intent.putExtra("VIDEO_START_INDEX", realStartIndex);
            // The raw current id string is also passed, alongside its index in the window.
            intent.putExtra("INTENT_TAG_START_VIDEO_RESID", currentItem.getResId());
            intent.putExtra("VIDEO_IDS_TYPE", typeArray);
            // Every advert info collected from the full list is encoded into one string, not only
            // those inside the window.
            String encodedAdverts = AdvertInfoCodec.encode(advertInfos);
            intent.putExtra("intent_tag_additional_add", encodedAdverts);
        }
    }

    /**
     * Plain list launch, using page 0 and empty keywords.
     */
    public static void launchVideoListFrom(Context context, List<VideoInfo> videoInfos, VideoInfo currentItem, int dataType) {
        launchVideoSearch(context, videoInfos, currentItem, 0, "", dataType);
    }

    /**
     * Adds the keywords and page-index extras next to the windowed list, plus VIDEO_DATA_TYPE.
     */
    public static void launchVideoSearch(Context context, List<VideoInfo> videoInfos, VideoInfo currentItem, int page, String keywords, int dataType) {
        Intent intent = new Intent(context, VideopaperPluginActivity.class);
        intent.putExtra("VIDEO_FROM_TYPE", VideopaperPluginActivity.FROM_TYPE_VIDEOPAPER_APP);
        intent.putExtra("pluginLoaderActivity.MainClassName",  VIDEO_LIST_ACVITIY);
        intent.putExtra("VIDEO_DATA_TYPE", dataType);
        addVideoItems(videoInfos, currentItem, intent);
        intent.putExtra("INTENT_TAG_FROM_TYPE_KEYWORDS", keywords);
        intent.putExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", page);
        startVideoActivity(context, intent);
    }

    /**
     * Wallpaper overload that puts the same extras as the VideoInfo version.
     */
    public static void launchVideoSearch(Context context, List<Wallpaper> videoInfos, Wallpaper currentItem, int page, String keywords, int dataType) {
        Intent intent = new Intent(context, VideopaperPluginActivity.class);
        intent.putExtra("VIDEO_FROM_TYPE", VideopaperPluginActivity.FROM_TYPE_VIDEOPAPER_APP);
        intent.putExtra("pluginLoaderActivity.MainClassName", VIDEO_LIST_ACVITIY);
        addVideoItems(videoInfos, currentItem, intent);
        intent.putExtra("VIDEO_DATA_TYPE", dataType);
        intent.putExtra("INTENT_TAG_FROM_TYPE_KEYWORDS", keywords);
        intent.putExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", page);
        startVideoActivity(context, intent);
    }

    private static void startVideoActivity(Context context, Intent intent) {
        // Each launch submits a click event and records an empty event before choosing the target.
        CvAnalysis.submitCpcClickEvent(context, 98030082, 0, 21, 0);
        EventRecorder.record("");
        // When needsUpdate() is true, the intent keeps its VideopaperPluginActivity target.
        // Otherwise setClass retargets it to the splash activity with all extras kept, and the
        // splash later retargets it back.
        if (PluginLoader.needsUpdate()) {
            IntentUtils.startActivity(context, intent);
        } else {
            intent.setClass(context, VideoSplashActivity.class);
            IntentUtils.startActivity(context, intent);
        }

    }
}
