/*
 * Plays a template, a color file and a mask file loaded by TemplateLoader, on a TextureView
 * through TemplatePlayer as a foreground layer. loadContent checks both files, measures the video
 * to set the layout and play size, decides muting, and calls playVideo. playVideo starts the
 * player at once, or defers the start to onSurfaceTextureAvailable under lock when the surface is
 * not ready. Volume follows muted, the layer's visibility and the system music volume. A
 * call-state EventBus event keeps a muted player silent for a short burst.
 */
package nordaria.floatpaper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.TemplateInfo;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.flag.FlagHolder;
import nordaria.callback.ResultCallback;
import nordaria.functions.RxAction;
import nordaria.media2.DeviceUtils;
import nordaria.media2.Logger;
import nordaria.player2.TemplatePlayer;
import nordaria.setting.AppSettings;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import nordaria.timer.RxTimer;
import nordaria.util.NotchUtil;
import nordaria.util.TemplateLoader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 前景，移动端自己实现视频播放层，播放模板文件
 */
public class ForegroundVideoLayer extends ForegroundLayer<TextureView> implements TextureView.SurfaceTextureListener {
    /**
     * Created once by playVideo and set to null by release. Its being non-null also marks that
     * this layer is registered on EventBus.
     */
    private TemplatePlayer player;
    /**
     * Receives the player's state changes when it is set; see initPlayerCallbacks.
     */
    private PlaybackStateListener stateListener;
    private TextureView textureView;
    private AudioManager audioManager;
    private int maxVolume;

    /**
     * The mute state the layer wants. applyVolume, the player callback and the mute timer all read
     * it, so a muted player is set back to zero volume.
     */
    private boolean muted;//静音

    /**
     * Exists only after a call-state event and until its run completes or release cancels it.
     */
    private RxTimer muteTimer;

    /**
     * Set when playVideo had a source but no surface yet. onSurfaceTextureAvailable then starts
     * playback and clears it. Both paths hold lock, so a start is neither lost nor run twice.
     */
    private boolean pendingSurface = false;
    private Object lock = new Object();

    /**
     * Play size passed to player.start and returned as the layer width. It defaults to the screen
     * width, with a height from a fixed ratio, until measureVideo replaces both.
     */
    private int width = (int) NotchUtil.getScreenWidth();
    private int height = (int) (width * 1.7777778f);
    private boolean useSystemVolume;
    /**
     * Last loop interval in seconds sent to the player; it starts at 0.
     */
    long lastLoopInterval = 0;

