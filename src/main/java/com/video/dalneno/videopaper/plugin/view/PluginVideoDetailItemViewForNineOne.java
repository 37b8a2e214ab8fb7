/*
 * Online-mode video detail view that extends the base view directly rather than the plugin view,
 * repeating its layout and click handling with different policies. Playback uses
 * OnlineVideoPresenter and comments use a ProxyPresenter. Comment management and ownership require
 * video paper to be enabled and a logged-in user. Because shouldShowStatistics returns true here,
 * counters stay visible, and input, topic and blank taps open app recommendation prompts.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.presenter.OnlineVideoPresenter;
import com.video.dalneno.videopaper.plugin.presenter.PluginDownloadPresenter;
import com.video.dalneno.videopaper.plugin.presenter.VideoDownloadPresenter2;

import nordaria.reflect.AppReflectBridge;
import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;
import nordaria.presenter2.ProxyPresenter;
import nordaria.recommend.AppRecommendPrompt;
import nordaria.wallpaper2.WallpaperBridge;

public class PluginVideoDetailItemViewForNineOne extends VideoDetailView {

    public PluginVideoDetailItemViewForNineOne(Context context) {
        super(context);
    }

    public PluginVideoDetailItemViewForNineOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginVideoDetailItemViewForNineOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initCore() {
        super.initCore();

        setPluginMode(true);
    }

    @Override
    public void setInfoBean(MediaItem bean, boolean isShareVideo) {
        super.setInfoBean(bean, isShareVideo);

        // shouldShowStatistics returns true in this class, so the hiding branch runs only when a
        // subclass overrides it.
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
            // The more button shows a recommendation prompt in place of the base handling.
            new AppRecommendPrompt(getActivityContext(), getFromType(), -10000088, 6).show();
        } else {
            if (view.getId() == video.plugin.felink.com.lib_videodetail.R.id.iv_share_rl) {
                Analytics.submitEvent(getContext(), 25000104, "zf");
            }
            super.onClick(view);
        }
    }

    @Override
    public void openTopic(String topicId, String topicName) {
        // Topic links open a recommendation prompt instead of a topic page, and isTopicVisible
        // also returns false.
        new AppRecommendPrompt(getActivityContext(), getFromType(), 3).show();
    }

    @Override
    public DownloadPresenter createDownloadPresenter() {
        // Wi-Fi is sampled once at creation, as in the plugin view.
        return NetworkUtils.isWifi(getContext())
                ? new VideoDownloadPresenter2(getBtnDlState())
                : new PluginDownloadPresenter(getBtnDlState());
    }

    @Override
    public com.dalneno.videopaper.activity.presenter.CommentPresenter createDetailPresenter() {
        getCommentHandler().setMode(1);
        return new ProxyPresenter(getContext(), getCommentHandler());
    }

    @Override
    public VideoDetailPresenter createVideoPresenter() {
        return new OnlineVideoPresenter(getContext(), this);
    }

    @Override
    public boolean isTopicVisible() {
        return false;
    }

    @Override
    public boolean isFollowingAuthor(Context context, long authorId) {
        return false;
    }

    @Override
    public boolean canManageComments() {
        // Both checks must pass; if either is false, comment management is off.
        return WallpaperBridge.isVideoPaperEnabled() && AppReflectBridge.isAvailableLoginUser();
    }

    @Override
    public boolean isOwnComment(long authorId) {
        // Because of short-circuit evaluation, the user id is fetched only when video paper is
        // enabled and a login exists. For example, author 42 counts as own only if getUserId
        // returns 42.
        return WallpaperBridge.isVideoPaperEnabled() && AppReflectBridge.isAvailableLoginUser() && authorId == AppReflectBridge.getUserId(getContext());
    }

    @Override
    public void onInputAction(int inputType) {
        if (shouldShowStatistics(getContext())) {
            // Passes the real input type to the prompt, unlike the plugin view, which passes 0.
            new AppRecommendPrompt(getActivityContext(), getFromType(), inputType).show();
        }
    }

    @Override
    public String getSessionId() {
        // The session id follows whatever video paper WallpaperBridge reports as current.
        return WallpaperBridge.getCurrentVideoPaper();
    }

    @Override
    public void showDetailOptions(MediaItem model) {
        Analytics.submitEvent(getContext(), 25000104, "xz");
    }

    /**
     * A protected hook that returns true here, so every statistics-dependent branch in this class
     * takes its shown path unless a subclass overrides it.
     */
    protected boolean shouldShowStatistics(Context context) {
        return true;
    }

    @Override
    public void onBlankAction() {
        // Shows an upgrade-download recommendation with an extra tips string instead of opening a
        // browser.
        new AppRecommendPrompt(getActivityContext(), getFromType(), -10000089, getResources().getString(R.string.app_recommend_upgrade_download_tips_2), 0).show();
    }

    @Override
    protected String getDetailKey(MediaItem bean) {
        // The key is built from the context, the bean and the dataType field rather than the base
        // default.
        return FileNameBuilder.buildTaskId(getContext(), bean, dataType);
    }
}
