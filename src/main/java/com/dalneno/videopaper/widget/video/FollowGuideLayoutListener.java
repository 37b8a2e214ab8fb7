package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;

/**
 * Places the follow guide once the detail view has been laid out.
 */
class FollowGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final VideoDetailView view;

    FollowGuideLayoutListener(VideoDetailView instance) {

        this.view = instance;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first so it runs once, provided it was added to ivUserIcon's observer.
        view.ivUserIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int posX = view.ivUserIcon.getWidth();
        int more55 = view.bottomLL.getHeight();
        int buffer = view.btnDlState.getWidth();
        int buffer1 = view.btnDlState.getHeight();
        // Example: 1920 - (150 + 30 dp = 90 px at density 3) = 1680.
        int posY = ScreenUtils.getScreenHeight(view.getContext()) - (more55 + ScreenUtils.dipToPx(view.getContext(), 30f));
        ActionReporter.markFlag("tag_is_show_follow_scribe_spxq");
        view.followScribeGuideViewVideoDetail.setVisibility(View.VISIBLE);
        view.followScribeGuideViewVideoDetail.setFollowPos(FollowScribeGuideViewPersonCenter.FOLLOW_GUIDE_TYPE, posX, posY, buffer, buffer1);
    }
}
