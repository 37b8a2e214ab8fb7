/*
 * Shows a finished DIY video in a looping preview and lets the user apply it as lock-screen,
 * desktop or global wallpaper, save it to the gallery, share it, or hand it to the editor. Callers
 * start it through startPreview or startPreviewWithMusic, and onCreate reads their extras to
 * decide which panels show and which file, template id and music id to use. Playback goes through
 * the shared VideoPlayerManager under a fixed tag: it restarts in onResume, stops in onPause, and
 * follows the lock-visibility broadcast while the activity is not paused. Wallpaper actions pass
 * through an unlock dialog to applySetting, and the desktop case then goes through the sound
 * option dialog, whose callbacks store the sound choice before applying. Saving and sharing both
 * run checkAndSaveToAlbum, which enforces a per-day count and picks the watermarked or plain copy,
 * and convertAndSave then writes the file off the main thread and registers it with the media
 * store.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.diymake.view.ShareDialog;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.util.DateFormatter;
import com.dalneno.videopaper.util.WatermarkUtil;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.ellevan.convert.VideoConverter;

import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.event.EventBus;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.FileUtil;
import nordaria.common.ToastUtil2;
import nordaria.common.PlaylistHelper;
import nordaria.common.WindowHelper;
import nordaria.common.EntryNameCodec;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.dialog.OptionDialog;
import nordaria.media3.VideoMetadata;
import nordaria.media4.Md5Util;
import nordaria.merge.VideoMerger;
import nordaria.log.ErrorLogger;
import nordaria.setting.AppSettings;
import nordaria.unlock.UnlockDialogs;

import java.io.File;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class DiyMakePreviewActivity extends BaseAppCompatActivity implements OptionDialog.SwitchListener {
    public static final String DIY_VIDEO_QCODE_URL = "https://hd.videopaper.example/activity1/video/template/dtbzapp.html?resId=";

    /**
     * Intent extra keys written by the start methods and read back in onCreate; writer and reader
     * must use the same strings.
     */
    public static String extraShowSetting = "extra_show_setting";
    public static String extraPreviewUrl = "extra_preview_url";
    public static String extraShowHome = "extra_show_home";
    public static String extraPreview = "extra_preview";
    public static String extraTempId = "extra_temp_id";
    public static String extraMusicId = "extra_music_id";
    @Bind(R.id.ll_fun_layout)
    View settingView;
    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;
    @Bind(R.id.img_home)
    View homeBtn;
    @Bind(R.id.covert_progress)
    ArcProgress convertProgressBar;
    @Bind(R.id.covert_progress_bg)
    View convertProgressBg;
    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * Created with the activity on the main thread, so runnables posted here run there; the
     * background save uses it to hand UI work back.
     */
    private Handler handler = new Handler();
    private String previewPath;
    private String tempId;
    private int musicId;
    /**
     * playPreview marks the shared player with this tag, and onDestroy compares it so that only a
     * player this screen still owns is stopped.
     */
    private String playerTag = "diy_make_preview";
    /**
     * Set in onPause and cleared in onResume; the lock receiver reads it to ignore visibility
     * changes while the screen is in the background.
     */
    private boolean paused = false;
    /**
     * Holds the latest HIGH_PRIORITY flag carried by the lock-visibility broadcast.
     */
    private boolean highPriority;
    /**
     * Stays null until getPlayerPresenter creates it for a lock or desktop apply; onResume
     * advances it only once it exists.
     */
    private WallpaperApplyHelper playerPresenter;
    /**
     * The dialog fields below keep the latest instance of each dialog so onDestroy can dismiss
     * whichever are still showing.
     */
    private OptionDialog wallpaperDialog;
    private ShareDialog shareDialog;
    private RewardVideoUnlockDialog setDialog;
    private RewardAdDialog watermarkDialog;
    private CoinLackDialog progressDialog;
    private VideoMerger adHelper;

    /**
     * Starts the preview without a music id, so onCreate reads musicId as 0. NEW_TASK lets a
     * non-activity context launch it, and an empty tempId is not stored, so the extra reads back
     * as null.
     */
    public static void startPreview(Context context, boolean showSetting, String previewPath, boolean showHome, String tempId) {
        Intent intent = new Intent(context, DiyMakePreviewActivity.class);
        intent.putExtra(extraShowSetting, showSetting);
        intent.putExtra(extraPreviewUrl, previewPath);
        intent.putExtra(extraShowHome, showHome);
        if (!TextUtils.isEmpty(tempId)) {
            intent.putExtra(extraTempId, tempId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Works like startPreview but also stores musicId when it is positive; for 0 or a negative
     * value the extra is left out and onCreate falls back to 0.
     */
    public static void startPreviewWithMusic(Context context, boolean showSetting
            , String previewPath, boolean showHome, String tempId, int musicId) {
        Intent intent = new Intent(context, DiyMakePreviewActivity.class);
        intent.putExtra(extraShowSetting, showSetting);
        intent.putExtra(extraPreviewUrl, previewPath);
        intent.putExtra(extraShowHome, showHome);
        if (!TextUtils.isEmpty(tempId)) {
            intent.putExtra(extraTempId, tempId);
        }
        if (musicId > 0) {
            intent.putExtra(extraMusicId, musicId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_diy_make_preview);
        WindowHelper.applyImmersive(getWindow());
        ButterKnife.bind(this);
        // Both panels default to visible when the activity is started without these extras.
        settingView.setVisibility(getIntent().getBooleanExtra(extraShowSetting, true) ? View.VISIBLE : View.GONE);
        homeBtn.setVisibility(getIntent().getBooleanExtra(extraShowHome, true) ? View.VISIBLE : View.GONE);
        tempId = getIntent().getStringExtra(extraTempId);
        musicId = getIntent().getIntExtra(extraMusicId, 0);
        previewPath = getIntent().getStringExtra(extraPreviewUrl);
        // A missing or deleted file ends the screen with a toast; finish only schedules the close,
        // so the setup below still runs.
        if (TextUtils.isEmpty(previewPath) || !new File(previewPath).exists()) {
            ToastUtil2.show(R.string.file_not_exist);
            finish();
        }
        adHelper = new VideoMerger(this);
        convertProgressBar.setOnCenterDraw(new CenterDrawConfig(Color.WHITE, 50));
        // Registered here and unregistered in onDestroy; the receiver drives playback while the
        // lock screen's visibility changes.
        registerLockReceiver();
        // The account is refreshed only when a logged-in user is stored.
        if (LoginManager.getInstance().hasUserInfo()) {
            MainActivity.loadUserAccount(this, null);
        }
        // The banner is resumed and paused together with the activity in onResume and onPause.
        nativeAdBannerView.loadAd(14);
        Analytics.reportEvent(this, 30000117, R.string.diy_preview_view);
    }

    /**
     * The desktop option dialog calls this when the user chooses sound. It stores the setting and
     * posts the change before applying, so the new value is in place first.
     */
    @Override
    public void onSoundOn() {
        try {
            SettingsStore.getInstance(getApplication()).setSoundEnabled(true);
            EventBus.getInstance().post("event_sound_switcher_changed", (Bundle) null);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        applyDesktopWallpaper();
    }

    /**
     * Mirrors onSoundOn with sound disabled; a failure to store or post is logged, and the
     * wallpaper is still applied.
     */
    @Override
    public void onSoundOff() {
        try {
            SettingsStore.getInstance(getApplication()).setSoundEnabled(false);
            EventBus.getInstance().post("event_sound_switcher_changed", (Bundle) null);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        applyDesktopWallpaper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Only a presenter created by an earlier apply is advanced; before any apply the field is
        // null and this step is skipped.
        if (playerPresenter != null) {
            playerPresenter.advance();
        }
        // onPause releases the player, so playback is rebuilt on every resume.
        resumePreview();
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Releases the shared player while the screen is hidden; onResume starts it again.
        stopPreview();
        nativeAdBannerView.onPause();
    }

    @OnClick({R.id.img_close, R.id.btn_set_lock, R.id.btn_set_wallpaper, R.id.btn_set_global
            , R.id.tv_publish, R.id.tv_save, R.id.tv_share, R.id.img_home})
    public void onClick(View view) {
        // Each case matches one bound view; the set buttons pass 1 for lock screen, 0 for desktop
        // and 2 for global to showSetDialog.
        switch (view.getId()) {
            case R.id.img_close:
                // Stops and releases the player without checking its tag, then closes the screen.
                VideoPlayerManager.getInstance().stop();
                VideoPlayerManager.getInstance().release();
                finish();
                break;
            case R.id.btn_set_lock:
                showSetDialog(1);
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_set_lock);
                break;
            case R.id.btn_set_wallpaper:
                showSetDialog(0);
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_set_launcher);
                break;
            case R.id.btn_set_global:
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_set_global);
                showSetDialog(2);
                break;
            case R.id.tv_save:
                checkAndSaveToAlbum(false, 0);
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_save_album);
                break;
            case R.id.tv_share:
                // Opens the share dialog with the unsaved preview's file Uri. Picking a target
                // goes through the listener set in getShareDialog, which saves first and then
                // shares the saved copy.
                getShareDialog().setShareText(Uri.fromFile(new File(previewPath)).toString()).show();
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_share);
                break;
            case R.id.tv_publish:
                openVideoEditor();
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_publish);
                break;
            case R.id.img_home:
                // Opens the home flow and closes this preview.
                WelcomActivity.launch(this);
                finish();
                Analytics.reportEvent(this, 30000117, R.string.diy_preview_enter_home);
                break;
        }
    }

    /**
     * Only the unlock dialog's onSetActionDone callback reaches applySetting, and it passes the
     * action value the dialog reports rather than the type given here.
     */
    private void showSetDialog(int type) {
        setDialog = UnlockDialogs.showSetActionDialog(this, type, "", new UnlockDialogs.SetActionListener() {
            @Override
            public void onSetActionDone(int setAction) {
                applySetting(setAction);
            }
        });
    }

    // 1: lock screen, 2: global, 0: desktop
    private void applySetting(int type) {
        // Lock screen: builds a task from the video and its cover path and passes it as the
        // presenter's last argument, with a null in the middle slot.
        if (1 == type) {
            WallpaperTask task = new WallpaperTask(previewPath, CoverPathHelper.getCoverPath(previewPath));
            getPlayerPresenter().start(this, null, task);
        } else if (2 == type) {
            // Global: the path's hashCode serves as the paper id, so the same path yields the same
            // id on every call.
            ForegroundPaperFacade.applyPaper(this, String.valueOf(previewPath.hashCode()), previewPath, 201);
        } else if (type == 0) {
            // Desktop: applying waits for the user's sound choice in the option dialog, which then
            // calls onSoundOn or onSoundOff.
            getWallpaperDialog().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another screen may have taken over the shared player, so it is stopped only while it
        // still carries playerTag.
        if (playerTag.equals(VideoPlayerManager.getInstance().getPlayerTag())) {
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().release();
        }
        if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
            wallpaperDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        unregisterLockReceiver();
        // The remaining dismissals are wrapped so that any exception is logged and destroy
        // completes.
        try {
            if (setDialog != null && setDialog.isShowing()) {
                setDialog.dismiss();
            }
            if (watermarkDialog != null && watermarkDialog.isShowing()) {
                watermarkDialog.dismiss();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Gates a save by a per-day counter. At 10 or more saves for this template, device and date it
     * only shows a toast; otherwise it opens the watermark dialog, whose choice leads to
     * convertAndSave.
     */
    private void checkAndSaveToAlbum(final boolean isShare, final int targetType) {
        String currentDateTime = AppSettings.getServerCurrentTime();
        // Takes the text before the first space of the server time as the date; when that is
        // empty, the local clock's date is used instead.
        String date = currentDateTime.split(" ")[0];
        if (TextUtils.isEmpty(date)) {
            date = DateFormatter.formatDate(System.currentTimeMillis());
        }
        // The key joins template id, device id and date, for example t1_<device>_<date>. A null
        // tempId is joined as the text null, so all such saves share one counter.
        final String countKey = tempId + "_" + NetworkUtils.getDeviceId(AppGlobals.getContext()) + "_" + date;
        int saveNum = DiyMakeSettings.getInstance(AppGlobals.getContext()).getCount(countKey, 0);
        // With saveNum 9 the save goes ahead and convertAndSave stores 10, so the next attempt
        // that day stops here.
        if (saveNum >= 10) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.show(DiyMakePreviewActivity.this, R.string.diy_make_save_to_album_exceed_maximum);
                }
            });
        } else {
            // The dialog's callbacks pick the output: onFinish leads to the plain copy, onKeep to
            // the watermarked one, and onResult reports a coin shortfall.
            watermarkDialog = UnlockDialogs.showWatermarkDialog(this,""
                    , getResources().getString(R.string.function_hide_watermask_title)
                    , getResources().getString(R.string.function_hide_watermask_view_ad)
                    , getResources().getString(R.string.function_hide_watermask_not_view_ad), true
                    , new UnlockDialogs.WatermarkListener() {
                @Override
                public void onFinish(boolean success) {
                    // The dialog is dismissed when success is true; convertAndSave with
                    // hideWaterMask true runs in either case.
                    if (success){
                        watermarkDialog.dismiss();
                    }
                    convertAndSave(true, isShare, targetType);
                }

                @Override
                public void onKeep() {
                    convertAndSave(false, isShare, targetType);
                }

                // Shows the coins needed, with available computed as required minus num; for
                // example, required 20 and num 5 give 15.
                @Override
                public void onResult(int num, int required) {
                    progressDialog = new CoinLackDialog(DiyMakePreviewActivity.this);
                    progressDialog.setCoinNeed(required);
                    progressDialog.setCoinAvailable(required- num);
                    // A failure to show the dialog is logged instead of being thrown.
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
            });
        }
    }

    /**
     * File work runs on a TaskExecutor thread, and every view change and counter write is posted
     * back through handler. The counter is therefore bumped on the main thread only after the
     * target file is written.
     */
    private void convertAndSave(final boolean hideWaterMask, final boolean isShare, final int targetType) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File source = new File(previewPath);
                // The target name is the MD5 of the source name plus its encoded extension, so
                // saving the same preview twice resolves to the same target path.
                String newFileName = Md5Util.md5(source.getName()) + "." + EntryNameCodec.encode(EntryNameCodec.getExtension(source.getName()));
                // Falls back to the source name when the generated name is empty.
                final File target = new File(AppConfig.saveDir + (TextUtils.isEmpty(newFileName) ? source.getName() : newFileName));
                // Rebuilds the key used in checkAndSaveToAlbum and reads the count at the start of
                // this save; the posted update writes that value plus one.
                String currentDateTime = AppSettings.getServerCurrentTime();
                String date = currentDateTime.split(" ")[0];
                if (TextUtils.isEmpty(date)) {
                    date = DateFormatter.formatDate(System.currentTimeMillis());
                }
                final String countKey = tempId + "_" + NetworkUtils.getDeviceId(AppGlobals.getContext()) + "_" + date;
                final int saveNum = DiyMakeSettings.getInstance(AppGlobals.getContext()).getCount(countKey, 0);
                // Plain path: a straight copy, registered with the media store on this worker
                // thread before the UI is updated.
                if (hideWaterMask) {
                    FileUtil.copyFile(source.getAbsolutePath(), target.getAbsolutePath());
                    insertIntoMediaStore(target);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiyMakeSettings.getInstance(AppGlobals.getContext()).setCount(countKey, saveNum + 1);
                            DiyMakePreviewActivity.this.convertProgressBg.setVisibility(View.GONE);
                            ToastUtil2.show(DiyMakePreviewActivity.this, R.string.diy_make_save_to_album_success);
                            if (isShare && shareDialog != null) {
                                shareDialog.setShareText(Uri.fromFile(target).toString());
                                shareDialog.share(targetType);
                            }
                        }
                    });
                } else {
                    // Watermark path: the converter is started from the main thread after the
                    // progress overlay is shown, and its callbacks post UI updates back through
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiyMakePreviewActivity.this.convertProgressBg.setVisibility(View.VISIBLE);
                            // The watermark text is the logged-in user's name from LoginManager.
                            String watermark = LoginManager.getInstance().getUserInfo().name;
                            WatermarkUtil.addWatermarkAsync(source.getAbsolutePath(), target.getAbsolutePath(), watermark, R.drawable.water_mask, new VideoConverter.ProgressListener() {
                                @Override
                                public void onProgress(final float v) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Scales v by 100 and truncates it, so 0.427 becomes
                                            // 42.
                                            DiyMakePreviewActivity.this.convertProgressBar.setProgress((int) (v * 100));
                                        }
                                    });
                                }

                                @Override
                                public void onFinished(VideoConverter videoConverter, int i) {
                                    // on conversion error fall back to the original file
                                    if (i != 0) {
                                        FileUtil.copyFile(source.getAbsolutePath(), target.getAbsolutePath());
                                    }
                                    // The target is registered whether it holds the watermarked
                                    // output or the fallback copy.
                                    insertIntoMediaStore(target);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter is written and the overlay hidden only
                                            // after conversion finishes; when sharing, the saved
                                            // target's Uri replaces the preview Uri before share
                                            // runs.
                                            DiyMakeSettings.getInstance(AppGlobals.getContext()).setCount(countKey, saveNum + 1);
                                            DiyMakePreviewActivity.this.convertProgressBg.setVisibility(View.GONE);
                                            ToastUtil2.show(DiyMakePreviewActivity.this, R.string.diy_make_save_to_album_with_mask_success);
                                            if (isShare && shareDialog != null) {
                                                shareDialog.setShareText(Uri.fromFile(target).toString());
                                                shareDialog.share(targetType);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 写入系统媒体库
     */
    private void insertIntoMediaStore(File target) {
        // -1 marks a duration that was not measured, because NetworkUtils reports it unsupported.
        long duration = -1;
        if (NetworkUtils.isDurationSupported()) {
            duration = FileUtil.getVideoDuration(target.getAbsolutePath());
        }
        // A row is inserted when the duration is unknown or positive; a measured 0 or another
        // non-positive value skips the insert, but the media scan below still runs.
        if (-1 == duration || duration > 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, target.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, target.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, target.lastModified());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, target.lastModified());
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Video.Media.DATA, target.getAbsolutePath());
            values.put(MediaStore.Video.Media.SIZE, target.length());
            // DURATION is set only for a measured positive value.
            if (duration > 0) {
                values.put(MediaStore.Video.Media.DURATION, duration);
            }
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        FileUtil.scanFile(target.getAbsolutePath(), AppGlobals.getContext(), FileUtil.MIME_VIDEO);
    }

    private void playPreview(String previewPath) {
        // Releases whatever the shared player held before claiming it with this screen's tag.
        VideoPlayerManager.getInstance().release();
        VideoPlayerManager.getInstance().setPlayerTag(playerTag);
        // Looping is switched on so the preview repeats until paused or released.
        VideoPlayerManager.getInstance().play(previewPath, playerView, true, true);
        VideoPlayerManager.getInstance().setLooping(true);
    }

    /**
     * Created on first use and reused for every later lock or desktop apply.
     */
    private WallpaperApplyHelper getPlayerPresenter() {
        if (playerPresenter == null) {
            playerPresenter = new WallpaperApplyHelper(this);
        }
        return playerPresenter;
    }

    /**
     * Created once and reused. The activity is its switch listener, so the sound choice lands in
     * onSoundOn or onSoundOff.
     */
    private OptionDialog getWallpaperDialog() {
        if (wallpaperDialog == null) {
            wallpaperDialog = new OptionDialog(this);
            wallpaperDialog.setSwitchListener(this);
        }
        return wallpaperDialog;
    }

    // Applies the preview as desktop wallpaper and switches the playlist off
    private void applyDesktopWallpaper() {
        // Builds the desktop task from the path, cover and duration and passes it as the
        // presenter's middle argument, with null as the last one.
        DesktopWallpaperTask task = new DesktopWallpaperTask(previewPath, CoverPathHelper.getCoverPath(previewPath), VideoMetadata.getDuration(previewPath));
        getPlayerPresenter().start(this, task, null);
        // Applying a single desktop wallpaper turns the playlist off and posts an event so that
        // listeners can update.
        PlaylistHelper.setPlaylistEnabled(false);
        EventBus.getInstance().post("event_playlist_switch_change", (Bundle) null);
    }

    /**
     * The share listener saves before sharing: a picked target runs checkAndSaveToAlbum with
     * isShare true, which later calls share with that same target.
     */
    private ShareDialog getShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShareSelected(int target) {
                    checkAndSaveToAlbum(true, target);
                }
            });
        }
        return shareDialog;
    }

    private void openVideoEditor() {
        // The cover and original video come from extras when present; otherwise the preview path
        // and its derived cover are used.
        String cover = getIntent().getStringExtra("extra_cover");
        String originPath = getIntent().getStringExtra("origin_video_uri");
        if (TextUtils.isEmpty(cover)) {
            cover = CoverPathHelper.getCoverPath(previewPath);
        }
        if (TextUtils.isEmpty(originPath)) {
            originPath = previewPath;
        }
        // launchType is a shared static set before either launch.
        VideoLibConfig.launchType = 5;
        // Videos longer than the editor's maximum open VideoEditActivity with the original path;
        // others open VideoPlayerActivity with both the preview and the original path.
        if (VideoEditActivity.getVideoDuration(originPath) > VideoEditActivity.getMaxDuration()) {
            VideoEditActivity.launch(AppGlobals.getContext(), originPath, null
                    , null, tempId, musicId);
        } else {
            VideoPlayerActivity.launchForTemplate(this, previewPath, originPath, cover, tempId, musicId);
        }
    }

    private void registerLockReceiver() {
        IntentFilter iFilter = new IntentFilter();
        // Listens only for the custom lock-visibility action handled by lockReceiver.
        iFilter.addAction("ACTION_LOCK_VISIBLE_CHANGE");
        registerReceiver(lockReceiver, iFilter);
    }

    private void unregisterLockReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is caught and logged.
        try {
            unregisterReceiver(lockReceiver);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private void resumePreview() {
        // An empty path leaves the player untouched.
        if (!TextUtils.isEmpty(previewPath)) {
            playPreview(previewPath);
        }
    }

    private void stopPreview() {
        // Like resumePreview, this does nothing when the path is empty.
        if (!TextUtils.isEmpty(previewPath)) {
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().release();
        }
    }

    /**
     * Follows lock-screen visibility. It records the high-priority flag and then, unless the
     * activity is paused, restarts preview playback when the lock screen is visible and releases
     * the player when it is hidden.
     */
    BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_LOCK_VISIBLE_CHANGE".equals(action)) {
                // A missing VISIBLE extra counts as visible, so playback restarts.
                boolean isVisible = intent.getBooleanExtra("VISIBLE", true);
                boolean highPriority = intent.getBooleanExtra("HIGH_PRIORITY", false);
                DiyMakePreviewActivity.this.highPriority = highPriority;
                Log.i("diypreview", "ACTION_LOCK_VISIBLE_CHANGE:" + isVisible + "," + paused + "," + System.currentTimeMillis());
                // While paused, the broadcast is ignored; onResume restarts playback later.
                if (paused) {
                    return;
                }
                if (isVisible) {
                    if (!TextUtils.isEmpty(previewPath)) {
                        playPreview(previewPath);
                    }
                } else if (!TextUtils.isEmpty(previewPath)) {
                    VideoPlayerManager.getInstance().stop();
                    VideoPlayerManager.getInstance().release();
                }
            }
        }
    };
}
