package com.dalneno.videopaper.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.videopaper.activity.NativeDetailActivity;
import com.vellano.account.login.LoginManager;

import nordaria.app.AppGlobals;
import nordaria.event.EventBus;

/**
 * Small helpers of the local video lists and the video detail: whether a user is signed in, going
 * back to a main tab, and playing a downloaded or local video in the native player screen.
 */
public class LoginChecker {

    public static boolean isLogin(Context context) {
        return LoginManager.getInstance().hasUserInfo();
    }

    /**
     * Opens the main screen on tab index (0 is the video feed).
     */
    public static void navigate(int index) {
        Bundle data = new Bundle();
        data.putInt("index", index);
        EventBus.post("event_start_main_and_jump_to_tab", data);
    }

    /**
     * Plays a video file: resId and identifier name a downloaded wallpaper, source the original
     * file of a local one; the path played is playUrl.
     */
    public static void openVideo(String playUrl, String title, String resId, String identifier, String source) {
        Context context = AppGlobals.getContext();
        Intent intent = new Intent(context, NativeDetailActivity.class);
        intent.putExtra("extra_local_path", TextUtils.isEmpty(playUrl) ? source : playUrl);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_res_id", resId);
        intent.putExtra("extra_identifier", identifier);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void playLocal(Context context, String path) {
        openVideo(path, null, null, null, null);
    }

    public static void playOnline(Context context, String url, String title) {
        openVideo(url, title, null, null, null);
    }
}
