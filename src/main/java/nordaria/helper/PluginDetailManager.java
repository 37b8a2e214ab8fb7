/*
 * Opens the plugin's video detail screen through a lazily created singleton. Each public open
 * method fills in defaults and forwards to the next one, and the chain ends in
 * openDetailWithParams. That method initializes the plugin application, runs setup against
 * SettingsStore, and then builds, fills and shows a PluginDetailActivityContainer. The caller gets
 * back the container paired with the container's plugin handler. Order matters: application init
 * comes before initPluginData, and both come before the container is created.
 */
package nordaria.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.webview.WebViewHelper;
import com.dalneno.videopaper.activity.view.VideoPlayParams;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.application.BasePluginVideoPaperApplication;
import com.video.dalneno.videopaper.plugin.dowload.PluginApkDownloader;
import com.video.felink.videopaper.plugin.view.view.PluginDetailActivityContainer;

import nordaria.common.PackageChecks;
import nordaria.app.SettingsStore;
import nordaria.stats.StatsTracker;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.handler.ViewHandlerPair;
import nordaria.log.ErrorLogger;

public class PluginDetailManager extends PluginBase {
    public static int defaultFlags = 2631436;

    private static PluginDetailManager instance;


    private PluginDetailManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; later calls return
     * the same object.
     */
    public static synchronized PluginDetailManager getInstance() {
        if (instance == null) {
            instance = new PluginDetailManager();
        }
        return instance;
    }

    /**
     * Called from openDetailWithParams before the container is built. The first block acts only
     * while the stored first-run time is 0. For a package that PackageChecks does not recognize,
     * it turns sound off, marks the follow dialog as shown and records a stats event.
     */
    private void initPluginData(Context context) {
        if (SettingsStore.get(context).getFirstRunTime() == 0L) {
            if (!PackageChecks.isKnownPackage(context)) {
                SettingsStore.get(context).setSoundEnabled(false);
                SettingsStore.get(context).setFollowDialogShown(true);
                StatsTracker.track("tag_is_show_follow_scribe_spxq");
            }

            // Stored even for a recognized package, so the first-run branch is skipped on later
            // calls while this value persists.
            SettingsStore.get(context).setFirstRunTime(System.currentTimeMillis());
        }
        // When the secondary package reports an update, the remote service is bound through
        // ProcessLoginBridge before the plugin APK download starts.
        if (PackageChecks.isSecondaryPackageUpdated(context)) {
            ProcessLoginBridge.bindRemoteService(context.getApplicationContext());
            PluginApkDownloader.getInstance().downloadApk(context);
        }

        // Unlike the first-run block, this runs on every open for an unrecognized package, setting
        // pending-refresh off and need-refresh on each time.
        if (!PackageChecks.isKnownPackage(context)) {
            SettingsStore.get(context).setPendingRefresh(false);
            SettingsStore.get(context).setNeedRefresh(true);
        }
    }

    /**
     * Opens the detail screen for the saved wallpaper, with start and count of 0. If the active
     * live wallpaper is not this app's video wallpaper, the saved id is first reset to "0", which
     * ends up as an empty id array.
     */
    public ViewHandlerPair openDetail(Context context, int type, Handler handler) {

        if(!LiveWallpaperHelper.isOwnVideoWallpaper(context)){
            SettingsStore.get(context).setSavedWallpaperId(String.valueOf(0));
        }

        long id = 0L;
        if (!TextUtils.isEmpty(SettingsStore.get(context).getSavedWallpaperId())) {
            try {
                id = Long.parseLong(SettingsStore.get(context).getSavedWallpaperId());
            } catch (Exception e) {
                ErrorLogger.log(e);
                id = 0L;
            }
        }

        // Id 0 means none. A saved "1234" gives {1234}, while "0", an empty value, or text that
        // fails to parse gives {}.
        long[] ids = id != 0 ? new long[]{id} : new long[]{};

        return openDetailWithIds(context, type, ids, 0, 0, handler);
    }

    /**
     * Forwards with no filters and no topic.
     */
    public ViewHandlerPair openDetailWithIds(Context context, int type, long[] ids, int start, int count, Handler handler) {

        return PluginDetailManager.this.openDetailWithTopic(context, type, ids, null, null, start, count, handler);
    }

    /**
     * Forwards with the ad flag off; openDetailFull is the only step in the chain that takes
     * showAd.
     */
    public ViewHandlerPair openDetailWithTopic(Context context, int type, long[] ids, int[] filters, String topic, int start,
                                 int count, Handler handler) {

        return PluginDetailManager.this.openDetailFull(context, type, ids, filters, topic, start, count, handler, false);
    }

    /**
     * Packs all arguments into a VideoPlayParams with the default analytics scene. Playlist mode
     * is on only for types 2 and 7. The topic goes through WebViewHelper.normalizeUrl to become
     * the URL; every shorter overload passes a null topic here.
     */
    public ViewHandlerPair openDetailFull(Context context, int type, long[] ids, int[] filters, String topic, int start,
                                int count, Handler handler, boolean showAd) {
        VideoPlayParams params = new VideoPlayParams.Builder()
                .setHandler(handler).setIds(ids).setStart(start).setType(type)
                .setScene(AnalyticsConstants.DEFAULT_SCENE)
                .setCount(count)
                .setPlaylist(type == 2 || type == 7)
                .setFilters(filters)
                .setUrl(WebViewHelper.normalizeUrl(topic))
                .setShowAd(showAd)
                .build();
        return PluginDetailManager.this.openDetailWithParams(context,params);
    }

    /**
     * Final step shared by every open method. It returns the shown container together with its
     * plugin handler, so the caller can reach the screen afterwards.
     */
    public ViewHandlerPair openDetailWithParams(Context context, VideoPlayParams params) {
        // Application init is skipped for a null context; when it runs, it comes before
        // initPluginData and before the container is created.
        if (context != null) {
            BasePluginVideoPaperApplication.initApplication(context, context.getApplicationContext());
        }

        PluginDetailManager.this.initPluginData(context);

        PluginDetailActivityContainer container;
        // Types 4 and 5 use the lock layout; every other type uses the container's default layout.
        if (params.type == 4 || params.type == 5) {
            container = new PluginDetailActivityContainer(context,R.layout.item_video_detail_rv_plugin_lock);
        } else {
            container = new PluginDetailActivityContainer(context);
        }
        // The params are applied before the container is shown.
        container.setData(params);
        container.show();
        return ViewHandlerPair.of(container,container.getPluginHandler());
    }
}
