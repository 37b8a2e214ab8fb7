/*
 * Shows a series loaded through SeriesDetailPresenter, offers a group download of it and previews
 * its videos. onCreate takes the id and title from the intent and finishes if the id is empty. It
 * then wires the toolbar, loading view and download button, registers for the sound-switch event
 * and asks the presenter to load the series. Results arrive through the showLoading, onLoadFailed
 * and onSeriesLoaded callbacks. The favourite menu item mirrors the sound-on preference and is
 * refreshed by onEvent. onDestroy releases the gallery, unregisters the event and sets destroyed.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.common.AppGlobals;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.util.FormatUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.dialog.TipsDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.presenter.LoadCallback;
import com.dalneno.videopaper.presenter.SeriesDetailPresenter;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.dalneno.videopaper.widget.ToolbarHelper;
import com.dalneno.videopaper.widget.video.VideoGallery;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频系列详情
 */

public class SeriesDetailActivity extends AppCompatActivity implements EventListener, LoadCallback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.btn_dl_state)
    DownloadStateButton btnDlState;
    @Bind(R.id.tv_video_info_size)
    TextView tvVideoInfoSize;
    @Bind(R.id.series_detail_video_gallery)
    VideoGallery seriesDetailVideoGallery;
    @Bind(R.id.container_series_detail)
    RelativeLayout containerSeriesDetail;
    @Bind(R.id.toolbar_bottom)
    LinearLayout toolbarBottom;

    /**
     * Starts out holding only the id and title from the intent. onSeriesLoaded fills in the rest
     * of this same object.
     */
    DateHeaderItem seriesInfo;
    SeriesDetailPresenter presenter;

    @Override
    public final void onSeriesLoaded(Object obj, boolean auto) {
        // obj must be a DateHeaderItem, or the cast throws ClassCastException.
        DateHeaderItem data = (DateHeaderItem) obj;
        // State 0 ends the loading display here and in onLoadFailed. showLoading uses 1.
        loadStateView.setState(0);

        // Fields are copied one by one into the existing seriesInfo. The loaded title therefore
        // replaces the one from the intent.
        seriesInfo.id = data.id;
        seriesInfo.identifier = data.identifier;
        seriesInfo.title = data.title;
        seriesInfo.description = data.description;
        seriesInfo.videos = data.videos;
        seriesInfo.coverUrl = data.coverUrl;
        seriesInfo.author = data.author;
        long videoInfoSize = 0;
        // data.videos must be non-null at this point, since size() is called on it. For example,
        // sizes 2000 and 3000 produce a label for 5000.
        for (int i = 0; i < seriesInfo.videos.size(); i++) {
            videoInfoSize += seriesInfo.videos.get(i).size;
        }

        tvVideoInfoSize.setText(FormatUtils.formatFileSize(videoInfoSize, 1));

        // The stored flag decides whether the button is set to -6, the same state as a started
        // download, and is also passed to the gallery.
        this.autoDownload = auto;
        // The group's root entry uses the series id as both key and file name, inside the video
        // directory.
        BaseDownloadInfo downloadInfo = new BaseDownloadInfo(seriesInfo.id, 18, "videopaper", seriesInfo.title, DownloadPathUtils.getVideoDir(true), seriesInfo.id, null);
        List<BaseDownloadInfo> otherInfos = new ArrayList<BaseDownloadInfo>();
        for (int i = 0; i < seriesInfo.videos.size(); i++) {
            VideoItem item = seriesInfo.videos.get(i);
            // The key joins series id, video id and version with underscores. For example, series
            // s1, video v2 and version 3 give "s1_v2_3". The file name comes from the same three
            // values.
            BaseDownloadInfo videoDownInfo = new BaseDownloadInfo(seriesInfo.id + "_" + item.id + "_" + item.version, 18, item.videoUrl, seriesInfo.title,
                    DownloadPathUtils.getVideoDir(true),
                    DownloadPathUtils.getVideoFileName(seriesInfo.id, item.id, item.version),
                    null);
            // The thumbnail entry is keyed by the file name of the thumb path and is saved in the
            // thumb directory.
            File lruFile = new File(DownloadPathUtils.getThumbPath(seriesInfo.id, item.id, item.version));
            BaseDownloadInfo bitmapDownInfo = new BaseDownloadInfo(lruFile.getName(), 18, item.thumbUrl, seriesInfo.title,
                    DownloadPathUtils.getThumbDir(true),
                    DownloadPathUtils.getThumbFileName(seriesInfo.id, item.id, item.version),
                    null);
            // Entries are added as video then thumbnail for each item, so n videos give 2n
            // entries.
            otherInfos.add(videoDownInfo);
            otherInfos.add(bitmapDownInfo);
        }

        btnDlState.bindDownloadGroup(downloadInfo, otherInfos);
        if (this.autoDownload) {
            btnDlState.setState(-6);
        }

        if (data != null
                && data.videos != null
                && data.videos.size() > 0) {
            // The gallery is bound only when at least one video is present.
            seriesDetailVideoGallery.bindData(data.id, data.videos, this.autoDownload);
        }

        // SeriesDetailPromptTask is posted to run 500 ms later.
        AppGlobals.postDelayed(new SeriesDetailPromptTask(this), 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);

        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.with(this).setToolbar(toolbar).setTranslucentStatus(true).apply();
        }

        presenter = new SeriesDetailPresenter(this);

        Intent intent = getIntent();
        seriesInfo = new DateHeaderItem();
        seriesInfo.title = intent.getStringExtra("extra_title");
        seriesInfo.id = intent.getStringExtra("extra_series_id");
        // seriesInfo was just created, so only the id check can fail. A null or empty id closes
        // the screen.
        if (seriesInfo == null || TextUtils.isEmpty(seriesInfo.id)) {
            finish();
            return;
        }

        ToolbarHelper.setTitle(toolbar, seriesInfo.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_overflow);
        toolbar.setNavigationOnClickListener(new SeriesDetailBackListener(this));

        // The loading display appears before the request is made. A retry is handled by
        // SeriesDetailLoadStateListener.
        loadStateView.showLoading();
        loadStateView.setOnRetryListener(new SeriesDetailLoadStateListener(this));

        btnDlState.setOnDownloadClickListener(new DownloadClickListener(this));
        btnDlState.setOnDownloadStateListener(new DownloadPauseListener(this));

        // Paired with the unregister call under the same key in onDestroy.
        EventBus.getInstance().register("event_sound_switcher_changed", this);

        // Any exception thrown directly by loadSeries is printed and the activity is finished.
        try {
            presenter.loadSeries(seriesInfo.id);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Kept so that onEvent can update the item later. It stays null until onCreateOptionsMenu
     * runs, and onEvent checks for that.
     */
    MenuItem favoriteItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.series_download, menu);

        favoriteItem = menu.findItem(R.id.menu_detail_favorite);
        if (favoriteItem != null) {
            boolean focused = AppPreferences.getInstance().isSoundOn();
            favoriteItem.setChecked(focused);
            if (focused) {
                favoriteItem.setIcon(R.drawable.ic_action_favorite);
            } else {
                favoriteItem.setIcon(R.drawable.ic_action_favorite_border);
            }
        }

        // This lookup has no null check, so the series_download menu must contain
        // menu_detail_refresh.
        menu.findItem(R.id.menu_detail_refresh).setIcon(R.drawable.ic_action_refresh);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_detail_favorite) {
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                item.setIcon(R.drawable.ic_action_favorite);
            } else {
                item.setIcon(R.drawable.ic_action_favorite_border);
            }
            AppPreferences.getInstance().setSoundOn(item.isChecked());
        } else if (id == R.id.menu_detail_refresh) {

            // Refresh does not reload the series. It shows TipsDialog and marks the SERIES_DETAIL
            // throttle key.
            TipsDialog.show(this);
            ActionReporter.mark(ThrottleKeys.SERIES_DETAIL);
        } else {
            // Unhandled items return the superclass's result, and handled ones return true below.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Fullscreen exit takes priority. Next, while a download is running, a dialog asks whether
        // to exit: the positive button goes to SeriesDetailExitListener and the negative one to
        // SeriesDetailDismissListener.
        if (seriesDetailVideoGallery.exitFullscreen()) {
            // Handled by video gallery.
        } else if (btnDlState != null && btnDlState.isDownloading()) {
            // Show exit tip.
            new AlertDialogBuilder(this).setTitle("提示")
                    .setMessage("正在下载，是否退出？")
                    .setPositiveButton("确定", new SeriesDetailExitListener(this))
                    .setNegativeButton("取消", new SeriesDetailDismissListener(this))
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void showLoading() {
        loadStateView.setState(1);
    }

    @Override
    public final void onLoadFailed() {
        loadStateView.setState(0);
        // Failure clears the loading state and shows a toast saying the details failed to load.
        ToastUtils.show("详情加载失败！");
    }

    private boolean autoDownload = false;
    /**
     * Becomes true in onDestroy, before super.onDestroy runs.
     */
    boolean destroyed = false;

    @Override
    public final void onDownloadToggled(boolean start) {
        // On start it reports SERIES_DOWNLOAD_START and sets state -6. On stop it reports
        // SERIES_DOWNLOAD_STOP and sets -5. A report is sent only when both seriesInfo and
        // presenter are set.
        if (start) {
            if (seriesInfo != null && presenter != null) {
                SeriesDetailPresenter.reportDownloadStat(seriesInfo, StatConstants.SERIES_DOWNLOAD_START);
            }
            btnDlState.setState(-6);
        } else {
            if (seriesInfo != null && presenter != null) {
                SeriesDetailPresenter.reportDownloadStat(seriesInfo, StatConstants.SERIES_DOWNLOAD_STOP);
            }
            btnDlState.setState(-5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (seriesDetailVideoGallery != null) {
            seriesDetailVideoGallery.restorePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (seriesDetailVideoGallery != null) {
            // Leaving the screen calls toggleFullscreen on the gallery, and onResume restores
            // playback.
            seriesDetailVideoGallery.toggleFullscreen();
        }
    }

    @Override
    protected void onDestroy() {
        if (seriesDetailVideoGallery != null) {
            seriesDetailVideoGallery.release();
        }
        // Removes the listener registered in onCreate before the superclass tears the activity
        // down.
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public final void onEvent(String eventId, Bundle args) {
        // Reacts only to the sound-switch event and only once the menu exists. It sets the checked
        // state and icon from the current preference.
        if ("event_sound_switcher_changed".equals(eventId) && favoriteItem != null) {
            favoriteItem.setChecked(AppPreferences.getInstance().isSoundOn());
            if (AppPreferences.getInstance().isSoundOn()) {
                favoriteItem.setIcon(R.drawable.ic_action_favorite);
            } else {
                favoriteItem.setIcon(R.drawable.ic_action_favorite_border);
            }
        }
    }
}
