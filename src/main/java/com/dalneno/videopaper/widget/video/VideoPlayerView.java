/*
 * One page of the gallery: a thumbnail, a loading spinner and a TextureView that is handed to the
 * shared VideoPlayerManager. bindVideo or setVideo stores the item and loads its thumbnail. play,
 * or a tap on the enlarged play-button area, switches to the loading state, starts playback and
 * reports the play. The path comes from the download locations for local sources or from the
 * item's URL otherwise. Player callbacks drive setViewState: render start and buffering end switch
 * to playing, buffering start switches to loading, and stopPlayback stops the player and goes back
 * to the thumbnail. Each view registers itself as the manager's listener when created and again
 * before every start.
 */
package com.dalneno.videopaper.widget.video;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalneno.corelib.analytics.CvAnalysis;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.OnEventListener;
import com.dalneno.corelib.video.VideoPlayerManager;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.widget.RotateImageView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.dalneno.videopaper.report.PlayReporter;
import com.dalneno.videopaper.widget.ViewPageGallery;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener, OnEventListener, VideoPlayerManager.PlayerListener {
  ImageView playButton;
  ImageView thumbnail;
  TextureView textureView;
  FrameLayout surfaceContainer;
  ProgressBar loadingBar;
  RotateImageView rotateIcon;
  private VideoItem video;
  private VideoClickListener listener;
  /**
   * X position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
   */
  private float downX;
  private boolean useLocalSource = false;
  private String sourceId;
  private int visibilityState = VISIBILITY_STATE_THUMBNAIL;
  /**
   * Returned from onTouchEvent. Once it is false, touches are no longer consumed.
   */
  private boolean interactive = true;
  private boolean loopEnabled = true;
  /**
   * Passed inverted as the sound flag when playback starts.
   */
  private boolean muted = false;
  private OnLoadListener loadListener;

  /** Playback of the view's video: started (first frame), completed, progress. */
  public interface OnLoadListener {
    void onPlaybackStarted();

    void onPlaybackCompleted();

    void onPlaybackProgress(int progress, int maxProgress);
  }

  public final void setOnLoadListener(OnLoadListener listener) {
    loadListener = listener;
  }

  public VideoPlayerView(Context context) {
    super(context);
    initView();
  }

  public VideoPlayerView(Context context, AttributeSet attr) {
    super(context, attr);
    initView();
  }

  /**
   * Neither flag is set back to true anywhere in this class. loopEnabled affects only starts made
   * after this call.
   */
  public final void disableInteraction(boolean disableLoop) {
    interactive = false;
    if (disableLoop) {
      loopEnabled = false;
    }
  }

  /**
   * Takes effect on the next startPlayback, not on a video already playing.
   */
  public final void markMuted(boolean muted) {
    this.muted = muted;
  }

  public final void setListener(VideoClickListener listener) {
    this.listener = listener;
  }

  /**
   * Unlike bindVideo, keeps the earlier sourceId and useLocalSource.
   */
  public final void setVideo(VideoItem video) {
    this.video = video;
    loadThumbnail();
  }

  public final void bindVideo(String sourceId, VideoItem video, boolean useLocalSource) {
    this.sourceId = sourceId;
    this.video = video;
    this.useLocalSource = useLocalSource;
    loadThumbnail();
  }

  private void initView() {
    // -1 is MATCH_PARENT for both dimensions.
    addView(LayoutInflater.from(getContext()).inflate(R.layout.v_video_player_view, null), new RelativeLayout.LayoutParams(-1, -1));
    playButton = (ImageView) findViewById(R.id.play_button);
    thumbnail = (ImageView) findViewById(R.id.video_thumb);
    textureView = (TextureView) findViewById(R.id.texture_view);
    surfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
    loadingBar = (ProgressBar) findViewById(R.id.thumbnail_loading_bar);
    rotateIcon = (RotateImageView) findViewById(R.id.rotate_icon);

    playButton.setOnClickListener(this);
    // The view created last holds the manager's listener until some view starts playback.
    VideoPlayerManager.getInstance().setPlayerListener(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is paired with attach and detach, so only attached views receive the sound
    // event.
    EventBus.getInstance().register("event_sound_switcher_changed", this);
  }

  @Override
  protected void onDetachedFromWindow() {
    EventBus.getInstance().unregister("event_sound_switcher_changed", this);
    super.onDetachedFromWindow();
  }

  private void loadThumbnail() {
    // Needs video to be set; both setters assign it before calling this.
    ImageLoader.getInstance().displayImage(video.thumbUrl, thumbnail, ImageOptions.thumbnailOptions);
  }

  @Override
  public final void onEvent(String event, Bundle args) {
    if ("event_sound_switcher_changed".equals(event)) { // 声音开关状态改变
      // Applies the global sound preference to the shared player, not this view's muted flag.
      boolean soundOn = AppPreferences.getInstance().isSoundOn();
      VideoPlayerManager.getInstance().setSoundOn(soundOn);
    }
  }

  private static final int VISIBILITY_STATE_THUMBNAIL = 0;
  private static final int VISIBILITY_STATE_LOADING = 1;
  private static final int VISIBILITY_STATE_PLAYING = 2;

  /**
   * Thumbnail state shows the thumbnail and hides the spinner. Loading shows both. Playing hides
   * both.
   */
  private void setViewState(int state) {
    // [0]: play button, [1]: thumbnail, [2]: loading indicator
    boolean[] fastPlayStateMap = new boolean[]{false, false, false};
    switch (state) {
      case VISIBILITY_STATE_THUMBNAIL:
        fastPlayStateMap[0] = true;
        fastPlayStateMap[1] = true;
        fastPlayStateMap[2] = false;
        break;
      case VISIBILITY_STATE_LOADING:
        fastPlayStateMap[1] = true;
        fastPlayStateMap[2] = true;
        break;
      case VISIBILITY_STATE_PLAYING:
        break;
    }
    visibilityState = state;
    // XOR with isShown changes visibility only when the wanted state differs from what is shown.
    // isShown is also false while an ancestor is hidden, and then visibility is set anyway.
    if (thumbnail != null && fastPlayStateMap[1] ^ thumbnail.isShown()) {
      thumbnail.setVisibility(fastPlayStateMap[1] ? View.VISIBLE : View.GONE);
    }
    playButton.setVisibility(View.GONE);
    try {
      if (rotateIcon != null && fastPlayStateMap[2] ^ rotateIcon.isShown()) {
        rotateIcon.setVisibility(fastPlayStateMap[2] ? View.VISIBLE : View.GONE);
        // Because this runs only on a change, a second loading state, for example buffering while
        // already loading, does not restart the spinner.
        if (fastPlayStateMap[2]) {
          rotateIcon.startRotate();
        } else {
          rotateIcon.stopRotate();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void startPlayback() {
    try {
      VideoPlayerManager.getInstance().setPlayerListener(this);
      String videoPath;
      if (useLocalSource) {
        // A local source with no sourceId uses the plain local download path. Otherwise the path
        // is built under that source.
        videoPath = TextUtils.isEmpty(sourceId) ? DownloadPathUtils.getLocalVideoPath(video.id, video.fileName) : DownloadPathUtils.getSourceVideoPath(sourceId, video.id, video.fileName);
      } else {
        videoPath = video.videoUrl;
      }
      // Any exception is printed and swallowed, so callers still go on to set their view state.
      VideoPlayerManager.getInstance().play(videoPath, textureView, loopEnabled, !muted);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.play_button) {
      // Starts without reporting, unlike playAndReport.
      startPlayback();
      setViewState(VISIBILITY_STATE_LOADING);
    } else if (v.getId() == R.id.video_thumb || v.getId() == R.id.texture_view) {
      if (listener != null) {
        listener.onVideoClicked();
      }
    }
  }

  private void playAndReport() {
    startPlayback();
    PlayReporter.reportPlay(getContext(), video.id);
    try {
      // If video.id is not numeric, parseInt throws. The catch skips only this analytics event,
      // and the play report above has already been sent.
      CvAnalysis.submitClickEvent(getContext(), 98020001, 0, Integer.parseInt(video.id), 21);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        break;
      case MotionEvent.ACTION_UP:
        // Only horizontal movement counts. For example, a down at 100 and an up at 104 is a tap,
        // while an up at 106 is a swipe left to the pager.
        boolean isClick = Math.abs(downX - event.getX()) <= 5;
        if (isClick) {
          if (visibilityState == VISIBILITY_STATE_THUMBNAIL) {
            RectF playButtonRect = ViewPageGallery.getViewRect(playButton);
            // Grows the play button's hit area by 20 px on every side.
            playButtonRect.left -= 20;
            playButtonRect.top -= 20;
            playButtonRect.right += 20;
            playButtonRect.bottom += 20;
            if (playButtonRect.contains(event.getRawX(), event.getRawY())) {
              setViewState(VISIBILITY_STATE_LOADING);
              playAndReport();
              // Leaving the switch here means a play tap does not also open fullscreen.
              break;
            }
          }
          if (listener != null) {
            listener.onVideoClicked();
          }
        }
        break;
    }
    // Also returned for ACTION_DOWN. When it is false, Android sends this view no later events of
    // that gesture, so no taps are detected.
    return interactive;
  }

  public final void play() {
    // Does nothing for a local source without a sourceId.
    if (!useLocalSource || !TextUtils.isEmpty(sourceId)) {
      setViewState(VISIBILITY_STATE_LOADING);
      playAndReport();
      // Shows the mobile-data tip only when the throttle allows it and the device is connected but
      // not on Wi-Fi.
      if (ActionReporter.shouldRefresh(ThrottleKeys.MOBILE_NETWORK_TIP) && NetworkUtils.isNetworkConnected(getContext()) && !NetworkUtils.isWifiConnected(getContext())) {
        getContext();
        ToastUtils.show(R.string.click_on_link_to_go_switch);
      }
    }
  }

  public final void stopPlayback() {
    VideoPlayerManager.getInstance().stop();
    // Stopping the shared player here also ends playback started by any other view.
    setViewState(VISIBILITY_STATE_THUMBNAIL);
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    if (loadListener != null) {
      loadListener.onPlaybackCompleted();
    }
  }

  @Override
  public final void onPrepared(MediaPlayer mp) {

  }

  @Override
  public final void onRenderStart(MediaPlayer mp) {
    // The first rendered frame hides the thumbnail and spinner. Progress is reported once here, as
    // the current position and duration.
    setViewState(VISIBILITY_STATE_PLAYING);
    if (loadListener != null) {
      loadListener.onPlaybackStarted();
      VideoPlayerManager player = VideoPlayerManager.getInstance();
      loadListener.onPlaybackProgress(player.getCurrentPosition(), player.getDuration());
    }
  }

  @Override
  public final void onBufferingStart(MediaPlayer mp) {
    // Buffering shows the thumbnail and spinner again, and onBufferingEnd returns to the playing
    // state.
    setViewState(VISIBILITY_STATE_LOADING);
  }

  @Override
  public final void onBufferingEnd(MediaPlayer mp) {
    setViewState(VISIBILITY_STATE_PLAYING);
  }
}
