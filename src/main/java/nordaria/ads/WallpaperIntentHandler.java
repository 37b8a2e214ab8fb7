/*
 * Turns an advert action's function name into the launch of an app screen. handleAction first lets
 * the AdvertAction superclass try; only if that returns false does it compare funcName with a
 * fixed set of names inside a do-while(false) block. Each matching branch opens one list, rank,
 * collection or detail screen from the inherited resId, topicId or packageName fields, then breaks
 * out. Some list-entry branches also report an analytics event, but only when the flowSource set
 * through setFlowSource matches that branch's flow. isDirectAction returns true for the superclass
 * result or for the same names handleAction routes, so the two lists must be changed together.
 */
package nordaria.ads;

import android.content.Intent;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.AdvertAction;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.WallpaperCollectionListActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverCommonListActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverRankListActivity;
import com.dalneno.videopaper.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.wallpaper.foreground.ForegroundRankListActivity;
import com.dalneno.videopaper.wallpaper.foreground.ForegroundWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatRankListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticRankListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.videopaper.wallpaper.video.VideoRankListActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;

import nordaria.common.ActivityLauncher;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

public class WallpaperIntentHandler extends AdvertAction {

    /**
     * The default source; with it no analytics condition below matches, because those conditions
     * compare only with 0, 1 or 2.
     */
    public static final int FROM_NONE = -1;
    /**
     * 来自静态壁纸流
     */
    public static final int FROM_STATIC_FLOW = 0;
    /**
     * 来自视频壁纸流
     */
    public static final int FROM_VIDEO_FLOW = 1;
    /**
     * 来自QQ微信壁纸流
     */
    public static final int FROM_QQWECHAT_FLOW = 2;

    /**
     * 来源
     */
    private int flowSource = FROM_NONE;

    /**
     * Only decides whether analytics events are sent; the screen that opens is the same for every
     * source. It has to be called before handleAction for the event to count.
     */
    public void setFlowSource(int flowSource) {
        this.flowSource = flowSource;
    }

    /**
     * The name given here is passed to the superclass, and both handleAction and isDirectAction
     * branch on it.
     */
    public WallpaperIntentHandler(String funcName) {
        super(funcName);
    }

