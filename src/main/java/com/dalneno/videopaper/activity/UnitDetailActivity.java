/*
 * Shows one video's detail page. It builds a VideoItem from intent extras, asks
 * UnitDetailPresenter for the rest, and plays either the preview or the downloaded file through
 * the shared VideoPlayer on a TextureView. It also sets up a download button for the video plus
 * two extra files. Player callbacks and the play button move the page through setPlayState, whose
 * value 0, 1 or 2 decides whether the cover, the play button and the buffering spinner are
 * visible. The sound preference is read before each play and pushed to the player again when the
 * sound-switch event arrives on EventBus. onDestroy releases the player and unregisters that
 * listener.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dalneno.corelib.analytics.StatConstants;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import nordaria.media2.FileUtils;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.dalneno.videopaper.player.PlaybackCallback;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.videopaper.presenter.LoadCallback;
import com.dalneno.videopaper.presenter.UnitDetailPresenter;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

import java.io.File;
import java.util.ArrayList;

public class UnitDetailActivity extends AppCompatActivity implements EventListener, PlaybackCallback, LoadCallback {

    @Bind(R.id.toolbar_unit_detail)
    Toolbar toolbarUnitDetail;
    @Bind(R.id.video_surface)
    TextureView videoSurface;
    @Bind(R.id.toolbar_bottom)
    View toolbarBottom;
    @Bind(R.id.video_thumb)
    ImageView videoThumb;
    @Bind(R.id.container_unit_detail)
    RelativeLayout containerUnitDetail;
    @Bind(R.id.btn_dl_state)
    DownloadStateButton btnDlState;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.btn_play)
    View btnPlay;
    @Bind(R.id.tv_video_info_size)
    TextView tvVideoInfoSize;
    @Bind(R.id.tv_video_info_volumn)
    TextView tvVideoInfoVolumn;
    @Bind(R.id.progress_buffering)
    ProgressBar progressBuffering;
    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.video_thumb_stub)
    ImageView videoThumbStub;

    /**
     * videoInfo holds the intent values first. onDataLoaded then fills in the loaded fields,
     * keeping the intent's preview URL, title and identifier when they are non-empty.
     */
    VideoItem videoInfo;
    UnitDetailPresenter presenter;

    // 播放器
    private VideoPlayer player;
    // 是否本地地址播放(true表示使用本地地址播放，false表示使用线上地址播放)
    private boolean useLocalFile = false;
    // 播放状态：0 暂停，1 缓冲中，2 播放中
    private int playState = 0;
    /**
     * paused is false between onResume and onPause and true otherwise; in this class only isPaused
     * reads it.
     */
    private boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_detail);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.with(this).titleBar(toolbarUnitDetail).transparentStatusBar(true).apply();
        }
        // Raises the app bar to the top of its parent's drawing order so sibling views do not
        // cover it.
        appBarLayout.bringToFront();

        // 声音开关变更事件
        EventBus.getInstance().register("event_sound_switcher_changed", this);

        presenter = new UnitDetailPresenter(this);

        // 播放器
        player = VideoPlayer.getInstance();
        // The surface and this callback are attached before loadDetail runs, so playback started
        // later from onDataLoaded draws here and reports back to this activity.
        player.setTextureView(videoSurface);
        player.setCallback(this);

        Intent data = getIntent();
        videoInfo = new VideoItem();
        videoInfo.thumbUrl = data.getStringExtra("extra_thumb_url");
        videoInfo.title = data.getStringExtra("extra_title");
        videoInfo.identifier = data.getStringExtra("extra_identifier");
        videoInfo.resId = data.getStringExtra("extra_res_id");
        videoInfo.previewUrl = data.getStringExtra("extra_preview_url");
        // Without a thumbnail URL or resource id the page closes. Returning here skips the
        // toolbar, download button and detail request, while onDestroy still releases the player.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.thumbUrl)
                || TextUtils.isEmpty(videoInfo.resId)) {
            finish();
            return;
        }

        toolbarUnitDetail.setTitle(videoInfo.title);
        setSupportActionBar(toolbarUnitDetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.unit_detail_tool_bar_bg)));
        toolbarUnitDetail.setNavigationIcon(R.drawable.ic_back_unit_detail);
        toolbarUnitDetail.setNavigationOnClickListener(new UnitDetailBackClickListener(this));

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The thumbnail is loaded twice: into videoThumb with a load listener, and plainly into
        // videoThumbStub.
        imageLoader.displayImage(videoInfo.thumbUrl, new ImageViewAware(videoThumb), null, new UnitDetailImageLoadListener(this), null);

        ImageLoader.getInstance().displayImage(videoInfo.thumbUrl, videoThumbStub);

        loadStateView.init();
        loadStateView.setOnRetryListener(new UnitDetailLoadStateListener(this));

        btnDlState.setOnStateChangeListener(new UnitDetailDownloadActionListener(this));
        btnDlState.setOnDownloadClickListener(new UnitDetailDownloadListener(this));

        // Starts the detail request for this resource id; onDataLoaded takes the loaded item and
        // the flag for local playback.
        presenter.loadDetail(videoInfo.resId);
    }

    @Override
    public final void showLoading() {
        loadStateView.setState(1);
    }

    @Override
    public final void onLoadFailed() {
        loadStateView.setState(0);

        // On this path the download button gets state -2 and never receives download info, which
        // this class sets only in onDataLoaded.
        btnDlState.setState(-2);
    }

    @Override
    public final void onDataLoaded(Object data, boolean localFileUsed) {
        // data must be a VideoItem, or the cast throws.
        VideoItem tmp = (VideoItem) data;
        loadStateView.setState(0);
        // Description, category, author, duration, sound flag, size, tarUrl and watermarkUrl
        // always come from the loaded item. The three fields below keep their intent values when
        // those are non-empty.
        videoInfo.description = tmp.description;
        videoInfo.category = tmp.category;
        videoInfo.author = tmp.author;
        videoInfo.duration = tmp.duration;
        videoInfo.hasSound = tmp.hasSound;
        videoInfo.size = tmp.size;
        videoInfo.tarUrl = tmp.tarUrl;
        videoInfo.watermarkUrl = tmp.watermarkUrl;
        if (TextUtils.isEmpty(videoInfo.previewUrl)) {
            videoInfo.previewUrl = tmp.previewUrl;
        }
        videoInfo.title = TextUtils.isEmpty(videoInfo.title) ? tmp.title : videoInfo.title;
        videoInfo.identifier = TextUtils.isEmpty(videoInfo.identifier) ? tmp.identifier : videoInfo.identifier;

        getSupportActionBar().setTitle(videoInfo.title != null ? videoInfo.title : "");
        tvVideoInfoVolumn.setText(videoInfo.hasSound? "有声音" : "无声音");
        tvVideoInfoSize.setText(FormatUtils.formatFileSize(videoInfo.size, 1));
        // useLocalFile chooses the path for this play and every later play request: the downloaded
        // file when true, previewUrl otherwise.
        this.useLocalFile = localFileUsed;
        try {
            boolean shouldPlay = false;
            // When online, playback needs only a preview URL. When offline, it plays only if the
            // downloaded local video file exists on disk.
            if (NetworkUtils.isNetworkAvailable(this)) {
                shouldPlay = !TextUtils.isEmpty(videoInfo.previewUrl);
            } else {
                try {
                    shouldPlay = FileUtils.exists(DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Whether to play depends on the network and file checks above, but which path plays
            // depends only on useLocalFile. For example, when online with localFileUsed true and a
            // preview URL set, the local path is played.
            if (shouldPlay) {
                player.setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
                player.setVideoPath(useLocalFile?
                        DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier) : videoInfo.previewUrl);

                player.prepareAndPlay();

                // A remote preview starts in state 1, showing cover and spinner until
                // onPlaybackStarted moves it to 2; a local file goes straight to state 2.
                if (!useLocalFile) {
                    setPlayState(1);
                } else {
                    setPlayState(2);
                }
            }
        } catch (Exception e) {
            // Player failures are only logged, so the download button below is still configured.
            e.printStackTrace();
        }

        // The main download and the watermark download share the same local file name and video
        // directory, both derived from the local video path. The tar entry uses the tar path and
        // tar directory instead. Each entry has its own URL, and all three pass 19 in the same
        // position.
        BaseDownloadInfo downloadInfoMp4 = new BaseDownloadInfo(new File(DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)).getName(),
                19, videoInfo.previewUrl,
                videoInfo.title, DownloadPathUtils.getVideoDir(false),
                new File(DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)).getName(),
                null);

        BaseDownloadInfo downloadInfoWaterMask = new BaseDownloadInfo(new File(DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)).getName(),
                19, videoInfo.watermarkUrl,
                videoInfo.title, DownloadPathUtils.getVideoDir(false),
                new File(DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)).getName(),
                null);

        BaseDownloadInfo downloadInfoTar = new BaseDownloadInfo(new File(DownloadPathUtils.getTarPath(videoInfo.resId, videoInfo.identifier)).getName(),
                19, videoInfo.tarUrl,
                videoInfo.title, DownloadPathUtils.getTarDir(false),
                new File(DownloadPathUtils.getTarPath(videoInfo.resId, videoInfo.identifier)).getName(),
                null);
        // The watermark entry is listed first, then the tar entry, as auxiliary downloads beside
        // the main video.
        ArrayList<BaseDownloadInfo> downloadInfosAuxiliary = new ArrayList<BaseDownloadInfo>();
        downloadInfosAuxiliary.add(downloadInfoWaterMask);
        downloadInfosAuxiliary.add(downloadInfoTar);

        btnDlState.setDownloadInfo(downloadInfoMp4, downloadInfosAuxiliary);

        // This runs after setDownloadInfo, so for a local file the -6 state is the last one
        // applied. onDownloadResult uses the same value after a successful download.
        if (useLocalFile) {
            btnDlState.setState(-6);
        }
    }

    @Override
    public final void onDownloadResult(boolean success) {
        // Statistics are sent only when both videoInfo and presenter exist; the button state
        // changes either way.
        if (success) {
            if (videoInfo != null && presenter != null) {
                presenter.sendDownloadStat(videoInfo.resId, StatConstants.D_SUCCESS);
            }

            btnDlState.setState(-6);
        } else {
            if (videoInfo != null && presenter != null) {
                presenter.sendDownloadStat(videoInfo.resId, StatConstants.D_FAILED);
            }

            btnDlState.setState(-5);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playState is left unchanged, so onResume can tell whether playback was under way.
        paused = true;
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Only states 1 and 2 restart the player; in state 0 the page waits for the play button.
        if (playState == 2 || playState == 1) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is released before the listener is removed and before the superclass
        // tears the activity down.
        player.release();
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        super.onDestroy();
    }

    @Override
    public final void onPlaybackStarted() {
        // Both the start and resume callbacks move to state 2, which hides the cover, button and
        // spinner.
        setPlayState(2);
    }

    @Override
    public final void onPlaybackResumed() {
        setPlayState(2);
    }

    @Override
    public final void onPlaybackEnded() {

    }

    /**
     * Reapplies the sound setting and video path and restarts the player only while the state is 1
     * or 2; failures are only logged.
     */
    public final void onPlayRequested() {
        try {
            if (playState == 2 || playState == 1) {
                try {
                    player.setSoundEnabled(AppPreferences.getInstance().isSoundEnabled()); // 配置是否静音参数
                    player.setVideoPath(useLocalFile ? DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)
                            : videoInfo.previewUrl);
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setPlayState(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final void onPlayerError(int type) {
        // Error types -38 and 1 return the page to state 0, showing cover and play button; other
        // types leave the state unchanged.
        if (type == -38 || type == 1) {
            setPlayState(0);
        }
    }

    public final void onVideoSizeChanged(int width, int height) {

    }

    public final void onBufferingStarted() {
        setPlayState(1);
    }

    private void setPlayState(int newState) {
        // A repeated state returns here, so visibility is recomputed only on a change.
        if (newState == playState) {
            return;
        }

        /*
         * 各状态下的显示：
         * 0 暂停：封面、播放按钮
         * 1 缓冲中：封面、缓冲进度
         * 2 播放中：全部隐藏
         */
        boolean[] showSettings = new boolean[] {false, false, false};
        // Index 0 is the play button, 1 the cover image and 2 the buffering spinner. State 2, and
        // any other value, leaves all three false and so hides everything.
        switch (newState) {
            case 0:
                showSettings[1] = true;
                showSettings[0] = true;
                showSettings[2] = false;
                break;
            case 1:
                showSettings[1] = true;
                showSettings[2] = true;
                break;
            default:
                break;
        }

        // playState is stored before the views are updated, so it changes even when every view is
        // null.
        playState = newState;
        // XOR with isShown touches only a view whose wanted visibility differs from what is shown.
        // For example, going from 1 to 2, the cover and spinner are shown but wanted hidden, so
        // both become GONE. The null checks cover views that are not bound.
        if (videoThumb != null && (showSettings[1] ^ videoThumb.isShown())) {
            videoThumb.setVisibility(showSettings[1] ? View.VISIBLE : View.GONE);
        }
        if (btnPlay != null && (showSettings[0] ^ btnPlay.isShown())) {
            btnPlay.setVisibility(showSettings[0] ? View.VISIBLE : View.GONE);
        }
        if (progressBuffering != null && (showSettings[2] ^ progressBuffering.isShown())) {
            progressBuffering.setVisibility(showSettings[2] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_unit_detail, menu);

        MenuItem item = menu.findItem(R.id.menu_video_sound);
        // The item's checked state and icon mirror the stored sound preference each time the menu
        // is built.
        if (item != null) {
            boolean soundOn = AppPreferences.getInstance().isSoundEnabled();
            item.setChecked(soundOn);
            if (soundOn) {
                item.setIcon(R.drawable.ic_sound_on);
            } else {
                item.setIcon(R.drawable.ic_sound_off);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        if (item.getItemId() == R.id.menu_video_sound) {
            // The checked flag is the toggle: it is flipped first, then read back to choose the
            // icon and to store the new preference.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                item.setIcon(R.drawable.ic_sound_on);
            } else {
                item.setIcon(R.drawable.ic_sound_off);
            }
            // This method does not touch the player; in this class the player's sound is set in
            // onEvent and just before each play.
            AppPreferences.getInstance().setSoundEnabled(item.isChecked());
        } else {
            // Other items go to the superclass, and its result is returned.
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @OnClick(R.id.btn_play)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_play) {
            try {
                // A prepared player is only started. Otherwise the sound setting and path are set
                // first and preparation begins.
                if (player.isPrepared()) {
                    player.start();
                } else {
                    player.setSoundEnabled(AppPreferences.getInstance().isSoundEnabled()); // 配置是否静音参数
                    player.setVideoPath(useLocalFile ? DownloadPathUtils.getLocalVideoPath(videoInfo.resId, videoInfo.identifier)
                            : videoInfo.previewUrl);
                    player.prepareAndPlay();
                }
                // Shows buffering once the calls above succeed. onPlaybackStarted later moves the
                // state to 2.
                setPlayState(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onEvent(String eventId, Bundle args) {
        if ("event_sound_switcher_changed".equals(eventId)) {
            // The preference is read again rather than taken from args, so the player follows the
            // stored value.
            boolean soundEnable = AppPreferences.getInstance().isSoundEnabled(); // 配置是否静音参数
            player.setSoundEnabled(soundEnable);
        }
    }

    @Override
    public void onBackPressed() {
        // While the download button reports a download in progress, back opens a confirmation
        // dialog instead of leaving; otherwise the default back handling runs.
        if (btnDlState != null && btnDlState.isDownloading()) {
            new AlertDialogBuilder(this)
                    .setTitle("提示").setMessage("正在下载，是否退出？")
                    .setPositiveButton("确定", new UnitDetailCancelListener(this))
                    .setNegativeButton("取消", new UnitDetailDismissListener(this)).create().show();
        } else {
            super.onBackPressed();
        }
    }

}
