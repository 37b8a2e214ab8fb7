/*
 * Vertical video detail screen that slides in from the right, blocks screenshots when AppGlobals
 * reports disabled, and records analytics events. On resume it broadcasts ACTION_VISIBLE_CHANGE
 * with VISIBLE=false, and on pause with VISIBLE=true, but only when detail params exist and
 * fromType is not 0, 10 or 16. The static suppressVisibleChange flag lets other code skip the next
 * pause broadcast, and both lifecycle methods reset it. The detail content comes from the
 * VideoDetailActivityContainer that initPluginServices returns.
 */
package com.video.felink.videopaper.plugin.activity;

import com.video.dalneno.videopaper.plugin.activity.VideoDetailVerticalActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.felink.videopaper.plugin.view.view.VideoDetailActivityContainer;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.reflect.AppReflectBridge;

public class AppVideoDetailVerticalActivity extends VideoDetailVerticalActivity {

    public static final String ACTION_VISIBLE_CHANGE = "ACTION_VISIBLE_CHANGE";
    public static final String VISIBLE = "VISIBLE";
    /**
     * Static, so it is shared by all instances. When it is true at pause, the VISIBLE=true
     * broadcast is skipped; resume broadcasts ignore it.
     */
    public static boolean suppressVisibleChange = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the slide transition applies to this activity's entry.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        super.onCreate(savedInstanceState);

        // The flag is added only when AppGlobals.isEnabled() is false. If adding it throws, the
        // error is logged and creation goes on.
        if (!AppGlobals.isEnabled()) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 隐藏截屏功能
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        Analytics.onEvent("MM02");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fromType filter means, for example, that fromType 5 broadcasts and fromType 10 does
        // not.
        if((getDetailParams() != null) && (getDetailParams().fromType != 0) && (getDetailParams().fromType != 10) && (getDetailParams().fromType != 16)){

            Intent intent = new Intent(ACTION_VISIBLE_CHANGE);
            intent.putExtra(VISIBLE,false);
            sendBroadcast(intent);

        }
        // Clearing the flag here stops a suppression set while the screen was in the background
        // from carrying into the next pause.
        suppressVisibleChange = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same filter as onResume plus the suppression flag. The flag is cleared afterwards
        // whether or not it blocked the broadcast.
        if((getDetailParams() != null) && (getDetailParams().fromType != 0) && (getDetailParams().fromType != 10) && (getDetailParams().fromType != 16) && !suppressVisibleChange){

            Intent intent = new Intent(ACTION_VISIBLE_CHANGE);
            intent.putExtra(VISIBLE,true);
            sendBroadcast(intent);

        }
        suppressVisibleChange = false;
    }

    @Override
    protected void onDestroy() {
        Analytics.release();
        super.onDestroy();

    }

    @Override
    public AbsVideoDetailActivityContainer initPluginServices() {
        return new VideoDetailActivityContainer(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The pending-apply flag is cleared before the event, so DP04 is recorded once per apply
        // even if the activity restarts again while the wallpaper runs.
        if (AppReflectBridge.isApplyingLiveWallpaper() && AppReflectBridge.isLiveWallpaperRunning(
                this)) {
            AppReflectBridge.setApplyingLiveWallpaper(false);
            Analytics.onEvent("DP04");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
