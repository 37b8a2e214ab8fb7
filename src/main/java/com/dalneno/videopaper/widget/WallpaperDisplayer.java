/*
 * Drives a live-wallpaper engine that either plays a video through VideoPlayer or draws a still
 * image through a GL view backed by BitmapRenderer. Engine callbacks and EventBus events decide
 * which one is shown, and the state field records NONE, DEFAULT, VIDEO or IMAGE. Video paths come
 * from SettingsStore and the PlayManager playlist. When neither gives a readable file, the code
 * falls back to the saved custom path and then to the bundled default image, posted as a
 * static-wallpaper event. A screen receiver refreshes the content when the screen turns on, and
 * apply times stored in SettingsStore feed day-count analytics.
 */
package com.dalneno.videopaper.widget;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.dalneno.corelib.ad.OnAdRewardAndDismissListener;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.VideoSource;
import com.dalneno.videopaper.activity.SubscribeVideoActivity;
import com.dalneno.videopaper.service.BaseGLSurfaceView;
import com.dalneno.videopaper.service.BitmapRenderer;
import com.dalneno.videopaper.service.WallpaperGlSurfaceView;
import com.dalneno.videopaper.service.WallpaperImageUtil;
import com.dalneno.videopaper.service.WallpaperServiceHelper;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.FileUtil;
import nordaria.common.PackageChecks;
import nordaria.common.PermissionUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.data.SubscribeUserStore;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.gesture.GestureHandler;
import nordaria.intent.WallpaperIntents;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;
import nordaria.playlist.PlayManager;
import nordaria.analytics5.DailyReporter;
import nordaria.scanreport.ScanStatistics;

import video.plugin.felink.com.lib_wallpaperservice.R;

public abstract class WallpaperDisplayer implements WallpaperGlSurfaceView.Callback, WallpaperEventSink,EventListener {

    /**
     * Values for state: NONE until content is chosen, DEFAULT after falling back to the bundled
     * image, VIDEO once playback starts, IMAGE once a static bitmap is applied.
     */
    public static final int                 STATE_NONE              = 0;

    public static final int                 STATE_DEFAULT           = 1;

    public static final int                 STATE_VIDEO             = 2;

    public static final int                 STATE_IMAGE             = 3;


    /**
     * Read once when the class loads. It may be empty, and then registerScreenReceiver leaves it
     * out of the filter.
     */
    public static final String              LOCK_MINI_BROADCAST     = AppReflectBridge.getLockMiniBroadcast();


