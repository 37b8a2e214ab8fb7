/*
 * A layout that builds a paging gallery with one VideoPlayerView per non-null item and can cover
 * the activity with a fullscreen series gallery. bindData creates the pager and its pages.
 * onPageSelected stops the page being left and sends the new page to the handler 500 ms later as a
 * REQUEST_COUNT_DOWN message. A video click adds the fullscreen gallery over the activity content
 * view and stops inline playback. exitFullscreen removes that gallery and plays the current page
 * again. release cancels any pending message, releases the fullscreen gallery and stops the shared
 * player.
 */
package com.dalneno.videopaper.widget.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.widget.PageSelectListener;
import com.dalneno.videopaper.widget.ViewPageGallery;
import com.dalneno.videopaper.widget.serias.FullscreenVideoSeriesGallery;
import com.dalneno.videopaper.widget.serias.SeriesActionListener;

import java.util.ArrayList;
import java.util.List;

public class VideoGallery extends RelativeLayout implements PageSelectListener, SeriesActionListener, VideoClickListener {
  /**
   * Raw list; non-null entries are cast to VideoItem. Null entries get no page, so page indexes
   * match list indexes only when the list has no nulls.
   */
  private List items;
  /**
   * -1 until the first page is selected, so the first selection never counts as a repeat.
   */
  private int currentIndex = -1;
  private boolean useLocalSource = false;
  private String sourceKey = "";
  private boolean fullscreenShown = false; // 在全屏预览
  /**
   * Set by toggleFullscreen when it stops a playing video. restorePlayback reads it and clears it.
   */
  private boolean pendingResume = false;

  private float aspectRatio = 0.6f;
  /**
   * Only the ratio minScale / maxScale is used, 0.5 / 0.9 ≈ 0.556, as the scale of the side pages.
   */
  private float maxScale = 0.9f;
  private float minScale = 0.5f;

  ViewPageGallery pageGallery;

  private FullscreenVideoSeriesGallery fullscreenGallery;

  public VideoGallery(Context context) {
    super(context);
  }

