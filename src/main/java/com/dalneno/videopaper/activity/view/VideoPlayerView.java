/*
 * Inline video player view that shows a thumbnail, a play button, a loading indicator and a
 * progress bar over a TextureView, and drives playback through the VideoPlayerManager singleton.
 * Playback begins in onPlayClicked, reached by a tap near the play button while in the ready state
 * or by onPlayButtonPressed, which respects the Wi-Fi-only autoplay setting. It plays a cached
 * local file when one exists and storage read permission is held, otherwise the remote URL, and
 * then submits show and play analytics. Manager callbacks move the view among four states through
 * updateState. setmMetadata must run before any playback or reporting method, because they all
 * read videoInfo.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.RotateImageView;
import com.dalneno.corelib.widget.VolumeLineStatusBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.reflect.AppReflectBridge;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.PermissionUtil;
import nordaria.common.ToastUtil2;
import nordaria.app.SettingsStore;
import nordaria.entry.ShowEventSource;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;
import nordaria.scanreport.ScanStatistics;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;

import video.plugin.felink.com.lib_videodetail.R;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener, VideoPlayerManager.PlayerListener, VideoPlayerManager.ProgressListener, VolumeLineStatusBar.OnVolumeChangeListener, EventListener {
    ImageView playButton;
    ImageView thumbImage;
    TextureView textureView;
    FrameLayout textureContainer;

    RotateImageView loadingIcon;

    VolumeLineStatusBar statusBar;

    /**
     * The four states that updateState switches the visible controls between; the current one is
     * kept in state.
     */
    public static final int STATE_PREPARE_READY = 0;
    public static final int STATE_CACHING = 1;
    public static final int STATE_NORMAL_PLAYING = 2;
    public static final int STATE_PAUSE = 3;

    /**
     * Set by startPlay and cleared by release.
     */
    public boolean started = false;

    private OnClickPlayListener clickListener;
    private ProgressBar progressBar;

    private MediaItem videoInfo;
    private String source;

    /**
     * Changed only by the playing and pause states; while it is true, updateState always leaves
     * the play button visible.
     */
    private boolean paused;
    private int state = STATE_PREPARE_READY;

    private float touchStartX;
    /**
     * Passed as the start offset on every later play call until it is set again.
     */
    private int seekPosition = 0;

    /**
     * Returned from onTouchEvent; when false, ACTION_DOWN is not consumed, so this view gets no
     * ACTION_UP for that gesture and tap-to-play cannot fire.
     */
    private boolean handleTouch = true;
    private boolean looping = false;

    private Handler handler = new Handler();
    /**
     * Posted by onPlaybackRestart to show the progress bar again after a delay.
     */
    private Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Counts cache-progress callbacks whose ratio reached 1 or more; recordPlayTime adds one full
     * duration per count.
     */
    private int overThresholdCount = 0;
    private float progressRatio = 0f;

    public interface OnClickPlayListener {
        void onPlayClick(boolean autoPlay);
    }

    public interface OnLoadListener {
        void onLoadStart();

        void onLoadProgress(int cur, int max);

        void onLoadEnd();
    }

    public VideoPlayerView(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns the view's bounds in screen coordinates: a 50x40 view at screen point (100, 200)
     * gives (100, 200, 150, 240).
     */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rectF = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rectF;
    }

    public void setmMetadata(MediaItem info, String source) {
        this.videoInfo = info;
        this.source = source;
        loadThumb();
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setHandleTouch(boolean handleTouch) {
        this.handleTouch = handleTouch;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    private void initViews() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.widget_detail_video_player, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = (ImageView) findViewById(R.id.iv_videoplayer_btn_play);
        thumbImage = (ImageView) findViewById(R.id.iv_videoplayer_video_thumb);
        textureView = (TextureView) findViewById(R.id.iv_videoplayer_video_surface);
        textureContainer = (FrameLayout) findViewById(R.id.layout_texture_container);
        loadingIcon = (RotateImageView) findViewById(R.id.progress_small_title);
        playButton.setOnClickListener(this);
        statusBar = (VolumeLineStatusBar) findViewById(R.id.view_line_status);
        statusBar.setVolomnChangeListener(this);
        progressBar = (ProgressBar) findViewById(R.id.player_progress);
        // startPlay registers these listeners again, so the view that starts playback is
        // registered at that moment even if another view registered after this one.
        VideoPlayerManager.getInstance().setPlayerListener((VideoPlayerManager.PlayerListener) this);
        VideoPlayerManager.getInstance().setProgressListener((VideoPlayerManager.ProgressListener) this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sound-switch events are received only while attached, and onDetachedFromWindow
        // unregisters before calling super.
        EventBus.getInstance().register("event_sound_switcher_changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        super.onDetachedFromWindow();
    }

    private void loadThumb() {
        thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The thumbnail starts as FIT_XY, and once the image loads its shape picks the scale type:
        // 1280x720 gets FIT_CENTER, while 720x1280 or a square gets CENTER_CROP.
        ImageLoader.getInstance().displayImage(videoInfo.getThumbUrl() , thumbImage , ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null && view instanceof  ImageView) {
                    ImageView imageView = (ImageView) view;
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        });
    }

    @Override
    public void dealEvent(String key, Bundle bundle) {
        if ("event_sound_switcher_changed".equals(key)) {
            // The new value is read from SettingsStore, not from the event bundle.
            boolean soundOnAllowed = SettingsStore.getInstance(getContext()).isSoundOn();
            VideoPlayerManager.getInstance().setSoundOn(soundOnAllowed);
        }
    }

    private void updateState(int state) {
        // 状态有 4 种
        boolean[] viewStatus = {false, false, false};
        switch (state) {
            case STATE_PREPARE_READY:
                viewStatus[0] = false;
                viewStatus[1] = true;
                viewStatus[2] = false;
                statusBar.hideLoading();
                break;
            case STATE_CACHING:
                viewStatus[0] = false;
                viewStatus[1] = true;
                viewStatus[2] = true;
                statusBar.showLoading();
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_NORMAL_PLAYING:
                paused = false;
                viewStatus[0] = false;
                viewStatus[1] = false;
                viewStatus[2] = false;
                statusBar.hideLoading();
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSE:
                paused = true;
                viewStatus[0] = true;
                viewStatus[1] = false;
                viewStatus[2] = false;
                statusBar.hideLoading();
                break;
            default:
                break;
        }

        this.state = state;

        // XOR means visibility changes only when the wanted state differs from isShown, which is
        // also false when an ancestor is hidden.
        if (thumbImage != null && viewStatus[1] ^ thumbImage.isShown())
            thumbImage.setVisibility(viewStatus[1] ? View.VISIBLE : View.GONE);
        // Since the button is hidden first, the check below sees it as not shown and makes it
        // visible only when viewStatus[0] is true, which happens only in the pause state.
        playButton.setVisibility(View.GONE);

        try {
            if (loadingIcon != null && viewStatus[2] ^ loadingIcon.isShown())
                loadingIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        if (playButton != null && viewStatus[0] ^ playButton.isShown())
            playButton.setVisibility(viewStatus[0] ? View.VISIBLE : View.GONE);

        // paused survives ready and caching states, so after a pause the button stays visible
        // until the playing state clears it.
        if (paused) {
            playButton.setVisibility(View.VISIBLE);
        }

    }

    private void startPlay() {
        try {
            started = true;
            VideoPlayerManager.getInstance().setPlayerListener((VideoPlayerManager.PlayerListener) this);
            VideoPlayerManager.getInstance().setProgressListener((VideoPlayerManager.ProgressListener) this);
            // Looks for a cached copy of this video by its id, file name and extension.
            String path = VideoCache.findExistingFile(videoInfo.videoId , videoInfo.fileName , videoInfo.fileExt);
            // The local file is used only when its path is non-empty, the file exists and
            // READ_EXTERNAL_STORAGE is granted; both branches pass the same looping flag, sound
            // setting and seek offset.
            if (!TextUtils.isEmpty(path) && FileUtil.fileExists(path) && PermissionUtil.hasPermission(getContext() , "android.permission.READ_EXTERNAL_STORAGE")) {
                VideoPlayerManager.getInstance().play(path, textureView, looping, SettingsStore.getInstance(getContext()).isPlayWithSound(), seekPosition);
            } else {
                VideoPlayerManager.getInstance().play(videoInfo.videoUrl, textureView, looping, SettingsStore.getInstance(getContext()).isPlayWithSound(), seekPosition);
            }
        } catch (Exception e) {
            // A failure is only logged, and the view stays in whatever state the caller set,
            // normally caching.
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // A click only notifies clickListener with autoPlay false; playback itself is started
        // elsewhere.
        if (v.getId() == R.id.iv_videoplayer_btn_play && clickListener != null) {
            clickListener.onPlayClick(false);
        }
    }

    /**
     * Widens the button's screen rectangle by 20 pixels on each side: a button spanning (100, 100)
     * to (148, 148) accepts taps from (80, 80) to (168, 168).
     */
    private boolean isInPlayButton(MotionEvent event) {
        RectF rectF = getViewRect(playButton);
        rectF.left -= 20;
        rectF.top -= 20;
        rectF.right += 20;
        rectF.bottom += 20;
        if (rectF.contains(event.getRawX(), event.getRawY())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * videoId is parsed as an int; a non-numeric id throws, and the catch skips every event still
     * to be sent.
     */
    public void submitShowEvents() {
        try{
            CvAnalysis.submitShowEvent(getContext(),98020001 , 98020024, Integer.parseInt(videoInfo.videoId) , 21);
            // The second show event is sent only when both the shown page id and position id are
            // non-zero.
            if (ShowEventSource.pageId != 0 && ShowEventSource.positionId != 0) {
                CvAnalysis.submitShowEvent(getContext(),ShowEventSource.pageId , ShowEventSource.positionId, Integer.parseInt(videoInfo.videoId) , 21);
            }

            submitPlayEvents();
            AppReflectBridge.statUserOperation("");
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private void submitPlayEvents() {
        // Uses extraInfo's origin when extraInfo is present, otherwise 0.
        int playOrigin = videoInfo.extraInfo != null ? videoInfo.extraInfo.origin : 0;
        // Sent only when the item reports plays; the position id distinguishes primary items with
        // extraInfo type 305, other primary items, and non-primary items.
        if (videoInfo.shouldReportPlay()) {
            if (videoInfo.isPrimaryType()) {
                if (videoInfo.extraInfo != null && videoInfo.extraInfo.type == 305) {
                    CvAnalysis.submitShowEvent(getContext(),98030112 , 98030118, Integer.parseInt(videoInfo.videoId) , 1 , playOrigin);
                } else {
                    CvAnalysis.submitShowEvent(getContext(),98030112 , 98030113, Integer.parseInt(videoInfo.videoId) , 1 , playOrigin);
                }
            } else {
                CvAnalysis.submitShowEvent(getContext(),98030112 , 98030114, Integer.parseInt(videoInfo.videoId) , 1 , playOrigin);
            }
        }
    }

    /**
     * Playback starts first, then the scan report and analytics follow, all reading the same
     * videoInfo.
     */
    public void onPlayClicked() {
        startPlay();
        ScanStatistics.startScanReport(getContext(), videoInfo.videoId, source);
        submitShowEvents();
    }

    public void pause() {
        VideoPlayerManager.getInstance().pause();
        updateState(STATE_PAUSE);
    }

    public void resume() {
        VideoPlayerManager.getInstance().resume();
        updateState(STATE_NORMAL_PLAYING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture counts as a tap when the horizontal distance between down and up is at most 5
        // pixels; vertical movement is not checked.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(touchStartX - event.getX()) <= 5) {
                    // A tap starts playback only from the ready state and near the play button,
                    // and the state moves to caching before playback begins.
                    if (state == STATE_PREPARE_READY && isInPlayButton(event)) {
                        updateState(STATE_CACHING);
                        onPlayClicked();
                    }
                }
                break;
        }
        return handleTouch;
    }

    public void onPlayButtonPressed() {
        // Only Wi-Fi counts here, not any connection.
        boolean isConnected = NetworkUtils.isWifi(getContext());
        if (!SettingsStore.getInstance(getContext()).isWifiOnlyAutoPlay()) {
            startPlayback();
        } else {
            // With Wi-Fi-only autoplay on, playback still starts off Wi-Fi when mobile data has
            // been allowed on the detail view.
            if (isConnected || VideoDetailView.mobileDataAllowed) {
                startPlayback();
            } else {
                // Playback is blocked, so only the play button is shown and nothing starts.
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startPlayback() {
        updateState(VideoPlayerView.STATE_CACHING);
        this.onPlayClicked();
        // The mobile-network toast needs the time gate to be open, a mobile connection and no
        // Wi-Fi.
        if (StatsTracker.isGateOpen(TimeGateKeys.MOBILE_NETWORK_TIPS) && NetworkUtils.isMobile(getContext()) && !NetworkUtils.isWifi(getContext())) {
            ToastUtil2.show(R.string.personal_center_video_list_mobile_network_tips);
        }
    }

    public void release() {
        // Play time is recorded before stopping, while the player can still report its position
        // and duration.
        recordPlayTime();
        started = false;
        VideoPlayerManager.getInstance().stop();
        updateState(STATE_PREPARE_READY);
    }

    @Override
    public void onError(MediaPlayer mp) {
        Log.i("llbeing", "VideoPlayerView:onError:");
        Analytics.submitEvent(getContext(), 25000601);
        VideoPlayerManager.getInstance().stop();
        // After an error the view returns to the ready state, so a tap on the play button can try
        // again.
        updateState(STATE_PREPARE_READY);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        updateState(STATE_NORMAL_PLAYING);
        if (onLoadListener != null) onLoadListener.onLoadStart();
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        updateState(STATE_NORMAL_PLAYING);
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        updateState(STATE_CACHING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onLoadFinished() {
        if (onLoadListener != null) onLoadListener.onLoadEnd();
    }

    @Override
    public void onVolumeChanged(int volumePercentage, int leftOrRight) {

    }

    @Override
    public void onVolumeAdjustEnd() {

    }

    public void stopLoading() {
        if (loadingIcon != null) loadingIcon.stopRotate();
    }

    public OnLoadListener onLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onCacheProgress(int current, int max) {
        // Everything here, including the progress bar and progressRatio, updates only when an
        // onLoadListener is set.
        if (onLoadListener != null) {
            onLoadListener.onLoadProgress(current, max);
            // Float division; for example, onProgress(0.42) arrives as 420 of 1000, giving a ratio
            // of 0.42 and a bar at 42.
            progressRatio = (float) current / max;
            if (progressRatio > 0 && progressRatio < 1) {
                int progress = (int) (progressRatio * 100);
                // The animated setProgress(int, boolean) exists only from API 24.
                if (Build.VERSION.SDK_INT < 24) {
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setProgress(progress, true);
                }
            } else {
                // Ratios of 0 or below are ignored, and ratios of 1 or more are counted as a
                // completed pass.
                if (progressRatio > 0.9) {
                    overThresholdCount++;
                }
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        // Converts a 0 to 1 fraction into 1000 units so it follows the same path as cache
        // progress.
        onCacheProgress((int) (progress * 1000), 1000);
    }

    @Override
    public void onPlaybackRestart() {
        // Removing the pending runnable first keeps repeated restarts to a single delayed show,
        // 2500 ms after the latest restart.
        progressBar.setVisibility(View.GONE);
        handler.removeCallbacks(showProgressRunnable);
        handler.postDelayed(showProgressRunnable, 2500);
    }

    public void setOnClickPlayListener(OnClickPlayListener l) {
        this.clickListener = l;
    }

    public void resetProgress() {
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        overThresholdCount = 0;
    }

    /**
     * Submits the full duration as both played time and total, and only when the duration is
     * positive.
     */
    public void recordFullPlay() {
        VideoPlayer player = VideoPlayerManager.getInstance().getPlayer();
        if (player != null) {
            int total = player.getDuration();
            int cur = total;
            if (cur > 0) {
                Log.i("llbeing", "recordFullPlay:" + videoInfo.videoId + " has " + total + " plays " + cur);
                try {
                    CvAnalysis.submitVideoPlayTimeEvent(getContext(), 98030145,
                            cur,
                            Integer.parseInt(videoInfo.videoId), 21, total);
                } catch (NumberFormatException e) {
                    ErrorLogger.logError(e);
                }
            }
        }
    }

    /**
     * Submits the current position and duration only when both are positive, then records an
     * estimate in whole seconds.
     */
    public void recordPlayTime() {
        VideoPlayer player = VideoPlayerManager.getInstance().getPlayer();
        if (player != null) {
            int total = player.getDuration();
            int cur = player.getCurrentPosition();
            if (cur > 0 && total > 0) {
                Log.i("llbeing", "recordPlayTime:" + videoInfo.videoId + " has " + total + " plays " + cur);
                try {
                    CvAnalysis.submitVideoPlayTimeEvent(getContext(), 98030145,
                            cur,
                            Integer.parseInt(videoInfo.videoId), 21, total);
                } catch (NumberFormatException e) {
                    ErrorLogger.logError(e);
                }
            }

            if (progressRatio > 0) {
                // total / 1000 is integer division: a 30500 ms video gives 30 s, and a ratio of
                // 0.5 gives 15.
                int seconds = (int) (progressRatio * (total / 1000));
                if (overThresholdCount > 0) {
                    // Each counted pass adds one full duration, so with 2 passes the example
                    // becomes 15 + 60 = 75 seconds.
                    seconds += overThresholdCount * (total / 1000);
                }
                if (seconds < 10) {
                    EventRecorder.record(seconds + "");
                } else if (seconds >= 10 && seconds < 100) {
                    EventRecorder.record(seconds + "");
                } else {
                    EventRecorder.record(seconds + "");
                }
            }
        }
    }

}
