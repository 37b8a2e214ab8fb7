/*
 * A wallpaper displayer that tracks visibility from two sources, engine callbacks and app
 * broadcasts, and sends analytics events along the way. Creating the surface registers a broadcast
 * receiver and sends page events; destroying it unregisters that receiver. Each visibility change,
 * from either source, passes through updateVisible, which forwards it to the parent displayer,
 * handles a daily wallpaper report and, on the second visible call, broadcasts a bring-to-front
 * intent. engineVisible is the state the engine path and the broadcast path share.
 */
package com.dalneno.videopaper.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.videopaper.service.WallpaperController;

import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;
import nordaria.stats.StatsTracker;
import nordaria.common.ApkUtils;
import nordaria.common.NetworkUtils;
import nordaria.livewallpaper.LiveWallpaperHelper;

public abstract class VisibilityAwareWallpaper extends WallpaperDisplayer {
    public static final String ACTION_VISIBLE_CHANGE = "ACTION_VISIBLE_CHANGE";
    public static final String ACTION_LOCK_VISIBLE_CHANGE = "ACTION_LOCK_VISIBLE_CHANGE";
    public static final String VISIBLE = "VISIBLE";
    public static final String HIGH_PRIORITY = "HIGH_PRIORITY";
    /**
     * isPreviewMode treats a null controller as not in preview.
     */
    WallpaperController controller;

    public VisibilityAwareWallpaper(Context context, WallpaperController controller) {
        super(context);
        this.controller = controller;
    }

    /**
     * Version code of the package this wallpaper runs in, -1 when it cannot be read.
     */
    public static long getVersion(Context context) {
        return NetworkUtils.getVersionCode(context);
    }

    /**
     * Last visibility reported through onVisibilityChanged. A visible broadcast falls back to
     * this value, so a broadcast cannot show a wallpaper the engine has hidden.
     */
    private boolean engineVisible = false;
    /**
     * Counts visible updateVisible calls; the bring-to-front broadcast is sent only while it
     * equals 2.
     */
    private int visibleCount = 0;

    @Override
    public boolean isPreviewMode() {
        if (controller != null) {
            return controller.isPreview();
        }
        return false;
    }