    /**
     * Returns true when either the superclass or one of the branches below took the action, so the
     * caller can tell whether anything opened.
     */
    @Override
    public boolean handleAction() {
        // The superclass gets the first chance; if it returns true, no branch here runs, so a name
        // it also handles never reaches this code.
        boolean handled = super.handleAction();
        // do-while(false) gives each branch a break target: every branch sets handled to true and
        // breaks, so at most one branch runs per call.
        do {
            if (handled) {
                break;
            }
            if ("intent.video.detail".equals(funcName)) {
                // An exception while opening the detail is logged and swallowed, and handled is
                // still set to true, so the caller treats the action as done even if no screen
                // appeared.
                try {
                    VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), resId, false,
                            AnalyticsConstants.DETAIL_FROM_ADVERT);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                handled = true;
                break;
            }
            if ("intent.video.topic".equals(funcName)) {
                // The topic id becomes a string by concatenation, and the third argument is passed
                // as an empty string.
                TopicListActivity.start(AppGlobals.getContext(), "" + topicId, "");
                handled = true;
                break;
            }
            // The preferential branches share one shape: the title comes from the
            // wallpaper_entrance_preferential string resource and extra_page_type is 6.
            if ("intent.static.wallpaper.preferencial"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);
                i.putExtra("extra_title",
                        AppGlobals.getContext().getResources()
                                .getString(R.string.wallpaper_entrance_preferential));
                i.putExtra("extra_page_type", 6);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                // Static-flow entries send event 30000003, video-flow entries send 30000010 and
                // QQ/WeChat entries send 31000007, each labelled from an adlib string resource;
                // circle-cover and foreground entries send no event.
                if (flowSource == FROM_STATIC_FLOW) {
                    Analytics.onEvent(AppGlobals.getContext(), 30000003,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_preferencial));
                }
                handled = true;
                break;
            }
            if ("intent.static.wallpaper.rank"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), StaticRankListActivity.class);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (flowSource == FROM_STATIC_FLOW) {
                    Analytics.onEvent(AppGlobals.getContext(), 30000003,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_rank));
                }
                handled = true;
                break;
            }
            if ("intent.static.wallpaper.collection"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                // One collection list screen serves every wallpaper kind, told apart by
                // extra_wallpaper_type: 1 here, 2 for video, 3 for QQ/WeChat, 4 for circle cover
                // and 5 for foreground.
                i.putExtra("extra_wallpaper_type", 1);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (flowSource == FROM_STATIC_FLOW) {
                    Analytics.onEvent(AppGlobals.getContext(), 30000003,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_collection));
                }
                handled = true;
                break;
            }
            if ("intent.video.wallpaper.preferencial"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                i.putExtra("extra_title",
                        AppGlobals.getContext().getResources()
                                .getString(R.string.wallpaper_entrance_preferential));
                i.putExtra("extra_page_type", 6);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                // The constant comes first in this comparison, with the same meaning as the
                // static-flow checks above.
                if (FROM_VIDEO_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000010,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_preferencial));
                }
                handled = true;
                break;
            }
            if ("intent.video.wallpaper.rank"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), VideoRankListActivity.class);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (FROM_VIDEO_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000010,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_rank));
                }
                handled = true;
                break;
            }
            if ("intent.video.wallpaper.collection"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                i.putExtra("extra_wallpaper_type", 2);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (FROM_VIDEO_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000010,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_collection));
                }
                handled = true;
                break;
            }
            // The collection.id branches differ from the preferential ones: the inherited
            // packageName field is used as the title, extra_page_type is 7 and the collection id
            // goes in extra_res_id.
            if ("intent.static.wallpaper.collection.id"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);
                i.putExtra("extra_title", packageName);
                i.putExtra("extra_page_type", 7);
                // resId is passed as a string here, and the same conversion is used in every other
                // branch that starts a screen with an id.
                i.putExtra("extra_res_id", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.static.wallpaper.detail"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                // Detail screens read the id under the key "resId", not the "extra_res_id" key
                // used by the list screens.
                i.putExtra("resId", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.video.wallpaper.collection.id"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                i.putExtra("extra_title", packageName);
                i.putExtra("extra_page_type", 7);
                i.putExtra("extra_res_id", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.video.wallpaper.detail"
                    .equals(funcName)) {
                // Wrapped like the video detail branch: a failure is logged and the action still
                // counts as handled.
                try {
                    // Only resId is filled in on the new MediaItem, so the detail screen gets
                    // nothing else about the item.
                    MediaItem item = new MediaItem();
                    item.resId = String.valueOf(resId);
                    // Every argument apart from the context and the item is fixed, including the
                    // advert-wallpaper source constant and the two trailing numbers 10 and 1.
                    VideoDetailLauncher.openVideoDetailForItem(AppGlobals.getContext(), null, item, 0, null, "",
                            AnalyticsConstants.DETAIL_FROM_ADVERT_WALLPAPER, 10, 1);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                handled = true;
                break;
            }
            if ("intent.template.detail"
                    .equals(funcName)) {
                // The template id and the fixed trailing arguments go to DiyMakeActivity's own
                // start helper, not through an Intent built here.
                DiyMakeActivity.startWithTemplates(AppGlobals.getContext(), String.valueOf(resId), 1, true, null, "",
                        "", 7);
                handled = true;
                break;
            }
            if ("intent.coolalbum.detail"
                    .equals(funcName)) {
                // Like the effect and template-works branches, this one hands the string id to the
                // screen's start helper.
                DiyCoolAlbumActivity.start(AppGlobals.getContext(), String.valueOf(resId));
                handled = true;
                break;
            }
            if ("intent.qqwechat.wallpaper.detail"
                    .equals(funcName)) {
                Intent i = new Intent();
                // This branch takes the same path as the static detail: an Intent with the string
                // id under "resId".
                i.setClass(AppGlobals.getContext(),
                        QQWechatWallpaperMultiDetailActivity.class);
                i.putExtra("resId", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.particle.effect.detail"
                    .equals(funcName)) {
                EffectDetailsActivity.start(AppGlobals.getContext(), String.valueOf(resId));
                handled = true;
                break;
            }
            if ("intent.qqwechat.wallpaper.collection.id"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(),
                        QQWechatWallpaperCommonListActivity.class);
                // This branch follows the collection.id shape: packageName as the title, page type
                // 7 and the id in extra_res_id.
                i.putExtra("extra_title", packageName);
                i.putExtra("extra_page_type", 7);
                i.putExtra("extra_res_id", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.qqwechat.wallpaper.preferencial"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(),
                        QQWechatWallpaperCommonListActivity.class);
                i.putExtra("extra_title",
                        AppGlobals.getContext().getResources()
                                .getString(R.string.wallpaper_entrance_preferential));
                i.putExtra("extra_page_type", 6);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                // The event is reported only when the caller marked the source as the QQ/WeChat
                // flow.
                if (FROM_QQWECHAT_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            31000007,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_preferencial));
                }
                handled = true;
                break;
            }
            if ("intent.qqwechat.wallpaper.rank"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), QQWechatRankListActivity.class);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (FROM_QQWECHAT_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            31000007,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_rank));
                }
                handled = true;
                break;
            }
            if ("intent.qqwechat.wallpaper.collection"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                i.putExtra("extra_wallpaper_type", 3);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                if (FROM_QQWECHAT_FLOW == flowSource) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            31000007,
                            AppGlobals.getContext().getResources()
                                    .getString(com.dalneno.adlib.R.string.wallpaper_flow_click_entrance_collection));
                }
                handled = true;
                break;
            }
            if ("intent.template.works.collection"
                    .equals(funcName)) {
                // Opens the template works collection for the given id through its start helper.
                TemplateWorksCollectionActivity
                        .start(AppGlobals.getContext(), String.valueOf(resId));
                handled = true;
                break;
            }
            if ("intent.circle.cover.detail"
                    .equals(funcName)) {
                Intent i = new Intent();
                // Circle-cover detail passes the id under "resId", like the other multi-detail
                // screens.
                i.setClass(AppGlobals.getContext(), WXCircleCoverMultiDetailActivity.class);
                i.putExtra("resId", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.circle.cover.preferencial"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WXCircleCoverCommonListActivity.class);
                i.putExtra("extra_title",
                        AppGlobals.getContext().getResources()
                                .getString(R.string.wallpaper_entrance_preferential));
                // From here on, circle-cover and foreground branches never read flowSource, so
                // setFlowSource has no effect on them.
                i.putExtra("extra_page_type", 6);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.circle.cover.rank"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WXCircleCoverRankListActivity.class);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.circle.cover.collection"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                i.putExtra("extra_wallpaper_type", 4);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.circle.cover.collection.id"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WXCircleCoverCommonListActivity.class);
                i.putExtra("extra_title", packageName);
                i.putExtra("extra_page_type", 7);
                i.putExtra("extra_res_id", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.foreground.wallpaper.detail"
                    .equals(funcName)) {
                // The foreground detail screen takes a long array of ids plus a start index; a
                // single-element array with index 0 opens just this item.
                AppVideoDetailVerticalActivityForForeground
                        .start(AppGlobals.getContext(), new long[] {
                                resId
                        }, 0);
                handled = true;
                break;
            }
            if ("intent.foreground.wallpaper.preferencial"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(),
                        ForegroundWallpaperCommonListActivity.class);
                i.putExtra("extra_title",
                        AppGlobals.getContext().getResources()
                                .getString(R.string.wallpaper_entrance_preferential));
                i.putExtra("extra_page_type", 6);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.foreground.wallpaper.rank"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), ForegroundRankListActivity.class);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.foreground.wallpaper.collection"
                    .equals(funcName)) {
                Intent i = new Intent();
                i.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                i.putExtra("extra_wallpaper_type", 5);
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
            if ("intent.foreground.wallpaper.collection.id"
                    .equals(funcName)) {
                Intent i = new Intent();
                // Last branch; if no name matched, handled stays at the superclass result.
                i.setClass(AppGlobals.getContext(), ForegroundWallpaperCommonListActivity.class);
                i.putExtra("extra_title", packageName);
                i.putExtra("extra_page_type", 7);
                i.putExtra("extra_res_id", String.valueOf(resId));
                ActivityLauncher.startActivity(AppGlobals.getContext(), i);
                handled = true;
                break;
            }
        } while (false);
        // A null or unknown funcName matches no branch, because each comparison calls equals on
        // the literal, so the method returns the superclass result without throwing.
        return handled;
    }

    /**
     * Returns true for exactly the names handleAction routes, plus whatever the superclass
     * accepts.
     */
    @Override
    public boolean isDirectAction() {
        boolean directAction = super.isDirectAction();
        // Each name here mirrors a branch in handleAction; a name added there but not here would
        // open its screen yet not be reported as direct.
        return directAction
                || "intent.video.detail".equals(funcName)
                || "intent.video.topic".equals(funcName)
                || "intent.static.wallpaper.preferencial".equals(funcName)
                || "intent.static.wallpaper.rank".equals(funcName)
                || "intent.static.wallpaper.collection".equals(funcName)
                || "intent.video.wallpaper.preferencial".equals(funcName)
                || "intent.video.wallpaper.rank".equals(funcName)
                || "intent.video.wallpaper.collection".equals(funcName)
                || "intent.static.wallpaper.collection.id".equals(funcName)
                || "intent.static.wallpaper.detail".equals(funcName)
                || "intent.video.wallpaper.collection.id".equals(funcName)
                || "intent.video.wallpaper.detail".equals(funcName)
                || "intent.template.detail".equals(funcName)
                || "intent.coolalbum.detail".equals(funcName)
                || "intent.qqwechat.wallpaper.detail".equals(funcName)
                || "intent.particle.effect.detail"
                .equals(funcName)
                || "intent.qqwechat.wallpaper.collection.id"
                .equals(funcName)
                || "intent.qqwechat.wallpaper.preferencial"
                .equals(funcName)
                || "intent.qqwechat.wallpaper.rank".equals(funcName)
                || "intent.qqwechat.wallpaper.collection".equals(funcName)
                || "intent.template.works.collection"
                .equals(funcName)
                || "intent.circle.cover.detail".equals(funcName)
                || "intent.circle.cover.preferencial"
                .equals(funcName)
                || "intent.circle.cover.rank".equals(funcName)
                || "intent.circle.cover.collection"
                .equals(funcName)
                || "intent.circle.cover.collection.id"
                .equals(funcName)
                || "intent.foreground.wallpaper.detail".equals(funcName)
                || "intent.foreground.wallpaper.preferencial"
                .equals(funcName)
                || "intent.foreground.wallpaper.rank".equals(funcName)
                || "intent.foreground.wallpaper.collection".equals(funcName)
                || "intent.foreground.wallpaper.collection.id"
                .equals(funcName);
    }

}
