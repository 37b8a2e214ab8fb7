package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;

import com.dalneno.videopaper.activity.presenter.VideoDetailView2;

/**
 * The detail presenter of the app's own detail item: the plugin presenter's loading, follow and
 * menu (wallpaper / lock / both) as they are. CpcVideoDetailPresenter replaces it on the lock
 * screen.
 */
public class AppVideoDetailPresenter extends VideoDetailPresenter {
    public AppVideoDetailPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
    }
}