    /**
     * Returns 0 unless this app's live wallpaper is active. Then it parses the playlist's current
     * video id, or the id stored in SettingsStore when there is no current item or its id is
     * empty. A non-numeric id such as "abc" makes parseLong throw; the error is logged and 0 is
     * returned.
     */
    public static long getVideoId(Context context) {
        long videoId = 0;
        WallpaperItem current = PlayManager.getInstance().getCurrentVideo();
        if (LiveWallpaperHelper.isOwnLiveWallpaper(context)) {
            try {
                if (current != null && !TextUtils.isEmpty(current.videoId)) {
                    videoId = Long.parseLong(current.videoId);
                } else {
                    videoId = Long.parseLong(SettingsStore.getInstance(context).getVideoId());
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }
        return videoId;
    }

    /**
     * True when the stored static wallpaper path is an image file. Callers use a true result to
     * show the still image rather than video.
     */
    public static boolean isVideoValid(Context context) {
        return WallpaperImageUtil.isImageFile(context, SettingsStore.getInstance(context).getStaticWallpaperPath());
    }

    /**
     * Persists both the path and the item's id, so video must be non-null.
     */
    public static void saveVideo(Context context, String path, WallpaperItem video) {
        SettingsStore.getInstance(context).setCurrentVideoPath(path);
        SettingsStore.getInstance(context).setVideoId(video.videoId);
    }

    public Context              context;

    /**
     * Created in onEngineCreate, which must run before onTouchEvent uses it.
     */
    GestureHandler       gestureDetector;

    /**
     * Non-null only while a static bitmap is shown, because only applyBitmap creates it and
     * releaseGlView sets it back to null. Visibility and screen-on handling treat null as video
     * mode.
     */
    public BaseGLSurfaceView       glView;

    /**
     * Static, so it is shared by every instance, for example a preview engine and the installed
     * one. The same holds for pendingImagePath, renderer and tipShown.
     */
    protected static String         currentPath;
    public int                   state               = STATE_NONE;


    protected static String         pendingImagePath;

    VideoPlayer     videoPlayer;


    public VideoSource              videoSource;

    /**
     * Time of this instance's last recordUsageTime call. It stays 0 until the first call; after
     * that it replaces the stored apply time as the start of the next measured span.
     */
    long                            lastApplyTime         = 0;

    /**
     * Static so that onOffsetChanged can pan the bitmap applied most recently. Each applyBitmap
     * replaces it.
     */
    private static BitmapRenderer renderer = null;

    private ScreenReceiver screenReceiver;
    /**
     * Last size reported by onSurfaceChanged. A value of -1 means unknown, and the GL create
     * replay then uses the screen size instead.
     */
    int                             surfaceWidth        = -1;

    int                             surfaceHeight       = -1;

    // 是否加载过视频
    private boolean                 videoLoaded         = false;

    /**
     * Changed only by setVisible. It lets a repeated visible callback be skipped and a SCREEN_ON
     * broadcast be ignored while the wallpaper is shown.
     */
    private boolean                 visible             = false;

    /**
     * Static, so the load-failure toast in onResume appears at most once per process.
     */
    private static boolean          tipShown            = false;

    public WallpaperDisplayer(Context context) {
        this.context = context;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSourceTag() {
        return null;
    }

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * Offsets always go to the swipe detector. The renderer pans and redraws only while a static
     * image is active and a GL view exists, and it uses xOffset alone.
     */
    public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                int xPixelOffset, int yPixelOffset) {

        SwipeGestureDetector.getInstance(context).setScale(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                yPixelOffset);

        if (renderer != null && isVideoValid(context) && glView != null) {
            renderer.setOffset(xOffset);
            glView.requestRender();
        }
    }

    /**
     * In preview mode this returns the preview path unchanged, even if it is empty. Otherwise it
     * prefers the saved current video path and asks the playlist only when no path is saved.
     */
    private String resolveWallpaperPath() {
        // 预览路径
        String path = SettingsStore.getInstance(context).getPreviewPath();
        if (!isPreviewMode()) {
            // 自定义路径
            path = SettingsStore.getInstance(context).getCurrentVideoPath();
            if (TextUtils.isEmpty(path)) {
                path = resolveVideoPath(true);
            }
        }
        return path;
    }

    /**
     * Outside preview, this asks the playlist for its next URL (isNext true) or previous one and
     * keeps it only if the file exists. Otherwise it falls back to the saved custom path, which
     * may itself be empty or missing.
     */
    private String resolveVideoPath(boolean isNext) {
        String path = "";
        if (isPreviewMode()) {
            // 预览路径
            path = SettingsStore.getInstance(context).getPreviewPath();
        } else {
            // 自定义路径
            String customPath = SettingsStore.getInstance(context).getCurrentVideoPath();
            path = PlayManager.getInstance().getNextUrl(isNext);
            if (TextUtils.isEmpty(path) || !FileUtil.fileExists(path)) {
                if (!TextUtils.isEmpty(customPath) && FileUtil.fileExists(customPath)) {
                    // Clearing videoLoaded lets applyVideoPath, or the nothing-loaded branch of
                    // applyPlaylistVideo, replay this fallback even if it equals the path already
                    // saved.
                    videoLoaded = false;
                }
                path = customPath;
            }
        }
        return path;
    }

    /**
     * Subscribes to the four events handled in dealEvent and registers the screen receiver.
     * Activity is reported only for the installed engine, not for a preview.
     */
    public void onEngineCreate(SurfaceHolder holder) {
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onCreate:" + this.hashCode());
        EventBus.getInstance().register("event_apply_videopaper", this);
        EventBus.getInstance().register("event_playlist_change", this);
        EventBus.getInstance().register("event_set_static_wallpaper", this);
        EventBus.getInstance().register("event_playlist_play_last", this);
        gestureDetector = new GestureHandler(context);
        registerScreenReceiver();
        if (!isPreviewMode()) {
            Analytics.reportActive(context);
        }
    }

    /**
     * The null check makes repeated calls from onEngineCreate and onSurfaceCreated register only
     * one receiver. onSurfaceDestroyed nulls the field so a later surface can register again.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            if (!TextUtils.isEmpty(LOCK_MINI_BROADCAST)) {
                intentFilter.addAction(LOCK_MINI_BROADCAST);
            }
            context.registerReceiver(screenReceiver, intentFilter);
        }
    }

    /**
     * Sets the player's source and resolves the path. For the installed engine it also stamps the
     * apply time and broadcasts the apply. Then it picks what to show: an http path in preview is
     * downloaded as an image, a readable file plays as video, and anything else falls back to the
     * default static image.
     */
    private void applyWallpaper() {
        ensureVideoPlayer();
        videoPlayer.setSource(videoSource);

        try {
            currentPath = resolveWallpaperPath();
            if (!isPreviewMode()) {
                // The stored apply time starts the span that onDestroy and recordUsageTime turn
                // into a day count.
                SettingsStore.getInstance(context).setApplyTime(System.currentTimeMillis());
                WallpaperIntents.sendApplyWallpaper(context, currentPath);

                // Runs on every non-preview apply, so the foreground or reward flow can start each
                // time the wallpaper is applied.
                autoSetForeground();
            }
            // 2.播放
            if (!TextUtils.isEmpty(currentPath)) {
                // Only preview mode treats an http path as a remote image.
                if (isPreviewMode() && currentPath.startsWith("http")) {
                    applyOnlineImage();
                } else if (FileUtil.canReadFile(context, currentPath)) {
                    markVideoState();
                    // Set before play so onResume does not call applyLastVideo again for this same
                    // load.
                    videoLoaded = true;
                    videoPlayer.play(currentPath, getSurfaceHolder());
                } else {
                    setDefaultStaticWallpaper();
                }
            } else {
                setDefaultStaticWallpaper();

            }
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
    }



    /**
     * The state check means repeated fallbacks post only one event until state changes. dealEvent
     * handles the event: it receives the bundled drawable id as a string, and the success toast is
     * suppressed.
     */
    private void setDefaultStaticWallpaper() {
        if (state != STATE_DEFAULT) {
            state = STATE_DEFAULT;
            Bundle extras = new Bundle();
            extras.putBoolean("disable_toast_temply", true);
            extras.putString("param_wallpaper_path",
                    String.valueOf(R.drawable.wallpaper));
            EventBus.getInstance().post("event_set_static_wallpaper", extras);
        }
    }

    /**
     * Unsubscribes from events and releases the player and the receiver. For the installed engine
     * it also reports how many whole days the wallpaper was applied, with a minimum of 1. For
     * example, 36 hours gives 129,600,000 / 86,400,000 = 1, sent as "1d", and 10 hours gives 0,
     * raised to 1.
     */
    public void onDestroy() {
        Log.e("VideoLauncher", "onDestroy: ");
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onDestroy:" + this.hashCode());
        EventBus.getInstance().unregister("event_apply_videopaper", this);
        EventBus.getInstance().unregister("event_playlist_change", this);
        EventBus.getInstance().unregister("event_try_request_audio_focus", this);
        EventBus.getInstance().unregister("event_playlist_play_last", this);
        EventBus.getInstance().unregister("event_set_static_wallpaper", this);
        if (videoPlayer != null)
            videoPlayer.release();
        if (screenReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The failure is logged so the rest of teardown still runs.
                context.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        if (!isPreviewMode()) {
            long applyTime = SettingsStore.getInstance(context).getApplyTime();
            long duration = System.currentTimeMillis()
                    - applyTime;
            long dayCount = duration / (24 * 60 * 60 * 1000);
            dayCount = dayCount >= 1 ? dayCount : 1;
            // An apply time of 0 means none was recorded, so nothing is reported. Resetting it to
            // 0 below keeps a later destroy from reporting the same span again.
            if (applyTime > 0) {
                Analytics.onEvent(context, 10000006,
                        dayCount + "d");
            }
            SettingsStore.getInstance(context).setExitTime(System.currentTimeMillis());
            SettingsStore.getInstance(context).setApplyTime(0);
            LiveWallpaperHelper.applyWallpaperBitmap();
        }
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
    }

    /**
     * Returns early when a visible call arrives while already marked visible. Otherwise it first
     * drops the GL view if no static image is active. With no GL view, video is resumed or paused;
     * with one, the GL view is resumed or paused. This method never updates the visible field.
     */
    public void onVisibilityChanged(boolean visible) {

        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onVisibilityChanged:" + visible + "," + this.visible + "," + this.hashCode());

        Log.d("VideoLauncher", "onVisibilityChanged() called with: visible = [" + visible + "]");
        if (visible && this.visible) {
            return;
        } else {
            // A GL view is kept only while a static image is active. Otherwise it is dropped so
            // the visibility change goes to the video player.
            if (!isVideoValid(context)) {
                releaseGlView();
            }
            if (glView == null) {
                if (visible) {
                    onResume();
                } else {
                    onPause();
                }
            }
            if (glView != null) {
                if (visible) {
                    // A GL view built while hidden has not seen surface creation. The create and
                    // size callbacks are therefore replayed on the current holder before resuming,
                    // using the last surface size or, while that is -1, the screen size.
                    if (glView.isNeedCallCreate()) {
                        glView.surfaceCreated(getSurfaceHolder());
                        int width,height;
                        if (surfaceHeight > 0 && surfaceWidth > 0){
                            width = surfaceWidth;
                            height = surfaceHeight;
                        }else {
                            width = DisplayUtil.getScreenWidth(context);
                            height = DisplayUtil.getScreenHeight(context) ;
                        }

                        glView.surfaceChanged(
                                getSurfaceHolder(), 0,
                                width,
                                height);
                        glView.setNeedCallCreate(false);
                    }
                    // GL resume and render errors are logged so that a failing view does not break
                    // the engine callback.
                    try {
                        glView.onResume();
                        glView.requestRender();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else {
                    try {
                        glView.onPause();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }

    /**
     * Loads the last playlist video if nothing has been loaded, and applies the wallpaper if the
     * player is still not initialized. Then it resumes playback. If start leaves the player not
     * playing, it releases the player and retries applyLastVideo once.
     */
    public void onResume() {
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onResum:");
        ensureVideoPlayer();
        if (!videoLoaded) {
            applyLastVideo();
        }
        if (videoPlayer != null) {
            if (!videoPlayer.isInitialized()) {
                applyWallpaper();
            }
            if (videoPlayer.isInitialized()) {
                try {
                    videoPlayer.resume();
                    if (videoPlayer.isReady()) {
                        videoPlayer.start();
                        if (!videoPlayer.isPlaying()) {
                            // Clearing videoLoaded lets applyVideoPath accept the same path again
                            // for the retry.
                            videoLoaded = false;
                            videoPlayer.release();
                            applyLastVideo();
                        }
                        videoPlayer.setPaused(false);
                        videoPlayer.setActive(true);
                        showDoubleClickTips();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            DailyReporter.reportDailyDefault(context);

            // The lock helper starts only for a known package that holds both the storage and the
            // phone-state read permissions.
            if (PackageChecks.isKnownPackage(context) && PermissionUtil.hasPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                AppReflectBridge.startLockIncase(context.getApplicationContext());
            }

            Log.i("llbeing","currentState：" + state);

            // state is DEFAULT only after a fallback to the bundled image. The static tipShown
            // limits this failure toast to one per process.
            if(state == STATE_DEFAULT) {
                if (tipShown)
                    return;
                tipShown = true;
                ToastUtil2.showShortRes(R.string.tips_load_video_wallpaper_fail);
            }
        }
    }

    /**
     * Runs after 2000 ms on the main thread. For the installed engine it shows the double-tap tip
     * once, recording it in StatsTracker, and only while the player is not ready and a video id is
     * stored.
     */
    public void showDoubleClickTips() {
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StatsTracker.hasRecord(TimeGateKeys.DOUBLE_CLICK_TIPS) && !isPreviewMode()) {
                    if(videoPlayer != null) {
                        if(!videoPlayer.isReady()) {
                            if(!TextUtils.isEmpty(SettingsStore.getInstance(context).getVideoId())) {
                                ActivityLauncher.showTip(context, R.string.video_launcher_double_click_tips);
                                StatsTracker.record(TimeGateKeys.DOUBLE_CLICK_TIPS);
                            }


                        }

                    }
                }
            }
        }, 2000);
    }

    /**
     * Only an initialized player is paused. Errors are logged so the engine callback continues.
     */
    public void onPause() {
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onPause:");
        if (videoPlayer != null) {
            if (videoPlayer.isInitialized()) {
                try {
                    videoPlayer.pause();
                    videoPlayer.setPaused(true);
                    videoPlayer.setActive(false);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    public void markVideoState() {
        state = STATE_VIDEO;
    }

    /**
     * Marks IMAGE state and builds a new GL view for the bitmap without the apply toast. Clearing
     * needCallCreate stops onVisibilityChanged from replaying surface creation for this view.
     */
    public void setStaticBitmap(Bitmap wallpaperBitmap) {
        state = STATE_IMAGE;
        applyBitmap(wallpaperBitmap, false);
        if (glView != null) {
            glView.setNeedCallCreate(false);
        }
    }

    /**
     * Registers the screen receiver again, since onSurfaceDestroyed drops it. Then it shows the
     * stored static image if one is active, and otherwise applies the video path. After a preview
     * has shown its static image, the preview settings are reset.
     */
    public void onSurfaceCreated(SurfaceHolder holder) {
        Log.i("llbeing", "onSurfaceCreated");
        registerScreenReceiver();
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onSurfaceCreated:" + this.hashCode());
        if (isVideoValid(context)) {
            String path = SettingsStore.getInstance(context).getStaticWallpaperPath();
            Bitmap wallpaperBitmap = WallpaperImageUtil.decodeBitmap(context, path);
            setStaticBitmap(wallpaperBitmap);
            if (isPreviewMode()) {
                SettingsStore.getInstance(context).resetPreview();
            }
        } else {
            applyWallpaper();
        }
    }

    /**
     * Returns false here, so every preview-only branch in this class stays inactive unless an
     * override returns true.
     */
    public boolean isPreviewMode() {
        return false;
    }

    /**
     * Releases playback and unregisters the receiver. The field is set to null only if
     * unregistering succeeds, because an exception skips that assignment.
     */
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        Log.i("llbeing", "BaseVideoWallpaperDisplayer:onSurfaceDestroyed:" + this.hashCode());
        Log.e("VideoLauncher", "onSurfaceDestroyed: ");
        try {
            releaseVideo();
            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Passes every event to both detectors and acts only on ACTION_UP. A double tap calls
     * onActionClick when double-tap is enabled in settings, and a detected swipe calls
     * onSecondaryClick. Each detector is reset after its gesture is used. The method always
     * returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouch(event);
        SwipeGestureDetector.getInstance(context).onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (gestureDetector.isDoubleTapped()) {
                    if (SettingsStore.getInstance(context).isDoubleTapEnabled()) {
                        onActionClick();
                    }
                    gestureDetector.resetDoubleTap();
                }
                if (SwipeGestureDetector.getInstance(context).isSwipeDetected()) {
                    onSecondaryClick();
                    SwipeGestureDetector.getInstance(context).reset();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 壁纸设置成功后调用，自动设置前台
     */
    private void autoSetForeground() {
        // A pending auto-foreground request is dispatched once and its flag cleared, and the
        // reward flow below is skipped.
        if (SettingsStore.getInstance(context).isAutoSetForeground()) {
            EventBus.getInstance().dispatch("event_auto_set_foreground", null);
            // 重置标记
            SettingsStore.getInstance(context).setAutoSetForeground(false);
            return;
        }

        // Logged-in VIP users complete the set-desktop daily task directly. Other users first see
        // a reward video, and the task completes when the ad reports reward and dismissal.
        if (AppReflectBridge.isVipLogined()) {
            AppReflectBridge.completeDailyTask(AppGlobals.getForegroundActivity(),
                    AppReflectBridge.getGoldCoinTaskGuidSetDesktop());
        } else {
            AppReflectBridge.showRewardVideo(AppGlobals.getActivity(), AppReflectBridge.getAdIdSetDesktopSuccess());
            AppReflectBridge.setOnAdRewardAndDismissListener(new OnAdRewardAndDismissListener() {
                @Override
                public void onAdRewardAndDismiss() {
                    AppReflectBridge.completeDailyTask(AppGlobals.getForegroundActivity(),
                            AppReflectBridge.getGoldCoinTaskGuidSetDesktop());
                }
            });
        }
    }

    /**
     * Applying a video drops any GL view and plays the given path. Playlist change moves forward
     * and play-last moves back. A static-wallpaper event replaces the video with a decoded bitmap.
     */
    @Override
    public void dealEvent(String key, Bundle extras) {
        if ("event_apply_videopaper".equals(key)) {
            releaseGlView();
            if (extras != null) {
                String path = extras.getString("data");
                String videoId = extras.getString("videoId");
                // An empty path skips playback, the toast and the foreground handling, but the GL
                // view has already been released above.
                if (!TextUtils.isEmpty(path)) {
                    setVideoPath(path);
                    ToastUtil2.show(context.getResources().getString(
                            R.string.view_video_detail_success));
                    autoSetForeground();
                }
            }
        } else if ("event_playlist_change".equals(key)) {
            applyPlaylistVideo(true);
        } else if ("event_playlist_play_last".equals(key)) {
            applyPlaylistVideo(false);
        } else if ("event_set_static_wallpaper".equals(key)) {
            // This branch reads extras without a null check, so posters must supply extras.
            String path = extras.getString("param_wallpaper_path");
            boolean disableToast = extras.getBoolean("disable_toast_temply", false);
            Bitmap wallpaperBitmap = WallpaperImageUtil.decodeBitmap(context, path);
            if (wallpaperBitmap != null) {
                // The player is discarded, not just released, so a later ensureVideoPlayer builds
                // a fresh one.
                if (videoPlayer != null) {
                    videoPlayer.release();
                    videoPlayer = null;
                }
                releaseGlView();
                applyBitmap(wallpaperBitmap, disableToast);
                if (glView != null) {
                    // Same create/size replay as in onVisibilityChanged. If decoding fails,
                    // nothing changes.
                    if (glView.isNeedCallCreate()) {
                        glView.surfaceCreated(getSurfaceHolder());
                        int width,height;
                        if (surfaceHeight > 0 && surfaceWidth > 0){
                            width = surfaceWidth;
                            height = surfaceHeight;
                        }else {
                            width = DisplayUtil.getScreenWidth(context);
                            height = DisplayUtil.getScreenHeight(context) ;
                        }

                        glView.surfaceChanged(
                                getSurfaceHolder(), 0,
                                width,
                                height);
                        glView.setNeedCallCreate(false);
                    }
                    try {
                        glView.onResume();
                        glView.requestRender();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }

    /**
     * An item with identifier "action.apply" holds a direct path in videoUrl. Other items are
     * looked up in VideoCache and applied only if the cached file exists. With no current item,
     * the playlist advances instead.
     */
    private void applyLastVideo() {
        WallpaperItem video = PlayManager.getInstance().getCurrentVideo();
        if (video != null) {
            if ("action.apply".equals(video.identifier)) {
                applyVideoPath(video.videoUrl);
            } else {
                String existFilePath = VideoCache.findExistingFile(video.videoId, video.identifier, video.videoUrl);
                if (!TextUtils.isEmpty(existFilePath) && FileUtil.fileExists(existFilePath)) {
                    applyVideoPath(existFilePath);
                }
            }
        } else {
            applyPlaylistVideo(true);
        }
    }

    /**
     * Plays the path if nothing is loaded yet, or if it is an existing file that differs from the
     * saved path. A loaded video with an unchanged path is left alone. The local currentPath hides
     * the static field of the same name.
     */
    private void applyVideoPath(String path) {
        String currentPath = SettingsStore.getInstance(context).getCurrentVideoPath();
        if (!videoLoaded || (FileUtil.fileExists(path) && !TextUtils.isEmpty(path) && !path.equals(currentPath))) {
            setVideoPath(path);
            WallpaperItem video = PlayManager.getInstance().getCurrentVideo();
            if (video != null) {
                saveVideo(context, path, video);
            }
            Runtime.getRuntime().gc();
        }
    }

    /**
     * A readable playlist path plays, or opens the subscribe screen when it is locked for a known
     * package. Failing that, the saved path is replayed if nothing is loaded. Otherwise the
     * default image is posted.
     */
    private void applyPlaylistVideo(boolean isNext) {
        String path = resolveVideoPath(isNext);
        String currentPath = SettingsStore.getInstance(context).getCurrentVideoPath();
        if (FileUtil.canReadFile(context, path)) {
            // The same path is applied again when the player is missing or not playing, for
            // example after a release.
            if (!path.equals(currentPath) || videoPlayer == null || !videoPlayer.isPlaying()) {
                if (PackageChecks.isKnownPackage(context)
                        && SubscribeUserStore.getInstance().isLocked(path)) {
                    SubscribeVideoActivity.start(context, path, false);
                } else {
                    setVideoPath(path);
                }
                WallpaperItem video = PlayManager.getInstance().getCurrentVideo();
                if (video != null) {
                    // The path is saved as current even when the subscribe screen opened instead
                    // of playback.
                    saveVideo(context, path, video);
                }
                Runtime.getRuntime().gc();
            }
        } else if (FileUtil.canReadFile(context, currentPath)
                && !videoLoaded) {
            setVideoPath(currentPath);
            Runtime.getRuntime().gc();
        } else {
            setDefaultStaticWallpaper();
        }
    }

    /**
     * Downloads the preview image URL to a temp file named with the current time on a worker
     * thread. On success it posts the static-wallpaper event on the main thread; a failed download
     * posts nothing.
     */
    private void applyOnlineImage() {
        pendingImagePath = SettingsStore.getInstance(context).getPreviewImageUrl();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String tempPath = AppConfig.SOURCE_TEMP_IMG_DIR
                        + System.currentTimeMillis();
                if (FileUtil.downloadFile(pendingImagePath, tempPath)) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // No disable_toast_temply extra is set, so dealEvent reads false and
                            // the apply toast may show.
                            Bundle extras = new Bundle();
                            extras.putString("param_wallpaper_path", tempPath);
                            EventBus.getInstance().post("event_set_static_wallpaper", extras);
                        }
                    });
                }
            }
        });
    }

    private void releaseVideo() {
        if (videoPlayer != null)
            videoPlayer.release();
    }

    /**
     * Reports the whole days since the stored apply time, or since this instance's previous call
     * once there has been one, with a minimum of 1. For example, a previous call 3 days ago gives
     * "3d". Nothing is reported while the stored apply time is 0, but lastApplyTime is still
     * updated.
     */
    private void recordUsageTime() {
        long applyTime = SettingsStore.getInstance(context).getApplyTime();
        if (applyTime > 0) {
            if (lastApplyTime > 0) {
                applyTime = lastApplyTime;
            }
            long duration = System.currentTimeMillis() - applyTime;
            long dayCount = duration / (24 * 60 * 60 * 1000);
            dayCount = dayCount >= 1 ? dayCount : 1;
            Analytics.onEvent(context, 10000004, dayCount + "d");
        }
        lastApplyTime = System.currentTimeMillis();
    }

    /**
     * Unreadable paths are ignored and nothing changes. Otherwise it drops any GL view, records
     * usage, saves the path, attaches or resets the player's source, starts playback and
     * broadcasts the switch.
     */
    private void setVideoPath(String path) {
        if (!FileUtil.canReadFile(context, path))
            return;
        ensureVideoPlayer();
        releaseGlView();
        recordUsageTime();
        currentPath = path;
        SettingsStore.getInstance(context).setCurrentVideoPath(currentPath);

        // A player that is not yet initialized needs setSource. An initialized one is reset and
        // given the source again before the new path plays.
        if (!videoPlayer.isInitialized()) {
            videoPlayer.setSource(videoSource);
        } else {
            videoPlayer.reset();
            videoPlayer.resetSource(videoSource);
        }

        // 2.播放
        if (videoPlayer.isInitialized()) {
            markVideoState();
            if (!isPreviewMode()) {
                // Preview loads leave videoLoaded unset, so they do not count as the installed
                // engine's loaded video.
                videoLoaded = true;
            }
            videoPlayer.play(currentPath, getSurfaceHolder());
            if (PlayManager.getInstance().getCurrentVideo() != null && !isPreviewMode()) {
                ScanStatistics.startScanShow(context, PlayManager.getInstance().getCurrentVideo().videoId,
                        getSourceTag());
            }
        }

        // The switch broadcast is sent even when the player did not initialize and nothing was
        // played.
        WallpaperIntents.sendSwitchWallpaper(context, currentPath);
    }

    public void ensureVideoPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(context);
        }
    }

    /**
     * Replaces the reference without releasing the old view, so callers release it first, as
     * applyBitmap does.
     */
    public void createGlView() {
        glView = null;
        glView = new WallpaperGlSurfaceView(context, this);
    }

    /**
     * Builds a fresh GL view with a BitmapRenderer that redraws only on request. The success toast
     * and auto-foreground run only for the installed engine, when the setting allows them and the
     * caller did not disable the toast. On failure the error is logged and the failure toast is
     * shown.
     */
    public void applyBitmap(Bitmap bitmap, boolean disableToast) {
        releaseGlView();
        createGlView();
        // GLSurfaceView requires the client version to be set before setRenderer.
        glView.setEGLContextClientVersion(2);

        try {
            renderer = new BitmapRenderer(bitmap);
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glView.requestRender();
            if (!isPreviewMode()) {
                if (SettingsStore.getInstance(context).isShowApplyToast() && !disableToast) {
                    ToastUtil2.showRes(R.string.set_wallpaper_success, Toast.LENGTH_SHORT);
                    autoSetForeground();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            ToastUtil2
                    .showRes(R.string.set_wallpaper_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Pauses and releases the view, then removes it from the surface holder's callbacks. Errors in
     * each step are logged separately, so the reference is still cleared.
     */
    public void releaseGlView() {
        if (glView != null) {
            try {
                glView.onPause();
                glView.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            try {
                SurfaceHolder holder = getSurfaceHolder();
                if (holder != null) {
                    holder.removeCallback(glView);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            glView = null;
        }
    }

    /**
     * For the secondary package, the GL view is dropped when no static image is active. Otherwise
     * it is dropped when refresh-on-screen-on is enabled. If no GL view is left, the playlist
     * advances to its next video.
     */
    public void onScreenOn() {
        if (PackageChecks.isSecondaryPackage(context)) {
            if (!isVideoValid(context)) {
                releaseGlView();
            }
        } else {
            if (SettingsStore.getInstance(context).isRefreshOnScreenOn()) {
                releaseGlView();
            }
        }
        if (glView == null) {
            applyPlaylistVideo(true);
        }
        Analytics.reportActive(context);
        WallpaperServiceHelper.onScreenOn(context);
    }

    /**
     * SCREEN_ON refreshes only while the wallpaper is not marked visible, the lock broadcast
     * always refreshes, and user-present is only reported.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    Analytics.onEvent(context, 26000001,
                            "kp");
                    Log.i("llbeing", "Intent.ACTION_SCREEN_ON:" + visible);
                    if (!visible) {
                        onScreenOn();
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    Analytics.onEvent(context, 26000001,
                            "js");
                } else if (LOCK_MINI_BROADCAST.equals(intent.getAction())) {
                    Log.i("llbeing", "LOCK_MINI_BROADCAST:");
                    onScreenOn();
                }
            }
        }

    }
}
