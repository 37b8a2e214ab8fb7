package com.dalneno.videopaper.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.corelib.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the vertical video detail screen (the plugin detail built into the app) with the extras
 * VideoDetailViewBuilder reads: the ids, the start index, the entry type and the paging data that
 * lets the detail list go on loading where the calling list stopped.
 */
public class VideoDetailLauncher {

    /**
     * Ids kept on each side of the tapped video, as VideoLauncher2 does.
     */
    private static final int WINDOW = 10;

    /**
     * Entry type of the app's own screens (VideopaperPluginActivity.FROM_TYPE_VIDEOPAPER_APP).
     */
    public static final int FROM_TYPE_VIDEOPAPER_APP = 10;

    /**
     * The detail screen (the videopaper plugin's vertical detail, built into the app).
     */
    public static final String DETAIL_ACTIVITY = "com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity";

    public static void launch(Context context, long[] videoIds, int startIndex) {
        openVideoList(context, videoIds, startIndex, FROM_TYPE_VIDEOPAPER_APP, 0);
    }

    public static void launch(Context context, long[] videoIds, int startIndex, int fromType) {
        openVideoList(context, videoIds, startIndex, fromType, 0);
    }

    public static void launch(Context context, long videoId, boolean showComment, int fromType) {
        openVideoDetail(context, videoId, showComment, 0, fromType);
    }

    public static void launch(Context context, List items, MediaItem current, int dataType) {
        openMediaList(context, items, current, FROM_TYPE_VIDEOPAPER_APP, null, "", dataType, 0);
    }

    public static void launch(Context context, List items, MediaItem current, int pageIndex, String topicName,
                              String keywords, int dataType, int fromType, int authorizeType) {
        Intent intent = buildListIntent(context, items, current, fromType, topicName, keywords, dataType, pageIndex);
        intent.putExtra("INTENT_TAG_VIDEO_AUTHORIZE_TYPE", authorizeType);
        start(context, intent);
    }

    public static void open(Context context, long videoId, boolean showComment, int fromType) {
        openVideoDetail(context, videoId, showComment, 0, fromType);
    }

    public static void openVideoDetail(Context context, long videoId, boolean showComment, int fromType) {
        openVideoDetail(context, videoId, showComment, 0, fromType);
    }

    /**
     * One video; commentId names a comment to open once the page shows (0 for none).
     */
    public static void openVideoDetail(Context context, long videoId, boolean showComment, long commentId, int fromType) {
        Intent intent = detailIntent(context);
        intent.putExtra("VIDEO_IDS", new long[]{videoId});
        intent.putExtra("VIDEO_START_INDEX", 0);
        intent.putExtra("INTENT_TAG_START_VIDEO_RESID", String.valueOf(videoId));
        intent.putExtra("VIDEO_SHOW_COMMENT", showComment);
        intent.putExtra("VIDEO_COMMENT_ID", commentId);
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", fromType);
        start(context, intent);
    }

    public static void openVideoDetail(Context context, List items, MediaItem current, int pageIndex, String topicName,
                                       String keywords, int dataType, int fromType, int authorizeType) {
        launch(context, items, current, pageIndex, topicName, keywords, dataType, fromType, authorizeType);
    }

    public static void openVideoDetailForItem(Context context, List items, MediaItem current, int pageIndex, String topicName,
                                              String keywords, int dataType, int fromType, int authorizeType) {
        launch(context, items, current, pageIndex, topicName, keywords, dataType, fromType, authorizeType);
    }

    public static void openMediaList(Context context, List items, MediaItem current, int fromType, String title,
                                     String keywords, int dataType, int pageIndex) {
        start(context, buildListIntent(context, items, current, fromType, title, keywords, dataType, pageIndex));
    }

    public static void openVideoList(Context context, long[] videoIds, int fromType) {
        openVideoList(context, videoIds, 0, fromType, 0);
    }

    /**
     * An empty id array lets the detail screen load its own feed for the given data type.
     */
    public static void openVideoList(Context context, long[] videoIds, int startIndex, int fromType, int dataType) {
        Intent intent = detailIntent(context);
        if (videoIds != null && videoIds.length > 0) {
            intent.putExtra("VIDEO_IDS", videoIds);
            if (startIndex >= 0 && startIndex < videoIds.length) {
                intent.putExtra("INTENT_TAG_START_VIDEO_RESID", String.valueOf(videoIds[startIndex]));
            }
        }
        intent.putExtra("VIDEO_START_INDEX", startIndex);
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", fromType);
        if (dataType != 0) {
            intent.putExtra("VIDEO_DATA_TYPE", dataType);
        }
        start(context, intent);
    }

    /**
     * Keeps the tapped item and at most WINDOW items on each side of it; a null list sends the
     * tapped item alone.
     */
    private static Intent buildListIntent(Context context, List items, MediaItem current, int fromType, String topicName,
                                          String keywords, int dataType, int pageIndex) {
        List<Long> ids = new ArrayList<>();
        int currentIndex = -1;
        if (items != null) {
            for (Object o : items) {
                if (!(o instanceof MediaItem)) {
                    continue;
                }
                long id = parseId(((MediaItem) o).resId);
                if (id <= 0) {
                    continue;
                }
                if (current != null && currentIndex < 0 && TextUtils.equals(((MediaItem) o).resId, current.resId)) {
                    currentIndex = ids.size();
                }
                ids.add(id);
            }
        }
        if (currentIndex < 0 && current != null && parseId(current.resId) > 0) {
            ids.add(0, parseId(current.resId));
            currentIndex = 0;
        }
        int from = Math.max(0, currentIndex - WINDOW);
        int to = Math.min(ids.size(), Math.max(currentIndex, 0) + WINDOW + 1);
        long[] window = new long[Math.max(0, to - from)];
        for (int i = from; i < to; i++) {
            window[i - from] = ids.get(i);
        }

        Intent intent = detailIntent(context);
        if (window.length > 0) {
            intent.putExtra("VIDEO_IDS", window);
        }
        intent.putExtra("VIDEO_START_INDEX", Math.max(currentIndex, 0) - from);
        if (current != null) {
            intent.putExtra("INTENT_TAG_START_VIDEO_RESID", current.resId);
        }
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", fromType);
        intent.putExtra("VIDEO_DATA_TYPE", dataType);
        intent.putExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", pageIndex);
        intent.putExtra("INTENT_TAG_FROM_TYPE_KEYWORDS", keywords);
        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("TOPIC_NAME", topicName);
        }
        return intent;
    }

    private static long parseId(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return 0;
        }
        try {
            return Long.parseLong(resId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Intent detailIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, DETAIL_ACTIVITY);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
