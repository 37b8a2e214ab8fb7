/*
 * Routes app actions, each encoded as a JSON payload inside a custom-scheme URI, to wallpaper
 * operations, screens and settings writes. handleUri checks the scheme and takes the payload from
 * the URI. parseActionParams turns it into an ActionParams, and dispatchAction compares its act
 * string against the ACTION_ constants. Most page actions are forwarded unchanged to MainActivity
 * in a nested Bundle. Apply actions write AppPreferences and PluginHelper's current item, then
 * call applyWallpaperInternal, which either notifies this package's running live wallpaper through
 * the event bus or opens the system live wallpaper chooser. The other static helpers open detail,
 * list and topic screens from the global context, store settings flags and set bitmap wallpapers;
 * most of them log exceptions through ErrorLogger instead of throwing.
 */
package nordaria.router;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.adlib.R;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.MySubscribeActivity;
import com.dalneno.videopaper.activity.NativeDetailActivity;
import com.dalneno.videopaper.activity.SettingsActivity;
import com.dalneno.videopaper.activity.StartRecordActivity;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.TagSubListActivity;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.dalneno.videopaper.message.MessageListActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.service.VideoLauncher;
import com.dalneno.videopaper.service.plugin.PluginHelper;
import com.dalneno.videopaper.util.VideoInfoLoader;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.common.VideoPaperPaths;
import nordaria.event.EventBus;
import nordaria.presenter3.ListView2;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static, and the only shared state is the helper field, so callers never create
 * an instance.
 */
public class ActionRouter {

    /**
     * The same string appears literally in applyWallpaperInternal, which compares it with the
     * current item's identifier before returning to home; changing one without the other removes
     * that return.
     */
    public static final String ACTION_APPLY = "action.apply";

    /**
     * Each ACTION_ constant is matched exactly and case-sensitively against the act field of the
     * payload in dispatchAction, and the first matching branch wins.
     */
    public static final String ACTION_APPLY_STATIC_WALLPAPER = "intent.apply.static.wallpaper";
    public static final String ACTION_THIRD_PART = "intent.videopaper.third.part";
    public static final String ACTION_INTENT_MAIN_PAGE = "intent.videopaper.main";
    public static final String ACTION_INTENT_LOCAL_LIST_PAGE = "intent.videopaper.local.list";
    public static final String ACTION_INTENT_ONLINE_DETAIL_PAGE = "intent.videopaper.online.detail";
    public static final String ACTION_INTENT_ONLINE_DETAIL_TOPIC_PAGE = "intent.videopaper.online.detail.topic";
    public static final String ACTION_INTENT_THIRD_PART_ONLINE_DETAIL_PAGE = "intent.videopaper.third.part.online.detail";
    /**
     * Holds the same string as ACTION_STARS_ABOUT, so a payload with this act is handled by the
     * ACTION_STARS_ABOUT branch.
     */
    public static final String ACTION_INTENT_STATS_LIST_PAGE = "intent.videopaper.stars.list";

    public static final String ACTION_DOWN_APP = "intent.down.app";

    /**
     * 打开web网站
     */
    public static final String ACTION_WEB_URL = "intent.web.url";

    public static final String ACTION_MY_SUBSCRIBACTIVITY = "intent.my.subscribActivity";

    public static final String ACTION_INTENT_RECORD = "intent.videopaper.record";
    public static final String ACTION_INTENT_MESSAGE_CENTER = "intent.videopaper.message.center";//消息中心页面

    public static final String ACTION_INTENT_MESSAGE_LIST = "intent.message.main.list";
    public static final String ACTION_INTENT_MESSAGE_PRAISE_LIST = "intent.message.praise.list";
    public static final String ACTION_INTENT_MESSAGE_FOLLOWER_LIST = "intent.message.follower.list";
    public static final String ACTION_INTENT_STATIC_WALLPAPER_COLLECTION_ID_PAGE = "intent.static.wallpaper.collection.id";
    public static final String ACTION_INTENT_VIDEO_WALLPAPER_COLLECTION_ID_PAGE = "intent.video.wallpaper.collection.id";
    public static final String ACTION_INTENT_STATIC_WALLPAPER_DETAIL_PAGE = "intent.static.wallpaper.detail";
    public static final String ACTION_INTENT_VIDEO_WALLPAPER_DETAIL_PAGE = "intent.video.wallpaper.detail";
    public static final String ACTION_INTENT_QQWECHAT_WALLPAPER_COLLECTION_ID_PAGE = "intent.qqwechat.wallpaper.collection.id";
    public static final String ACTION_INTENT_QQWECHAT_WALLPAPER_DETAIL = "intent.qqwechat.wallpaper.detail";
    public static final String ACTION_INTENT_COOLALBUM_DETAIL_PAGE = "intent.coolalbum.detail";
    public static final String ACTION_INTENT_TEMPLATE_WORKS_COLLECTION = "intent.template.works.collection";
    public static final String ACTION_INTENT_TEMPLATE_DETAIL_PAGE = "intent.template.detail";
    public static final String ACTION_INTENT_PARTICLE_EFFECT_DETAIL = "intent.particle.effect.detail";

