/*
 * Handles a tap on a feed list item and reports analytics events keyed by the tab the list sits
 * in. onItemClick checks the network, reads the item from the adapter and picks one branch: the ad
 * flow, a topic list, a template-works collection, or video playback. The static helpers map a tab
 * type to event ids and a tab name. filterVisibleItems builds the list handed to the video player.
 * handleAdItemClick records the click on the adapter, reports it, passes it to AdManager and runs
 * the ad's action when that action is direct.
 */
package nordaria.feed;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.adlib.R;
import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.AdItem;
import com.dalneno.corelib.bean.AdvertAction;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.log.ErrorLogger;
import nordaria.router.ActionRouter;

import java.util.ArrayList;
import java.util.List;

public class FeedItemClicks {

    /**
     * Only the recommend tab gets its own id (23080002); discover and every other tab fall through
     * to the default 22080003.
     */
    public static int getClickEventId(int tabType) {
        int clickEventId = 22080003;
        if (tabType == AnalyticsConstants.TAB_DISCOVER) {
            clickEventId = 22080003;
        } else if (tabType == AnalyticsConstants.TAB_RECOMMEND) {
            clickEventId = 23080002;
        }
        return clickEventId;
    }

    /**
     * Discover and interest get their own ids, while recommend and any unmatched tab share the
     * default 32800003.
     */
    private static int getTabEventId(int tabType) {
        int TAB_EVENT_ID = 32800003;
        if (tabType == AnalyticsConstants.TAB_DISCOVER) {
            TAB_EVENT_ID = 32800004;
        } else if (tabType == AnalyticsConstants.TAB_RECOMMEND) {
            TAB_EVENT_ID = 32800003;
        } else if (tabType == AnalyticsConstants.TAB_INTEREST) {
            TAB_EVENT_ID = 32800006;
        }
        return TAB_EVENT_ID;
    }

    /**
     * Every tab except recommend, interest included, reports as "fx".
     */
    public static String getTabName(int tabType) {

        String tabName = "fx";
        if (tabType == AnalyticsConstants.TAB_RECOMMEND) {
            tabName = "tj";
        } else if (tabType == AnalyticsConstants.TAB_DISCOVER) {
            tabName = "fx";
        }

        return tabName;
    }

    /**
     * Only discover and recommend have a pair of event ids, so other tabs leave both at zero and
     * nothing is submitted. adInfo must be non-null whenever a pair is found, because its id is
     * read.
     */
    public static void submitAdClick(int tabType, AdvertSDKManager.AdvertInfo adInfo) {
        int int1 = 0;
        int int2 = 0;
        if (tabType == AnalyticsConstants.TAB_DISCOVER) {
            int1 = 98030005;
            int2 = 98030006;
        } else if (tabType == AnalyticsConstants.TAB_RECOMMEND) {
            int1 = 98030007;
            int2 = 98030008;
        }
        if (int1 != 0 && int2 != 0) {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), int1, int2,
                    adInfo.id, 21);
        }
    }

    /**
     * The try block turns any failure from the adapter, the SDK or the action into a log entry, so
     * the click handler never sees it. advertInfo is read only when adapter is non-null, so a null
     * adapter means no report and no action.
     */
    public static void handleAdItemClick(int tabType, int position,
                                         AdExtendRecyclerAdapter adapter, MediaItem mediaObj) {
        try {
            if (mediaObj instanceof AdItem) {
                AdvertSDKManager.AdvertInfo advertInfo = null;
                if (adapter != null) {
                    adapter.recordAdClick(position,
                            getClickEventId(tabType));
                    advertInfo = ((AdItem) mediaObj).advertInfo;
                }

                if (advertInfo != null) {
                    // 广告相关
                    submitAdClick(tabType, advertInfo);// 统计广告点击
                    AdManager.getInstance().onAdClick(AppGlobals.getContext(),
                            AppGlobals.getHandler(), advertInfo);

                }
                // Without ad info there is no action to build, so the method stops here.
                if (advertInfo == null) {
                    return;
                }
                AdvertAction advertAction = new AdvertAction(
                        advertInfo.action);
                advertAction.setAdvertInfo(advertInfo);
                // Non-direct actions are left unhandled by this method.
                if (advertAction.isDirectAction()) {
                    advertAction.handleAction();
                }
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    /**
     * srcDatas must be non-null. The result is a new list in source order, so the adapter's own
     * data stays untouched.
     */
    public static List<MediaItem> filterVisibleItems(List<MediaItem> srcDatas) {
        List<MediaItem> list = new ArrayList<>();
        for (int index = 0; index < srcDatas.size(); index++) {
            MediaItem item = srcDatas.get(index);
            if (item == null || item.topicFlag == 1 || item.collectionFlag == 1
                    || item.isAd()) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * When there is no network, only a toast is shown and the item is never read.
     */
    public void onItemClick(Context context, AdExtendRecyclerAdapter<MediaItem> adapter, int clickPostionFrom, int tabType, int position) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaItem mediaObj = null;
            mediaObj = adapter.getItem(position);

            // Items that carry extraInfo get no click handling here.
            if (mediaObj == null || mediaObj.extraInfo != null)
                return;
            // Ads are checked before the flags, so an ad with topicFlag set still takes the ad
            // path.
            if (mediaObj.isAd()) {
                handleAdItemClick(tabType, position, adapter, mediaObj);
                return;
            }
            // Topics are tested before collections, so an item that has both flags opens the topic
            // list.
            if (mediaObj.topicFlag == 1 || mediaObj.jumpType == 1) { // 专题跳转
                Analytics.submitEventRes(context,
                        getTabEventId(tabType),
                        R.string.main_video_tab_list_click_topic);
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getContext(), TopicListActivity.class);
                intent.putExtra("extra_tag_name", mediaObj.title);
                intent.putExtra("extra_tag_id", mediaObj.id);
                // The activity is started from the application context rather than an Activity,
                // which needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
            } else if (mediaObj.collectionFlag == 1
                    || mediaObj.jumpType == 2) { // 模板合辑跳转
                Analytics.submitEventRes(context,
                        getTabEventId(tabType),
                        R.string.main_video_tab_list_click_template_works_collection);
                TemplateWorksCollectionActivity.start(
                        AppGlobals.getContext(),
                        mediaObj.id);
            } else {
                Analytics
                        .submitEvent(context, 11001008, getTabName(tabType));
                Analytics.submitEventRes(context,
                        getTabEventId(tabType),
                        R.string.main_video_tab_list_click_video);

                // The player receives the filtered list, so when ads or topics are present its
                // indices differ from adapter positions; mediaObj marks the current entry.
                ActionRouter.openVideo(mediaObj.videoUrl, mediaObj.title,
                        mediaObj.previewUrl, mediaObj.coverUrl,
                        mediaObj.id,
                        filterVisibleItems(adapter.getDataList()),
                        mediaObj, clickPostionFrom, null, tabType);
            }
        } else {
            ToastUtil2.show(R.string.personal_center_no_network);
        }
    }
}
