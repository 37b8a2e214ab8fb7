/*
 * Plays a video file as a floating background layer through ExoVideoPlayer, drawing into a
 * TextureView. applyConfig first sizes the TextureView from the video's metadata, then picks the
 * source path, decides the mute flag and calls startPlayback, which creates the player lazily and
 * registers for EventBus events. The muted field is shared by applyVolume, the player listener and
 * the mute timer, and each forces zero volume while it is set. Lifecycle callbacks pause, start or
 * resume the player, and release tears down the timer, the player and the EventBus registration
 * together.
 */
package nordaria.floatpaper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import nordaria.app.AppGlobals;
import nordaria.cache3.VideoResource;
import nordaria.log.ErrorLogger;
import nordaria.flag.FlagHolder;
import nordaria.media2.DeviceUtils;
import nordaria.media2.FileUtils2;
import nordaria.media2.Logger;
import nordaria.player.ExoVideoPlayer;
import nordaria.callback.ResultCallback;
import nordaria.functions.RxAction;
import nordaria.timer.RxTimer;
import nordaria.setting.AppSettings;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.source.TrackGroupArray;
import nordaria.util.NotchUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFloatView extends BackgroundLayer<TextureView> {

    /**
     * Starts at the screen width and is replaced by checkVideoWidthAndHeight once the metadata
     * parses; getDisplayHeight returns it.
     */
    private int displayHeight;
    private TextureView textureView;
    private ExoVideoPlayer player;
    private PlayStateListener stateListener;

    /**
     * Built on the first scheduleMute and reset to null when it completes or on release, so a
     * later event builds a fresh one.
     */
    private RxTimer muteTimer;

    /**
     * When true, the mute flag follows whether the media stream volume is zero; otherwise it
     * follows the video volume setting.
     */
    private boolean useSystemVolume;
    private boolean muted;
    private AudioManager audioManager;
    /**
     * Denominator for toVolumeFraction, read once from the media stream at construction.
     */
    private int maxVolume;

    public VideoFloatView(Context context, FrameLayout root) {
        super(context, 65540, 0, 0.9f);
        displayHeight = (int) NotchUtil.getScreenWidth();
        contentView = (TextureView) LayoutInflater.from(context).inflate(R.layout.fp_view_float_background_video, root, false);
        textureView = contentView.findViewById(R.id.textureView);
        audioManager = (AudioManager) contentView.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void applyConfig(PaperConfig config) {
        // A null config leaves the current playback untouched.
        if (config != null) {
            try {
                // Metadata failures are caught and logged inside the check, so a bad file keeps
                // the previous layout and displayHeight and playback still starts.
                checkVideoWidthAndHeight(config.getSrcPath());
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
            // May point at a silent variant of the video rather than the configured path.
            String path = resolveSourcePath(config);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            if (useSystemVolume) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume <= 0) {
                    muted = true;
                } else {
                    muted = false;
                }
            } else {
                // Muted exactly when the video volume setting is off.
                muted = AppSettings.isVideoPaperVolumeEnabled() ? false : true;
            }

            startPlayback(uri);
        }

    }

    private void checkVideoWidthAndHeight(String srcPath) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int newDisplayHeight;
        try {
            mediaMetadataRetriever.setDataSource(srcPath);
            String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String propVideoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int vw = Integer.parseInt(videoWidth);
            int vh = Integer.parseInt(videoHeight);
            int rotation = Integer.parseInt(propVideoRotation);
            Log.d("QZS", "checkVideoWidthAndHeight:" + propVideoRotation);
            // A rotated video reports width and height swapped
            if (rotation == 90 || rotation == 270) {
                // Swaps the two values without a temporary: for 1920x1080 rotated 90, sum is 3000,
                // vw becomes 1080 and vh becomes 1920.
                int sum = vw + vh;
                vw = sum - vw;
                vh = sum - vh;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            // A portrait video fills the parent, and its display height is the width it would have
            // when scaled to the available height.
            if (vh > vw) {
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                // Scale is rounded to two decimals first: available height 2000 and a 1080x1920
                // video give 2000/1920 = 1.0416, rounded to 1.04, times 1080 = 1123.2, stored as
                // 1123.
                newDisplayHeight = (int) (new BigDecimal(((float) getAvailableHeight()) / ((float) vh)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * vw);
            } else {
                // A landscape or square video spans the screen width with its height kept in
                // proportion: width 1080 and a 1920x1080 video give 1080*1080/1920 = 607.5, stored
                // as 607.
                lp.width = (int) NotchUtil.getScreenWidth();
                lp.height = (int) (1.0f * ((float) vh) * ((float) lp.width) / ((float) vw));
                newDisplayHeight = (int) NotchUtil.getScreenWidth();
            }
            // Reached only when all three metadata values parse; a missing value makes parseInt
            // throw NumberFormatException, caught below, so the old size stays.
            displayHeight = newDisplayHeight;
            textureView.setLayoutParams(lp);
        } catch(Exception  e) {
            Logger.error("TAG", "MediaMetadataRetriever exception " + e);
        } finally {
            // Runs on success and on failure, so the retriever is freed either way.
            mediaMetadataRetriever.release();
        }
    }

    @Override
    public int getDisplayHeight() {
        return displayHeight;
    }

    public void startPlayback(Uri uri) {
        // Without the inflated view or a source there is nothing to play into.
        if (contentView == null || uri == null) return;
        try {
            if (player == null) {
                player = new ExoVideoPlayer(contentView.getContext());
                // The new player starts silent until applyVolume applies the mute flag;
                // registration happens once per player instance, matching the unregister in
                // release.
                player.setMuted(true);
                setupPlayerListener();
                EventBus.getDefault().register(this);
            }
            // Applied on every call, so a reused player also picks up the current mute flag before
            // the new source is prepared.
            applyVolume(muted);
            player.setTextureView(textureView);
            player.setSource(uri.toString());
            player.prepare();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void release() {
        super.release();
        // Stops any running mute timer before the player is dropped, so its ticks cannot touch a
        // released player.
        cancelMuteTimer();
        if (player != null) {
            player.release();
            player = null;
            // Only unregisters when a player existed, which is exactly when startPlayback
            // registered.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
            // Restarting playback is followed by reapplying the mute flag and the visibility rule
            // for volume.
            applyVolume(muted);
        }
    }

    @Override
    public void onDisplayVisible() {
        super.onDisplayVisible();
        if (player != null) {
            // Resumes when the device can play over the keyguard on Android O or later, or when
            // the keyguard is not restricting input; otherwise the player stays paused on the lock
            // screen.
            if ((DeviceUtils.canPlayOnKeyguard() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || !((KeyguardManager) AppGlobals.getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                player.resume();
            }
        }
    }

    private void setupPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Reasserts silence once loading stops, since the muted flag must win over
                // whatever volume the player holds.
                if (!isLoading && muted) {
                    player.setVolume(0f);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 3: the player is ready
                if (playbackState == 3) {
                    // Zero volume is forced again when the player becomes ready, and only that
                    // state is forwarded to stateListener.
                    if (muted) {
                        player.setVolume(0f);
                    }

                    if (stateListener != null) {
                        stateListener.onStateChanged(playWhenReady, playbackState);
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity(int mode) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onRepeatModeChanged(int mode) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {

            }
        });
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(FlagHolder event) {
        // Only a true flag value starts the mute window; false is ignored.
        if (event.getValue()) {
            scheduleMute();
        }
    }

    private void scheduleMute() {
        // Without a player there is nothing to silence, and no timer is built.
        if (player == null) return;

        if (muteTimer != null) {
            // An existing timer is restarted instead of stacking a second one.
            muteTimer.start();
        } else {
            // 110 ticks every 18 ms keep forcing zero volume for about 1.98 seconds while the
            // muted flag stays set.
            muteTimer = RxTimer
                    .create()
                    .setCount(110)
                    .setInterval(18)
                    .setTimeUnit(TimeUnit.MILLISECONDS)
                    .onTick(new ResultCallback<Long>() {
                        @Override
                        public void onResult(Long aLong) {
                            Logger.debug("QZS", "accept:" + player.getCurrentPosition());
                            if (muted) {
                                player.setVolume(0f);
                            }
                        }
                    })
                    .onComplete(new RxAction() {
                        @Override
                        public void run() throws Exception {
                            // Drops the finished timer so the next event creates a new one.
                            cancelMuteTimer();

                        }
                    })
                    .start();
        }
    }

    private void cancelMuteTimer() {
        if (muteTimer != null) {
            muteTimer.cancel();
            muteTimer = null;
        }
    }

    private String resolveSourcePath(PaperConfig config) {
        String videoPath = config.getSrcPath();
        // With video volume off, a silent copy of the file is preferred when it exists; otherwise
        // the configured path is played.
        if (!AppSettings.isVideoPaperVolumeEnabled()) {
            String path = VideoResource.getSilentVideoPath(videoPath);
            if (FileUtils2.exists(path)) {
                videoPath = path;
            }
        }

        return videoPath;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // Stores the flag first so that the listener and the timer see the same value that is
        // applied now.
        applyVolume(muted);
    }

    private void applyVolume(boolean muted) {
        if (player == null) return;

        // A hidden layer is silent even when not muted.
        if (muted || !isShowing()) {
            player.setVolume(0f);
        } else {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0) {
                // While the media stream is silent the player volume is left unchanged
                Activity activity = AppGlobals.getCurrentActivity();
                if (activity != null) {
                    if (activity.getClass().getName().equals("com.dalneno.foregroundpaper.mainbundle.activity.preview.FPVideoPreviewActivity")) {
                    }
                }
            } else {
                // Player volume mirrors the media stream's share of its maximum.
                player.setVolume(toVolumeFraction(volume));
            }
        }
    }

    private float toVolumeFraction(int volume) {
        // Rounded to two decimals: stream volume 7 of a maximum 15 gives 0.4667, which becomes
        // 0.47.
        return new BigDecimal((float) volume / (float) maxVolume).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public void onActivityChanged(String activityName, PackageFilter paperFilter) {
        super.onActivityChanged(activityName, paperFilter);
        // A visible layer is muted only when the volume setting is off; a hidden layer is always
        // muted.
        if (isShowing()) {
            setMuted(AppSettings.isVideoPaperVolumeEnabled() ? false : true);
        } else {
            setMuted(true);
        }
    }

    public interface PlayStateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }
}