    /**
     * Registers visibleReceiver for both visibility actions; applyWallpaper undoes this when the
     * surface is destroyed.
     */
    private void resolveWallpaperPath() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(VisibilityAwareWallpaper.ACTION_VISIBLE_CHANGE);
        filter.addAction(VisibilityAwareWallpaper.ACTION_LOCK_VISIBLE_CHANGE);
        context.registerReceiver(visibleReceiver, filter);//可见监听器
    }

    private BroadcastReceiver visibleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (VisibilityAwareWallpaper.ACTION_VISIBLE_CHANGE.equals(action) || VisibilityAwareWallpaper.ACTION_LOCK_VISIBLE_CHANGE.equals(action)) {
                // A broadcast with no VISIBLE extra counts as visible; HIGH_PRIORITY defaults to
                // false.
                final boolean visible = intent.getBooleanExtra(VISIBLE, true);
                final boolean isHighPriority = intent.getBooleanExtra(HIGH_PRIORITY, false);
                setVisible(isHighPriority);
                Log.i("llbeing", "visibleReceiver:" + action + "," + visible + "," + isHighPriority);
                // combine_previous is false in both branches, so broadcasts never overwrite
                // engineVisible.
                if (visible) updateVisible(engineVisible, false);
                else updateVisible(false, false);
            }
        }
    };

    /**
     * Sends the report only when the active live wallpaper belongs to this app, but marks it
     * reported either way, so the next attempt waits the full window even if nothing was sent.
     */
    private void registerScreenReceiver() {
        // Reported at most once per day
        if (!StatsTracker.isReportedWithin(24 * 60 * 60 * 1000L, "tag_report_has_set_wallpaper_service")) {
            if (LiveWallpaperHelper.isOwnLiveWallpaper(context)) {
                CvAnalysis.submitCpcClickEvent(context, 98030029, (int) getVideoId(context), 21, 0);
            }
            StatsTracker.markReported("tag_report_has_set_wallpaper_service");
        }
    }

    public void updateVisible(boolean _visible, boolean combine_previous) {
        // Within this class only onVisibilityChanged passes true, so engineVisible follows the
        // last engine callback.
        if (combine_previous) engineVisible = _visible;
        super.onVisibilityChanged(_visible);

        if (_visible) {
            // A preview clears the daily mark so the next visible non-preview call can report
            // straight away.
            if (isPreviewMode()) StatsTracker.clearReported("tag_report_has_set_wallpaper_service");
            else registerScreenReceiver();
        }

        final boolean visible = _visible;
        if (visible) visibleCount++;
        // Example: the first visible call makes the count 1 and the second makes it 2; with a
        // network and no preview, the increment to 3 means the broadcast goes out once. If the
        // network is down at 2, the next visible call moves the count to 3 and the broadcast is
        // skipped for good. Hidden calls leave the count as it is but still run this check.
        if (visibleCount == 2 && NetworkUtils.isNetworkAvailable() && !isPreviewMode()) {

            visibleCount++;

            final String myPackageName = context.getPackageName();

            // A package other than the two known ones asks the main package, or failing that the
            // global one, to come to the front; if neither is installed nothing is sent.
            if (!AppConfig.MAIN_PACKAGE_NAME.equals(myPackageName) && !AppConfig.GLOBAL_PACKAGE_NAME.equals(myPackageName)) {
                //其他包名
                if (ApkUtils.isPackageInstalled(context, AppConfig.MAIN_PACKAGE_NAME)) {
                    Intent intent = new Intent(AppConfig.MAIN_PACKAGE_NAME + ".internal.bring.front");
                    context.sendBroadcast(intent);
                } else if (ApkUtils.isPackageInstalled(context, AppConfig.GLOBAL_PACKAGE_NAME)) {
                    Intent intent = new Intent(AppConfig.GLOBAL_PACKAGE_NAME + ".internal.bring.front");
                    context.sendBroadcast(intent);
                }
            } else {      //主包名或者全球版包名
                Intent intent = new Intent(context.getPackageName() + ".internal.bring.front");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        updateVisible(visible, true);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);

        resolveWallpaperPath();

        if (isPreviewMode()) {
            CvAnalysis.submitPageStartEvent(context, 98030021);
            CvAnalysis.submitPageEndEvent(context, 98030021);
            // Clearing the flag in preview lets the next non-preview surface send its active
            // events again.
            SettingsStore.getInstance(context).setActiveReported(false);
            if (SettingsStore.getInstance(context).getWallpaperType() == 12) {
                CvAnalysis.submitPageStartEvent(context, 98030032);
                CvAnalysis.submitPageEndEvent(context, 98030032);
            }
        } else {
            // Outside preview, the active events are sent once and not again until a preview
            // resets the flag.
            if (!SettingsStore.getInstance(context).isActiveReported()) {
                CvAnalysis.submitPageStartEvent(context, 98030022);
                CvAnalysis.submitPageEndEvent(context, 98030022);
                if (SettingsStore.getInstance(context).getWallpaperType() == 12) {
                    CvAnalysis.submitPageStartEvent(context, 98030034);
                    CvAnalysis.submitPageEndEvent(context, 98030034);
                }
                SettingsStore.getInstance(context).setActiveReported(true);
            }
        }
    }

    @Override
    public void onActionClick() {
        CvAnalysis.submitCpcClickEvent(context, 98030025, 1, 21, 0);
        EventRecorder.record("DP09");
        EventRecorder.record("EA02");
        EventRecorder.commit();
    }

    @Override
    public void onSecondaryClick() {
        CvAnalysis.submitCpcClickEvent(context, 98030026, 1, 21, 0);
    }

    private void applyWallpaper() {
        if (visibleReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered, for example after a
            // second destroy; the error is logged instead of thrown.
            try {
                context.unregisterReceiver(visibleReceiver);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        applyWallpaper();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Returns the controller's holder, not one held by this displayer.
        return controller.getSurfaceHolder();
    }
}
