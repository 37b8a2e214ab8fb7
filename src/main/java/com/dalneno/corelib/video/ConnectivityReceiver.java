/*
 * Reacts to each broadcast it receives. When wallpaper volume is enabled, it flags a system volume
 * change through the application-context prefs, then has the player reapply its volume.
 */
package com.dalneno.corelib.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.ConfigPrefs;

class ConnectivityReceiver extends BroadcastReceiver {

    final MediaVideoPlayer owner;

    ConnectivityReceiver(MediaVideoPlayer player) {
        this.owner = player;
    }

    public void onReceive(Context context, Intent intent) {
        // The enabled check uses the broadcast's context, while the flag is written through the
        // global app context.
        ConfigPrefs prefs = ConfigPrefs.getInstance(context);
        if (prefs.isWallpaperVolumeEnabled()) {
            ConfigPrefs.getInstance(AppGlobals.getAppContext()).setSystemVolumeChange(true);
            owner.updateVolume();
        }
    }
}
