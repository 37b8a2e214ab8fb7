/*
 * Lock-screen variant of the plugin detail view. It keeps all of the parent's behaviour but
 * relabels two download button states with the lock-screen wallpaper text and plays video through
 * LockScreenVideoPresenter.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalneno.corelib.R;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.video.dalneno.videopaper.plugin.presenter.LockScreenVideoPresenter;

/**
 * 锁屏插件VideoDetailItemView
 */


public class PluginVideoDetailItemViewForLock extends PluginVideoDetailItemView {

    public PluginVideoDetailItemViewForLock(Context context) {
        super(context);
    }

    public PluginVideoDetailItemViewForLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initCore() {
        super.initCore();
        // downloadStateButton may be null after base init. Items -6 and 3 both get the lock-screen wallpaper
        // text.
        if (downloadStateButton != null) {
            downloadStateButton.setLabel(-6, getContext().getString(R.string.video_detail_download_set_wallpaper_lock));
            downloadStateButton.setLabel(3, getContext().getString(R.string.video_detail_download_set_wallpaper_lock));
        }
    }

    @Override
    public VideoDetailPresenter createVideoPresenter() {
        // Replaces the parent's LocalVideoPresenter; the download and comment presenters still
        // come from the parent.
        return new LockScreenVideoPresenter(getContext(), this);
    }
}
