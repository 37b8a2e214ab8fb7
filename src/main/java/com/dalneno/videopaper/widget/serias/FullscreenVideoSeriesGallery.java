/*
 * Full-screen view that shows a series of videos as gallery pages, with download, apply, play,
 * sound, back and arrow controls. setupGallery must run first: it inflates the layout, finds the
 * controls, and creates a ViewGalleryPresenter whose view is this object. It then hands the item
 * list to the presenter's repository and builds one cover page per item. Page selections, download
 * and play presses go to the presenter, which calls back through setState, setProgress, playVideo
 * and the other view methods to update the controls. The sound toggle is kept in AppPreferences,
 * and this view follows an EventBus key for it while attached.
 */
package com.dalneno.videopaper.widget.serias;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.player.PlayerCallback;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FullscreenVideoSeriesGallery extends RelativeLayout implements View.OnClickListener, EventListener,
        PlayerCallback, PlaybackCallback, SeriesGalleryView, GalleryViewListener {
    ViewGalleryPresenter presenter;
    ViewGroup pageContainer;
    TextView titleView;

    ImageView soundButton;
    ProgressBar loadingBar;
    Button actionButton;
    ImageView backButton;

    ViewPageGallery pageGallery;
    ProgressBar bufferBar;
    /**
     * Video surface of the page passed to the latest playVideo.
     */
    TextureView textureView;
    /**
     * Cover image of the page passed to the latest playVideo; it stays null until the first call.
     */
    ImageView currentCover;

    ImageView nextArrow;
    ImageView prevArrow;
    ImageView playButton;
    private TextView progressText;
    TextView statusView, sizeView;
    ProgressBar loadingProgress;
    /**
     * Mirrors the last value passed to setState; onClick reads it to choose between starting a
     * download and applying the wallpaper.
     */
    int state = DownloadState.IDLE;
    View loadingView;
    boolean pageLoaded = false;
    int index = 0;
    /**
     * Page the gallery shows first; setVideoList passes it on after building the pages.
     */
    int startIndex = 0;
    /**
     * Maps each item id to its list position; setVideoList rebuilds it, and a repeated id keeps
     * the later position.
     */
    HashMap idToIndex = new HashMap();
    private boolean muted = false;
    private SeriesActionListener callback;
    private String seriesId = "";

    public FullscreenVideoSeriesGallery(Context context) {
        super(context);
    }

    public FullscreenVideoSeriesGallery(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public final void setCallback(SeriesActionListener cb) {
        callback = cb;
    }

    /**
     * Every control field and the presenter are null until this runs, so it must precede the other
     * methods. The controls are looked up before updateSoundIcon, setControlsMode and setState,
     * which use them.
     */
    public final void setupGallery(ArrayList videoList, int startIndex) {
        this.startIndex = startIndex;
        LayoutInflater flater = LayoutInflater.from(getContext());
        flater.inflate(R.layout.view_fullscreen_video_series, this);
        // muted and seriesId are read only here, so setMuted and setSeriesId take effect only when
        // called before setupGallery.
        presenter = new ViewGalleryPresenter(getContext(), muted, seriesId);
        presenter.view = this;
        pageContainer = (ViewGroup) findViewById(R.id.video_series_page_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        soundButton = (ImageView) findViewById(R.id.iv_sound);
        soundButton.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.download_progress);
        actionButton = (Button) findViewById(R.id.btn_download_or_set);
        actionButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        pageGallery = (ViewPageGallery) findViewById(R.id.gallery);
        pageGallery.listener = this;
        bufferBar = (ProgressBar) findViewById(R.id.progress_bar);
        nextArrow = (ImageView) findViewById(R.id.iv_arrow_next);
        prevArrow = (ImageView) findViewById(R.id.iv_arrow_prev);
        prevArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play_button);
        playButton.setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.iv_loading_progress);
        statusView = (TextView) findViewById(R.id.iv_status);
        sizeView = (TextView) findViewById(R.id.iv_size);
        loadingProgress = (ProgressBar) findViewById(R.id.progress_bar);
        updateSoundIcon();
        // The view starts in pause mode (cover and play button shown, buffer bar hidden) and in
        // the idle download state.
        setControlsMode(0);
        setState(DownloadState.IDLE);
        presenter.items = videoList;
        presenter.repository.setItems(presenter.items);
        // This goes through presenter.view, which was set to this object above, so the pages are
        // built here.
        presenter.view.setVideoList(videoList);
        // Registered here because onAttachedToWindow registers only once a presenter exists;
        // onDetachedFromWindow removes it.
        EventBus.getInstance().register("event_sound_switcher_changed", this);
    }

    @Override
    public void onClick(View view) {
        // The action button's meaning follows state: IDLE starts a download of the current item
        // and DOWNLOAD_COMPLETED applies it, while any other state ignores the press.
        if (view == actionButton) {
            switch (state) {
                case DownloadState.IDLE:
                    // The millisecond timestamp gives each press its own task id, which taskMap
                    // ties to the position being downloaded.
                    String taskId = "video_wallpaper_recommend" + System.currentTimeMillis();
                    presenter.taskMap.put(taskId, presenter.currentPosition);
                    presenter.repository.startDownload(presenter.currentPosition);
                    presenter.repository.updateState(presenter.currentPosition, DownloadState.DOWNLOADING);
                    presenter.view.setState(DownloadState.DOWNLOADING);
                    presenter.view.setProgress(0, "0%");
                    break;
                case DownloadState.DOWNLOAD_COMPLETED:
                    presenter.applyCurrent();
                    break;
            }
        } else {
            if (view == playButton) {
                // Plays only when the repository returns a request for the current position; the
                // task is posted to the presenter's handler, so it runs later rather than inside
                // this click.
                PlayRequest cacheResult = presenter.repository.getPlayRequest(presenter.currentPosition);
                if (cacheResult != null) {
                    presenter.handler.post(new PlayTask(presenter, cacheResult));
                }
            } else if (view == backButton) {
                if (null != callback) {
                    callback.onExitFullscreen();
                }
            } else if (view == prevArrow) {
                this.pageGallery.scrollToPrevious();
            } else if (view == nextArrow) {
                this.pageGallery.scrollToNext();
            } else if (R.id.iv_sound == view.getId()) {
                AppPreferences.getInstance().setSoundEnabled(!AppPreferences.getInstance().isSoundEnabled());
                updateSoundIcon();
            }
        }
    }

    @Override
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case DownloadState.DOWNLOAD_COMPLETED:
                playButton.setVisibility(View.GONE);
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.set_wallpaper);
                loadingBar.setVisibility(INVISIBLE);
                progressText.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                sizeView.setVisibility(VISIBLE);
                break;
            case DownloadState.DOWNLOADING:
                playButton.setVisibility(View.GONE);
                actionButton.setVisibility(INVISIBLE);
                loadingBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);
                statusView.setVisibility(VISIBLE);
                sizeView.setVisibility(VISIBLE);
                break;
            case DownloadState.WALLPAPER_APPLIED:
                actionButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                nextArrow.setVisibility(GONE);
                prevArrow.setVisibility(GONE);
                playButton.setVisibility(View.GONE);
                break;
            case DownloadState.WALLPAPER_UNAPPLIED:
                playButton.setVisibility(View.GONE);
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.set_wallpaper_unapplied);
                loadingBar.setVisibility(INVISIBLE);
                progressText.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                sizeView.setVisibility(VISIBLE);
                break;
            case DownloadState.IDLE:
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.download);
                loadingBar.setVisibility(INVISIBLE);
                progressText.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                sizeView.setVisibility(VISIBLE);
                break;
        }
        if (state != DownloadState.IDLE) {
            // 更新文件大小
            updateSizeInfo();
        }
    }

    @Override
    public final void setTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public final void setVideoList(ArrayList videoList) {
        if (videoList != null && videoList.size() > 0) {
            LayoutInflater flater = LayoutInflater.from(getContext());
            String sizeHint = getResources().getString(R.string.video_size);
            int size = videoList.size();
            idToIndex.clear();
            for (int i = 0; i < size; i++) {
                VideoItem item = (VideoItem) videoList.get(i);
                idToIndex.put(item.id, i);
                View pageView = flater.inflate(com.dalneno.videopaper.R.layout.view_fullscreen_gallery_page, null);
                ImageView cover = ((ImageView) pageView.findViewById(R.id.iv_cover));
                ImageLoader.getInstance().displayImage(item.thumbUrl, cover, ImageOptions.THUMBNAIL);
                pageGallery.addView(pageView);
            }
            pageLoaded = true;
            if (null != loadingView) {
                pageContainer.removeView(loadingView);
            }
            pageGallery.setInitialPage(startIndex);
            pageGallery.listener = this;
        }
    }

    @Override
    public final void setControlsMode(int mode) {
        boolean[] visibles = {false, false, false};// <playbackBtn,pageCover,progress>
        switch (mode) {
            case 0:// pause
                visibles[1] = true;
                visibles[0] = true;
                visibles[2] = false;
                break;
            case 1:// playing
                visibles[1] = true;
                visibles[2] = true;
                visibles[0] = false;
                break;
        }
        // XOR with isShown changes a control only when its wanted visibility differs from what is
        // on screen; the cover is left alone until playVideo picks one.
        if (null != currentCover && (boolean) visibles[1] ^ currentCover.isShown()) {
            currentCover.setVisibility(visibles[1] ? VISIBLE : GONE);
        }
        if (null != playButton && (boolean) visibles[0] ^ playButton.isShown()) {
            playButton.setVisibility(visibles[0] ? VISIBLE : GONE);
        }
        if (null != bufferBar && (boolean) visibles[2] ^ bufferBar.isShown()) {
            bufferBar.setVisibility(visibles[2] ? VISIBLE : GONE);
        }
        if (null != currentCover && null != playButton && null != bufferBar) {
            Log.i("tkoval",
                    mode + ":getVisible:" + currentCover.getVisibility() + "," + playButton.getVisibility() + ","
                            + bufferBar.getVisibility());
        }
    }

    @Override
    public final void playVideo(int position, String file, boolean loop) {
        if (position < pageGallery.getChildCount()) {
            View page = pageGallery.getChildAt(position);
            TextureView textureView = (TextureView) page.findViewById(R.id.video);
            currentCover = (ImageView) page.findViewById(R.id.iv_cover);
            if (null != textureView) {
                this.textureView = textureView;
                this.textureView.setVisibility(TextView.VISIBLE);
                (VideoPlayerManager.getInstance()).setPlayerCallback(this);
                VideoPlayerManager.getInstance().play(file, textureView, false, loop);
                setControlsMode(1);
            }
        }
    }

    @Override
    public final void setProgress(int progress, String percentage) {
        loadingBar.setProgress(progress);
        if (null != percentage) {
            progressText.setText(percentage);
        }
        loadingBar.invalidate();
    }

    @Override
    public final void showPageCover(int position) {
        ((ImageView) pageGallery.getChildAt(position).findViewById(R.id.iv_cover)).setVisibility(VISIBLE);
    }

    @Override
    public final void setNextVisible(boolean visible) {
        if (visible) {
            nextArrow.setVisibility(VISIBLE);
        } else {
            nextArrow.setVisibility(GONE);
        }
    }

    @Override
    public final void setPrevVisible(boolean visible) {
        if (visible) {
            prevArrow.setVisibility(VISIBLE);
        } else {
            prevArrow.setVisibility(GONE);
        }
    }

    @Override
    public final void onPageSelected(int selectedPosition) {
        presenter.selectPosition(selectedPosition);
    }

    @Override
    public final void onCompletion() {

    }

    @Override
    public final void onPrepared() {

    }

    @Override
    public final void onRenderStart() {
        Log.e("mira", "开始渲染");
        if (currentCover != null) {
            setControlsMode(2);
        }

    }

    @Override
    public final void showLoading() {
        setControlsMode(2);
    }

    @Override
    public final void showPlaying() {
        setControlsMode(1);
    }

    @Override
    public final void showPaused() {
        setControlsMode(0);
    }

    @Override
    public final void onError(int code) {

    }

    @Override
    public final boolean isLooping() {
        return false;
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public final void updateSizeInfo() {
        int position = presenter.currentPosition;
        if (position < 0)
            position = 0;
        VideoItem item = presenter.repository.getItem(position);
        long size = item == null ? 0 : item.size;
        position = presenter.currentPosition;
        if (position < 0)
            position = 0;
        item = presenter.repository.getItem(position);
        boolean isLocked = item == null ? false : item.locked;
        // Bytes become mebibytes by dividing by 1024 * 1024: 5242880 bytes give 5.0, which the
        // format resource then renders.
        float mbSize = ((float) size) / 1048576f;
        String sizeHint = getResources().getString(R.string.video_size);
        String value = String.format(sizeHint, mbSize);
        sizeView.setText(value);
        statusView.setText(isLocked ? getResources().getString(R.string.video_locked)
                : getResources().getString(R.string.video_unlocked));
    }

    /**
     * Icon follows the stored preference, not the player's current state.
     */
    private void updateSoundIcon() {
        if (AppPreferences.getInstance().isSoundEnabled()) {
            soundButton.setImageDrawable(getResources().getDrawable(R.drawable.color_switcher_on));
        } else {
            soundButton.setImageDrawable(getResources().getDrawable(R.drawable.color_switcher_off));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waits for setupGallery to have created the presenter; unregistering first keeps the
        // registration made in setupGallery from being repeated on reattach.
        if (presenter != null) {
            EventBus.getInstance().unregister("event_sound_switcher_changed", this);
            EventBus.getInstance().register("event_sound_switcher_changed", this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops sound events from reaching this view while it is off screen.
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onEvent(String key, Bundle data) {
        // Refreshes the icon and pushes the stored sound setting to the shared player.
        if ("event_sound_switcher_changed".equals(key)) {
            updateSoundIcon();
            VideoPlayerManager.getInstance().setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
        }
    }

    /**
     * Releases the shared player manager, which every user of VideoPlayerManager.getInstance()
     * shares.
     */
    public static void release() {
        VideoPlayerManager.getInstance().release();
    }
}
