/*
 * A wallpaper display for the plugin that adds three behaviours to VisibilityAwareWallpaper. While
 * its surface exists, it watches package removals and turns the plugin's sound switch off once
 * neither the primary nor the secondary product package remains installed. An action click outside
 * preview mode launches this app with an "append current" URI through a PendingIntent. Its source
 * tag is the session id read through AppReflectBridge.
 */
package com.video.dalneno.videopaper.plugin.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceHolder;

import com.dalneno.videopaper.service.WallpaperController;
import com.dalneno.videopaper.widget.VisibilityAwareWallpaper;
import com.video.felink.videopaper.plugin.activity.AutoAppendVideoListActivity;

import nordaria.app.AppConfig;
import nordaria.reflect.AppReflectBridge;
import nordaria.bridge.ReflectBridgeException;
import nordaria.common.ApkUtils;
import nordaria.common.PackageChecks;
import nordaria.helper.PluginHelper;
import nordaria.livewallpaper.WallpaperUriBuilder;
import nordaria.log.ErrorLogger;

public class PluginWallpaperEngine extends VisibilityAwareWallpaper {

    public PluginWallpaperEngine(Context context, WallpaperController renderer) {
        super(context, renderer);
    }

    /**
     * Registered in onSurfaceCreated and removed in onSurfaceDestroyed, so the receiver lives only
     * as long as the surface.
     */
    private void registerPackageReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageRemovedReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that is logged instead of propagating.
        try {
            context.unregisterReceiver(packageRemovedReceiver);
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        registerPackageReceiver();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        unregisterPackageReceiver();
    }

    @Override
    public void onActionClick() {
        super.onActionClick();
        // Super's handling still runs; only the launch below is skipped while that activity
        // reports itself visible.
        if (AutoAppendVideoListActivity.isVisible())
            return;

        // Preview mode never launches the activity.
        if (!isPreviewMode()) {
            int requestCode;
            // The request code put into the URI is 13 when PackageChecks recognises the context's
            // package and 9 otherwise.
            if (PackageChecks.isKnownPackage(context)) {
                requestCode = 13;
            } else {
                requestCode = 9;
            }
            Intent intent = new Intent();
            // Limits intent resolution to components of this app's own package.
            intent.setPackage(context.getPackageName());
            intent.setData(WallpaperUriBuilder.buildAppendCurrentUri(context, requestCode));
            // NEW_TASK is required to start an activity from a context that is not an activity, as
            // a wallpaper's is.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, flags);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public String getSourceTag() {
        // Returns null when the bridge call fails.
        String sourceTag = null;
        try {
            sourceTag = AppReflectBridge.getSessionId();
        } catch (ReflectBridgeException e) {
            ErrorLogger.logError(e);
        }
        return sourceTag;
    }

    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String appUri = intent.getDataString();
                // Removal of any of the three configured packages triggers the check; the
                // comparison uses the intent's full data string.
                if (AppConfig.primaryPackageUri.equals(appUri)
                        || AppConfig.secondaryPackageUri.equals(appUri)
                        || AppConfig.videoPaperPackageUri.equals(appUri)) {
                    // The sound switch is disabled only when both primary and secondary packages
                    // are gone; removing one while the other remains changes nothing.
                    boolean hasProductInstalled = ApkUtils.isPackageInstalled(context, AppConfig.PRIMARY_PACKAGE)
                            || ApkUtils.isPackageInstalled(context, AppConfig.SECONDARY_PACKAGE);
                    if (!hasProductInstalled) {
                        PluginHelper.setSoundSwitchEnabled(context, false);
                    }
                }

            }
        }
    };

    @Override
    public void onSecondaryClick() {
        super.onSecondaryClick();
        if (AutoAppendVideoListActivity.isVisible())
            return;
    }

}
