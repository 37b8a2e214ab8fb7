/*
 * Applies a video wallpaper, a lock-screen item, or both, through two small state machines held in
 * fields. start records which items are present and sets each machine's first step from whether
 * the app's own live wallpaper is active and whether the permission check passes; it then calls
 * runStateMachine. runStateMachine handles the lock machine only once the video machine is done or
 * absent. Steps waiting on the live-wallpaper or permission result move only when advance is
 * called later, and the permission dialog's buttons also move the lock machine.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MetaProvider;
import com.dalneno.corelib.bean.WallpaperInfo2;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.plugin.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.dialog.PermissionDialog;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;
import nordaria.permission.PermissionHelper;
import nordaria.stats.StatsTracker;
import nordaria.wallpaper2.VideoApplier;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperApplyHelper {
    /**
     * May be null; a null item switches its machine off through hasVideoBean or hasLocalBean.
     */
    MetaProvider videoBean;
    WallpaperInfo2 localBean;
    /**
     * Context given at construction, used for settings, checks and toasts; activityContext from
     * start is used for the dialog and the permission request.
     */
    Context appContext;

    boolean hasVideoBean;
    boolean hasLocalBean;

    public WallpaperApplyHelper(Context context) {
        appContext = context;
    }

    public void start(Context context, MetaProvider videoBean, WallpaperInfo2 localBean) {
        this.videoBean = videoBean;
        this.localBean = localBean;
        hasVideoBean = videoBean != null;
        hasLocalBean = localBean != null;
        activityContext = context;
        checkStates();
        runStateMachine();
    }

    private void checkStates() {
        // If this app's live wallpaper is already active, the video is applied directly (CHECK);
        // otherwise PREPARE applies it and then waits for advance.
        if (LiveWallpaperHelper.isOwnLiveWallpaper(appContext)) {
            videoStep = VIDEO_STEP_CHECK;
        } else {
            videoStep = VIDEO_STEP_PREPARE;
        }
        // Permission already granted skips the dialog (GRANTED); otherwise REQUEST shows it.
        if (PermissionHelper.check(appContext, appContext)) {
            permStep = PERM_STEP_GRANTED;
        } else {
            permStep = PERM_STEP_REQUEST;
        }
    }

    public void advance() {
        // Only a video machine waiting in PERMISSION moves here. If the app's own live wallpaper
        // is now active it goes to PERMISSION_OK; otherwise it goes to APPLY, which shows the
        // failure toast.
        if (videoStep == VIDEO_STEP_PERMISSION) {
            if (LiveWallpaperHelper.isOwnLiveWallpaper(appContext)) {
                videoStep = VIDEO_STEP_PERMISSION_OK;
            } else {
                videoStep = VIDEO_STEP_APPLY;
            }
            runStateMachine();
        }

        // Acts only after the dialog's confirm has set DENIED. On ROMs that NetworkUtils flags,
        // the lock item is applied without rechecking. Elsewhere it is applied only if the check
        // now passes, and the failure toast is shown otherwise.
        if (permStep == PERM_STEP_DENIED) {
            if (NetworkUtils.isRestrictedRom() || NetworkUtils.isOppoRom()) {
                permStep = PERM_STEP_FINISHED;
                runStateMachine();
            } else {
                if (PermissionHelper.check(activityContext, appContext)) {
                    permStep = PERM_STEP_FINISHED;
                    runStateMachine();
                } else {
                    permStep = PERM_STEP_TOAST;
                    runStateMachine();
                }
            }
        }
    }

    public void applyLocalItem(WallpaperInfo2 info) {
        // The author value is stored as the wallpaper path and the description value as its id, as
        // the calls below show.
        String description = info.getAuthor();
        File thumb = null;
        // The thumbnail is the cover file if it exists locally, otherwise the disk-cached preview
        // image; it can stay null.
        if (FileUtil.fileExists(info.getCoverUrl())) {
            thumb = new File(info.getCoverUrl());
        } else if (!TextUtils.isEmpty(info.getPreviewUrl())) {
            thumb = ImageLoader.getInstance().getDiskCache().get(info.getPreviewUrl());
        }
        SettingsStore.getInstance(appContext).setWallpaperPath(description);
        if (thumb != null && thumb.exists()) {
            SettingsStore.getInstance(appContext).setWallpaperThumb(thumb.getAbsolutePath());
            if (description == null) {
                //如果没有path，用thumb作为path
                SettingsStore.getInstance(appContext).setWallpaperPath(thumb.getAbsolutePath());
            }
        }
        SettingsStore.getInstance(appContext).setWallpaperId(info.getDescription());
        JSONObject json = new JSONObject();
        try {
            json.put("id", info.getDescription());
            // An empty or null path is written as JSON null rather than an empty string. thumb is
            // left out only when no file object was found.
            if (TextUtils.isEmpty(description)) {
                json.put("path", JSONObject.NULL);
            } else {
                json.put("path", description);
            }
            if (thumb != null) {
                json.put("thumb", thumb.getAbsolutePath());
            }
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        // The lock service receives id, path and the optional thumb as one JSON string. A JSON
        // error is logged, and whatever was put so far is still sent.
        AppReflectBridge.startLockService(appContext, json.toString());
    }

    private void showPermissionDialog(final Context context, final Context activity) {
        // The dialog body and confirm label switch to other strings on restricted ROMs.
        PermissionDialog permissionDialog = new PermissionDialog(context,
                activity.getResources().getString(R.string.detail_permission_dialog_title),
                activity.getResources().getString(NetworkUtils.isRestrictedRom() ? R.string.detail_permission_dialog_content_vivo : R.string.detail_permission_dialog_content),
                activity.getResources().getString(NetworkUtils.isRestrictedRom() ? R.string.detail_permission_dialog_ok_oppo : R.string.detail_permission_dialog_ok),
                activity.getResources().getString(R.string.detail_permission_dialog_cancle));
        permissionDialog.show();
        permissionDialog.setOnButtonClickListener(new PermissionDialog.Listener() {
            @Override
            public void onConfirm(View v) {
                StatsTracker.increment("vivo_permission_tips_count");
                // Confirm sets DENIED before requesting, so a later advance rechecks the
                // permission; context must be an Activity because it is cast.
                permStep = PERM_STEP_DENIED;
                PermissionHelper.request((Activity) context);
            }

            @Override
            public void onCancel(View v) {
                // On a restricted ROM, cancel applies the lock item anyway; elsewhere it closes
                // the lock machine without applying anything.
                if (NetworkUtils.isRestrictedRom()) {
                    permStep = PERM_STEP_FINISHED;
                    runStateMachine();
                    StatsTracker.increment("vivo_permission_tips_count");
                } else {
                    permStep = PERM_STEP_CLOSED;
                    runStateMachine();
                }
            }
        });
    }

    public void reportVideoStat(MetaProvider item) {
        // Passes the getters in the positions VideoApplier takes; getAuthor goes where the
        // presenters pass downloadUrl.
        VideoApplier.applyOrSetLiveWallpaper(appContext, item.getAuthor(), item.getPreviewUrl(),
                item.getDescription(), item.getName2(), item.getCoverUrl2(), item.getDescription2(),
                item.getDuration(), item.getCategory());
    }

    public void applyVideo(MetaProvider item) {
        try {
            // Any failure in the events, the apply call or the settings write is only logged.
            Analytics.onEvent(appContext, 23080004);
            Analytics.onEvent(appContext, 20001012, "hbz");
            Analytics.onEvent(appContext, 20001015, "spxq");
            CvAnalysis.submitCpcClickEvent(appContext, 98030028, EntryNameCodec.toInt(item.getDescription(), 0), 21, 0);
            reportVideoStat(item);
            SettingsStore.getInstance(appContext).setNeedRefresh(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    final int VIDEO_STEP_IDLE = 0;
    final int VIDEO_STEP_CHECK = 1;
    final int VIDEO_STEP_PREPARE = 2;
    final int VIDEO_STEP_PERMISSION = 3;
    final int VIDEO_STEP_PERMISSION_OK = 4;
    final int VIDEO_STEP_APPLY = 5;
    final int VIDEO_STEP_DONE = 6;
    /**
     * Video machine: CHECK applies and finishes, and PREPARE applies then waits in PERMISSION for
     * advance. PERMISSION_OK finishes, and APPLY shows the failure toast and finishes. IDLE is
     * only the value held before start.
     */
    int videoStep = VIDEO_STEP_IDLE;


    final int PERM_STEP_CHECK = 1;
    final int PERM_STEP_REQUEST = 2;
    final int PERM_STEP_GRANTED = 3;
    final int PERM_STEP_DENIED = 4;
    final int PERM_STEP_TOAST = 5;
    final int PERM_STEP_FINISHED = 6;
    final int PERM_STEP_CLOSED = 7;
    /**
     * Lock machine: REQUEST shows the dialog and DENIED waits for advance. TOAST shows the failure
     * and closes, while GRANTED and FINISHED apply the lock item and close. CHECK is only the
     * value held before start.
     */
    int permStep = PERM_STEP_CHECK;

    Context activityContext;

    public void runStateMachine() {
        // Video steps run first. The recursive calls made after reaching DONE fall through to the
        // lock branch in the same pass.
        if (hasVideoBean && videoStep != VIDEO_STEP_DONE) {
            switch (videoStep) {
                case VIDEO_STEP_CHECK:
                    videoStep = VIDEO_STEP_DONE;
                    applyVideo(videoBean);
                    runStateMachine();
                    break;
                case VIDEO_STEP_PREPARE:
                    videoStep = VIDEO_STEP_PERMISSION;
                    applyVideo(videoBean);
                    // No recursion here, so the lock machine also waits until advance moves the
                    // video step out of PERMISSION.
                    break;
                case VIDEO_STEP_PERMISSION_OK:
                    videoStep = VIDEO_STEP_DONE;
                    runStateMachine();
                    break;
                case VIDEO_STEP_DONE:
                    runStateMachine();
                    break;
                case VIDEO_STEP_APPLY:
                    videoStep = VIDEO_STEP_DONE;
                    ToastUtil2.show(R.string.detail_set_video_wallpaper_fail);
                    runStateMachine();
                    break;
                default:
            }
        } else if (hasLocalBean && permStep != PERM_STEP_CLOSED) {
            switch (permStep) {
                case PERM_STEP_REQUEST:
                    showPermissionDialog(activityContext, appContext);
                    break;
                case PERM_STEP_TOAST:
                    ToastUtil2.show(R.string.detail_permission_toast_permision_fail);
                    permStep = PERM_STEP_CLOSED;
                    break;
                case PERM_STEP_GRANTED:
                case PERM_STEP_FINISHED:
                    // Closed before applying, so any later runStateMachine call skips the lock
                    // branch and the item is applied once.
                    permStep = PERM_STEP_CLOSED;
                    applyLocalItem(localBean);
                    AppReflectBridge.showLock(appContext);
                    // After applying, a logged-in VIP sees the invite reward at once. Anyone else
                    // gets a reward video loaded and sees the invite reward only when its onReward
                    // fires.
                    if (AppReflectBridge.isVipLogined()) {
                        GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000008");
                    } else {
                        RewardVideoHelper.loadRewardVideo(AppGlobals.getActivity(), "101591");
                        RewardVideoHelper.setRewardListener(new RewardCallback() {
                            @Override
                            public void onReward() {
                                GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000008");
                            }
                        });
                    }
                    break;

                default:
            }
        }
    }

}
