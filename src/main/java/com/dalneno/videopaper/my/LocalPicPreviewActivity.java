/*
 * Previews a local image or video file passed by path in an intent and lets the user set it as
 * home, lock or both wallpapers, publish it, save it to the album or share it. onCreate validates
 * the path, and isVideo then chooses every later branch: videos loop in the shared
 * VideoPlayerManager under previewTag, and images are drawn by ImageLoader. Playback follows the
 * lifecycle, starting in onResume and stopping in onPause. A lock-visibility broadcast also starts
 * or stops it while the screen is not paused. Set buttons open an unlock dialog whose callback
 * reaches applySetting. Saving passes through a watermark dialog and a per-template, per-device,
 * per-day limit of 10 before exportToAlbum writes the copy and posts UI updates back through
 * handler.
 */
package com.dalneno.videopaper.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.diymake.CoverPathHelper;
import com.dalneno.videopaper.activity.diymake.DiyMakeSettings;
import com.dalneno.videopaper.activity.diymake.PlaylistTask;
import com.dalneno.videopaper.activity.diymake.WallpaperTask;
import com.dalneno.videopaper.activity.diymake.view.ShareDialog;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.util.DateFormatter;
import com.dalneno.videopaper.util.WatermarkUtil;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellevan.convert.VideoConverter;
import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.PlaylistHelper;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.dialog.OptionDialog;
import nordaria.media4.Md5Util;
import nordaria.presenter3.DiyMakePresenter;
import nordaria.event.EventBus;
import nordaria.flow.VideoSourceAdapter;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.media.VideoFileChecker;
import nordaria.media3.VideoMetadata;
import nordaria.setting.AppSettings;
import nordaria.texture.ConvertParams;
import nordaria.unlock.UnlockDialogs;

