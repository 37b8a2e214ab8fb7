/*
 * Shows a 9:16 preview of the user's picture or video clip merged with a template, and lets the
 * user adjust original and template volume, brightness and background music before returning
 * RESULT_OK. initPreview reads the template and edit info from the intent and derives the starting
 * volumes. Playback then runs either directly through the shared VideoPlayerManager or, once the
 * texture surface is available, through a VideoConverter set up by buildComposition. Each setting
 * change is written into editInfo and persisted with EditInfoStore, and music changes rebuild the
 * composition. surfaceReady, pendingRestart and surfaceLock coordinate those rebuilds: a running
 * converter is stopped first, and restartPlayback then runs from its onFinished callback.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.audio.AudioBean;
import com.dalneno.videopaper.audio.AudioManager2;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.recorder.AudioCutPanel;
import com.dalneno.videopaper.maker.template.DefaultTemplateRepository;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.VolumeView;
import com.dalneno.videopaper.music.MusicSelectFragment;
import com.dalneno.videopaper.music.MusicSelectPanel;
import com.dalneno.videopaper.widget.BrightnessView;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.dalneno.videopaper.widget.ProgressAdDialog;
import com.ellevan.convert.VideoConverter;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.core2.Response2;
import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;
import nordaria.media5.MatrixUtil;
import nordaria.media5.MediaChecker;
import nordaria.media5.MediaUtil;
import nordaria.effect.Effect;
import nordaria.store.EditInfoStore;

import java.io.File;
import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * DIY预览界面。预览素材与模板的合成效果，并可调节音量、亮度与背景音乐。
 */