  public VideoGallery(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public final void bindData(String sourceId, List items, boolean useLocalSource) {
    this.useLocalSource = useLocalSource;
    sourceKey = sourceId;
    this.items = items;
    // Each call adds a fresh pager to this layout; any earlier pager is not removed.
    pageGallery = new ViewPageGallery(getContext());
    // This gallery draws the selected page at full size, so the side pages keep the asked
    // proportion to it.
    pageGallery.setSideScale(minScale / maxScale);
    pageGallery.setPageGap(ScreenUtils.dipToPx(getContext(), 5f));
    ScreenUtils.getScreenHeight(getContext());
    // Page height is the screen height minus 214 dp, and width is 0.5627 of that. For example, a
    // 1920 px screen at density 3 gives 1920 − 642 = 1278 px high and (int)(1278 × 0.5627) = 719
    // px wide.
    int screenHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dipToPx(getContext(), 214f);
    int widthSize = (int) (screenHeight * 0.5627f);
    int heightSize = screenHeight;
    pageGallery.setPageSize(widthSize, heightSize);

    pageGallery.setPageListener(this);
    addView(pageGallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // Every page gets the same fixed page size and reports clicks back to this gallery.
    for (Object item : items) {
      if (item != null) {
        VideoItem video = (VideoItem) item;
        VideoPlayerView player = new VideoPlayerView(getContext());
        player.bindVideo(sourceId, video, useLocalSource);
        player.setListener(this);
        pageGallery.addView(player, new ViewGroup.LayoutParams(widthSize, heightSize));
      }
    }
  }

  public final void release() {
    if (handler != null) {
      // Drops a countdown still queued from a recent page change.
      handler.removeMessages(REQUEST_COUNT_DOWN);
    }
    if (fullscreenGallery != null) {
      FullscreenVideoSeriesGallery.release();
    }
    VideoPlayerManager.getInstance().stop();
  }

  @Override
  public final void onPageSelected(int currentIndex) {
    // Reselecting the same page does nothing, and no message is queued again.
    if (this.currentIndex == currentIndex) {
      return;
    }
    int previousIndex = this.currentIndex;
    int count = pageGallery.getChildCount();
    // On the first selection previousIndex is -1, getChildAt returns null and nothing is stopped;
    // only the new page is scheduled.
    if (previousIndex < count && currentIndex < count) {
      View oldView = pageGallery.getChildAt(previousIndex);
      View newView = pageGallery.getChildAt(currentIndex);
      if (oldView != null && oldView instanceof VideoPlayerView) {
        ((VideoPlayerView) oldView).stopPlayback();
      }
      if (newView != null && newView instanceof VideoPlayerView) {
        // Removing the earlier message first means fast swipes across several pages queue only the
        // last page, 500 ms after it was selected.
        handler.removeMessages(REQUEST_COUNT_DOWN);
        Message msg = handler.obtainMessage();
        msg.what = REQUEST_COUNT_DOWN;
        msg.obj = newView;
        handler.sendMessageDelayed(msg, 500);
      }
    }
    // Stored even when an index was outside the child count and nothing was scheduled.
    this.currentIndex = currentIndex;
  }

  /**
   * Field initializers run before the constructor bodies, so the handler exists before any page
   * can be selected.
   */
  private Handler handler = new PlaybackHandler(this);

  static final int REQUEST_COUNT_DOWN = 100;

  private void playCurrentView() {
    // With currentIndex still -1, getChildAt returns null and nothing plays.
    View view = pageGallery.getChildAt(currentIndex);
    if (view != null && view instanceof VideoPlayerView) {
      ((VideoPlayerView) view).play();
    }
  }

  private void closeFullscreen() {
    // The overlay is released and removed only when it is marked as shown. The flag is cleared
    // even if the content container is not found.
    if (fullscreenShown && fullscreenGallery != null) {
      FullscreenVideoSeriesGallery.release();
      Activity activity = IntentUtils.getActivity(getContext());
      ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
      if (container != null) {
        container.removeView(fullscreenGallery);
      }
      fullscreenShown = false;
    }
  }

  public final void restorePlayback() {
    if (pendingResume) {
      playCurrentView();
      pendingResume = false;
    }
  }

  /**
   * When the overlay is shown, this closes it without replaying, unlike exitFullscreen. Otherwise
   * it opens nothing: it only stops a playing video and marks it for restorePlayback.
   */
  public final void toggleFullscreen() {
    if (fullscreenShown) {
      closeFullscreen();
    } else {
      if (VideoPlayerManager.getInstance().isPlaying()) {
        VideoPlayerManager.getInstance().stop();
        pendingResume = true;
      }
    }
  }

  @Override
  public final void onVideoClicked() { // show fullscreen
    Activity activity = IntentUtils.getActivity(getContext());
    ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
    // A new overlay is built on every click, from the same items and the current index. It is
    // muted when playing local sources.
    fullscreenGallery = new FullscreenVideoSeriesGallery(getContext());
    fullscreenGallery.setCallback(this);
    fullscreenGallery.setMuted(useLocalSource);
    fullscreenGallery.setSeriesId(sourceKey);
    // The cast requires the bound list to be an ArrayList; any other List type throws
    // ClassCastException here.
    fullscreenGallery.setupGallery((ArrayList) items, currentIndex);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // The overlay is attached only if the content root exists, but inline playback is stopped
    // below either way.
    if (root != null) {
      fullscreenGallery.setFitsSystemWindows(true);
      root.addView(fullscreenGallery, params);
      fullscreenShown = true;
    }

    View view = pageGallery.getChildAt(currentIndex);
    if (view != null && view instanceof VideoPlayerView) {
      ((VideoPlayerView) view).stopPlayback();
    }
    // Keeps a countdown from a recent page change from being delivered while fullscreen is open.
    handler.removeMessages(REQUEST_COUNT_DOWN);
  }

  /**
   * Returns whether an overlay was closed. When it was, the current page starts playing again.
   */
  public final boolean exitFullscreen() {
    if (fullscreenShown) {
      closeFullscreen();
      playCurrentView();
      return true;
    }
    return false;
  }

  @Override
  public final void onExitFullscreen() { //close fullscreen
    // Fullscreen's own exit goes through the same path, so inline playback resumes.
    this.exitFullscreen();
  }
}