    /**
     * Uses the payload's videoIds and startVideoIndex; parseActionParams shows how the
     * comma-separated text becomes a long array.
     */
    public static final String ACTION_VIDEO_LIST = "intent.video.list";
    /**
     * Ignores any ids in the payload and builds the list from getCurrentVideoId instead, or passes
     * an empty list when that returns 0.
     */
    public static final String ACTION_VIDEO_LIST_APPEND_CURRENT = "intent.video.list.append.current";

    /* 打开设置系统动态壁纸界面 */
    public static final String ACTION_SET_SYSTEM_VIDEOPAPER = "action.set.system.videopaper";

    /* 打开设置页面 */
    public static final String ACTION_SETTING_ACTIVITY = "action.setting.activity";

    /**
     * 跳转到tab页
     */
    public static final String ACTION_JUMP_TO_TAB = "intent.jump.to.tab";

    /**
     * 静态壁纸
     */
    public static final String ACTION_THEME_ABOUT="intent.videopaper.theme.about";


    /**
     * 跳转到明星详情页
     */
    public static final String ACTION_STARS_ABOUT="intent.videopaper.stars.list";


    /**
     * 跳转用户详情页
     */
    public static final String ACTION_USER_DETAIL = "intent.user.detail";


    /**
     * 主页 APP 更新对话框
     */
    public static final String ACTION_APP_UPDATE_DIALOG = "intent.app.update.dialog";

    /**
     * Created once when the class loads and handed out by getHelper; nothing in this class
     * reassigns it.
     */
    private static BundleHandler helper = new BundleHandler();

    public static BundleHandler getHelper() {
        return helper;
    }