public class DiyPreviewActivity extends BaseAppCompatActivity
        implements TextureView.SurfaceTextureListener, VolumeView.IVolumeView {

    /**
     * Host for the bottom panels (volume, brightness, music, music cut), which are added to it
     * lazily with ALIGN_PARENT_BOTTOM the first time each is shown.
     */
    @Bind(R.id.root_view)
    ViewGroup rootView;
    /**
     * Render target in both playback modes; tapping it closes the music, volume and brightness
     * panels through onClick.
     */
    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;
    @Bind(R.id.voice_button)
    View voiceButton;
    @Bind(R.id.brightness_button)
    View brightnessButton;
    @Bind(R.id.music_button)
    View musicButton;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.tv_make)
    View tvMake;
    @Bind(R.id.img_close)
    View imgClose;
    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;
    /**
     * Both panels stay null until first shown; toggleMusicCutPanel calls
     * musicSelectPanel.hide/show directly, so it relies on the music panel having been created
     * before the cut panel is opened.
     */
    MusicSelectPanel musicSelectPanel;
    AudioCutPanel audioCutPanel;
    private TemplateBean template;
    private DiyMakeEditInfo editInfo;
    private ProgressAdDialog loadingDialog;
    private AudioBean selectedAudio;//动态模板的默认音乐
    private VolumeView volumeView;
    private BrightnessView brightnessView;
    /**
     * Visibility flags for each bottom panel; onBackPressed checks them to decide which panel a
     * back press closes.
     */
    private boolean volumePanelShown = false;
    private boolean brightnessPanelShown = false;
    boolean musicPanelShown = false;
    boolean musicCutPanelShown = false;
    private boolean showVolumePanelOnStart;//启动时显示音量调节面板
    private boolean showBrightnessPanelOnStart;//启动时显示亮度调节面板
    /**
     * Set from MediaChecker in initPreview; setControlsVisible shows the volume button only when
     * at least one of these is true.
     */
    private boolean templateHasSound;
    private boolean videoHasSound;
    private long videoDuration = 0;//视频时长（毫秒）
    /**
     * Original-audio volume as a percentage, divided by 100 wherever it reaches the player or
     * converter. It is seeded from editInfo.rotation and saved back there by onVolumeConfirmed.
     */
    private int originVolume = 0;
    /**
     * Template and background-music volume as a percentage, seeded from editInfo.volume and saved
     * back there; forced to 0 when the template has no sound and no music is chosen.
     */
    private int templateVolume = 100;
    /**
     * Stays null in direct-playback mode; it is created in buildComposition and replaced on every
     * rebuild.
     */
    private VideoConverter videoComposer;
    //预览画面亮度
    private float brightness = 0.0F;
    /**
     * Starts as a 4x4 identity matrix; brightness is applied by passing it with a gain to
     * MatrixUtil.setDiagonal before handing it to the converter.
     */
    float[] colorMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    // 将亮度进度值映射为颜色矩阵的增益系数
    public static float brightnessToGain(float value) {
        float gain = 1.0F + value / 100.0F;
        // Negative progress is compressed into 0.4..1: a value of -50 gives gain 0.5, mapped to
        // 0.4 + 0.3 = 0.7, and -100 gives 0.4. Zero or positive values pass through, so 50 gives
        // 1.5.
        return gain < 1.0F ? 0.4F + 0.6F * gain : gain;
    }

    /**
     * Written onto the shared player when this screen starts playback; onDestroy and pausePlayback
     * compare against it so they only pause or release playback tagged as this screen's.
     */
    private String playerTag = "diy_preview";
    private Handler handler = new Handler();
    /**
     * Runs once per second on the main-thread handler to keep playback inside the trimmed range.
     * It reposts itself even when a check throws, so it stops only through removeCallbacks.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                enforceLoopRange();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            handler.postDelayed(progressTicker, 1000);
        }
    };

    /**
     * surfaceReady and pendingRestart are read and written only while holding surfaceLock, because
     * the converter's onFinished callback consumes pendingRestart alongside the surface and music
     * callbacks.
     */
    boolean surfaceReady = false;
    boolean pendingRestart = false;
    Object surfaceLock = new Object();
    /**
     * Set by pausePlayback, so resumePlayback acts only after a real pause and does nothing on the
     * first onResume after onCreate.
     */
    private boolean paused = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diy_preview);
        WindowHelper.setupWindow(getWindow());

        // Binding must happen before initPreview, which touches the bound views.
        ButterKnife.bind(this);

        initPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each teardown step catches and logs its own failure so the steps after it, including
        // unbind, still run.
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        if (videoComposer != null) {
            try {
                videoComposer.stopPreview();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        // Playback is released only when the shared player still carries this screen's tag, so
        // playback tagged by another owner is not stopped.
        if (playerTag.equals(VideoPlayerManager.getInstance().getTag())){
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().release();
        }
        handler.removeCallbacks(progressTicker);

        ButterKnife.unbind(this);
    }

    @OnClick({R.id.img_close, R.id.at_player_view})
    public void onClick(View v) {
        // The close button logs an analytics event and finishes without setting a result, unlike
        // the make button.
        int id = v.getId();
        if (id == R.id.img_close) {
            Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_close);
            finish();
        } else {
            if (id == R.id.at_player_view) {
                toggleMusicPanel(false);
                toggleVolumePanel(false);
                toggleBrightnessPanel(false);
            }
        }
    }

    private void initPreview() {
        // Both parcelables are required; if either is missing a toast is shown and the activity
        // finishes before any view setup.
        template = getIntent().getParcelableExtra("template");
        editInfo = getIntent().getParcelableExtra("edit");
        showVolumePanelOnStart = getIntent().getBooleanExtra("showVolumnPanel", false);
        showBrightnessPanelOnStart = getIntent().getBooleanExtra("showBrightPanel", false);
        if (template == null || editInfo == null) {
            ToastUtil2.show(this, R.string.activity_null_intent);
            finish();
            return;
        }
        // The 9:16 aspect ratio matches the 720x1280 output size set in buildComposition.
        playerView.setAspectRatio(9/16f);
        computeVideoDuration();
        originVolume = editInfo.rotation;
        templateVolume = editInfo.volume;
        templateHasSound = false;
        // Only dynamic templates flagged hasAudio are probed; a MediaChecker result of 1 is
        // treated as having sound.
        if (template.isDynamic() && template.hasAudio) {
            templateHasSound = 1 == MediaChecker.checkAudio(template.resPath);//该动态模板具备音效
        }
        if(!templateHasSound && editInfo.isPicture()){//图片且无模板音效，则不显示声音调节按钮
            setVoiceButtonVisible(false);
        }
        if (!TextUtils.isEmpty(editInfo.path) && editInfo.isVideo()) {
            videoHasSound = 1 == MediaChecker.checkAudio(editInfo.path);//该原视频具备音效
        }
        if (editInfo.isPicture()) {//图片
            originVolume = 0;
        } else {//视频
            // A count below 2 is treated as no original sound. With no template sound and an
            // original sound, originVolume is forced to 100 whatever was saved.
            int audioTrackCount = MediaUtil.getMetadataInt(editInfo.path);
            if (audioTrackCount < 2) {//原视频无声音
                originVolume = 0;
            }
            if (!templateHasSound && audioTrackCount >= 2) {//无模板音效，有原音
                originVolume = 100;
            }
        }
        // With no template sound, the template volume starts at 0; toggleVolumePanel and
        // updateMusic raise it back to 100 once background music is chosen.
        if (!templateHasSound) {
            templateVolume = 0;
        }
        // In direct mode only video input is played, straight into playerView; otherwise nothing
        // plays until onSurfaceTextureAvailable builds the composition.
        if (VideoEditActivity.useDirectPlayback()) {
            if (editInfo.isVideo()) {//视频
                VideoPlayerManager.getInstance().play(editInfo.path, playerView, true, true);
                VideoPlayerManager.getInstance().setVolume(originVolume / 100f);//设置原视频音量
            }
        } else {
            playerView.setSurfaceTextureListener(this);
        }
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_volumn_setting);
                toggleVolumePanel(true);

            }
        });
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_bright_setting);
                toggleBrightnessPanel(true);
            }
        });
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_music_setting);
                toggleMusicPanel(true);
            }
        });
        // Edits have already been persisted as they were made, so finishing with RESULT_OK is all
        // that is needed here.
        tvMake.setOnClickListener(new View.OnClickListener() {//完成
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_make);
                setResult(RESULT_OK);
                finish();
            }
        });
        brightness = editInfo.progress;
        //最初控制按钮都可见
        setControlsVisible(true);
        // If both start flags are set, only the volume panel opens.
        if (showVolumePanelOnStart) {
            toggleVolumePanel(true);
        } else if (showBrightnessPanelOnStart) {
            toggleBrightnessPanel(true);
        }
        // For dynamic templates the default audio is fetched on a background thread behind a
        // loading dialog; for other templates the music label is not set here.
        if (template.isDynamic()) {
            loadingDialog = new ProgressAdDialog(this, 12);
            loadingDialog.setMessage(getResources().getString(R.string.data_loading));
            try {
                loadingDialog.show();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response2 res = ContentApi.fetchAudio(template.id);
                    // selectedAudio stays null unless the response and its page info report
                    // success.
                    if(res != null && res.getPageInfo() != null && res.getPageInfo().isSuccess()){
                        selectedAudio = (AudioBean) res.data;
                    }
                    // The label update, dialog dismissal and banner ad load run on the main thread
                    // 2000 ms after the fetch returns; any failure there is only logged.
                    AppGlobals.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                tvMusicName.setText(template.isDynamic() ?
                                        ((selectedAudio != null && selectedAudio.id != 0) ?
                                        selectedAudio.name : (getResources().getString(R.string.diy_make_music_dynamic_default))) :
                                        (getResources().getString(R.string.diy_make_music_setting)));
                                if(loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                nativeAdBannerView.loadAd(13);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    },2000);
                }
            });
        }
    }

    private void computeVideoDuration() {
        try {
            if (template.isDynamic()) {
                videoDuration = VideoEditActivity.getVideoDuration(template.resPath);
            } else if (editInfo.isVideo()) {
                // For video input the duration is the trimmed span; a picture under a static
                // template keeps 0, and a failure to read the template leaves the previous value.
                videoDuration = editInfo.endTime - editInfo.startTime;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * 重新构建合成预览，失败时提示并关闭页面
     */
    private void restartPlayback() {
        // Throwable is caught because buildComposition declares it; any failure while building
        // ends the screen with a toast.
        try {
            buildComposition(template, editInfo);
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
            ToastUtil2.show(this, R.string.diy_preview_error);
            finish();
        }
    }

    private void buildComposition(TemplateBean tpl, final DiyMakeEditInfo info) throws Throwable {
        // The shared player is released before a new converter is made; for video input the
        // SurfaceCallback below starts it again on the converter's surface.
        VideoPlayerManager.getInstance().release();
        videoComposer = new VideoConverter(this);
        //素材
        if (info.isPicture()) {
            videoComposer.setPreviewImagePath(info.path, playerView);
            // The image is decoded only to read its width and height for the frame matrix built
            // from layer and cropRect.
            Bitmap image = BitmapFactory.decodeFile(info.path);
            ArrayList matrices = new ArrayList<>();
            matrices.add(CoverPathHelper.buildFrameMatrix(info.layer,
                    info.cropRect, image.getWidth(), image.getHeight()));
            videoComposer.setFrameMatrices(matrices);
        } else {
            // Returns display width and height (swapped for rotated video) plus the raw width and
            // height, or -1 values if reading fails.
            int[] videoSizes= readVideoSize(info.path);
            videoComposer.setPreview(videoSizes[0], videoSizes[1], videoSizes[2], videoSizes[3], playerView, VideoPlayerManager.getInstance(), new VideoConverter.SurfaceCallback() {
                @Override
                public void onSurfaceReady(SurfaceHolder holder) {
                    // The source video loops at originVolume and is tagged so lifecycle code
                    // recognizes it as this screen's playback.
                    VideoPlayerManager.getInstance().play(info.path, holder, true, 0);
                    VideoPlayerManager.getInstance().setTag(playerTag);
                    VideoPlayerManager.getInstance().setLooping(true);
                    VideoPlayerManager.getInstance().setVolume(originVolume / 100F);//设置原视频音量
                }
            });
        }
        videoComposer.setVolume(templateVolume / 100F, originVolume / 100F);//设置原视频与模板视频音量
        videoComposer.setTrimRange(info.startTime, info.endTime);
        videoComposer.setCropRect(info.cropRect);
        // Output is fixed at 720x1280, and both template kinds below are placed over the full
        // frame.
        videoComposer.setSize(720, 1280);
        //添加模板
        if (tpl.isDynamic()) {//添加动态模板
            videoComposer.setSource(tpl.resPath, tpl.extraPath, new Rect(0, 0, 720, 1280), 0.0F, 0.0F, null, false);
        } else {//添加图片模板
            videoComposer.addTemplate(new Rect(0, 0, 720, 1280),
                    BitmapFactory.decodeFile(tpl.resPath), false);
        }
        //添加背景音乐（如果有）
        if (editInfo.flag > 0) {
            // A music id above 0 means music is chosen; text holds its path, while outWidth and
            // outHeight hold the start and end in milliseconds as written by updateMusic.
            videoComposer.setAudio(editInfo.text, editInfo.outWidth, editInfo.outHeight, templateVolume / 100F, originVolume / 100F);
        }
        applyMixDuration(videoComposer, info.path, tpl.resPath);
        //添加弹幕
        if (tpl.hasDanmu()) {
            // Each template text may be overridden by the user string at the same index in
            // info.paths. For example, with three template texts and paths ["Hi", ""], the first
            // shows "Hi" and the other two keep their template text; any text that ends up empty
            // is skipped.
            for (int i = 0; i < tpl.getDanmuTexts().size(); i++) {
                TemplateBean.DanmuText tt = (TemplateBean.DanmuText) tpl.getDanmuTexts().get(i);
                String text = tt.text;
                if (i < info.paths.size()) {
                    if (!TextUtils.isEmpty(info.paths.get(i))) {
                        text = info.paths.get(i);
                    }
                }
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                Effect effect = DefaultTemplateRepository.toDanmuItem(tt);
                effect.text = text;
                videoComposer.addEffect(effect);
            }
        }
        // The brightness read at start is applied here; later slider moves update the matrix live
        // through the brightness panel listener.
        videoComposer.setTransformMatrix(MatrixUtil.setDiagonal(colorMatrix,brightnessToGain(brightness)));
        videoComposer.start(new VideoConverter.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                Log.e("DiyPreview", "vc progress:" + progress);
            }

            @Override
            public void onFinished(VideoConverter converter, int exitCode) {
                // When a rebuild was requested while the converter was running, the rebuild is
                // posted to the UI thread and the flag is cleared under the same lock that set it.
                synchronized (surfaceLock){
                    if(pendingRestart){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restartPlayback();
                            }
                        });
                        pendingRestart = false;
                    }
                }
            }
        });
        // Callbacks are removed first so only one ticker is ever queued, even after repeated
        // rebuilds.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    private int[] readVideoSize(String path) {
        // Stays at -1 wherever reading fails, since exceptions are logged and the array is
        // returned anyway.
        int[] videoSizes = new int[]{-1,-1,-1,-1};//正确的width，正确的height，原始width，原始height
        try{
            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("path must be not null !");
            }
            File f = new File(path);
            if (!f.exists()) {
                throw new RuntimeException("path file   not exists !");
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(f.getAbsolutePath());
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoSizes[2] = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoSizes[3] = Integer.valueOf(height);
            int rotate;
            try {
                rotate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception e) {
                rotate = 0;
            }
            // Rotation 90 or 270 gives an odd quotient and swaps width and height, so a 1920x1080
            // file at 90 reports 1080x1920 as its display size; 0 and 180 keep the raw order.
            if (rotate / 90 % 2 == 1) {
                videoSizes[0] = videoSizes[3];
                videoSizes[1] = videoSizes[2];
            } else {
                videoSizes[0] = videoSizes[2];
                videoSizes[1] = videoSizes[3];
            }
            retriever.release();
        }catch (Exception ex){
            ErrorLogger.log(ex);
        }
        return videoSizes;
    }

    // 取素材与模板文件中较大的码率，上浮20%（上限5000000）后换算为输出码率；读取失败时使用3000
    private void applyMixDuration(VideoConverter converter, String videoPath, String templatePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaMetadataRetriever templateRetriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int videoBitrate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            templateRetriever.setDataSource(templatePath);
            int templateBitrate = Integer.valueOf(templateRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            // For example, a video at 2,000,000 and a template at 4,500,000 give 4,500,000, raised
            // to 5,400,000, capped at 5,000,000 and passed as 5000. A missing bitrate makes
            // Integer.valueOf throw, which leads to the 3000 fallback.
            int bitrate = Math.max(videoBitrate, templateBitrate);
            bitrate = (int) (bitrate * 1.2F);
            bitrate = Math.min(bitrate, 5000000);
            if (bitrate > 0) {
                converter.setBitrate((int) (bitrate * 1.0F / 1000.0F));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            converter.setBitrate(3000);
        } finally {
            // Each retriever is released in its own try so a failure on one still releases the
            // other.
            try {
                retriever.release();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            try {
                templateRetriever.release();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 2 matches the audio screen launched from the music panel's "more" listener.
        switch (requestCode) {
            case 2:
                if (null == data) {
                    return;
                }
                int audioId = data.getIntExtra("AudioId", 0);//audioId Int 音乐ID
                String audioName = data.getStringExtra("AudioName");//audioName String 音乐名称
                String audioPath = data.getStringExtra("AudioPath");//audioPath String 音乐本地路径
                int beginTime = data.getIntExtra("BeginTime", 0);//beginTime Int 音乐起始位置
                int endTime = data.getIntExtra("EndTime", 0);//endTime Int 结束位置

                //根据相关修改，同步MusicSelectPanel里音乐信息
                if(musicSelectPanel != null){
                    // The panel is resynced with the library entry for the returned id; when none
                    // is found, the panel selects its first entry, the "no music" item.
                    AudioBean modelBean = AudioManager2.getInstance().queryAudio(audioId);
                    musicSelectPanel.refresh();
                    // The cut button is shown only when the track is longer than the video length
                    // in whole seconds plus one; a 200-second track against a 15000 ms video
                    // (limit 16) shows it.
                    musicSelectPanel.setBtnMusicCutShow((modelBean == null || modelBean.duration <= (videoDuration / 1000L + 1) ? false : true));//判断是否要显示切音乐按钮
                    musicSelectPanel.setSelectedAudio(modelBean);
                    if(modelBean == null){
                        musicSelectPanel.setSelected(0);
                    }
                    musicSelectPanel.setTabLayoutSelect(0);
                }
                // beginTime and endTime are multiplied by 1000 in updateMusic.
                updateMusic(audioId, audioName, audioPath, beginTime, endTime);
                break;
            default:
                break;
        }

    }

    /**
     * Stores the chosen music in editInfo, persists it and rebuilds the preview. An empty name
     * restores the default label; id 0 with an empty path means no music.
     */
    private void updateMusic(int audioId, String audioName, String audioPath, int beginTime, int endTime) {
        if (null != tvMusicName) {
            if (TextUtils.isEmpty(audioName)) {
                tvMusicName.setText(template.isDynamic() ?
                        ((selectedAudio != null && selectedAudio.id != 0) ?
                                selectedAudio.name : (getResources().getString(R.string.diy_make_music_dynamic_default))) :
                        (getResources().getString(R.string.diy_make_music_setting)));
            } else {
                tvMusicName.setText(audioName);
            }
        }
        // These editInfo fields are reused as music id, music path, music start in ms and music
        // end in ms.
        editInfo.flag = audioId;
        editInfo.text = audioPath;
        editInfo.outWidth = beginTime * 1000;
        editInfo.outHeight = endTime * 1000;
        // The music span is capped at the video length plus one second: begin 0 and end 31 with a
        // 15000 ms video give 0 to 31000, which exceeds 16000 and is cut to 16000.
        if((editInfo.outHeight - editInfo.outWidth) > videoDuration + 1000){
            editInfo.outHeight = (int)(editInfo.outWidth + videoDuration + 1000);
        }
        // Choosing music while the template volume is 0 raises it to 100, so the new music is
        // audible.
        if(audioId > 0 && templateVolume == 0){
            templateVolume = 100;
            editInfo.volume = templateVolume;
        }
        EditInfoStore.getInstance().save(editInfo);
        // Nothing is rebuilt until the surface exists; a running converter is stopped and the
        // rebuild happens in its onFinished callback, otherwise it happens at once.
        synchronized (surfaceLock){
            if(surfaceReady){
                if(videoComposer != null && videoComposer.isRunning()){
                    videoComposer.stopPreview();
                    pendingRestart = true;
                }else{
                    restartPlayback();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Set only in composed mode, where this is the first point at which the composition can
        // start; the same stop-then-restart rule as updateMusic applies.
        synchronized (surfaceLock){
            surfaceReady = true;
            if (videoComposer != null && videoComposer.isRunning()){
                videoComposer.stopPreview();
                pendingRestart = true;
            }else{
                restartPlayback();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (surfaceLock){
            surfaceReady = false;
        }
        // Returning false leaves releasing the SurfaceTexture to the caller, per TextureView; only
        // the ready flag is cleared.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Loops the preview inside the trim window by seeking back to startTime when the position
     * leaves it; with start 2000 and end 12000, a position of 12100 seeks to 2000.
     */
    private void enforceLoopRange() {
        VideoPlayer engine = VideoPlayerManager.getInstance().getPlayer();
        if (engine != null) {
            long pos = engine.getCurrentPosition();
            if (pos >= editInfo.endTime || pos < editInfo.startTime) {
                engine.seekTo((int) editInfo.startTime);
            }
        }
    }

    /**
     * Creates the volume panel on first show. The original-audio slider is disabled for pictures
     * and silent videos, and originVolume is zeroed in those cases.
     */
    private void toggleVolumePanel(boolean show) {
        if (show) {
            if (volumeView == null) {
                volumeView = new VolumeView(this);
                volumeView.setIVolumeView(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(volumeView, lp);
                // Called here with the saved values and again below after the template-volume
                // rules may have changed them.
                volumeView.setInitProcess(originVolume, templateVolume);
                if (editInfo.isPicture()){//图片
                    volumeView.setOriginVolumeEnabled(false);
                    originVolume = 0;
                } else {//视频
                    int audioTrackCount = MediaUtil.getMetadataInt(editInfo.path);
                    if (audioTrackCount < 2) {//原视频无声音
                        volumeView.setOriginVolumeEnabled(false);
                        originVolume = 0;
                    }
                }

            }
            // With no template sound, the template slider works only when background music is
            // chosen, and its volume is raised from 0 to 100 in that case; with no music it is
            // disabled and set to 0.
            if(!templateHasSound){
                if(editInfo.flag > 0){//没有模板音效，有背景音乐
                    volumeView.setAudioVolumeEnabled(true);
                    if(templateVolume == 0){
                        templateVolume = 100;
                    }
                } else {//既无模板音效，也无背景音乐
                    volumeView.setAudioVolumeEnabled(false);
                    templateVolume = 0;
                }
            }else{//有模板音效时，无论是否有背景音乐，音频调节控件都可用
                volumeView.setAudioVolumeEnabled(true);
            }
            volumeView.setInitProcess(originVolume, templateVolume);
            volumeView.setProgress(originVolume, templateVolume);
            volumeView.show();
            volumePanelShown = true;
            setControlsVisible(false);
        } else {
            // Hiding runs only when the panel was actually shown, so a tap on the player with no
            // panel open does not change the control buttons.
            if (volumeView != null && volumePanelShown) {
                volumeView.hide(volumeView.getHeight());
                volumePanelShown = false;
                setControlsVisible(true);
            }
        }
    }

    /**
     * GONE also removes the button from layout; this and the two setters below are driven by
     * setControlsVisible.
     */
    private void setVoiceButtonVisible(boolean shouldShow){
        if(shouldShow){
            voiceButton.setVisibility(View.VISIBLE);
        }else{
            voiceButton.setVisibility(View.GONE);
        }
    }

    private void setBrightnessButtonVisible(boolean shouldShow){
        if(shouldShow){
            brightnessButton.setVisibility(View.VISIBLE);
        }else{
            brightnessButton.setVisibility(View.GONE);
        }
    }

    private void setMusicButtonVisible(boolean shouldShow){
        if(shouldShow){
            musicButton.setVisibility(View.VISIBLE);
        }else{
            musicButton.setVisibility(View.GONE);
        }
    }

    private void toggleBrightnessPanel(boolean show) {
        if (show) {
            if (brightnessView == null) {
                brightnessView = new BrightnessView(this);
                // Slider moves change only the live color matrix; editInfo is updated and saved
                // only when the value is confirmed.
                brightnessView.setListener(new BrightnessView.Listener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        if (videoComposer != null) {
                            videoComposer.setTransformMatrix(MatrixUtil.setDiagonal(colorMatrix, brightnessToGain(progress)));
                        }
                    }

                    @Override
                    public void onProgressConfirmed(float progress) {
                        editInfo.progress = progress;
                        EditInfoStore.getInstance().save(editInfo);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(brightnessView, lp);
                // The starting position comes from the brightness field read at init, truncated to
                // int.
                brightnessView.setInitProcess((int)brightness);
            }
            brightnessView.show();
            brightnessPanelShown = true;
            setControlsVisible(false);
        } else {
            if (brightnessView != null && brightnessPanelShown) {
                brightnessView.hide(brightnessView.getHeight());
                brightnessPanelShown = false;
                setControlsVisible(true);
            }
        }
    }

    @Override
    public void onClose() {
        toggleVolumePanel(false);
    }

    @Override
    public void onVolumeConfirmed(int originVolume, int templateVolume) {
        this.originVolume = originVolume;
        this.templateVolume = templateVolume;
        VideoPlayerManager.getInstance().setVolume(originVolume / 100F);//设置原视频音量
        if (videoComposer != null) {
            videoComposer.setVolume(templateVolume / 100F, originVolume / 100F);//设置原视频与模板视频音量
        }
        editInfo.rotation = originVolume;
        editInfo.volume = templateVolume;
        EditInfoStore.getInstance().save(editInfo);
        Log.d("DiyVolume", "originVolume:" + originVolume + ",templateVolume:" + templateVolume);
    }

    @Override
    public void onOriginVolumeChange(int progress) {
        // Live preview only; nothing is saved until onVolumeConfirmed.
        VideoPlayerManager.getInstance().setVolume(progress / 100F);//设置原视频音量
    }

    @Override
    public void onTemplateVolumeChange(int progress) {
        // The converter is given the current committed originVolume alongside the new template
        // level.
        if (videoComposer != null) {
            videoComposer.setVolume(progress / 100F, originVolume / 100F);//设置原视频与模板视频音量
        }
    }

    /**
     * Builds the music panel on first show. Its "no music" entry (id 0) is labelled with the
     * template's default audio name when one was fetched, otherwise with a fixed string.
     */
    private void toggleMusicPanel(boolean show) {
        if (show) {
            if (musicSelectPanel == null) {
                musicSelectPanel = new MusicSelectPanel(this);
                musicSelectPanel.setAnalyticId(30000116);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 170.0F));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(musicSelectPanel, lp);
                AudioBean nullBean = new AudioBean();
                nullBean.id = 0;
                nullBean.name = template.isDynamic() ?
                        ((selectedAudio != null && selectedAudio.id != 0) ?
                                selectedAudio.name : (getResources().getString(R.string.diy_make_music_dynamic_default))) :
                        (getResources().getString(R.string.diy_make_music_setting));
                // An empty url is used when no default audio was fetched.
                nullBean.url = (selectedAudio != null && selectedAudio.id != 0) ? selectedAudio.url : "";
                AudioBean selectedBean = nullBean;
                // With saved music, the selection is looked up in the audio library; if the lookup
                // returns null, null is passed to init as the selection.
                if(editInfo.flag > 0){
                    AudioBean modelBean = AudioManager2.getInstance().queryAudio(editInfo.flag);
                    selectedBean = modelBean;
                    if(modelBean != null){
                        musicSelectPanel.setBtnMusicCutShow((selectedBean.duration <= (videoDuration / 1000L + 1) ? false : true));//判断是否要显示切音乐按钮
                    }
                }
                musicSelectPanel.init(DiyPreviewActivity.this,selectedBean,nullBean);
                musicSelectPanel.setOnClickCutMusicListener(new MusicSelectPanel.OnClickCutMusicListener() {
                    @Override
                    public void onClickCutMusic() {
                        if(!musicCutPanelShown){
                            toggleMusicCutPanel(true);
                        }else{
                            toggleMusicCutPanel(false);
                        }
                    }
                });
                musicSelectPanel.setOnClickMoreListener(new MusicSelectFragment.OnClickMoreListener() {
                    @Override
                    public void onClickMore() {
                        // The audio screen is started by class name with the video length in ms;
                        // its result arrives in onActivityResult under request code 2.
                        Intent intent = new Intent();
                        intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.audio.AudioMainActivity");
                        intent.putExtra("VideoLength", videoDuration);
                        ActivityLauncher.startForResult(DiyPreviewActivity.this, intent, 2);
                    }
                });

                musicSelectPanel.setOnMusicChangeListener(new MusicSelectPanel.OnMusicChangeListener() {
                    @Override
                    public void onMusicChanged(AudioBean audioBean) {
                        // Id 0 is the "no music" entry: the stored music path is cleared and
                        // updateMusic resets the label and rebuilds without music.
                        if (audioBean.id == 0){// 无音乐
                            musicSelectPanel.setBtnMusicCutShow(false);
                            SettingsStore.getInstance(AppGlobals.getContext()).setMusicPath("");
                            updateMusic(0, "", "", 0, 0);
                        } else {//有选择背景音乐
                            musicSelectPanel.setBtnMusicCutShow((audioBean.duration <= (videoDuration / 1000L + 1)) ? false : true);//判断是否要显示切音乐按钮
                            // The clip end is the track length, capped at the video length in
                            // whole seconds plus one; a 200-second track with a 15000 ms video
                            // gets 0 to 16.
                            int endTime = (int)((audioBean.duration > (videoDuration / 1000L + 1)) ? (videoDuration / 1000L + 1) : audioBean.duration);
                            AudioManager2.getInstance().sendClipInfo(audioBean, 0, endTime);
                            updateMusic(audioBean.id, audioBean.name, AudioManager2.getInstance().getLocalPath(audioBean), 0, endTime);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        musicSelectPanel.refresh();
                    }
                });
            }
            musicSelectPanel.show();
            musicPanelShown = true;
            setControlsVisible(false);
        } else {
            // As with the other panels, hiding runs only when this panel is flagged as shown.
            if (musicSelectPanel != null && musicPanelShown) {
                musicSelectPanel.hide(musicSelectPanel.getHeight());
                musicPanelShown = false;
                setControlsVisible(true);
            }
        }
    }

    /**
     * Opening the cut panel mutes the template track and hides the close and make buttons; closing
     * restores the template volume and brings the music panel back.
     */
    private void toggleMusicCutPanel(boolean show){
        if(show){
            imgClose.setVisibility(View.GONE);
            tvMake.setVisibility(View.GONE);
            if(videoComposer != null){
                videoComposer.setVolume(0.0F, originVolume / 100F);//设置原视频与模板视频音量
            }
            if(audioCutPanel == null){
                audioCutPanel = new AudioCutPanel(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 180.0F));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(audioCutPanel, lp);
            }
            // outWidth and outHeight are divided by 1000 to undo the scaling in updateMusic, and
            // the cut length is limited to the video length in whole seconds plus one.
            audioCutPanel.setMusicInfo(editInfo.flag, editInfo.text, editInfo.outWidth / 1000, editInfo.outHeight / 1000, (int)(videoDuration / 1000L + 1), new AudioCutPanel.OnCutListener() {
                @Override
                public void onCut(int start, int end) {
                    // The current label text is reused as the music name, so the cut keeps the
                    // name shown on screen.
                    AudioManager2.getInstance().sendClipInfo(editInfo.flag, tvMusicName.getText().toString(), editInfo.text, start, end);
                    updateMusic(editInfo.flag, tvMusicName.getText().toString(), editInfo.text, start, end);
                    toggleMusicCutPanel(false);
                }
            });
            audioCutPanel.show();
            musicCutPanelShown = true;
            // The music panel is hidden while the cut panel is shown and shown again when the cut
            // panel closes.
            musicSelectPanel.hide(musicSelectPanel.getHeight());
            musicPanelShown = false;
        }else{
            if(videoComposer != null){
                videoComposer.setVolume(templateVolume / 100F, originVolume / 100F);//设置原视频与模板视频音量
            }
            imgClose.setVisibility(View.VISIBLE);
            tvMake.setVisibility(View.VISIBLE);
            // The music panel is restored only if the cut panel was actually open.
            if(audioCutPanel != null && musicCutPanelShown){
                audioCutPanel.hide(audioCutPanel.getHeight());
                musicCutPanelShown = false;
                musicSelectPanel.show();
                musicPanelShown = true;
            }
        }
    }

    /**
     * When shown, the volume button needs template or original sound and the music button needs a
     * dynamic template or video input; the brightness button always appears. Hiding hides all
     * three.
     */
    private void setControlsVisible(boolean show){
        if(show){
            if(templateHasSound || videoHasSound){
                setVoiceButtonVisible(true);//如果没模板音效，也没原视频音效，不显示调节按钮
            }
            setBrightnessButtonVisible(true);
            if(template.isDynamic() || editInfo.isVideo()){//动态、视频显示
                setMusicButtonVisible(true);
            }
        } else {
            setVoiceButtonVisible(false);
            setBrightnessButtonVisible(false);
            setMusicButtonVisible(false);
        }
    }

    /**
     * The converter and the tagged player are paused independently, so a failure in one still lets
     * the other pause.
     */
    private void pausePlayback() {
        try {
            if (videoComposer != null) {
                try {
                    videoComposer.pause();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
            if(playerTag.equals(VideoPlayerManager.getInstance().getTag())){
                VideoPlayerManager.getInstance().pause();
            }
            paused = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * In direct mode playback restarts from the file, because no converter exists there; in
     * composed mode the shared player and the converter are resumed.
     */
    private void resumePlayback() {
        if(paused){
            paused = false;
            if (VideoEditActivity.useDirectPlayback()) {
                if(editInfo.isVideo()){
                    VideoPlayerManager.getInstance().play(editInfo.path, playerView, true, true);
                    VideoPlayerManager.getInstance().setVolume(originVolume / 100F);
                }
            } else {
                VideoPlayerManager.getInstance().resume();
                paused = false;
                if (videoComposer != null) {
                    try {
                        videoComposer.resume();
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumePlayback();
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        pausePlayback();
        nativeAdBannerView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one panel in priority order (volume, brightness, music cut,
        // music) and leaves the screen only when none is open.
        if (volumePanelShown) {
            toggleVolumePanel(false);
        } else if (brightnessPanelShown) {
            toggleBrightnessPanel(false);
        } else if(musicCutPanelShown) {
            toggleMusicCutPanel(false);
        } else if (musicPanelShown) {
            toggleMusicPanel(false);
        } else {
            super.onBackPressed();
        }
    }
}
