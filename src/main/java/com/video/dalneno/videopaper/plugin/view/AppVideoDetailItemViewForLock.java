/*
 * Lock-screen variant of the video detail item that reuses the parent view and changes only two
 * things. After initCore it relabels download-button states -6 and 3 with the lock-screen
 * set-wallpaper text. It also supplies a CpcVideoDetailPresenter in place of the parent's
 * presenter.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalneno.corelib.R;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.video.dalneno.videopaper.plugin.presenter.CpcVideoDetailPresenter;

public class AppVideoDetailItemViewForLock extends AppVideoDetailItemView {

    public AppVideoDetailItemViewForLock(Context context) {
        super(context);
    }

    public AppVideoDetailItemViewForLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initCore() {
        super.initCore();

        // downloadStateButton can be null after initCore. Keys -6 and 3 both get the lock-screen
        // set-wallpaper label.
        if (downloadStateButton != null) {
            downloadStateButton.setLabel(-6, getContext().getString(R.string.video_detail_download_set_wallpaper_lock));
            downloadStateButton.setLabel(3, getContext().getString(R.string.video_detail_download_set_wallpaper_lock));
        }
    }

    @Override
    public VideoDetailPresenter createVideoPresenter() {
        return new CpcVideoDetailPresenter(getContext(), this);
    }
}
