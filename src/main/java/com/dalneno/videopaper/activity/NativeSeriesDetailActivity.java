/*
 * Shows a series that is already stored locally, read from disk instead of fetched. onCreate
 * builds the local series path from the id and identifier extras and parses it. If parsing yields
 * null, it shows a toast and finishes. Otherwise it binds the download button, sums the video
 * sizes for the size label and passes the videos to the gallery. The gallery follows the
 * lifecycle: restorePlayback on resume, toggleFullscreen on pause, release on destroy and
 * exitFullscreen on back. The favourite menu item mirrors and writes the sound-on preference.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.util.FormatUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.dalneno.videopaper.widget.ToolbarHelper;
import com.dalneno.videopaper.widget.video.VideoGallery;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

public class NativeSeriesDetailActivity extends AppCompatActivity {

    @Bind(R.id.btn_dl_state)
    DownloadStateButton btnDlState;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.tv_video_info_size)
    TextView tvVideoInfoSize;
    @Bind(R.id.series_detail_video_gallery)
    VideoGallery seriesDetailVideoGallery;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    DateHeaderItem seriesInfo;
    /**
     * Volatile so that reads and writes made on different threads see the latest value. It is set
     * to true before the background task is queued.
     */
    volatile boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);//复用SeriesDetailActivity的布局

        // Must run after setContentView, because the binder looks up every required view in the
        // inflated layout and throws if one is absent.
        ButterKnife.bind(this);

        // Translucent status and navigation bars are only requested above KitKat (API 19). On 19
        // and below the default bars remain.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.with(this).setToolbar(toolbar).setTranslucentStatus(true).setTranslucentNavigation(true).apply();
        }

        Intent intent = getIntent();
        // A null result from parseLocalSeries counts as failed local data, and the toast says the
        // local data check failed.
        seriesInfo = DownloadPathUtils.parseLocalSeries(DownloadPathUtils.getLocalSeriesPath(
                intent.getStringExtra("extra_series_id"),
                intent.getStringExtra("extra_series_identifier"),
                true));
        if (seriesInfo == null) {
            ToastUtils.show("本地数据校验失败！");
            finish();
            // Returning right after finish keeps the rest of onCreate from touching the download
            // button, gallery or toolbar.
            return;
        } else {
            // The title comes from the intent and replaces whatever the parsed series held.
            seriesInfo.title = intent.getStringExtra("extra_title");
            // The series id serves as both the download key and the file name, inside the video
            // directory.
            BaseDownloadInfo downloadInfo = new BaseDownloadInfo(seriesInfo.id, 18, "videopaper", seriesInfo.title, DownloadPathUtils.getVideoDir(true),
                    seriesInfo.id, null);
            btnDlState.bindDownload(downloadInfo);
            // State -6 is set right after binding. SeriesDetailActivity sets the same value when a
            // download starts.
            btnDlState.setState(-6);
            btnDlState.setOnDownloadClickListener(new DownloadStateListener(this));
            btnDlState.setOnDownloadStateListener(new DownloadStateListener2(this));
            // seriesInfo cannot be null here, so the real condition is a non-empty video list.
            // With no videos, the size label and gallery stay unset.
            if (seriesInfo != null && seriesInfo.videos != null && seriesInfo.videos.size() > 0) {
                long videoInfoSize = 0;
                for (int i = 0; i < seriesInfo.videos.size(); i++) {
                    // For example, video sizes 1000 and 2500 add up to 3500, which is then passed
                    // to formatFileSize with 1.
                    videoInfoSize += seriesInfo.videos.get(i).size;
                }
                tvVideoInfoSize.setText(FormatUtils.formatFileSize(videoInfoSize, 1));
                seriesDetailVideoGallery.bindData(seriesInfo.id, seriesInfo.videos, true);
            }
        }
        // Reached only when parsing succeeded, because the null branch returns before this point.
        ToolbarHelper.setTitle(toolbar, seriesInfo.title);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_action_overflow);
        toolbar.setNavigationOnClickListener(new SeriesBackListener(this));
    }

    /**
     * 在后台处理系列数据，处理中时忽略重复调用
     *
     * @param series 要处理的系列
     */
    public final void loadSeriesDetail(DateHeaderItem series) {
        // A call made while loading is true returns without queuing a second SeriesCheckTask.
        if (loading) return;
        loading = true;
        ThreadUtils.runOnBackground(new SeriesCheckTask(this, series));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.series_detail, menu);

        MenuItem favoriteItem = menu.findItem(R.id.menu_detail_favorite);
        if (favoriteItem != null) {
            // The checked state and icon follow the sound-on preference: the filled icon when it
            // is on, the border icon when it is off.
            boolean focused = AppPreferences.getInstance().isSoundOn();
            favoriteItem.setChecked(focused);
            if (focused) {
                favoriteItem.setIcon(R.drawable.ic_action_favorite);
            } else {
                favoriteItem.setIcon(R.drawable.ic_action_favorite_border);
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // When exitFullscreen returns true, the gallery has consumed the back press. Otherwise the
        // default back handling runs.
        if (seriesDetailVideoGallery != null && seriesDetailVideoGallery.exitFullscreen()) {
            // Handled by video gallery.
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_detail_favorite) {
            // Flips the checked state first, then picks the icon from the new state and saves it
            // as the sound preference.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                item.setIcon(R.drawable.ic_action_favorite);
            } else {
                item.setIcon(R.drawable.ic_action_favorite_border);
            }
            AppPreferences.getInstance().setSoundOn(item.isChecked());
        } else {
            // Any other item is passed to the superclass, and its result is returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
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
        // The gallery is released before super.onDestroy runs.
        if (seriesDetailVideoGallery != null) {
            seriesDetailVideoGallery.release();
        }
        super.onDestroy();
    }

}