import java.io.File;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class LocalPicPreviewActivity extends BaseAppCompatActivity implements OptionDialog.SwitchListener {

    /**
     * Intent extra keys written by launch and read in onCreate. When an extra is absent, onCreate
     * falls back to true for the two show flags and false for the static-AE flag.
     */
    public static String EXTRA_SHOW_SETTING = "extra_show_setting";
    public static String EXTRA_PREVIEW_URL = "extra_preview_url";
    public static String EXTRA_SHOW_HOME = "extra_show_home";
    public static String EXTRA_PREVIEW = "extra_preview";
    public static String EXTRA_TEMP_ID = "extra_temp_id";
    public static String EXTRA_FROM_STATIC_AE = "extra_from_static_ae";


    /**
     * The bound fields are package-private because the view binder in this package assigns them
     * directly during ButterKnife.bind in onCreate.
     */
    @Bind(R.id.ll_fun_layout)
    View settingView;

    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;

    @Bind(R.id.pic_preview)
    ImageView picPreview;

    @Bind(R.id.img_home)
    View homeBtn;
    /**
     * Created lazily by getPresenter, so onResume calls advance only after a set action or the
     * sound dialog has created it.
     */
    private WallpaperApplyHelper presenter;
    private OptionDialog choiceDialog;
    private ShareDialog shareDialog;
    @Bind(R.id.covert_progress_bg)
    View convertProgressBg;
    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;
    private ProgressDialog progressDialog;
    /**
     * Created when the activity is constructed, so runnables posted from converter or export
     * callbacks run on the activity's main looper.
     */
    private Handler handler = new Handler();
    /**
     * Set once in onCreate from VideoFileChecker. It decides playback, how each set option is
     * applied and whether publishing converts the file first.
     */
    private boolean isVideo = false;
    private boolean fromStaticAe = false;

    private String videoPath;
    private String tempId;

    /**
     * Tag handed to the player before each play. onDestroy compares against it so that it only
     * stops a player still running this screen's video.
     */
    private String previewTag = "diy_make_preview";
    /**
     * True between onPause and onResume. lockReceiver checks it so that a visibility broadcast
     * cannot restart playback on a paused screen.
     */
    private boolean paused = false;

    private boolean highPriority;


    /**
     * Kept so onDestroy can dismiss a set-action dialog that is still showing.
     */
    private RewardVideoUnlockDialog pendingDialog;
    /**
     * Kept so the unlock callback can dismiss the dialog it came from.
     */
    private RewardAdDialog watermarkDialog;
    private CoinLackDialog adDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make_preview);
        ButterKnife.bind(this);

        // Save and share appear only for static-AE launches. INVISIBLE keeps their layout space,
        // so the other buttons stay where they are.
        fromStaticAe = getIntent().getBooleanExtra(EXTRA_FROM_STATIC_AE, false);
        if (!fromStaticAe) {
            findViewById(R.id.tv_save).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_share).setVisibility(View.INVISIBLE);
        }
        settingView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_SETTING, true) ? View.VISIBLE : View.GONE);
        homeBtn.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_HOME, true) ? View.VISIBLE : View.GONE);
        tempId = getIntent().getStringExtra(EXTRA_TEMP_ID);
        videoPath = getIntent().getStringExtra(EXTRA_PREVIEW_URL);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath.replace("file://", "")).exists()) {
            ToastUtil2.showShortRes(R.string.file_not_exist);
            finish();
        } else {
            // From here on, videoPath is a plain filesystem path. File, Uri and cover lookups
            // elsewhere build on it.
            videoPath = videoPath.replace("file://", "");
            isVideo = VideoFileChecker.isVideoFile(videoPath);
            if (!isVideo) {
                playerView.setVisibility(View.GONE);
                picPreview.setVisibility(View.VISIBLE);
                String imageUrl = videoPath.startsWith("file:") ? videoPath : "file://" + videoPath;
                ImageLoader.getInstance().displayImage(imageUrl, picPreview, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
            }
            registerLockReceiver();
            if (LoginManager.getInstance().hasUserInfo()) {
                MainActivity.loadUserAccount(this, null);
            }
            nativeAdBannerView.loadAd(15);
            Analytics.report(this, 32600003, R.string.my_local_pic_preview_view);
        }

    }


    /**
     * OptionDialog callback, reached only when a video is being set as the home wallpaper. It
     * stores the sound choice and announces it, then still applies the wallpaper through
     * playNextVideo even if storing failed and was logged.
     */
    @Override
    public void onSoundOn() {
        try {
            SettingsStore.getInstance(getApplication()).setSoundEnabled(true);
            EventBus.getInstance().post("event_sound_switcher_changed", null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        playNextVideo();
    }

    @Override
    public void onSoundOff() {
        try {
            SettingsStore.getInstance(getApplication()).setSoundEnabled(false);
            EventBus.getInstance().post("event_sound_switcher_changed", null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        playNextVideo();
    }


    /**
     * onPause released the player, so resumePlayback restarts the video from scratch.
     * presenter.advance runs only if a presenter already exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (null != presenter) {
            presenter.advance();
        }
        resumePlayback();
        nativeAdBannerView.onResume();
    }

    /**
     * paused is set before playback stops so that a lock broadcast handled afterwards does not
     * start it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        pausePlayback();
        nativeAdBannerView.onPause();
    }

    /**
     * The set buttons map to applySetting codes: global to 2, lock to 1, home to 0. Close stops
     * and releases the shared player before finishing. Home returns to the welcome screen.
     */
    @OnClick({R.id.btn_set_global, R.id.btn_set_lock, R.id.btn_set_wallpaper, R.id.img_close,
            R.id.img_home, R.id.tv_publish, R.id.tv_save, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                VideoPlayerManager.getInstance().stop();
                VideoPlayerManager.getInstance().release();
                finish();
                break;
            case R.id.btn_set_global:
                Analytics.report(this, 32600003, R.string.my_local_pic_preview_click_set_global);
                showSetDialog(2);
                break;
            case R.id.btn_set_lock:
                Analytics.report(this, 32600003, R.string.my_local_pic_preview_click_set_lock);
                showSetDialog(1);
                break;
            case R.id.btn_set_wallpaper:
                Analytics.report(this, 32600003, R.string.my_local_pic_preview_click_set_home);
                showSetDialog(0);
                break;
            case R.id.img_home:
                WelcomActivity.launch(this);
                finish();
                break;

            case R.id.tv_publish: {
                publishVideo();
                Analytics.report(this, 32600003, R.string.my_local_pic_preview_click_publish);
            }
            break;
            case R.id.tv_save:
                saveToAlbum(false, 0);
                break;

            // The share dialog first receives the original file's URI. Picking a platform goes
            // through saveToAlbum(true, type), and the exported copy is what finally gets shared.
            case R.id.tv_share:
                getShareDialog().setShareText(Uri.fromFile(new File(videoPath)).toString()).show();
                break;
        }
    }

    /**
     * The fid reported back by the dialog, not the captured one, is what reaches applySetting. The
     * dialog is kept in pendingDialog so onDestroy can dismiss it.
     */
    private void showSetDialog(final int fid) {
        pendingDialog = UnlockDialogs.showSetActionDialog(this, fid, "", new UnlockDialogs.SetActionListener() {
            @Override
            public void onSetActionDone(int fid) {
                applySetting(fid);
            }
        });
    }

    // 0: home screen, 1: lock screen, 2: both
    private void applySetting(int fid) {
        // Lock screen: a video goes to the presenter as a WallpaperTask with its cover path. An
        // image is wrapped in a WallpaperItem whose id is the current time in milliseconds,
        // through VideoSourceAdapter. In both cases the first task argument is null.
        if (1 == fid) {
            if (isVideo) {
                WallpaperTask task = new WallpaperTask(videoPath, CoverPathHelper.getCoverPath(videoPath));
                getPresenter().start(this, null, task);
            } else {
                WallpaperItem item = new WallpaperItem();
                item.videoId = System.currentTimeMillis() + "";
                item.videoUrl = videoPath;
                getPresenter().start(this, null, new VideoSourceAdapter(item));
            }

        } else if (2 == fid) {
            // Both screens: type is 201 for a video and 101 for an image, with a fresh config id.
            // The "" pieces add nothing, so id "7", path "/a.mp4" and type 201 are stored as
            // "7/a.mp4201".
            int type = 201;
            if (!isVideo) {
                type = 101;
            }
            String videoId = AppSettings.nextPaperConfigId();

            ForegroundPaperFacade.applyPaper(this, videoId, videoPath, type);
            AppSettings.setCurrentAlbumResConfig(videoId + "" + videoPath + "" + type);
        } else if (fid == 0) {
            if (isVideo) {
                getChoiceDialog().show();
            } else {
                StaticWallPaperActivity.setStaticWallpaper(this, videoPath, true);
                PlaylistHelper.setAutoSwitch(false);
                EventBus.getInstance().post("event_playlist_switch_change", null);
            }
        }
    }

    /**
     * The player is shared, so it is stopped only when its current tag is still previewTag.
     * Dialogs that are still showing are dismissed so they do not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewTag.equals(VideoPlayerManager.getInstance().getCurrentTag()))
        {
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().release();
        }
        if (null != choiceDialog && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        unregisterLockReceiver();
        try {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }

    }

    /**
     * The player is released before a new play so the previous session does not linger. The tag is
     * set before play, so the onDestroy check matches this session.
     */
    private void playVideo(String videoPath) {
        VideoPlayerManager.getInstance().release();
        VideoPlayerManager.getInstance().setPlayTag(previewTag);
        VideoPlayerManager.getInstance().play(videoPath, playerView, true, true);
        VideoPlayerManager.getInstance().setLooping(true);
    }

    /**
     * Lazily creates one helper and reuses it for every later set action and for onResume's
     * advance call.
     */
    private WallpaperApplyHelper getPresenter() {
        if (null == presenter) {
            presenter = new WallpaperApplyHelper(this);
        }
        return presenter;
    }

    /**
     * The activity registers itself as the switch listener, so the dialog's choice lands in
     * onSoundOn or onSoundOff.
     */
    private OptionDialog getChoiceDialog() {
        if (null == choiceDialog) {
            choiceDialog = new OptionDialog(this);
            choiceDialog.setSwitchListener(this);
        }
        return choiceDialog;
    }

    /**
     * Builds a PlaylistTask from the path, cover path and duration and passes it as the
     * presenter's first argument with null second, the reverse of the lock-screen call. It then
     * turns off playlist auto-switch and posts the change event.
     */
    private void playNextVideo() {
        PlaylistTask task = new PlaylistTask(videoPath, CoverPathHelper.getCoverPath(videoPath), VideoMetadata.getDuration(videoPath));
        getPresenter().start(this, task, null);
        PlaylistHelper.setAutoSwitch(false);
        EventBus.getInstance().post("event_playlist_switch_change", null);
    }

    /**
     * Created once. Its listener routes every platform choice through saveToAlbum with fromShare
     * true.
     */
    private ShareDialog getShareDialog() {
        if (null == shareDialog) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShareSelected(int shareType) {
                    saveToAlbum(true, shareType);
                }
            });
        }
        return shareDialog;
    }

    /**
     * Images are first converted to a video. For videos, the cover and original URI come from
     * extras, falling back to the cover helper and videoPath. Clips longer than the editor's
     * maximum duration open the editor, and others open the player. launchType is set to 4 and an
     * empty tempId becomes "-1" on both routes.
     */
    private void publishVideo() {
        if (!isVideo) {
            convertImageToVideo();
        } else {
            String coverPath = getIntent().getStringExtra("extra_cover");
            String originVideoUri = getIntent().getStringExtra("origin_video_uri");
            if (TextUtils.isEmpty(coverPath)) {
                coverPath = CoverPathHelper.getCoverPath(videoPath);
            }
            if (TextUtils.isEmpty(originVideoUri)) {
                originVideoUri = videoPath;
            }
            VideoLibConfig.launchType = 4;
            if (VideoEditActivity.getVideoDuration(originVideoUri) > VideoEditActivity.getMaxDuration()) {
                VideoEditActivity.launch(AppGlobals.getContext(), originVideoUri, null, null, TextUtils.isEmpty(tempId) ? "-1" : tempId, 0);
            } else {
                VideoPlayerActivity.launchForTemplate(this, videoPath, originVideoUri, coverPath, TextUtils.isEmpty(tempId) ? "-1" : tempId, 0);
            }
        }
    }

    /**
     * Converts the single image into a 720x1280 video. The aspect argument 0.5625 equals 720/1280,
     * and the image is filled or cropped along Y. A result of 0 means success. The dialog
     * dismissal and the error toast are posted through handler, while the launch of the player
     * happens directly in the callback, with the output used as both video and origin and an empty
     * cover.
     */
    private void convertImageToVideo() {
        getProgressDialog().show();
        try {
            VideoConverter converter = new VideoConverter(getApplicationContext());
            final String outputPath = DiyMakePresenter.createVideoOutputPath("");
            String[] inputImages = new String[]{videoPath};
            converter.setImagePathsOutput(inputImages, outputPath, ConvertParams.ScaleMode.fillOrCrop_Y, 0.5625f /* 9f/16f */);
            converter.setSize(720, 1280);
            converter.setBitrate(3000);
            converter.start(new VideoConverter.ProgressListener() {
                @Override
                public void onFinished(VideoConverter converter, final int result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getProgressDialog().dismiss();
                            if (0 != result) {
                                ToastUtil2.showToastMessage(LocalPicPreviewActivity.this, "哦，出了点小问题");
                            }
                        }
                    });
                    if (0 == result) {
                        VideoLibConfig.launchType = 4;
                        VideoPlayerActivity.launchForTemplate(LocalPicPreviewActivity.this, outputPath, outputPath, "", TextUtils.isEmpty(tempId) ? "-1" : tempId, 0);

                    }
                }

                @Override
                public void onProgress(float progress) {
                    Log.e("", "album video progress:" + progress);
                }
            });
        } catch (Throwable throwable) {
            getProgressDialog().dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays until a
     * conversion callback or the catch block dismisses it.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(getString(R.string.diy_make_processing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * Registered only from onCreate after the file check passes. It listens for the
     * lock-visibility action handled by lockReceiver.
     */
    private void registerLockReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCK_VISIBLE_CHANGE");
        registerReceiver(lockReceiver, filter);
    }

    /**
     * Exceptions are logged rather than thrown, which covers the case where registration never
     * happened because onCreate finished early.
     */
    private void unregisterLockReceiver() {
        try {
            unregisterReceiver(lockReceiver);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * VISIBLE defaults to true and HIGH_PRIORITY to false. While the screen is not paused, a
     * visible event restarts the video and a hidden one stops and releases the player. Images are
     * ignored.
     */
    BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_LOCK_VISIBLE_CHANGE".equals(intent.getAction())) {
                boolean visible = intent.getBooleanExtra("VISIBLE", true);
                boolean highPriority = intent.getBooleanExtra("HIGH_PRIORITY", false);
                LocalPicPreviewActivity.this.highPriority = highPriority;
                Log.i("llbeing", "ACTION_LOCK_VISIBLE_CHANGE:" + visible + "," + paused + "," + System.currentTimeMillis());
                if (paused) {
                    return;
                }
                if (visible) {
                    if (!TextUtils.isEmpty(videoPath) && isVideo) {
                        playVideo(videoPath);
                    }
                } else {
                    if (!TextUtils.isEmpty(videoPath) && isVideo) {
                        VideoPlayerManager.getInstance().stop();
                        VideoPlayerManager.getInstance().release();
                    }
                }
            }
        }

    };

    /**
     * Both helpers act only for a non-empty video path, so image previews never touch the shared
     * player.
     */
    private void resumePlayback() {
        if (!TextUtils.isEmpty(videoPath) && isVideo) {
            playVideo(videoPath);
        }
    }

    private void pausePlayback() {
        if (!TextUtils.isEmpty(videoPath) && isVideo) {
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().release();
        }
    }


    /**
     * Uses a null template id and no static-AE flag, so the saved and shared buttons stay hidden.
     */
    public static void launch(Context context, boolean showSetting, String previewUrl, boolean showHome) {
        launch(context, showSetting, previewUrl, showHome, null, false);
    }

    /**
     * Extras are added only for a non-empty tempId and a true fromStaticAe, leaving onCreate's
     * defaults otherwise. NEW_TASK lets callers start the activity from a non-activity context.
     */
    public static void launch(Context context, boolean showSetting, String previewUrl, boolean showHome, String tempId, boolean fromStaticAe) {
        Intent intent = new Intent(context, LocalPicPreviewActivity.class);
        intent.putExtra(EXTRA_SHOW_SETTING, showSetting);
        intent.putExtra(EXTRA_PREVIEW_URL, previewUrl);
        intent.putExtra(EXTRA_SHOW_HOME, showHome);
        if (!TextUtils.isEmpty(tempId)) {
            intent.putExtra(EXTRA_TEMP_ID, tempId);
        }
        if (fromStaticAe) {
            intent.putExtra(EXTRA_FROM_STATIC_AE, true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * The date is the first space-separated token of the server time, or the local date if that
     * token is empty. Counts 0 to 9 proceed, and 10 or more only show the limit toast. A null
     * tempId still yields a key, starting with "null_".
     */
    private void saveToAlbum(final boolean fromShare, final int shareType) {
        String serverTime = AppSettings.getServerCurrentTime();
        String dateStr = serverTime.split(" ")[0];
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = DateFormatter.formatDate(System.currentTimeMillis());
        }
        // saves are counted per template, device and day
        final String exportFileKey = tempId + "_" + NetworkUtils.getDeviceId(AppGlobals.getContext()) + "_" + dateStr;
        int saveTimes = DiyMakeSettings.getInstance(AppGlobals.getContext()).getInt(exportFileKey, 0);
        if (saveTimes >= 10) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast(LocalPicPreviewActivity.this, R.string.diy_make_save_to_album_exceed_maximum);
                }
            });
        } else {
            watermarkDialog = UnlockDialogs.showWatermarkDialog(this, "", getResources().getString(R.string.function_hide_watermask_title),
                    getResources().getString(R.string.function_hide_watermask_view_ad),
                    getResources().getString(R.string.function_hide_watermask_not_view_ad), true,
                    new UnlockDialogs.WatermarkListener() {
                        @Override
                        public void onFinish(boolean unlocked) {
                            if (unlocked) {
                                watermarkDialog.dismiss();
                            }
                            exportToAlbum(true, fromShare, shareType);
                        }

                        @Override
                        public void onKeep() {
                            exportToAlbum(false, fromShare, shareType);
                        }

                        @Override
                        public void onResult(int lack, int need) {
                            // The available coin count is derived as need minus lack. For example,
                            // need 30 and lack 10 show 20 available.
                            adDialog = new CoinLackDialog(LocalPicPreviewActivity.this);
                            adDialog.setCoinNeed(need);
                            adDialog.setCoinAvailable(need - lack);
                            try {
                                adDialog.show();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    });
        }

    }

    /**
     * Reads the day's count again when it runs, so the increment builds on the current stored
     * value. The destination name is the MD5 of the source file name plus a suffix, inside
     * AppConfig.saveDir.
     */
    private void exportToAlbum(final boolean unlocked, final boolean fromShare, final int shareType) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File srcFile = new File(videoPath);
                String serverTime = AppSettings.getServerCurrentTime();
                String dateStr = serverTime.split(" ")[0];
                if (TextUtils.isEmpty(dateStr)) {
                    dateStr = DateFormatter.formatDate(System.currentTimeMillis());
                }
                final String exportFileKey = tempId + "_" + NetworkUtils.getDeviceId(AppGlobals.getContext()) + "_" + dateStr;
                final int n = DiyMakeSettings.getInstance(AppGlobals.getContext()).getInt(exportFileKey, 0);
                String fileExt = EntryNameCodec.getExtension(srcFile.getName());
                if (null != fileExt && ("." + fileExt).endsWith("")) {
                    fileExt = "jpg";
                }

                String fileNewName = Md5Util.md5(srcFile.getName()) + "." + EntryNameCodec.getSuffix(fileExt);
                final File destFile = new File(AppConfig.saveDir + (TextUtils.isEmpty(fileNewName) ? srcFile.getName() : fileNewName));
                // The unlocked path copies the file byte for byte. The other path draws the user's
                // name and the water_mask drawable onto the image. Both then scan the result into
                // the gallery.
                if (unlocked) {
                    FileUtil.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
                    FileUtil.scanImageToGallery(destFile);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is bumped only after the file has been written, so a
                            // save that throws partway is not counted.
                            DiyMakeSettings.getInstance(AppGlobals.getContext()).putInt(exportFileKey, n + 1);
                            convertProgressBg.setVisibility(View.GONE);
                            ToastUtil2.showToast(LocalPicPreviewActivity.this, R.string.diy_make_save_to_album_success);
                            if (fromShare) {
                                if (null != shareDialog) {
                                    shareDialog.setShareText(Uri.fromFile(destFile).toString());
                                    shareDialog.share(shareType);
                                }
                            }
                        }
                    });
                } else {
                    String watermark = LoginManager.getInstance().getUserInfo().name;
                    WatermarkUtil.addWatermarkToImage(srcFile.getAbsolutePath(), destFile.getAbsolutePath(),
                            watermark, R.drawable.water_mask);
                    FileUtil.scanImageToGallery(destFile);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiyMakeSettings.getInstance(AppGlobals.getContext()).putInt(exportFileKey, n + 1);
                            convertProgressBg.setVisibility(View.GONE);
                            ToastUtil2.showToast(LocalPicPreviewActivity.this, R.string.diy_make_save_to_album_success);
                            if (fromShare) {
                                if (null != shareDialog) {
                                    shareDialog.setShareText(Uri.fromFile(destFile).toString());
                                    shareDialog.shareToPlatform(shareType, "image/*");
                                }
                            }
                        }
                    });
                }

            }
        });

    }
}
