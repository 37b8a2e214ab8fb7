/*
 * Plugin-mode variant of the video detail view that limits social features. When the host is not
 * the primary or video-paper package, counters and share stay visible, and like and comment input
 * open an app recommendation prompt; otherwise counters and share are hidden and those taps do
 * nothing. The download presenter is chosen by a Wi-Fi check when it is created, comments go to a
 * NullPresenter, and playback uses LocalVideoPresenter. Blank taps open the item's target URL in a
 * browser.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.presenter.LocalVideoPresenter;
import com.video.dalneno.videopaper.plugin.presenter.PluginDownloadPresenter;
import com.video.dalneno.videopaper.plugin.presenter.VideoDownloadPresenter2;

import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.PackageChecks;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;
import nordaria.log.ErrorLogger;
import nordaria.presenter2.NullPresenter;
import nordaria.recommend.AppRecommendPrompt;

public class PluginVideoDetailItemView extends VideoDetailView {

    public PluginVideoDetailItemView(Context context) {
        super(context);
    }

    public PluginVideoDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginVideoDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any failure to start the ACTION_VIEW activity, such as having no app that handles it, is
     * caught, shown as a toast and logged instead of propagating.
     */
    public static void openInBrowser(Context context, String url) {
        try {
            Intent visitBrowser = new Intent(Intent.ACTION_VIEW);
            visitBrowser.setData(Uri.parse(url));
            context.startActivity(visitBrowser);
        } catch (Exception e) {
            ActivityLauncher.showToast(context, R.string.system_browser_open_fail);
            ErrorLogger.log(e);
        }
    }

    @Override
    public void initCore() {
        super.initCore();

        setPluginMode(true);
    }

    @Override
    public void setInfoBean(MediaItem bean, boolean isShareVideo) {
        super.setInfoBean(bean, isShareVideo);

        // Runs after the base view has bound the bean, so these visibility changes override
        // whatever the base set. Hidden controls are INVISIBLE, so they keep their layout space.
        if (!shouldShowStatistics(getContext())) {
            findViewById(R.id.box_upvote_statistics_rl).setVisibility(INVISIBLE);
            findViewById(R.id.box_comment_statistics_rl).setVisibility(INVISIBLE);
            findViewById(R.id.iv_share_rl).setVisibility(INVISIBLE);
        } else {
            ImageView moreView = (ImageView) findViewById(R.id.iv_more);
            moreView.setVisibility(VISIBLE);
            if (moreView != null) {
                moreView.setImageResource(R.drawable.ic_detail_recommend);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_more) {
            // 更多
            Analytics.submitEvent(getContext(), 25000104, "tj");
            // The more button is used as a recommendation entry, so super.onClick is not called
            // for it.
            new AppRecommendPrompt(getActivityContext(), getFromType(), -10000088, 6).show();
        } else {
            // Share is matched against the id in the detail library's R class, logged, and then
            // still handled by the base view.
            if (view.getId() == video.plugin.felink.com.lib_videodetail.R.id.iv_share_rl) {
                Analytics.submitEvent(getContext(), 25000104, "zf");
            }
            super.onClick(view);
        }
    }

    @Override
    public void handleLikeClick(boolean needShowCountAnim) {
        if (shouldShowStatistics(getActivityContext())) {
            new AppRecommendPrompt(getActivityContext(), getFromType(), -10000085, 0).show();

            Analytics.submitEvent(getContext(), 25000104, "dz");
        }
    }

    @Override
    public DownloadPresenter createDownloadPresenter() {
        // The network type is sampled once, when the presenter is created: on Wi-Fi the returned
        // object is a VideoDownloadPresenter2, otherwise a PluginDownloadPresenter.
        return NetworkUtils.isWifi(getContext())
                ? new VideoDownloadPresenter2(getBtnDlState())
                : new PluginDownloadPresenter(getBtnDlState());
    }

    @Override
    public com.dalneno.videopaper.activity.presenter.CommentPresenter createDetailPresenter() {
        // The mode is set on the shared comment handler before the presenter wraps it.
        getCommentHandler().setMode(1);
        return new NullPresenter(getContext(), getCommentHandler());
    }

    @Override
    public VideoDetailPresenter createVideoPresenter() {
        return new LocalVideoPresenter(getContext(), this);
    }

    @Override
    public boolean isTopicVisible() {
        return false;
    }

    @Override
    public void onBlankAction() {
        // Requires the info bean to be non-null.
        openInBrowser(getContext(), getInfoBean().targetUrl);
    }

    @Override
    public boolean isFollowingAuthor(Context context, long authorId) {
        return false;
    }

    @Override
    public boolean canManageComments() {
        return false;
    }

    @Override
    public boolean isOwnComment(long authorId) {
        return false;
    }

    @Override
    public void onInputAction(int inputType) {
        // Does not call the base handling. When statistics are shown, the input action opens a
        // recommendation prompt with a fixed 0 in place of the input type.
        if (shouldShowStatistics(getContext())) {
            new AppRecommendPrompt(getActivityContext(), getFromType(), 0).show();
        }
    }

    @Override
    public String getSessionId() {
        // A constant, unlike the online variant, which reads the session id from WallpaperBridge.
        return "0";
    }

    @Override
    public void showDetailOptions(MediaItem model) {
        // Only logs the event; no options are shown.
        Analytics.submitEvent(getContext(), 25000104, "xz");
    }

    private boolean shouldShowStatistics(Context context) {
        // True for every host except the ones PackageChecks reports as primary or video paper.
        return !PackageChecks.isPrimaryOrVideoPaper(context);
    }

}
