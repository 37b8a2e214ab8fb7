/*
 * Handles taps on items of a video feed: when the device is online, a tapped item is routed to ad
 * handling, to a topic list screen, or to the video player list, and when offline a toast is shown
 * instead. Ad taps go through handleAdItemClick. It reports the ad's position to the adapter,
 * submits feed-type-specific click analytics through submitAdClick, reports the click to
 * AdvertReporter, and then runs the ad's action URI. The static helpers keep no state, and the
 * feed type alone selects the codes and labels that are sent. filterVisibleItems strips null,
 * itemType 1 and ad entries, so the player is handed plain videos only.
 */
package com.dalneno.videopaper.feed;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdvertReporter;
import com.dalneno.corelib.action.AdAction;
import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.adapter.recyclerview.ExtendRecyclerAdapter;
import com.dalneno.videopaper.model.AdFeedItem;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告处理
 */
public class AdFeedHelper {
    /**
     * The item is looked up by positionReported, while position is passed on to the video list as
     * its start index.
     */
    public void onFeedItemClick(Context context,
                                ExtendRecyclerAdapter<VideoInfo> adapter,
                                int position, int feedType,
                                int positionReported) {
        if (NetworkUtils.isConnected(context)) {
            VideoInfo videoInfo = adapter.getItem(positionReported);
            // With no item at that position there is nothing to open, so the tap is ignored.
            if (videoInfo == null) return;
            if (videoInfo.isAd()) {
                handleAdItemClick(feedType, positionReported, adapter, videoInfo);
            } else if (videoInfo.itemType == 1) {
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getAppContext(), TopicListActivity.class);
                intent.putExtra("extra_tag_name", videoInfo.name);
                intent.putExtra("extra_tag_id", videoInfo.id);
                // The activity is started from the application context rather than an activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
            } else {
                AnalyticsReporter.reportEvent(context, 11001008,
                        getAdSourceLabel(feedType));
                // The player receives the filtered list, so ads and itemType 1 entries are skipped
                // when paging between videos.
                UriActionHandler.openVideoList(videoInfo.type,
                        videoInfo.name,
                        videoInfo.videoUrl,
                        videoInfo.coverUrl,
                        videoInfo.videoId,
                        filterVisibleItems(adapter.getDataList()),
                        videoInfo, position, null, feedType);
            }
        } else {
            ToastUtils.showToast(R.string.personal_center_no_network);
        }
    }

    /**
     * Keeps the input order. For example, [video A, ad, itemType 1 entry, null, video B] gives [A,
     * B]. A null list throws.
     */
    public static List<VideoInfo> filterVisibleItems(List<VideoInfo> feedItems) {
        List<VideoInfo> videoInfos = new ArrayList<>();
        VideoInfo videoInfo;
        for (int i = 0; i < feedItems.size(); i++) {
            videoInfo = feedItems.get(i);
            if (videoInfo == null || videoInfo.itemType == 1 || videoInfo.isAd()) {
                continue;
            }
            videoInfos.add(videoInfo);
        }
        return videoInfos;
    }

    /**
     * Items that are not AdFeedItem return at once. Any exception thrown while reporting or
     * running the action is caught and printed, so an ad tap cannot crash the click path.
     */
    public static void handleAdItemClick(int feedType, int position, ExtendRecyclerAdapter adapter, VideoInfo videoInfo) {
        try {
            if (!(videoInfo instanceof AdFeedItem)) {
                return;
            }

            AdvertSDKManager.AdvertInfo advertInfo = null;
            if (adapter != null) {
                // The position is reported before the analytics and reporter calls. advertInfo is
                // read only when an adapter is present.
                adapter.reportAdPosition(position, getAdActionCode(feedType));
                advertInfo = ((AdFeedItem) videoInfo).advertInfo;
            }
            if (advertInfo != null) {
                submitAdClick(feedType, advertInfo);
                AdvertReporter.getInstance().reportClick(AppGlobals.getAppContext(), AppGlobals.getMainHandler(), advertInfo);
            }

            AdAction adAction = new AdAction(advertInfo.actionUri);
            // The ad's action runs only when AdAction reports that it can handle the URI.
            if (adAction.canHandle()) {
                adAction.handle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A hottest feed matches the first test and a latest feed matches the second. Each of these
     * gives 22080003, and so does any other feed type.
     */
    public static int getAdActionCode(int feedType) {
        int actionCode;
        if (feedType == AnalyticsEvent.FEED_TYPE_HOTTEST) {
            actionCode = 22080003;
        } else if (feedType == AnalyticsEvent.FEED_TYPE_LATEST) {
            actionCode = 22080003;
        } else if (feedType == AnalyticsEvent.FEED_TYPE_HOTTEST) {
            actionCode = 23080002;
        } else {
            actionCode = 22080003;
        }
        return actionCode;
    }

    /**
     * Only latest and hottest feeds submit anything, each with its own module and sub-event pair.
     * Any other type leaves both IDs at zero and returns early. The event carries the ad's id and
     * the fixed value 21.
     */
    public static void submitAdClick(int feedType, AdvertSDKManager.AdvertInfo advertInfo) {
        int moduleId = 0;
        int subEventId = 0;
        if (feedType == AnalyticsEvent.FEED_TYPE_LATEST) {
            moduleId = 98030005;
            subEventId = 98030006;
        } else if (feedType == AnalyticsEvent.FEED_TYPE_HOTTEST) {
            moduleId = 98030007;
            subEventId = 98030008;
        }
        if (moduleId == 0 || subEventId == 0) {
            return;
        }
        CvAnalysis.submitClickEvent(AppGlobals.getAppContext(),
                moduleId, subEventId, advertInfo.id,
                21);
    }

    /**
     * Supplies the label sent with the video-open event in onFeedItemClick, chosen by feed type.
     */
    public static String getAdSourceLabel(int feedType) {
        String adSourceEvent = "";
        if (feedType == AnalyticsEvent.FEED_TYPE_HOTTEST) {
            adSourceEvent = "";
        } else if (feedType == AnalyticsEvent.FEED_TYPE_LATEST) {
            adSourceEvent = "";
        } else {
            adSourceEvent = "";
        }
        return adSourceEvent;
    }
}