    /**
     * Only the three app schemes and the push scheme are recognized; any other scheme, or a
     * payload that fails to parse, is ignored with no feedback to the user.
     */
    public static final void handleUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // The scheme names are read from string resources on each call, and equals makes the
        // comparison case-sensitive.
        String schemeString = context.getString(R.string.action_scheme);
        String schemeStringApp = context.getString(R.string.action_scheme_app);
        String schemePush = context.getString(
                com.dalneno.videopaper.R.string.action_scheme_push);
        if (schemeString.equals(scheme) || schemeStringApp.equals(scheme) || VideoPaperPaths.SCHEME.equals(scheme)) {
            // For the app schemes the JSON payload sits in the still-encoded authority part; the
            // same raw string is later passed on as data, so receiving screens get the original
            // payload and not the parsed fields.
            String data = uri.getEncodedAuthority();
            ActionParams params = parseActionParams(data);
            if (params != null) {
                dispatchAction(context, params, data, false);
            }
        } else if (schemePush.equals(scheme)) {
            // For push URIs the whole string after the fixed prefix is taken as the payload, not
            // just the authority.
            String data = uri.toString().replace("videopaperpush20170512://", "");
            ActionParams params = parseActionParams(data);
            if (params != null) {
                //推送消息指定fromType
                params.fromType = 18;
                // Used when the payload has no pushId; optString returns an empty string for a
                // missing key, which keeps this default.
                String pushId = "1000";
                if (!TextUtils.isEmpty(params.pushId)) {
                    pushId = params.pushId;
                }
                Analytics.submitEvent(AppGlobals.getContext(), 32300003, AppGlobals.getContext().getResources().getString(R.string.message_push_message_click));
                Analytics.submitEvent(AppGlobals.getContext(), 25700004, "dj");
                //埋点
                CvAnalysis.submitPageStartEvent(context, 98030133);
                // A pushId that is not a decimal int, such as "abc" or a number beyond Integer
                // range, throws NumberFormatException. It is logged and only the click event is
                // skipped; the page start and end events are still sent and the action is still
                // dispatched.
                try {
                    CvAnalysis.submitClickEvent(context, 98030133, 98030135, Integer.parseInt(pushId), 21);
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }
                CvAnalysis.submitPageEndEvent(context, 98030133);
                // Dispatch runs only after all analytics calls have returned.
                dispatchAction(context, params, data, true);
            }
        }
    }

    /**
     * data is the unparsed JSON payload that gets forwarded to MainActivity. Any non-empty act
     * that matches no branch, including ACTION_JUMP_TO_TAB and ACTION_APP_UPDATE_DIALOG itself,
     * reaches the last branch and opens MainActivity with ACTION_APP_UPDATE_DIALOG.
     */
    private static final void dispatchAction(final Context context, final ActionParams params, final String data, boolean isPushMessage) {
        // A payload without an act key parses to an empty string and stops here silently.
        if (TextUtils.isEmpty(params.action)) {
            return;
        }
        final String action = params.action;
        if (ACTION_APPLY.equals(action)) {
            final String path = params.uri;
            // The file must exist locally before anything changes; otherwise a toast is shown and
            // no preference or current item is written.
            if (!FileUtil.fileExists(path)) {
                ToastUtil2.showToast(context, "文件不存在");
                return;
            } else {
                // The playlist is marked changed with type 3 and listeners are notified under one
                // of two conditions. When checkEnvironment returns true, this happens only for
                // payload type 2. When it returns false, it happens only for paths inside the
                // theme directory tested below. A payload without a type parses to -1, so the
                // first condition fails.
                if (NetworkUtils.checkEnvironment(context)) {
                    if (params.type == 2) {
                        AppPreferences.getInstance().setPlaylistChanged(true);
                        AppPreferences.getInstance().setPlaylistType(3);
                        PluginHelper.notifyPlaylistChanged();
                        EventBus.post("event_playlist_change", (Bundle) null);
                    }
                } else {
                    if (path.contains("/PandaHome2/Themes/")) {
                        AppPreferences.getInstance().setPlaylistChanged(true);
                        AppPreferences.getInstance().setPlaylistType(3);
                        PluginHelper.notifyPlaylistChanged();
                        EventBus.post("event_playlist_change", (Bundle) null);
                    }
                }

                // The current item is replaced before applying, so the identifier check inside
                // applyWallpaperInternal reads this item and not a previous one.
                PluginHelper.setCurrentItem(WallpaperItem.createVideo("", "", null, path, action, null, 0, null));

                // fromType 17 applies the wallpaper without returning to the home screen; every
                // other value passes changeWallpaper as true.
                if (params.fromType == 17) {
                    applyWallpaperAndNotify(context, path, false);
                } else {
                    applyWallpaperAndNotify(context, path, true);
                }
            }
        } else if (ACTION_APPLY_STATIC_WALLPAPER.equals(action)) {
            // Receives the URL-decoded thumbUri and the showToast flag, which is false when the
            // payload omits it.
            StaticWallPaperActivity.setStaticWallpaper(context, params.thumbUri, params.showToast);

        } else if (ACTION_THIRD_PART.equals(action)) {
            final String path = params.uri;
            final String resId = params.resId;
            // Uses the same existence check as ACTION_APPLY; a missing file stops before any video
            // info is loaded.
            if (!FileUtil.fileExists(path)) {
                ToastUtil2.showToast(context, "文件不存在");
                return;
            } else {
                // Both callbacks apply the same local path. onStart sets a placeholder item keyed
                // by resId and applies it. onItems replaces the item with the fetched details and
                // applies the path again, so the file applied never depends on the loaded details.
                VideoInfoLoader.loadVideo(context, params.resId, new ListView2() {
                    @Override
                    public void onItems(ArrayList<VideoDetail> videoDetails) {
                        // Only the first returned detail is used; when that element is null, the
                        // item is not replaced and the second apply is skipped.
                        VideoDetail videoDetail = videoDetails.get(0);
                        if (videoDetail != null) {
                            PluginHelper.setCurrentItem(
                                    WallpaperItem.createVideo("" + videoDetail.id, "" + videoDetail.updateTime,
                                            videoDetail.title, videoDetail.videoUrl, videoDetail.shareUrl, videoDetail.format,
                                            videoDetail.createTime, videoDetail.tag));
                            applyWallpaper(context, path);
                        }
                    }

                    @Override
                    public void onStart() {
                        PluginHelper.setCurrentItem(WallpaperItem.createVideo(resId, "", null, path, action, null, 0, null));
                        applyWallpaper(context, path);
                    }
                });
            }
        } else if (ACTION_INTENT_LOCAL_LIST_PAGE.equals(action)) {
            // Only shows a toast; no screen is opened for this action.
            ToastUtil2.showShortToast(context, "打开本地列表");
        } else if (ACTION_INTENT_ONLINE_DETAIL_PAGE.equals(action)) {
            // Detail page actions are not resolved here. MainActivity receives the act, the raw
            // payload and fromType inside the bundle.
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            b.putInt("fromType", params.fromType);
            openMainActivity(b);
        } else if (ACTION_INTENT_ONLINE_DETAIL_TOPIC_PAGE.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            b.putInt("fromType", params.fromType);
            openMainActivity(b);
        } else if (ACTION_INTENT_THIRD_PART_ONLINE_DETAIL_PAGE.equals(action)) {
            // Unlike the detail branches, this one and the main-page branch add no fromType key to
            // the bundle.
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_INTENT_MAIN_PAGE.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_THEME_ABOUT.equals(action)) {
            // Sets a static bitmap wallpaper from the decoded uri; nothing happens if the file is
            // missing or cannot be decoded.
            setBitmapWallpaper(context, params.uri);
        } else if (ACTION_STARS_ABOUT.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_USER_DETAIL.equals(action)) {
            try {
                // resId must be a decimal long; an empty or non-numeric value throws, the
                // exception is logged and no page opens.
                PersonalCenterMainActivity.launch(context, Long.parseLong(params.resId));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (ACTION_VIDEO_LIST.equals(action)) {
            // videoIds is null when the payload has no usable videoIds value, and startVideoIndex
            // is 0 when its key is missing.
            VideoDetailLauncher.openVideoList(context, params.videoIds, params.startVideoIndex,
                            params.fromType, 0);
        } else if (ACTION_VIDEO_LIST_APPEND_CURRENT.equals(action)) {
            // Example: a current item with videoId "42" opens the one-element list [42]; when no
            // id can be parsed, getCurrentVideoId returns 0 and an empty array is passed.
            long currentVideoId = getCurrentVideoId();
            if (currentVideoId != 0) {
                VideoDetailLauncher.openVideoList(context, new long[]{currentVideoId}, params.fromType);
            } else {
                VideoDetailLauncher.openVideoList(context, new long[]{}, params.fromType);
            }
        } else if (ACTION_SET_SYSTEM_VIDEOPAPER.equals(action)) {
            // Passes an empty path, so this call ties no resource file to the chooser.
            openLiveWallpaperPicker(context, "");
        } else if (ACTION_SETTING_ACTIVITY.equals(action)) {
            Intent intent = new Intent(context, SettingsActivity.class);
            ActivityLauncher.launch(context, intent);
        } else if (ACTION_DOWN_APP.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_WEB_URL.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_MY_SUBSCRIBACTIVITY.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            openMainActivity(b);
        } else if (ACTION_INTENT_RECORD.equals(action)) {
            StartRecordActivity.startRecord(context, 3);
        } else if (ACTION_INTENT_MESSAGE_CENTER.equals(action) || ACTION_INTENT_MESSAGE_LIST.equals(action)) {
            // The message center and message list actions both open the same
            // MessageCenterActivity.
            Intent intentPush = new Intent(context, MessageCenterActivity.class);
            ActivityLauncher.startActivity(context, intentPush);
        } else if (ACTION_INTENT_MESSAGE_PRAISE_LIST.equals(action)) {
            // The praise action passes 0 and the follower action passes 1 to
            // MessageListActivity.start.
            MessageListActivity.start(context, 0);
        } else if (ACTION_INTENT_MESSAGE_FOLLOWER_LIST.equals(action)) {
            MessageListActivity.start(context, 1);
        } else if (ACTION_INTENT_STATIC_WALLPAPER_DETAIL_PAGE.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            b.putInt("fromType", params.fromType);
            openMainActivity(b);
        } else if (ACTION_INTENT_VIDEO_WALLPAPER_DETAIL_PAGE.equals(action)) {
            Bundle b = new Bundle();
            b.putString("action", action);
            b.putString("data", data);
            b.putInt("fromType", params.fromType);
            openMainActivity(b);
        } else if (ACTION_INTENT_STATIC_WALLPAPER_COLLECTION_ID_PAGE.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_VIDEO_WALLPAPER_COLLECTION_ID_PAGE.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_TEMPLATE_DETAIL_PAGE.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_COOLALBUM_DETAIL_PAGE.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_QQWECHAT_WALLPAPER_DETAIL.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_PARTICLE_EFFECT_DETAIL.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_QQWECHAT_WALLPAPER_COLLECTION_ID_PAGE.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else if (ACTION_INTENT_TEMPLATE_WORKS_COLLECTION.equals(action)) {
            Bundle params_ = new Bundle();
            params_.putString("action", action);
            params_.putString("data", data);
            params_.putInt("fromType", params.fromType);
            openMainActivity(params_);
        } else {
            // Fallback for any unrecognized act. MainActivity gets ACTION_APP_UPDATE_DIALOG in
            // place of the original act, together with the original payload and no fromType.
            Bundle params_ = new Bundle();
            params_.putString("action", ACTION_APP_UPDATE_DIALOG);
            params_.putString("data", data);
            openMainActivity(params_);
        }
    }

    /**
     * Opens the video detail at current within list (videoUrl, thumbUrl, size and resId are those of
     * current, which the detail reads from the item itself); fromType is the AnalyticsConstants source.
     */
    public static void openVideoDetail(String videoUrl, String thumbUrl, int width, int height, String resId,
                                       List<MediaItem> list, MediaItem current, int position, String title, int fromType) {
        // A null list is replaced by a one-element list holding current, so the detail screen
        // always has the selected item; a non-null empty list is passed on unchanged.
        List<MediaItem> items = list;
        if (items == null) {
            items = new ArrayList<MediaItem>();
            items.add(current);
        }
        VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), items, current, position, title, "", 0, fromType, 0);
    }

    /**
     * Prefers the video id of PluginHelper's current item and falls back to the last id stored in
     * AppPreferences when there is no item or its id is empty. Any parse failure is logged and
     * returns 0, which callers treat as no current video. Example: an item id of "" with a stored
     * "1001" returns 1001, while an item id of "x1" returns 0 without consulting the stored id.
     */
    public static long getCurrentVideoId() {
        WallpaperItem wallpaperItem = PluginHelper.getCurrentItem();
        try {
            return wallpaperItem != null && !TextUtils.isEmpty(wallpaperItem.videoId) ? Long
                    .parseLong(wallpaperItem.videoId) : Long.parseLong(
                    AppPreferences.getInstance().getLastVideoId());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
    }

    /**
     * Returns null only when the string cannot be parsed as a JSON object. Otherwise every field
     * is filled, with org.json opt defaults for missing keys: empty strings for text, -1 for type
     * and index, 0 for the other ints and false for showToast.
     */
    public static final ActionParams parseActionParams(String jsonDataStr) {

        try {
            JSONObject jsonData = new JSONObject(jsonDataStr);
            ActionParams params = new ActionParams();

            //动作
            params.action = jsonData.optString("act");
            params.name = jsonData.optString("name");
            params.type = jsonData.optInt("type", -1);
            params.resId = jsonData.optString("resId");
            //live paper uri
            params.uri = jsonData.optString("uri");
            params.index = jsonData.optInt("index", -1);
            //推送消息ID统计用
            params.pushId = jsonData.optString("pushId");
            params.identifier = jsonData.optString("identifier");

            // uri, thumbUri and name are percent-decoded as UTF-8 only when non-empty, and
            // URLDecoder also turns '+' into a space, so "a%2Fb+c" becomes "a/b c". A malformed
            // escape such as "%zz" throws; it is logged and the field keeps its raw text.
            if (!TextUtils.isEmpty(params.uri)) {
                try {
                    params.uri = URLDecoder.decode(params.uri, "utf-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            //预览图URL
            params.thumbUri = jsonData.optString("thumbUri");
            if (!TextUtils.isEmpty(params.thumbUri)) {
                try {
                    params.thumbUri = URLDecoder.decode(params.thumbUri, "utf-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            if (!TextUtils.isEmpty(params.name)) {
                try {
                    params.name = URLDecoder.decode(params.name, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            //是否显示Toast, 默认不显示
            params.showToast = jsonData.optBoolean("showToast", false);

            // videoIds is comma-separated. Entries that fail to parse stay 0 in the array instead
            // of being dropped, so "12,abc,34" gives [12, 0, 34]. A value made only of commas,
            // such as ",", splits to an empty array, so the length check below leaves videoIds
            // null.
            String videoIdsStr = jsonData.optString("videoIds");
            if (!TextUtils.isEmpty(videoIdsStr)) {
                String[] strs = videoIdsStr.split(",");
                long[] videoIds = new long[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    try {
                        videoIds[i] = Long.parseLong(strs[i]);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                if (videoIds.length > 0) {
                    params.videoIds = videoIds;
                }
            }
            // These four keys read 0 when absent, which overwrites the field initializers. For
            // dataType, a parsed object therefore holds 0 rather than the initializer's value when
            // the key is missing.
            params.startVideoIndex = jsonData.optInt("startVideoIndex");
            params.fromType = jsonData.optInt("fromType");
            params.dataType = jsonData.optInt("dataType");
            params.pageIndex = jsonData.optInt("pageIndex");

            return params;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Type 2 only shows a not-found toast. Type 4 opens the tag sub-list, passing resId as the tag
     * ids and title as the tag name. Any other type treats resId as a video id. The outer catch
     * keeps a launch failure from reaching the caller.
     */
    public static void openResource(int type, String title, String resId, int fromType) {
        try {
            if (2 == type) {
                ToastUtil2.showToast(AppGlobals.getContext(), "找不到该资源信息！");
            } else if (4 == type) {
                //明星跳转协议
                Intent intentStars = new Intent();
                intentStars.setClass(AppGlobals.getContext(), TagSubListActivity.class);
                intentStars.putExtra("extra_tag_ids", resId);
                intentStars.putExtra("extra_tag_name", title);
                intentStars.putExtra("extra_tag_stars_list", true);
                intentStars.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivity(AppGlobals.getContext(), intentStars);
            } else {
                long resourceId = 0;
                try {
                    // A null resId makes trim throw; that is logged and resourceId stays 0, so the
                    // not-found toast appears. Only an id above 0 opens the detail.
                    resourceId = EntryNameCodec.parseLong(resId.trim(), Long.valueOf(0));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                if (resourceId > 0) {
                    VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), resourceId, false, 0, fromType);
                } else {
                    ToastUtil2.showToast(AppGlobals.getContext(), "找不到该资源信息！");
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 根植videoId进入视频详情页面
     */
    public static void openVideoById(String videoIdStr) {
        // Follows the same rule as the default branch of openResource: the id must decode to a
        // value above 0, otherwise the not-found toast is shown.
        try {
            long videoId = 0;
            try {
                videoId = EntryNameCodec.parseLong(videoIdStr, Long.valueOf(0L));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            if (videoId > 0) {
                VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), videoId,
                        false, 0);
            } else {
                ToastUtil2.showToast(AppGlobals.getContext(), "找不到该资源信息！");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Type 2 shows the not-found toast; every other type opens the media list with the given
     * items, selection, source and position.
     */
    public static void openVideoListPage(int type, List<MediaItem> mediaItems,
                                         MediaItem selItem, int fromType, String title, String keywords, int sourcefrom, int position) {
        try {
            Intent intentStars = new Intent();
            if (2 == type) {
                ToastUtil2.showToast(AppGlobals.getContext(),
                        "找不到该资源信息！");
            } else {
                VideoDetailLauncher.openMediaList(AppGlobals.getContext(),
                        mediaItems, selItem, fromType, title, keywords, sourcefrom, position);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * sourcefrom is fixed at 10 and the keywords slot receives an empty string.
     */
    public static void openVideoListDetail(int type, String title, String resId, String ImageUrl, String PageSource, List<MediaItem> mediaItems,
                                           MediaItem selItem, int fromType, String keywords, int position) {
        // The keywords (tag ids) go in the title slot: the detail list loads its next pages by that
        // topic name (PluginVideoDetailAdapter.createRequest).
        openVideoListPage(type, mediaItems, selItem, fromType, keywords, "", 10, position);
    }

    /**
     * For any type other than 2, NativeDetailActivity receives the title and resId, with ImageUrl
     * under the identifier extra and PageSource under the local-path extra.
     */
    public static void openNativeDetail(int type, String title, String resId, String ImageUrl, String PageSource) {
        try {
            Intent intentStars = new Intent();
            if (2 == type) {
                ToastUtil2.showToast(AppGlobals.getContext(), "找不到该资源信息！");
            } else {
                intentStars.setClass(AppGlobals.getAppContext(), NativeDetailActivity.class);
                intentStars.putExtra("extra_title", title);
                intentStars.putExtra("extra_identifier", ImageUrl);
                intentStars.putExtra("extra_res_id", resId);
                intentStars.putExtra("extra_local_path", PageSource);
            }
            ActivityLauncher.startActivity(AppGlobals.getAppContext(), intentStars);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true only when the active live wallpaper belongs to this package and
     * VideoLauncher.pluginReady is set. A static wallpaper makes getWallpaperInfo return null, so
     * the result is false.
     */
    public static boolean isVideoWallpaperActive(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wi = wm.getWallpaperInfo();
        String pkg = null;
        if (wi != null) {
            pkg = wi.getPackageName();
            if (context.getPackageName().equals(pkg)) {
                if (VideoLauncher.pluginReady) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores a null video id with the path and allows the return to the home screen.
     */
    public static void applyWallpaper(Context context, String mSelectedResourcePath) {
        applyWallpaperInternal(context, mSelectedResourcePath, null, true);
    }

    /**
     * Same as applyWallpaper, except the caller decides whether the return to the home screen may
     * happen.
     */
    public static void applyWallpaperAndNotify(Context context, String mSelectedResourcePath, boolean changeWallpaper) {
        applyWallpaperInternal(context, mSelectedResourcePath, null, changeWallpaper);
    }

    /**
     * Stores videoId with the path, so both AppPreferences and the running wallpaper's event
     * receive it.
     */
    public static void applyWallpaperWithId(Context context, String mSelectedResourcePath, String videoId) {
        applyWallpaperInternal(context, mSelectedResourcePath, videoId, true);
    }

    /**
     * On API levels below 16 nothing happens. Otherwise preferences are written first, so the
     * running wallpaper or the chooser flow finds the new path already saved, and the stored
     * wallpaper URL is cleared.
     */
    public static void applyWallpaperInternal(final Context context, final String mSelectedResourcePath, String videoId, boolean changeWallpaper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Analytics.submitEvent(context, 10000005, "unit");
            AppPreferences.getInstance().setWallpaperUrl("");
            AppPreferences.getInstance().setVideoPath(mSelectedResourcePath);
            AppPreferences.getInstance().setLastVideoApplyTime(System.currentTimeMillis());
            AppPreferences.getInstance().setWallpaperPath(mSelectedResourcePath);
            AppPreferences.getInstance().setCurrentVideoId(videoId);

            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo wi = wm.getWallpaperInfo();
            String pkg;
            // When this package's live wallpaper is already active, no chooser is opened and the
            // running wallpaper is told through event_apply_videopaper, with the path and videoId.
            // Otherwise openLiveWallpaperPicker is called with the path.
            if (wi != null && (pkg = wi.getPackageName()) != null
                    && context.getPackageName().equals(pkg)) {
                Bundle b = new Bundle();
                b.putString("data", mSelectedResourcePath);
                b.putString("videoId", videoId);
                EventBus.getInstance().sendEvent("event_apply_videopaper", b);
                WallpaperItem item = PluginHelper.getCurrentItem();
                if (item != null) {
                    // The app returns to the home screen only when the current item's identifier
                    // is "action.apply" and changeWallpaper is true; items set by other flows
                    // leave the app in front.
                    if ("action.apply".equals(item.identifier) && changeWallpaper) {
                        returnToHome();
                    }
                }
            } else {
                openLiveWallpaperPicker(context, mSelectedResourcePath);
            }
        }
    }

    /**
     * Unlike applyWallpaperInternal, this opens the chooser whatever wallpaper is active, and it
     * stores the id through setVideoId, not setCurrentVideoId.
     */
    public static void openLiveWallpaperChooserWithId(final Context context, String mSelectedResourcePath, String videoId) {
        AppPreferences.getInstance().setVideoPath(mSelectedResourcePath);
        AppPreferences.getInstance().setVideoId(videoId);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Tries first the intent that preselects VideoLauncher in the system preview; a device
            // that cannot handle it throws, which leads to the generic chooser below.
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(AppGlobals.getAppContext(), VideoLauncher.class));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
            try {
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                context.startActivity(intent);
            } catch (Exception ex) {
                // When neither intent can be started, the toast is posted through
                // AppGlobals.runOnMainThread, so it shows on the main thread whichever thread
                // called this.
                AppGlobals.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // Unsupported livewallpaper
                        ToastUtil2.showToast(AppGlobals.getContext(), "手机不支持动态壁纸");
                    }
                });
            }
        }
    }

    /**
     * The intents are sent only when LiveWallpaperHelper.canStartLiveWallpaper returns false; when
     * it returns true, this method does nothing. The path argument is not saved here, and
     * applyWallpaperInternal has already stored it before calling.
     */
    public static void openLiveWallpaperPicker(final Context context, String mSelectedResourcePath) {
        if (!LiveWallpaperHelper.canStartLiveWallpaper(context,
                context.getPackageName(), VideoLauncher.class.getName())) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra(
                        "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                        new ComponentName(AppGlobals.getAppContext(), VideoLauncher.class));
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
                try {
                    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    context.startActivity(intent);
                } catch (Exception ex) {
                    AppGlobals.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // Unsupported livewallpaper
                            ToastUtil2.showToast(AppGlobals.getContext(), "手机不支持动态壁纸");
                        }
                    });
                }
            }
        }
    }

    /**
     * Sound and mute send the same event name, so a listener cannot tell from the event alone
     * which switch changed.
     */
    public static void setSoundEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setSound(enabled);
            EventBus.getInstance().sendEvent("event_sound_switcher_changed", (Bundle) null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setMuteEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setMute(enabled);
            EventBus.getInstance().sendEvent("event_sound_switcher_changed", (Bundle) null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Writes the flag to AppPreferences and then to SettingsProvider; if the first write throws,
     * the second is skipped.
     */
    public static void setAutoPlayEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setAutoPlay(enabled);
            SettingsProvider.setAutoPlayEnabled(ctx, enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setLockScreenEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setLockScreen(enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setAutoStartEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setAutoStart(enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setSubtitleEnabled(Context ctx, boolean enabled) {
        try {
            AppPreferences.getInstance().setCommentPermissionAllowed(enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Does anything only while the active live wallpaper's package equals
     * AppGlobals.getPackageName2(); in every other state it returns at once. It then writes the
     * current drawable back as a bitmap and asks for screen-sized dimensions.
     */
    public static void refreshWallpaperBitmap() {
        try {
            WallpaperManager wm = WallpaperManager
                    .getInstance(AppGlobals.getContext());
            WallpaperInfo info = wm.getWallpaperInfo();
            if (info == null
                    || !AppGlobals.getPackageName2().equals(
                    info.getPackageName())) {
                return;
            }
            Drawable dra = wm.getDrawable();
            // Only a BitmapDrawable can be written back; any other drawable type is left as it is.
            if (dra instanceof BitmapDrawable) {
                try {
                    wm.setBitmap(((BitmapDrawable) dra).getBitmap());
                    wm.suggestDesiredDimensions(
                            DisplayUtil.getScreenWidth(AppGlobals.getContext()),
                            DisplayUtil.getScreenHeight(AppGlobals.getContext()));
                    wm.setWallpaperOffsetSteps(1.0f, 1.0f);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The home intent is pinned to AppConfig.homePackage only when that package is installed;
     * otherwise the system picks the home app.
     */
    public static void returnToHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (NetworkUtils
                .isAppInstalled(AppGlobals.getContext(), AppConfig.homePackage)) {
            homeIntent.setPackage(AppConfig.homePackage);
        }
        ActivityLauncher.startActivity(AppGlobals.getContext(),
                homeIntent);
    }


    /**
     * 打开应用主页
     */
    public static void openMainActivity(Bundle bundle) {
        // The caller's bundle is nested under extra_action_event, and FLAG_ACTIVITY_NEW_TASK
        // allows the launch from the global context, which is not an activity.
        Intent serviceIntent = new Intent(Intent.ACTION_MAIN);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.setClass(AppGlobals.getContext(), MainActivity.class);
        serviceIntent.putExtra("extra_action_event", bundle);
        ActivityLauncher.startActivity(AppGlobals.getContext(), serviceIntent);
    }

    /**
     * A portrait image (width below height) asks for one screen width, and landscape or square
     * images ask for twice the width. Example: on a 1080x2340 screen a 3000x2000 image suggests
     * 2160x2340 and a 1000x2000 image suggests 1080x2340. Height uses the real screen height.
     */
    public static void setBitmapWallpaper(Context context, String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = null;
                if (new File(path).exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (bitmap != null) {
                    int width = DisplayUtil.getScreenWidth(context);
                    int height = DisplayUtil.getRealScreenHeight(context);
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        WallpaperManager.getInstance(context)
                                .suggestDesiredDimensions(width, height);
                    } else {
                        WallpaperManager.getInstance(context)
                                .suggestDesiredDimensions(width * 2, height);
                    }

                    // The bitmap is recycled right after setBitmap; it is local to this method, so
                    // no caller holds a reference to it.
                    WallpaperManager.getInstance(context).setBitmap(bitmap);

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 跳转专题列表
     */
    public static void openTopicList(String tags, String id, int rootDataType) {
        // rootDataType travels as extra_from_type. Unlike most helpers here, no try/catch wraps
        // this launch.
        Intent intent = new Intent();
        intent.setClass(AppGlobals.getContext(), TopicListActivity.class);
        intent.putExtra("extra_tag_name", tags);
        intent.putExtra("extra_tag_id", id);
        intent.putExtra("extra_from_type", rootDataType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
    }
    /**
     * 跳转我的订阅页
     */
    public static void openMySubscribe(Context context) {
        // Starts through the passed context, not ActivityLauncher; FLAG_ACTIVITY_NEW_TASK keeps
        // the start valid when that context is not an activity.
        try {
            Intent intent = new Intent();
            intent.setClass(AppGlobals.getContext(), MySubscribeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Plain holder filled by parseActionParams. In a parsed instance the string fields are never
     * null, because optString returns an empty string for a missing key; only videoIds may be
     * null.
     */
    public static class ActionParams {
        public String action;
        public String name;
        /**
         * parseActionParams sets -1 when the key is missing; dispatchAction only compares it with
         * 2.
         */
        public int type;
        public String resId;
        /**
         * live paper uri
         */
        public String uri;
        /**
         * Set to -1 by parseActionParams when the payload has no index key.
         */
        public int index;
        /**
         * 推送消息ID统计
         */
        public String pushId;

        public String identifier;
        /**
         * 预览图URL
         */
        public String thumbUri;

        /**
         * 是否显示Toast，如果没有指定，默认false
         */
        public boolean showToast = false;

        /**
         * Null unless the payload's videoIds value split into at least one entry; entries that
         * failed to parse are 0.
         */
        public long[] videoIds;

        /**
         * Passed together with videoIds to VideoDetailLauncher.openVideoList.
         */
        public int startVideoIndex = 0;

        /**
         * The push path overwrites it with 18 after parsing, and fromType 17 suppresses the return
         * to the home screen when applying.
         */
        public int fromType = 0;

        /**
         * Keeps this initial value only on instances not built by parseActionParams.
         */
        public int dataType = AnalyticsConstants.DATATYPE_NORMAL;

        public int pageIndex = 0;
    }

}
