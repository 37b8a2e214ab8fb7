/*
 * One-shot layout listener that, once the detail view is laid out, measures the subscribe button
 * and its row, records a shown flag, and places the follow guide overlay at the button.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;

class FollowGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final VideoDetailView view;

    FollowGuideLayoutListener(VideoDetailView instance) {

        this.view = instance;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first so it runs once; VideoDetailView adds it to ivMore's observer.
        view.ivMore.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int posX = view.ivUserIcon.getWidth();
        int subscribeRowHeight = ((View) view.tvSubscribe.getParent()).getHeight();
        int subscribeWidth = view.tvSubscribe.getWidth();
        int subscribeHeight = view.tvSubscribe.getHeight();
        // The vertical position counts up from the screen bottom; for example, a 1920 px screen, a
        // 150 px row and 30 dp as 90 px at 3x density give 1920 - 240 = 1680.
        int posY = ScreenUtils.getScreenHeight(view.getContext()) - (subscribeRowHeight + ScreenUtils.dipToPx(view.getContext(), 30f));
        ActionReporter.markFlag("tag_is_show_follow_scribe_spxq");
        view.followScribeGuideViewVideoDetail.setVisibility(View.VISIBLE);
        view.followScribeGuideViewVideoDetail.setFollowPos(FollowScribeGuideViewPersonCenter.STATE_VIDEO_DETAIL, posX, posY, subscribeWidth, subscribeHeight);
    }
}
