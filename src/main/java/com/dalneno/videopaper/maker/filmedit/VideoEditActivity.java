/*
 * Hosts the trimming screen. It loads the video's metadata, shows a scrollable thumbnail strip
 * with a range bar covering at most the maximum cut length, and loops preview playback over the
 * chosen window while a marker animates across it. The listener classes in this package write
 * startMs, endMs, offsetMs and the seeking and scrolling flags, which the playback methods and the
 * seek-complete callback then read. The Next button passes the window to the presenter for
 * cutting, and the presenter reports back through showProgress, onCutFinished and closePage.
 * onCreate must run loadVideoInfo before the view, range bar and player setup, since all of them
 * use its values.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.ConfigPrefs;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.maker.videolib.util.PathValidator;
import com.dalneno.videopaper.maker.videolib.util.FileDeleter;
import com.dalneno.videopaper.maker.widget.RangeSeekBar;
import com.dalneno.videopaper.maker.widget.RoundOutlineProvider;
import com.dalneno.videopaper.maker.widget.RuleView2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * VideoEditActivity负责视频截取操作
 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener, VideoEditView {

    public static final String PARAM_VIDEO_PATH = "param_video_path";
    public static final String PARAM_GOGALLERYIMAGE = "param_gogalleryimage";

    // Timings
    long startMs;
    /**
     * Together with startMs, this is an absolute position in the source in ms: the range bar
     * selection plus offsetMs. Playback loops between the two, and the cut uses both.
     */
    long endMs;
    /**
     * Strip scroll offset in px at the last scroll step that exceeded touchSlop; ScrollListener
     * compares it with the current offset.
     */
    int lastScrollX;
    int touchSlop;

    private long durationMs;
    /**
     * Overwritten in loadVideoInfo from the presenter's config.
     */
    private long minCutMs = 3000; // in milli seconds
    /**
     * Overwritten in loadVideoInfo by getMaxDuration, which returns 15000 or 30000 ms.
     */
    private long maxCutMs = 15000; // in milli seconds

    // Display Layout Fields
    private int displayWidth;
    /**
     * Padding in px on each side of the strip and the bar, read from resources.
     */
    int leftPadding;

    /**
     * Rotation in degrees from the file's metadata; it decides the argument order for the crop
     * rectangle.
     */
    private int rotation;

    private BeautifyEncoder thumbnailTask;
    /**
     * Receives thumbnail frames from thumbnailTask and holds the activity only weakly.
     */
    private ActivityHandler activityHandler = new ActivityHandler(this);
    private final RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);

    RangeSeekBar rangeSeekBar;
    private final RangeSeekBar.OnRangeSeekBarChangeListener rangeListener = new RangeChangeListener(this);
    EditSpacingItemDecoration spacingDecoration;
    int spacingCount = 11;

    private RecyclerView thumbnailList;
    private RelativeLayout topPanel;
    private LinearLayout seekBarLayout;
    RuleView2 ruleView;
    private VideoEditAdapter adapter;

    VideoView videoView;
    ImageView positionIcon;
    ValueAnimator positionAnimator;
    /**
     * Milliseconds of source video per pixel of the thumbnail strip; turns scroll distance into
     * offsetMs.
     */
    float msPerPx;

    /**
     * Start of the visible window in the source, in ms, derived from the strip's scroll position.
     */
    long offsetMs = 0;
    private String videoPath;
    private FrameExtractor videoInfo;

    View nextButton;
    View backButton;

    int videoWidth;
    int videoHeight;
    /**
     * True until onWindowFocusChanged has sized the video view once.
     */
    boolean firstLayout = true;

    /**
     * Set while a drag or scroll is in progress; SeekCompleteListener starts playback only when it
     * is false.
     */
    boolean seeking;
    /**
     * True when the last scroll step moved past touchSlop; ScrollListener pauses playback if
     * scrolling continues.
     */
    boolean scrolling;
    /**
     * Created with the activity on the main thread, so it uses the main Looper; it runs
     * progressRunnable.
     */
    Handler uiHandler = new Handler();
    Runnable progressRunnable = new ProgressRunnable(this);
    VideoEditContract presenter;

    com.dalneno.corelib.widget.CommonProgressDialog progressDialog;
    private String tempPath;
    /**
     * Where onCutFinished returns to; when null, the player opens instead.
     */
    Intent goBackIntent;

    /** Set while an edit screen is open; the recorder refuses to start meanwhile. */
    private static boolean editing;

    public static boolean isEditing() {
        return editing;
    }

    /**
     * Devices too old for the GL composer (API below 18) edit nothing: videos are played and
     * published as they are.
     */
    public static boolean isSimpleMode() {
        return isOldSdk();
    }

    /** The DIY preview plays the source directly instead of composing it, on the same devices. */
    public static boolean useDirectPlayback() {
        return isOldSdk();
    }

    /** Opens the editor and hands the chosen music and its cut (ms) on for the player. */
    public static void launch(Context context, String videoPath, Intent goBackIntent, String musicPath, int musicStart, int musicEnd) {
        Intent i = buildIntent(context, videoPath, goBackIntent);
        i.putExtra(VideoPlayerActivity.PARAM_MUSIC_PATH, musicPath);
        i.putExtra(VideoPlayerActivity.PARAM_START_TIME, musicStart);
        i.putExtra(VideoPlayerActivity.PARAM_END_TIME, musicEnd);
        IntentUtils.startActivity(context, i);
    }

    /** Opens the editor for a video made from a template, with the template's music id. */
    public static void launch(Context context, String videoPath, Intent goBackIntent, String coverPath, String tempId, int musicId) {
        Intent i = buildIntent(context, videoPath, goBackIntent);
        i.putExtra(VideoPlayerActivity.PARAM_TEMP_ID, tempId);
        i.putExtra(VideoPlayerActivity.PARAM_ORIGINAL_VIDEO_MUSIC_ID, musicId);
        IntentUtils.startActivity(context, i);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the editor; loadVideoInfo reads
     * both extras back.
     */
    private static Intent buildIntent(Context context, String videoPath, Intent goBackIntent) {
        Intent i = new Intent(context, VideoEditActivity.class);
        i.putExtra(PARAM_VIDEO_PATH, videoPath);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("goBack_intent", goBackIntent);
        return i;
    }

    /**
     * Sets the same extras as buildIntent, without music or template data.
     */
    public static void launch(Context context, String videoPath, Intent goBackIntent) {
        Intent i = new Intent(context, VideoEditActivity.class);
        i.putExtra(PARAM_VIDEO_PATH, videoPath);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("goBack_intent", goBackIntent);
        IntentUtils.startActivity(context, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editing = true;
        setContentView(R.layout.maker_video_edit);
        // The presenter must exist before loadVideoInfo, which reads the minimum cut length from
        // it.
        presenter = new VideoEditPresenter(this, this);

        boolean loaded = loadVideoInfo();

        // On API below 18 the user is sent to a publish page whether or not loading worked.
        if (isOldSdk()) {
            goPublishPage();
        } else if (loaded) {
            initViews();
            initRangeSeekBar();
            initVideoPlayer();

            if (durationMs > maxCutMs) {
                ToastUtils.showToast(VideoEditActivity.this, R.string.maker_video_cut_tips);
            }
        }
    }

    private void goPublishPage() {
        String message = String.format(getString(R.string.maker_video_disable_18), maxCutMs / 1500 + "");
        // launchType 0 opens the local tab of the publish picker, and any other value opens the
        // publish history. Both pages are started by class name, and the editor finishes.
        if (VideoLibConfig.launchType == 0) {
            Intent i = new Intent();
            i.setClassName(AppGlobals.getAppContext(), "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
            i.putExtra("extra_tab", "tab_local");
            IntentUtils.startActivity(VideoEditActivity.this, i);
            ToastUtils.showText(VideoEditActivity.this, message);
            finish();
        } else {
            Intent i = new Intent();
            i.setClassName(AppGlobals.getAppContext(), "com.dalneno.videopaper.publish.activity.PublishHistoryActivity");
            IntentUtils.startActivity(VideoEditActivity.this, i);
            ToastUtils.showText(VideoEditActivity.this, message);
            finish();
        }
    }

    private boolean loadVideoInfo() {
        boolean result = false;
        // Any exception, such as a non-numeric duration, is logged and leaves result false without
        // finishing the activity.
        try {
            minCutMs = presenter.getMinDuration();
            maxCutMs = getMaxDuration();
            Intent i = getIntent();
            if (i != null) {
                videoPath = i.getStringExtra(PARAM_VIDEO_PATH);
                goBackIntent = i.getParcelableExtra("goBack_intent");
            }
            leftPadding = (int) getResources().getDimension(R.dimen.maker_video_edit_left_padding);
            // finish only schedules closing, so onCreate still receives false and skips setup.
            if (videoPath != null && new File(videoPath).exists()) {
                videoInfo = new FrameExtractor(videoPath);
                durationMs = Long.valueOf(videoInfo.getDuration());
                // The strip's usable width excludes the padding on both sides.
                displayWidth = ScreenUtils.getScreenWidth(this) - (leftPadding * 2);
                // The system touch slop in px, compared against scroll distance in ScrollListener.
                touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                videoWidth = videoInfo.getWidth();
                videoHeight = videoInfo.getHeight();
                rotation = videoInfo.getRotation();
                result = true;
            } else {
                ToastUtils.showToastWithDuration(R.string.maker_video_file_no_found, Toast.LENGTH_LONG);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private void initViews() {
        topPanel = (RelativeLayout) findViewById(R.id.top_panel);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);

        videoView = (VideoView) findViewById(R.id.uVideoView);

        //裁剪圆角
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dipToPx(getApplicationContext(), 4.0F)));
            videoView.setClipToOutline(true);
        }

        positionIcon = (ImageView) findViewById(R.id.positionIcon);
        thumbnailList = (RecyclerView) findViewById(R.id.id_rv_id);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Ten thumbnails fill the padded width, matching the ten-item case in initRangeSeekBar.
        int imageWidth = (ScreenUtils.getScreenWidth(this) - (leftPadding * 2)) / 10;
        adapter = new VideoEditAdapter(VideoEditActivity.this, imageWidth);
        thumbnailList.setAdapter(adapter);
        thumbnailList.addOnScrollListener(scrollListener);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        showDuration();

        backButton = findViewById(R.id.video_edit_go_back);
        backButton.setOnClickListener(this);

        ruleView = (RuleView2) findViewById(R.id.rule);
        ruleView.setButtonDrawable(R.drawable.maker_button_bg);
    }

    private void initRangeSeekBar() {
        int thumbnailsCount;
        int rangeWidth;
        boolean rangeLimit = false;

        // Short videos get ten thumbnails across the screen. Longer ones get one thumbnail per
        // tenth of maxCutMs, so one screen always spans maxCutMs.
        if (durationMs <= maxCutMs) {
            thumbnailsCount = 10;
            rangeWidth = displayWidth;
        } else { // duration > maxCutMs, so the selectable range is limited to maxCutMs
            rangeLimit = true;
            // Example: 45000 ms with a maximum of 15000 gives 45000 / 1500 = 30 thumbnails, and a
            // strip three display widths long.
            thumbnailsCount = (int) (durationMs / (maxCutMs / 10F));
            rangeWidth = displayWidth / 10 * thumbnailsCount;
        }

        spacingDecoration = new EditSpacingItemDecoration(leftPadding, thumbnailsCount);
        thumbnailList.addItemDecoration(spacingDecoration);

        // On a repeat call, the previous bar is removed from the layout once the new one is
        // configured.
        RangeSeekBar old = rangeSeekBar;
        if (rangeLimit) { // if duration is larger than maxCutMs, limit the range to maxCutMs
            rangeSeekBar = new RangeSeekBar(this, 0L, maxCutMs);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(maxCutMs);

            String text = String.format("", maxCutMs / 1000f);
            ruleView.setText(text);

        } else {
            rangeSeekBar = new RangeSeekBar(this, 0L, durationMs);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(durationMs);
            String text = String.format("", durationMs / 1000f);
            ruleView.setText(text);

        }
        rangeSeekBar.setMinCutValue(minCutMs);
        // Without this, RangeChangeListener would get no ACTION_MOVE updates while a thumb is
        // dragged.
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeListener);
        if (old != null) {
            seekBarLayout.removeView(old);
        }
        seekBarLayout.addView(rangeSeekBar);

        Log.d("", "-------thumbnailsCount--->>>>" + thumbnailsCount);
        // Continuing the example, a 1000 px display gives rangeWidth 3000 and msPerPx 45000 / 3000
        // = 15.
        msPerPx = durationMs / (float) rangeWidth;
        Log.d("", "-------rangeWidth--->>>>" + rangeWidth);
        Log.d("", "-------localMedia.getDuration()--->>>>" + durationMs);
        Log.d("", "-------averageMsPx--->>>>" + msPerPx);

        // Thumbnails go into the config's image temp dir, which onDestroy deletes.
        tempPath = presenter.getTempDir();
        if (!FileHelper.isExists(tempPath)) {
            FileHelper.createDir(tempPath);
        }

        // extract thumbnail frames into the temp directory in the background
        int imageWidth = (ScreenUtils.getScreenWidth(VideoEditActivity.this) - leftPadding) / 10;
        int imageHeight = ScreenUtils.dipToPx(VideoEditActivity.this, 55.0F);
        // Extracts thumbnailsCount frames over the whole duration and posts them to
        // activityHandler; onDestroy cancels it.
        thumbnailTask = new BeautifyEncoder(imageWidth, imageHeight, activityHandler, videoPath, tempPath, 0L, durationMs, thumbnailsCount);
        thumbnailTask.start();

        // The window starts at the beginning of the video and spans the whole bar.
        startMs = 0;
        endMs = rangeLimit ? maxCutMs : durationMs;
    }

    private void initVideoPlayer() {
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));

        startPlayback();
    }

    /**
     * Returns the pixel distance scrolled along the strip, assuming every item has the width of
     * the first visible one. Example: position 3, width 100, left -40 and leftPadding 20 give 300
     * + 40 + 20 = 360. It needs a visible item, because an empty list yields no view to measure.
     */
    final int getScrollOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbnailList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.findViewByPosition(position);
        return position * v.getWidth() - v.getLeft() + leftPadding;
    }

    /**
     * Moves the marker linearly from the selection's left edge to its right edge over endMs -
     * startMs ms.
     */
    final void startPositionAnimation() {
        if (positionIcon.getVisibility() == View.GONE) {
            positionIcon.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // Example: a 1000 px bar with a maximum of 15000 and a 3000..9000 selection gives margins
        // of leftPadding + 200 and leftPadding + 600, animated over 6000 ms. Before layout the
        // bar's width is 0, so both margins equal leftPadding until onWindowFocusChanged calls
        // this again.
        double unitPx = rangeSeekBar.getWidth() / (float) rangeSeekBar.getAbsoluteMaxValue();
        int leftMargin0 = (int) (leftPadding + unitPx * rangeSeekBar.getSelectedMinValue());
        int leftMargin1 = (int) (leftPadding + unitPx * rangeSeekBar.getSelectedMaxValue());
        long duration = endMs - startMs;
        positionAnimator = ValueAnimator.ofInt(leftMargin0, leftMargin1).setDuration(duration);
        positionAnimator.setInterpolator(new LinearInterpolator());
        positionAnimator.addUpdateListener(new LeftMarginUpdateListener(this, params));
        positionAnimator.start();
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            AnalyticsReporter.onEventWithLabel(this, 20001009, "");
            cutVideo();
        } else if (v == backButton) {
            // Takes the same path as the system back key, with the flag false.
            presenter.finishEditing(false);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // The dialog is built on first show and cannot be dismissed by touch or back. Hiding it
        // drops the instance, so the next show builds a new one.
        if (show) {
            if (progressDialog == null) {
                progressDialog = new com.dalneno.corelib.widget.CommonProgressDialog(this);
                progressDialog.setProgressStyle(0);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            if (!PathValidator.isInvalid("")) {
                progressDialog.setTitle("");
            }
            progressDialog.setMessage("");
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCutFinished() {
        // super.onBackPressed closes the page directly. Calling the overridden onBackPressed here
        // would go through presenter.finishEditing back into this method.
        if (goBackIntent != null) {
            IntentUtils.returnToActivity(this, goBackIntent);
            super.onBackPressed();
        } else {
            // Without a return intent, the source video opens in the player.
            VideoPlayerActivity.launch(this, videoPath, videoPath, "");
            super.onBackPressed();
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Delivers thumbnail frames to the adapter on the main thread. The weak reference lets the
     * activity be collected while frames are still queued.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<VideoEditActivity> activityRef;
        boolean released = false;

        ActivityHandler(VideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (released) {
                return;
            }

            VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: // BeautifyEncoder message
                        if (activity.adapter != null) {
                            VideoEditParam p = (VideoEditParam) msg.obj;
                            // A frame without a bitmap reuses the previous item's thumbnail, so
                            // the strip shows no gap.
                            VideoEditActivity.fillLastThumbnail(p, activity.adapter);
                            activity.adapter.addItem(p);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Copies the bitmap and its info from the adapter's last item into a new item that has none.
     * Does nothing for a null item, an empty adapter or a null last item.
     */
    private static void fillLastThumbnail(VideoEditParam p, VideoEditAdapter thumbnailsAdapter) {
        if (thumbnailsAdapter != null && p != null) {
            if (p.thumbnail == null && thumbnailsAdapter.getItemCount() > 0) {
                int index = thumbnailsAdapter.getItemCount() - 1;
                VideoEditParam last = thumbnailsAdapter.getItem(index);
                if (last != null) {
                    p.thumbnail = last.thumbnail;
                    p.thumbnailInfo = last.thumbnailInfo;
                }
            }
        }
    }

    /**
     * Starts the video and restarts the marker from the selection's left edge. Any pending
     * progressRunnable is removed before posting, so only one check loop runs.
     */
    final void startPlayback() {
        videoView.start();
        positionIcon.clearAnimation();
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        startPositionAnimation();

        uiHandler.removeCallbacks(progressRunnable);
        uiHandler.post(progressRunnable);
    }

    /**
     * Runs once a second, so playback can pass endMs by up to about a second before it jumps back
     * to startMs.
     */
    final void loopPlayback() {
        long position = videoView.getCurrentPosition();
        if (position >= endMs) {
            videoView.seekTo((int) startMs);

            positionIcon.clearAnimation();
            if (positionAnimator != null && positionAnimator.isRunning()) {
                positionAnimator.cancel();
            }
            startPositionAnimation();
        }
    }

    final void pausePlayback() {
        // Callers that mark a drag, such as ScrollListener, set seeking again after calling this.
        seeking = false;

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            // The progress loop is removed only when the view was actually playing.
            uiHandler.removeCallbacks(progressRunnable);
        }

        // Force stop the animation
        if (positionIcon.getVisibility() == View.VISIBLE) {
            positionIcon.setVisibility(View.GONE);
        }
        positionIcon.clearAnimation();
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Rewinds to the window start on return; completion of the seek can resume playback
            // through SeekCompleteListener.
            videoView.seekTo((int) startMs);
        }
        IntentUtils.fitStatusBar(this, topPanel);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null && videoView.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editing = false;

        if (positionAnimator != null) {
            positionAnimator.cancel();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (videoInfo != null) {
            videoInfo.release();
        }

        if (thumbnailList != null) {
            thumbnailList.removeOnScrollListener(scrollListener);
        }

        if (thumbnailTask != null) {
            thumbnailTask.cancel();
        }

        // Drops queued frame messages, so the adapter is not touched after destruction.
        activityHandler.removeCallbacksAndMessages(null);

        uiHandler.removeCallbacksAndMessages(null);

        if (!TextUtils.isEmpty(tempPath)) {
            // Removes the thumbnail frames extracted into tempPath.
            FileDeleter.delete(new File(tempPath));
        }
    }

    private void cutVideo() {
        // Stops the preview, reads the file's size and rotation, picks a cut type from the aspect
        // ratio, and hands the window to the presenter.
        videoView.stopPlayback();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (videoPath != null) {
                retr.setDataSource(videoPath);
            }
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            String rotationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            long duration = Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            int h = Integer.parseInt(height);
            int w = Integer.parseInt(width);

            // A zero dimension ends the method without cutting or showing progress.
            if (w == 0 || h == 0) {
                return;
            }
            BigDecimal ratio;
            int videoRotation = Integer.parseInt(rotationText);
            if (videoRotation == 90) {
                ratio = new BigDecimal((float) w / h);
            } else {
                ratio = new BigDecimal((float) h / w);
            }

            BigDecimal wideRatio = new BigDecimal(16 / 9.0f);
            // Both ratios are rounded to one decimal, and 16/9 rounds to 1.8. A 1080 x 1920 file
            // at rotation 0 gives 1920 / 1080 = 1.78, which rounds to 1.8, so type 0. A 1920 x
            // 1080 file at rotation 0 gives 0.56, which rounds to 0.6, so type 1.
            if ((ratio.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) == (wideRatio.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())) {
                presenter.cutVideo(0, videoPath, startMs, endMs, videoInfo.getOutputWidth());
            } else {
                presenter.cutVideo(1, videoPath, startMs, endMs, videoInfo.getOutputWidth());
            }
        } catch (Exception ex) {
            // Missing metadata makes a parse throw; the exception is logged and no cut starts.
            ex.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 去掉默认关闭界面功能
    @Override
    public void onBackPressed() {
        // Routes through the presenter, which calls onCutFinished.
        presenter.finishEditing(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus gain after the display container has a size, and fits the
        // video view inside it.
        if (hasFocus && firstLayout) {
            View display = findViewById(R.id.display);
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            if (displayWidth > 0 && displayHeight > 0) {
                Rect rect;
                // Rotation 0 or 180 gives an even quotient; 90 or 270 gives an odd one, and width
                // is passed first.
                if (rotation / 90 % 2 == 0) {
                    rect = presenter.computeCropRect(videoHeight, videoWidth, displayWidth, displayHeight);
                } else {
                    rect = presenter.computeCropRect(videoWidth, videoHeight, displayWidth, displayHeight);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.leftMargin = rect.left;
                layoutParams.rightMargin = displayWidth - rect.right;
                layoutParams.width = rect.width();
                layoutParams.height = rect.height();
                layoutParams.topMargin = rect.top;
                layoutParams.bottomMargin = displayHeight - rect.bottom;
                // Clearing the flag keeps later focus changes from resizing the view again.
                firstLayout = false;

                // Called again here because the range bar now has a measured width.
                startPositionAnimation();
            }
        }
    }

    void showDuration() {
        String text = String.format("", (double) (durationMs / 1000f));

        TextView textView = (TextView) findViewById(R.id.tv_time);
        textView.setText(text);
    }

    /**
     * 获取视频时长，单位是"毫秒"，获取失败时返回0
     */
    public static long getVideoDuration(String videoPath) {
        long duration = 0;
        try {
            FrameExtractor ext = new FrameExtractor(videoPath);
            duration = Long.valueOf(ext.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static long getMaxDuration() {
        boolean isSuperUser = ConfigPrefs.getInstance(AppGlobals.getAppContext()).isSuperUser();
        boolean isAuthenUser = ConfigPrefs.getInstance(AppGlobals.getAppContext()).isAuthenUser();
        boolean isGoodUser = ConfigPrefs.getInstance(AppGlobals.getAppContext()).isGoodUser();
        // Any one of the three account flags raises the limit to 30 s; otherwise it is 15 s.
        if (isSuperUser || isAuthenUser || isGoodUser) {
            return 30 * 1000L;
        }
        return 15 * 1000L;
    }

    public static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < 18;
    }
}