    public ForegroundVideoLayer(Context context, FrameLayout container) {
        super(context, 65540, 0, 0.9f);
        contentView = (TextureView) LayoutInflater.from(context).inflate(R.layout.fp_view_float_background_video, container,false);
        textureView = contentView.findViewById(R.id.textureView);
        audioManager = (AudioManager)contentView.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The listener tells the layer when the surface becomes available, which a deferred start
        // needs.
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void loadContent(PaperConfig info) throws IOException {
        if(info == null) {
            return;
        }

        TemplateInfo templateInfo = TemplateLoader.loadTemplate(info.getSrcPath());
        // Playback is attempted only when both template paths name existing regular files;
        // otherwise nothing starts.
        if(hasTemplateFiles(templateInfo)) {// 判断文件是否存在
            // Measuring must come before playVideo because player.start uses the width and height set
            // here.
            measureVideo(templateInfo.colorPath);
            // With useSystemVolume, the layer is muted when the system music volume is 0.
            // Otherwise it is muted unless the app's video volume setting is enabled.
            if (useSystemVolume) {
            	muted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0 ? true : false;
            } else {
            	muted = AppSettings.isVideoPaperVolumeEnabled() ? false : true;
            }
            playVideo(templateInfo.colorPath, templateInfo.maskPath);
        }
    }

    // 根据视频宽高调整播放尺寸
    private void measureVideo(String path) throws IOException {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String height = retr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing or non-numeric metadata throws here. The catch logs it and leaves the layout
            // params and the play size as they were.
            int vWidth = Integer.parseInt(width);
            int vHeight = Integer.parseInt(height);
            int vRotation = Integer.parseInt(rotation);
            Log.d("QZS","checkVideoWidthAndHeight:" + rotation );
            // A rotation of 90 or 270 swaps the sizes, so width and height describe the picture as
            // it is displayed.
            if (vRotation == 90 || vRotation == 270) {
                float bit = vWidth;
                vWidth = vHeight;
                vHeight = (int) bit;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            // For portrait video, the view is fitted by fitTextureView, and the play size scales
            // the video to the layer height. For example, 1080×1920 with a layer height of 2340
            // gives a scale of 1.22, a width of 1317 and a height of 2341.
            if (vHeight > vWidth) {
                float wh = vWidth * 1.0f / vHeight;
                fitTextureView(textureView, layoutParams, wh);

                BigDecimal originalBdPercent = new BigDecimal((float) getLayerHeight() / (float) vHeight);
                float calculatedScalePercent = originalBdPercent.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                this.width = (int) (vWidth * calculatedScalePercent);
                this.height = (int) (1.0f * vHeight * this.width / vWidth);
            } else {
                // Landscape or square video fills the screen width and keeps its ratio. 1920×1080
                // on a 1080-wide screen gives a height of 607.
                layoutParams.width = (int) NotchUtil.getScreenWidth();
                layoutParams.height = (int) (1.0f * vHeight * layoutParams.width / vWidth);
                this.height = layoutParams.height;
                this.width = (int) NotchUtil.getScreenWidth();
            }
            textureView.setLayoutParams(layoutParams);

        } catch (Exception ex) {
            Logger.log("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            // Runs on success and on failure, so the retriever's native resources are always
            // freed.
            retr.release();
        }
    }

    /**
     * 按视频宽高比调整textureView的尺寸与边距
     *
     * @param vw 视频宽高比
     */
    private void fitTextureView(TextureView textureView, FrameLayout.LayoutParams layoutParams, float vw) {
        //基准size
        float bw = NotchUtil.getScreenWidth();
        float bh = NotchUtil.getScreenHeight();

        // Once the parent has been laid out, its height replaces the screen height; a height of 0
        // falls back to the screen.
        View parent = (View) textureView.getParent();
        if(parent != null) {
            bh = parent.getHeight();
            bh = bh <= 0 ? NotchUtil.getScreenHeight() : bh;
        }

        //基准宽高比
        float bvw = bw / bh;
        //缩放尺寸
        float fw, fh;
        //缩放到宽/高与基准宽高的差值
        float offsetW, offsetH;
        // The view is scaled to cover the base area. The side that would fall short matches the
        // base, the other side overflows, and equal negative margins center it. For example, a
        // 1080×2340 base (0.46) and a video ratio of 0.5625 give a width of 1316 and margins of
        // -118 on the left and right.
        if(bvw < vw) {
            //以高度为准
            fw = bh * vw;
            offsetW = (fw - bw) / 2f;
            fh = bh;
            offsetH =  0f;
            bw = fw;
        } else {
            //以宽度为准
            fh = bw / vw;
            offsetH = (fh - bh) / 2f;
            fw = bw;
            offsetW = 0;
            bh = fh;
        }

        layoutParams.width = (int) bw;
        layoutParams.height = (int) bh;
        layoutParams.topMargin = (int) -offsetH;
        layoutParams.bottomMargin = (int) -offsetH;
        layoutParams.leftMargin = (int) -offsetW;
        layoutParams.rightMargin = (int) -offsetW;
    }

    @Override
    public int getLayerWidth() {
        return width;
    }

    /**
     * 播放
     *
     * @param surfacePath 配置文件
     */
    public void playVideo(String surfacePath, String maskPath) {
        // Without a view or either path, the call returns before touching the player.
        if (contentView == null || surfacePath == null || maskPath == null) {
            return;
        }

        synchronized (lock) {
            try {
                // The player, its callbacks and the EventBus registration are made once. Later
                // calls reuse them and only swap the source.
                if (player == null) {
                    player = new TemplatePlayer(contentView.getContext());
                    player.setLoop(false);
                    initPlayerCallbacks();

                    //设置事件监听
                    EventBus.getDefault().register(this);
                }

                // Volume is applied before the new source is set, so playback begins at the
                // intended level.
                applyVolume(muted);
                player.setSource(surfacePath, maskPath);
                // 当 textureView 被显示，手动去开启播放
                if (textureView.isAvailable()) {
                    player.start(textureView, width, height);
                    pendingSurface = false;
                } else {
                    pendingSurface = true;
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void stop() {
        //通知视频播放器停止
        if (player != null) {
            // Only a stop request is sent; the player stays referenced, so playVideo can reuse it.
            player.requestStop();
        }
        super.stop();
    }

    @Override
    public void release() {
        // The mute timer is cancelled first, because its ticks call into player. Unregistering
        // happens only when a player existed, which pairs it with the registration in playVideo.
        super.release();
        cancelMuteTimer();
        if (player != null) {
            player = null;
            //移除事件监听
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void pause() {
        //暂停视频的播放
        super.pause();
        if (player != null) {
            player.pause();
            // muted stays true after resume. It changes again only through setMuted, called from
            // onActivityChanged, or through loadContent.
            setMuted(true);
        }
    }

    @Override
    public void resume() {
        //开始视频的播放
        super.resume();
        if (player != null) {
            // 特定设备在8.0以上直接恢复播放
            boolean bPauseByAndroid8Mute = DeviceUtils.canResumeOnLockScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            if (bPauseByAndroid8Mute) {
                player.resume();
            } else {
                //未解锁之前，不恢复播放
                KeyguardManager km = (KeyguardManager) AppGlobals.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
                boolean inKeyguardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
                if (!inKeyguardRestrictedInputMode) {
                    player.resume();
                }
            }
        }
    }

    private void initPlayerCallbacks() {
        player.setListener(new TemplatePlayer.PlayerListener() {
            @Override
            public void onStateChanged(int version, boolean playWhenReady) {
                // Only state code 3 has an effect. It sets a muted player back to zero volume, and
                // forwards to stateListener with the arguments reordered to (playWhenReady,
                // state).
                if (version == 3) {
                    if (muted) {
                        player.setVolume(0.0f);
                    }

                    if (stateListener != null) {
                        stateListener.onStateChanged(playWhenReady, version);
                    }
                }
            }

            @Override
            public void onPausedChanged(final boolean pause) {
                // The visibility change is posted to the main thread because it touches a view.
                // The view is shown while the player is paused and hidden while it plays.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        textureView.setVisibility(pause ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(FlagHolder flag) {
        // Only a true flag schedules the mute timer; false is ignored.
        if(flag.getValue()) {
            scheduleMuteTimer();
        }
    }

    private void scheduleMuteTimer() {
        if(player == null) {
            return;
        }

        // A repeated event restarts the existing timer instead of building a second one.
        if(muteTimer != null) {
            muteTimer.restart();
        } else {
            // 110 ticks 18 ms apart cover about two seconds. Each tick sets a muted player to zero
            // volume. Completion cancels the timer and clears the field, so the next event builds
            // a fresh one.
            muteTimer = RxTimer.builder().count(110).interval(18).unit(TimeUnit.MILLISECONDS).onNext(new ResultCallback<Long>() {
                @Override
                public void onResult(Long result) {
                    if(muted) {
                        player.setVolume(0f);
                    }
                }
            }).onComplete(new RxAction() {
                @Override
                public void run() throws Exception {
                    cancelMuteTimer();
                }
            }).build();
        }
    }

    private void cancelMuteTimer() {
        if(muteTimer != null) {
            muteTimer.cancel();
            muteTimer = null;
        }
    }

    /**
     * 调节音量
     */
    public void setMuted(boolean mute) {
        muted = mute;
        applyVolume(muted);
    }

    //设置音量
    private void applyVolume(boolean mute) {
        if(player != null) {
            // Sound plays only when the layer is unmuted and showing; otherwise the volume is 0.
            // With a system music volume of 0, the player's volume is left as it was.
            if(!mute && isShowing()) {
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (curVolume == 0) {
                    // 系统音量为0时，不调整播放音量
                    Activity activity = AppGlobals.getCurrentActivity();

                    if (activity != null) {
                        boolean isFpVideoPreviewActivity = activity.getClass().getName().equals("com.dalneno.foregroundpaper.mainbundle.activity.preview.FPVideoPreviewActivity");
                        if (isFpVideoPreviewActivity) {
                        }
                    }
                } else {
                    player.setVolume(calcVolume(curVolume));
                }
            } else {
                player.setVolume(0.0f);
            }
        }
    }

    private float calcVolume(int level) {
        // The level is multiplied by two thirds and rounded half-up to two decimals, so level 3
        // gives 2.0 and level 10 gives 6.67.
        BigDecimal b = new BigDecimal(level * 2f / 3f);
        return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 使用方法同背景Matrix
     */
    @Override
    public void onActivityChanged(String activityName, PackageFilter filter) {
        // After super has set visibility, a shown layer takes its mute state from the app setting
        // and a hidden layer is muted.
        super.onActivityChanged(activityName, filter);
        if(isShowing()) {
            setMuted(AppSettings.isVideoPaperVolumeEnabled() ? false : true);
        } else {
            setMuted(true);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            // The start uses the measured play size, not the surface's own size. It does nothing
            // when no start is pending.
            if (pendingSurface && player != null) {
                // 播放用的是自定义大小
                player.start(textureView, this.width, this.height);
                pendingSurface = false;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the app rather than to the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public interface PlaybackStateListener {//播放状态监听
        void onStateChanged(boolean playWhenReady, int state);
    }

    //判断文件是否存在
    public boolean hasTemplateFiles(TemplateInfo info) {
        // info must be non-null. Both paths must be non-empty and must name existing files that
        // are not directories.
        if (TextUtils.isEmpty(info.colorPath) || TextUtils.isEmpty(info.maskPath)) {
            return false;
        }

        File colorFile = new File(info.colorPath);
        if (!colorFile.exists() || colorFile.isDirectory()) {
            return false;
        }

        File maskFile = new File(info.maskPath);
        return maskFile.exists() && !maskFile.isDirectory();
    }

    @Override
    protected void applyConfig(PaperConfig info) {
        super.applyConfig(info);
        int tmpLoop = info.getLoopInterval();
        // The interval is sent in milliseconds, and only when it changes: 5 gives
        // setWaitTime(5000). lastLoopInterval starts at 0, so an interval of 0 is never sent. With
        // no player, the value is not recorded and is tried again on the next applyConfig.
        if (player != null && tmpLoop != lastLoopInterval) {
            player.setWaitTime(info.getLoopInterval() * 1000);
            lastLoopInterval = tmpLoop;
        }
    }
}
