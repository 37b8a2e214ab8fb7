/*
 * Previews one video file before publishing and lets the user add a filter, a template overlay,
 * background music, a music cut, volume levels and a cover, then hands either the untouched file
 * or a newly exported mp4 to an upload page. In the normal mode, the TextureView listener builds a
 * VideoConverter preview whose surface callback starts the shared VideoPlayerManager. A separate
 * MediaPlayerHelper plays the music, following the player's start and loop callbacks. The
 * surfaceReady, pendingRestart and converter fields are guarded by converterLock. Any change that
 * needs a new preview stops the running converter and restarts it from onFinished. The next button
 * sets publishing, so that same onFinished call exports instead of restarting.
 */
package com.dalneno.videopaper.maker.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.audio.AudioBean;
import com.dalneno.videopaper.audio.AudioManager2;
import com.dalneno.videopaper.maker.face.CustomFaceAdapter;
import com.dalneno.videopaper.maker.filmedit.FrameExtractor;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.filter.FilterPanelView;
import com.dalneno.videopaper.maker.recorder.AudioCutPanel;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.template.TemplateView2;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.EffectChecker;
import com.dalneno.videopaper.maker.videolib.FilterManager;
import com.dalneno.videopaper.maker.videolib.RecordHistoryManager;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.maker.widget.GuideView;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.maker.widget.VolumeView;
import com.dalneno.videopaper.music.MusicSelectFragment;
import com.dalneno.videopaper.music.MusicSelectPanel;
import com.ellevan.convert.VideoConverter;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.FileUtil;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.config.FeatureSwitch;
import nordaria.crop.CropTouchHandler;
import com.dalneno.corelib.widget.CommonDialog;
import nordaria.filtercatalog.FilterCatalog;
import nordaria.log.ErrorLogger;
import nordaria.media4.MediaPlayerHelper;
import nordaria.media5.MediaChecker;
import nordaria.media5.MediaUtil;
import com.nd.hilauncherdev.kitset.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * 视频编辑
 */
public class VideoPlayerActivity extends BaseAppCompatActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener, VideoPlayerManager.PlayerListener, TemplateView2.OnTemplateSelectedListener, VolumeView.VolumeListener, VideoConverter.ProgressListener {

    /**
     * Intent extra key read in onCreate with a default of true when absent; exitToPrevious only
     * routes to another screen when it is true, otherwise it just finishes.
     */
    public static final String PARAM_RETURN_PARAM = "PARAM_RETURN_TO_SELECT";
    /**
     * Set to true by the template and music launchers when a template id is present, and forwarded
     * unchanged to the upload page by openUploadPage.
     */
    public static final String EXTRA_FROM_PREVIEW = "EXTRA_FROM_PREVIEW";
    /**
     * Intent extra key for the camera type, kept so a too-short video or a back press can reopen
     * RecorderActivity with the same type.
     */
    private static String cameraTypeKey = "extra_param_camera_type";
    /**
     * Process-wide history entry shared through the static getter and setter; onDestroy clears it
     * unless the screen was left for the recorder.
     */
    static RecordHistoryManager.HistoryData currentPlayer = null;

    /**
     * The template id is turned into a string and cut to its first 10 characters before reporting,
     * e.g. id 12345678901234 is sent as "1234567890". Called from exportVideo for every export
     * that carries a template.
     */
    public static void reportTemplateUsed(TemplateBean bean) {
        String id = "" + bean.id;
        if (id.length() > 10) {
            id = id.substring(0, 10);
        }
        Analytics.onEvent(AppGlobals.getContext(), 26100001, id);
    }

    /**
     * Shortcut for camera type 0 with no music, no record parameters and returnToSelect true,
     * through launchWithMode.
     */
    public static void launch(Context context, String videoUri, String originVideoUri, String videoCoverPath) {
        launchWithMode(context, videoUri, originVideoUri, videoCoverPath, 0);
    }

    /**
     * Template launch: no music extras are added and returnToSelect is false, so leaving this
     * screen only finishes it.
     */
    public static void launchForTemplate(Context context, String videoUri, String originVideoUri, String videoCoverPath, String tempId, int originalVideoMusicId) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra(PARAM_TEMP_ID, tempId);
        intent.putExtra(PARAM_ORIGINAL_VIDEO_MUSIC_ID, originalVideoMusicId);
        intent.putExtra("video_uri", videoUri);
        intent.putExtra("origin_video_uri", originVideoUri);
        intent.putExtra("extra_cover", videoCoverPath);
        intent.putExtra(cameraTypeKey, 0);
        intent.putExtra(PARAM_RETURN_PARAM, false);
        intent.putExtra(EXTRA_FROM_PREVIEW, !TextUtils.isEmpty(tempId));
        ActivityLauncher.start(context, intent);
    }

    /**
     * Same extras as launchForTemplate plus an optional music window; without a music path the
     * start and end times are dropped.
     */
    public static void launchWithMusic(Context context, String videoUri, String originVideoUri, String videoCoverPath, int cameraType,
                                       String musicPath, int startTime, int endTime, String tempId, int originalVideoMusicId) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra(PARAM_TEMP_ID, tempId);
        intent.putExtra(PARAM_ORIGINAL_VIDEO_MUSIC_ID, originalVideoMusicId);
        intent.putExtra("video_uri", videoUri);
        intent.putExtra("origin_video_uri", originVideoUri);
        intent.putExtra("extra_cover", videoCoverPath);
        intent.putExtra(cameraTypeKey, cameraType);
        // onCreate uses these times as they are, with no scaling, while stored music info in
        // seconds is multiplied by 1000, so they share the unit of musicStartTime.
        if (!TextUtils.isEmpty(musicPath)) {
            intent.putExtra(PARAM_MUSIC_PATH, musicPath);
            intent.putExtra(PARAM_START_TIME, startTime);
            intent.putExtra(PARAM_END_TIME, endTime);
        }

        intent.putExtra(PARAM_RETURN_PARAM, false);
        intent.putExtra(EXTRA_FROM_PREVIEW, !TextUtils.isEmpty(tempId));
        ActivityLauncher.start(context, intent);
    }

    /**
     * Delegates to launchFromRecord with no music, no record parameters and returnToSelect true.
     */
    public static void launchWithMode(Context context, String videoUri, String originVideoUri, String videoCoverPath, int cameraType) {
        launchFromRecord(context, videoUri, originVideoUri, videoCoverPath, cameraType, null, 0, 0, null, true);
    }

    /**
     * General launcher: music extras are added only with a non-empty path, and record parameters
     * only when non-null.
     */
    public static void launchFromRecord(Context context, String videoUri, String originVideoUri, String videoCoverPath, int cameraType,
                                        String musicPath, int startTime, int endTime, RecordParam recordParam, boolean returnToSelect) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra("video_uri", videoUri);
        intent.putExtra("origin_video_uri", originVideoUri);
        intent.putExtra("extra_cover", videoCoverPath);
        intent.putExtra(cameraTypeKey, cameraType);
        if (!TextUtils.isEmpty(musicPath)) {
            intent.putExtra(PARAM_MUSIC_PATH, musicPath);
            intent.putExtra(PARAM_START_TIME, startTime);
            intent.putExtra(PARAM_END_TIME, endTime);
        }
        if (null != recordParam) {
            intent.putExtra(PARAM_RECORD_PARAM, recordParam);
        }
        intent.putExtra(PARAM_RETURN_PARAM, returnToSelect);
        ActivityLauncher.start(context, intent);
    }

    /**
     * Returns the static history entry; it stays null after an onDestroy that did not leave for
     * the recorder.
     */
    public static RecordHistoryManager.HistoryData getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Stores the entry in the static field and returns the same argument, so a call can be used
     * inline.
     */
    public static RecordHistoryManager.HistoryData setCurrentPlayer(RecordHistoryManager.HistoryData currentPlayer) {
        VideoPlayerActivity.currentPlayer = currentPlayer;
        return currentPlayer;
    }

    /**
     * 模板ID
     */
    public static final String PARAM_TEMP_ID = "PARAM_TEMP_ID";
    /**
     * 原视频声音ID
     */
    public static final String PARAM_ORIGINAL_VIDEO_MUSIC_ID = "PARAM_ORIGINAL_VIDEO_MUSIC_ID";
    /**
     * 音频路径
     */
    public static final String PARAM_MUSIC_PATH = "PARAM_MUSIC_PATH";
    /**
     * 开始时间
     */
    public static final String PARAM_START_TIME = "PARAM_START_TIME";
    /**
     * 结束时间
     */
    public static final String PARAM_END_TIME = "PARAM_END_TIME";
    /**
     * 录像参数
     */
    public static final String PARAM_RECORD_PARAM = "PARAM_RECORD_PARAM";
    /**
     * 原视频声音ID
     */
    private int originalMusicId = 0;

    /**
     * Holds the active filter state; the preview converter draws with it, the filter panel edits
     * it, and isOriginal tells handleBack and onFinished whether a filter was applied.
     */
    FilterManager filterManager;
    /**
     * Created only outside simple mode, so in simple mode it stays null; handleBack checks for
     * that before asking isDefault.
     */
    EffectChecker mediaChecker;
    FrameExtractor coverExtractor;
    /**
     * Created lazily by showTemplatePanel the first time; onDestroy releases it if it exists.
     */
    TemplateView2 templateView;
    /**
     * Non-null while the face guide overlay exists; handleBack hides it and clears the reference
     * before closing any panel.
     */
    GuideView guideView;
    /**
     * Music id from stored info, the music picker result or the music panel; openUploadPage sends
     * it when positive, otherwise originalMusicId.
     */
    int audioId;
    /**
     * Set by onTemplateSelected only while a converter exists; each new preview surface reapplies
     * it, and exportVideo copies its effect into the export converter.
     */
    TemplateBean selectedTemplate;
    /**
     * Current preview converter, read and replaced under converterLock; onFinished clears it when
     * publishing, so later lifecycle calls skip it.
     */
    VideoConverter converter;
    /**
     * Plays background music alongside the video; null whenever no music path is set.
     */
    MediaPlayerHelper audioMixer;
    RecordParam recordParam;
    String videoPath;
    private String coverPath;
    private String originVideoUri;
    private String tempId;
    /**
     * Unique tag given to the shared player for this preview; onDestroy stops the player only if
     * the tag still matches, so playback started elsewhere afterwards is left alone.
     */
    private String playerTag;
    private View nextButton;
    private View goBackButton;
    View loadingView;
    private AutosizeTexture textureView;
    private View maskView;
    /**
     * Path of the exported mp4, built from the current time in milliseconds inside exportVideo.
     */
    private String outputPath = "";
    /**
     * When true the voice button opens the volume panel; when false it toggles sound on and off.
     */
    private boolean featureEnabled = false;

    // 根视图
    ViewGroup rootLayout;
    // 按钮
    View bottomButtonsLayout;
    View audioButton;
    TextView musicNameView;
    View voiceButton;
    VolumeView volumeView;
    View templateButton;
    View beautifyButton;
    View coverButton;
    View cutButton;
    ArcProgress progressView;
    View progressBg;

    // 面板
    FilterPanelView filterPanel;
    /**
     * Each panel flag below is true between that panel's show and hide and makes the related
     * button or back press close it instead of opening it.
     */
    boolean filterPanelShown = false;
    MusicSelectPanel musicPanel;
    AudioCutPanel audioCutPanel;
    /**
     * Set by onPause only when the shared player was playing, so onResume resumes playback only in
     * that case and then clears the flag.
     */
    boolean wasPlayingBeforePause = false;
    boolean volumePanelShown = false;
    boolean templatePanelShown = false;
    boolean musicPanelShown = false;
    boolean cutPanelShown = false;
    /**
     * Lets the layout listener adjust the texture height only once; onNewIntent sets it again when
     * no template is selected.
     */
    boolean firstLayout = true;
    /**
     * Display size after the rotation swap in readVideoMetadata; stays -1 if reading the metadata
     * fails.
     */
    int videoWidth = -1;
    int videoHeight = -1;
    /**
     * Size exactly as stored in the file, without the rotation swap; the converter preview gets
     * both pairs.
     */
    int originalWidth = -1;
    int originalHeight = -1;
    int rotation = 0;
    /**
     * Set by the next button; it makes onFinished take the publish path instead of restarting the
     * preview, and onFinished clears it again.
     */
    boolean publishing = false;
    int templateIndex = -1;
    boolean soundOn = true;
    /**
     * Video length in milliseconds from VideoEditActivity.getVideoDuration; all duration checks
     * and music clamps compare against it.
     */
    long videoDuration = 0;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; restartPreview and
     * onNewIntent build no converter while it is false.
     */
    boolean surfaceReady = false;
    /**
     * Marks that a converter was stopped only to be replaced; onFinished starts the new one on the
     * UI thread and clears the flag.
     */
    boolean pendingRestart = false;
    /**
     * Guards surfaceReady, pendingRestart and the stop-or-start decision on converter, which the
     * surface callbacks, converter callbacks and UI events all reach.
     */
    Object converterLock = new Object();
    //歌曲Path
    String musicPath = "";
    /**
     * 歌曲开始时间
     */
    int musicStartTime = 0;
    /**
     * 歌曲结束时间
     */
    int musicEndTime = 0;

    /**
     * Set to true once background music is prepared; it makes handleBack ask before leaving and
     * makes onFinished export instead of publishing the source file.
     */
    boolean hasMusic = false;

    /**
     * 背景音乐音量比例
     */
    float audioVolumeRatio = 0.5f;
    /**
     * 原视频音量比例
     */
    float originVolumeRatio = 0.5f;
    int cameraType = 0;
    /**
     * 0 when the video is wider than tall, otherwise 1; passed to the template view and used by
     * template type 3 to choose padding or cropping.
     */
    int displayMode = 0;
    boolean returnToSelect = false;
    /**
     * Set when exitToPrevious reopens the recorder, so onDestroy keeps the static history entry.
     */
    boolean recorderExited = false;
    /**
     * Volumes are percentages from 0 to 100, divided by 100 wherever they reach a player or the
     * export ratios.
     */
    private int originVolume = 50, audioVolume = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown, since playback alone does not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowHelper.setupWindow(getWindow());

        videoPath = getIntent().getStringExtra("video_uri");
        coverPath = getIntent().getStringExtra("extra_cover");
        Intent intent = getIntent();
        musicPath = intent.getStringExtra(PARAM_MUSIC_PATH);

        // A missing or deleted video ends the screen before any view or player is set up; the
        // return skips everything below.
        if (StringUtil.isEmpty(videoPath) || !new File(videoPath).exists()) {
            finish();
            return;
        }

        tempId = intent.getStringExtra(PARAM_TEMP_ID);
        originalMusicId = intent.getIntExtra(PARAM_ORIGINAL_VIDEO_MUSIC_ID, 0);
        recordParam = intent.getParcelableExtra(PARAM_RECORD_PARAM);
        returnToSelect = intent.getBooleanExtra(PARAM_RETURN_PARAM, true);
        cameraType = getIntent().getIntExtra(cameraTypeKey, 0);
        // Must run after cameraType and recordParam are read, because a video of 3000 ms or less
        // reopens the recorder with them; it also sets videoDuration, which the music clamp below
        // uses.
        checkVideoDuration(videoPath);
        SettingsStore settingsStore = SettingsStore.getInstance(AppGlobals.getContext());
        String musicInfo = settingsStore.getMusicInfo();
        // A music path from the intent takes priority; stored music info is used only when the
        // intent carries none.
        if (!TextUtils.isEmpty(musicPath) || !TextUtils.isEmpty(musicInfo)) {

            if (!TextUtils.isEmpty(musicPath)) {
                musicStartTime = intent.getIntExtra(PARAM_START_TIME, 0);
                musicEndTime = intent.getIntExtra(PARAM_END_TIME, 0);
            } else {
                try {
                    JSONObject jo = new JSONObject(musicInfo);
                    musicPath = jo.optString("AudioPath");
                    // Stored times are in seconds and become milliseconds here, e.g. BeginTime 5
                    // and EndTime 40 give 5000 and 40000.
                    musicStartTime = jo.optInt("BeginTime") * 1000;
                    musicEndTime = jo.optInt("EndTime") * 1000;
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }
            // The music window may be at most one second longer than the video, e.g. a 15000 ms
            // video with a window of 5000 to 40000 gets its end cut to 5000 + 16000 = 21000.
            if (musicEndTime - musicStartTime > videoDuration + 1000) {
                musicEndTime = musicStartTime + (int) (videoDuration + 1000);
            }

            // The helper is only prepared here; onStarted plays it once the video starts, so music
            // and picture begin together.
            audioMixer = new MediaPlayerHelper(musicPath, musicStartTime, musicEndTime);
            audioMixer.prepare();
            hasMusic = true;
        }

        originVideoUri = getIntent().getStringExtra("origin_video_uri");
        featureEnabled = FeatureSwitch.isVolumeControlEnabled(AppGlobals.getContext());

        setContentView(R.layout.maker_video_player);
        progressBg = findViewById(R.id.covert_progress_bg);
        progressView = (ArcProgress) findViewById(R.id.covert_progress);
        progressView.setOnCenterDraw(new CenterDrawConfig());

        // Must run before the texture setup because the width and height it fills decide the
        // display mode and resize behavior below.
        readVideoMetadata(videoPath);

        textureView = (AutosizeTexture) findViewById(R.id.textureView);
        // A wider-than-tall video keeps its own aspect and gets its height fixed on first layout;
        // any other shape, square included, uses a fixed 9:16 ratio.
        if (videoWidth > videoHeight) {
            displayMode = 0;
            textureView.setResizeMode(1);
        } else {
            displayMode = 1;
            textureView.setAspectRatio(9 / 16f);
        }

        filterManager = new FilterManager(this);

        // Whatever the shared player was doing for another screen is stopped before this preview
        // takes it over.
        VideoPlayerManager.getInstance().pause();
        VideoPlayerManager.getInstance().stop();
        // Simple mode plays the file straight onto the texture with no converter; otherwise the
        // converter preview starts once onSurfaceTextureAvailable reports the surface.
        if(VideoEditActivity.isSimpleMode()){
            VideoPlayerManager.getInstance().play(videoPath, textureView, true, true);
        }else {
            textureView.setSurfaceTextureListener(this);
        }

        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);

        loadingView = findViewById(R.id.loading);

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(this);

        // 根视图
        rootLayout = (ViewGroup) findViewById(R.id.root);
        bottomButtonsLayout = findViewById(R.id.bottom_buttons_layout);
        audioButton = findViewById(R.id.audio_button);
        if (null != audioButton) {
            audioButton.setOnClickListener(this);
        }

        musicNameView = (TextView) findViewById(R.id.tv_music_name);
        if (null != musicNameView) {
            musicNameView.setText(R.string.maker_music);
        }
        // Name and id are parsed from the stored music info even when the path came from the
        // intent; if that info is empty the JSON parse throws, the error is logged and the default
        // label stays.
        if (hasMusic) {
            try {
                JSONObject object = new JSONObject(musicInfo);
                String audioName = object.optString("AudioName");
                musicNameView.setText(audioName);
                audioId = object.optInt("AudioId");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        voiceButton = findViewById(R.id.voice_button);
        if (null != voiceButton) {
            voiceButton.setOnClickListener(this);
        }
        // 模板
        templateButton = findViewById(R.id.template_button);
        if (null != templateButton) {
            templateButton.setOnClickListener(this);
            // Hidden first and shown only when the template feature switch is on.
            templateButton.setVisibility(View.GONE);
            if (FeatureSwitch.isTemplateEnabled(AppGlobals.getContext())) {
                templateButton.setVisibility(View.VISIBLE);
            }
        }
        // 美化
        beautifyButton = findViewById(R.id.beautify_button);
        if (null != beautifyButton) {
            beautifyButton.setOnClickListener(this);
        }
        // 封面
        coverButton = findViewById(R.id.cover_button);
        if (null != coverButton) {
            coverButton.setOnClickListener(this);
        }
        // 剪辑
        cutButton = findViewById(R.id.cut_button);
        if (null != cutButton) {
            cutButton.setOnClickListener(this);
        }

        // Only a wider-than-tall video needs its height derived from the measured width, which is
        // known only after the first layout pass.
        if (videoWidth > videoHeight) {
            textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left,
                                           int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    if (firstLayout) {
                        adjustTextureHeight();
                        firstLayout = false;
                    }
                }
            });
        }

        // Taps on the texture close the filter and template panels; crop changes are received but
        // ignored.
        if(!VideoEditActivity.isSimpleMode()){
            CropTouchHandler touchHandler = new CropTouchHandler(textureView);
            touchHandler.setAspectRatio(9 / 16f);
            touchHandler.setMediaSize(videoWidth, videoHeight);
            touchHandler.setListener(new CropTouchHandler.CropListener() {
                @Override
                public void onViewClicked(View v) {
                    hideFilterPanel();
                    hideTemplatePanel();
                }

                @Override
                public void onCropChanged(Rect crop) {
                }
            });

            mediaChecker = new EffectChecker(this);

            beautifyButton.setVisibility(View.VISIBLE);
        }

        // Runs last because it changes the visibility of views looked up above, including the
        // beautify button made visible just before in the normal mode.
        hideEditControls();
    }

    /**
     * In simple mode the guide, beautify, cut and audio controls are hidden, since that mode has
     * no converter to apply their edits.
     */
    private void hideEditControls() {
        if (VideoEditActivity.isSimpleMode()) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
            beautifyButton.setVisibility(View.GONE);
            cutButton.setVisibility(View.GONE);
            audioButton.setVisibility(View.GONE);
        }
    }

    /**
     * A video of 3000 ms or less cannot be edited: launch type 1 reopens the recorder, 0 opens the
     * local tab of the select screen, any other type opens the history screen, and each shows a
     * toast and finishes.
     */
    private void checkVideoDuration(String videoPath){
        videoDuration = VideoEditActivity.getVideoDuration(videoPath);
        if (videoDuration <= 3000L) {
            switch (VideoLibConfig.launchType) {
                case 1:
                    RecorderActivity.start(this,0, cameraType, recordParam);
                    ToastUtil2.show(this, R.string.maker_video_is_too_short);
                    finish();
                    break;
                case 0:
                    Intent intent = new Intent();
                    intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
                    intent.putExtra("extra_tab", "tab_local");
                    ActivityLauncher.start(this, intent);
                    ToastUtil2.show(this, R.string.maker_video_is_too_short_local);
                    finish();
                    break;
                default:
                    Intent historyIntent = new Intent();
                    historyIntent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.publish.activity.PublishHistoryActivity");
                    ActivityLauncher.start(this, historyIntent);
                    ToastUtil2.show(this, R.string.maker_video_is_too_short_local);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Order of checks: under 3000 ms is too short; over the maximum plus 500 ms is too long,
        // e.g. a 15000 ms limit rejects 15600 ms; a limit above 20000 ms picks the other
        // long-video message.
        if (v == nextButton) {

            if (videoDuration < 3000L) {
                ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_video_too_short_publish);
            } else if (videoDuration > (VideoEditActivity.getMaxDuration() + 500)) {
                if (VideoEditActivity.getMaxDuration() > 20000) {
                    ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_video_too_long_publish30);
                } else {
                    ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_video_too_long_publish);
                }
            } else if (!publishing) {
                VideoPlayerManager.getInstance().pause();
                VideoPlayerManager.getInstance().stop();

                // Simple mode publishes the source file at once; saveCoverImage runs first because
                // openUploadPage sends the cover path it fills in.
                if (VideoEditActivity.isSimpleMode()) {
                    saveCoverImage(videoPath);
                    openUploadPage(videoPath);
                    finish();
                } else {
                    // The preview is stopped with publishing already true, so the resulting
                    // onFinished call exports or publishes instead of restarting the preview.
                    synchronized (converterLock) {
                        if (null != converter && converter.isRunning()) {
                            publishing = true;
                            converter.stopPreview();
                        }
                    }
                }
                publishing = true;
            }

        } else if (v == goBackButton) {
            // Passing false keeps super.onBackPressed from running when exitToPrevious finishes
            // the screen.
            handleBack(false);
        } else if (v == templateButton) {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_click_template);
            if (!templatePanelShown) {
                // 显示
                showTemplatePanel();
                Analytics.onEvent(AppGlobals.getContext(), 26100001, "bjjr");
            } else {
                // 隐藏
                hideTemplatePanel();
            }
        } else if (v == beautifyButton) {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_click_beautify);
            if (!filterPanelShown) {
                Analytics.onEvent(AppGlobals.getContext(), 25280008, "ylmh");
                showFilterPanel();
            } else {
                hideFilterPanel();
            }
        } else if (v == coverButton) {
            Analytics.onEvent(AppGlobals.getContext(), 25280008, "ylfm");
            // Mode 1 is passed with the same path as both source and target.
            BeautifyActivity.start(this, videoPath, videoPath, 1);
        } else if (cutButton == v) {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_click_cut_video);
            // Cutting needs at least 3500 ms of video, a stricter limit than the 3000 ms needed to
            // publish.
            if (videoDuration < 3500) {
                ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_video_is_too_short_edit);
            } else {
                Analytics.onEvent(AppGlobals.getContext(), 25280008, "yljj");
                // The intent points back to this activity with the current path as both video and
                // origin, and is handed to VideoEditActivity together with the current music
                // window.
                Intent intent = new Intent();
                intent.setClass(this, VideoPlayerActivity.class);
                intent.putExtra("video_uri", videoPath);
                intent.putExtra("origin_video_uri", videoPath);
                VideoEditActivity.launch(this, videoPath, intent, musicPath, musicStartTime, musicEndTime);
                // Detaching the listener stops the shared player's callbacks from reaching this
                // screen while the edit screen uses the player.
                VideoPlayerManager.getInstance().setListener((VideoPlayerManager.PlayerListener) null);
            }

        } else if (voiceButton == v) {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_click_volumn);
            if (featureEnabled) {
                //音量控制打开
                if (!volumePanelShown) {
                    toggleVolumePanel(true);
                } else {
                    toggleVolumePanel(false);
                }
            } else {
                // Without the volume feature the button is a mute toggle: the sound state, icon
                // and toast are set from the old value, then soundOn flips.
                if (soundOn) {
                    VideoPlayerManager.getInstance().setSoundEnabled(false);
                    if (voiceButton instanceof ImageView) {
                        ((ImageView) voiceButton).setImageResource(R.drawable.view_video_sound_close);
                    }
                    ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_voice_is_close);
                } else {
                    VideoPlayerManager.getInstance().setSoundEnabled(true);
                    if (voiceButton instanceof ImageView) {
                        ((ImageView) voiceButton).setImageResource(R.drawable.view_video_sound_open);
                    }
                    ToastUtil2.show(VideoPlayerActivity.this, R.string.maker_voice_is_open);
                }
                soundOn = !soundOn;
            }
        } else if (audioButton == v) {
            Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_click_music);
            if (!musicPanelShown) {
                toggleMusicPanel(true);
            } else {
                toggleMusicPanel(false);
            }
        } else if (v == textureView || v == maskView) {

            toggleMusicPanel(false);
            toggleVolumePanel(false);
            hideFilterPanel();
            hideTemplatePanel();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the music picker opened from the music panel's more button; its times
        // are in seconds.
        if (requestCode == 2) {
            if (data != null) {
                int id = data.getIntExtra("AudioId", 0);
                String name = data.getStringExtra("AudioName");
                String path = data.getStringExtra("AudioPath");
                int beginTime = data.getIntExtra("BeginTime", 0);
                int endTime = data.getIntExtra("EndTime", 0);

                if (null != musicPanel) {
                    AudioBean bean = AudioManager2.getInstance().queryAudio(id);
                    if (null != bean) {
                        // The cut button shows only when the track is longer than the video in
                        // whole seconds plus one, e.g. a 15000 ms video gives 16, so a 30-second
                        // track shows it.
                        musicPanel.setBtnMusicCutShow(bean.duration > (videoDuration / 1000 + 1));
                    }
                    musicPanel.selectAudio(bean);
                    musicPanel.setTabLayoutSelect(0);
                }

                // The preview restarts before the new music is applied, matching the order used by
                // the music panel and cut panel.
                restartPreview();

                applyMusicSelection(id, name, path, beginTime, endTime);
            }
        }
    }

    /**
     * Nothing happens without a surface. A running converter is stopped and its replacement
     * deferred to onFinished through pendingRestart; otherwise a new converter starts at once.
     */
    private void restartPreview() {
        synchronized (converterLock) {
            if (surfaceReady) {
                if (null != converter && converter.isRunning()) {
                    converter.stopPreview();
                    pendingRestart = true;
                } else {
                    startConverter();
                }
            }
        }
    }

    /**
     * musicPanel
     */
    private void applyMusicSelection(int id, String name, String path, int beginTime, int endTime) {
        if (null != musicNameView) {
            if (TextUtils.isEmpty(name)) {
                musicNameView.setText(R.string.maker_music);
            } else {
                musicNameView.setText(name);
            }
        }

        audioId = id;
        musicPath = path;
        musicStartTime = beginTime * 1000;
        musicEndTime = endTime * 1000;

        if (musicEndTime - musicStartTime > videoDuration + 1000) {
            musicEndTime = musicStartTime + (int) (videoDuration + 1000);
        }

        // An existing helper is stopped and released before it is reset to the new track; an empty
        // path drops it instead, leaving the video without music.
        if (null != audioMixer) {
            audioMixer.stop();
            audioMixer.release();
            if (!TextUtils.isEmpty(musicPath)) {
                audioMixer.reset(path, musicStartTime, musicEndTime);
                audioMixer.prepare();
                audioMixer.play();

                if (null != audioMixer) {
                    // Every newly chosen track starts at 50% volume, so the export ratio is 0.5
                    // until the volume panel confirms another value.
                    audioVolume = 50;
                    audioMixer.setVolume(audioVolume / 100f);
                    audioVolumeRatio = audioVolume / 100f;
                }
                hasMusic = true;

            } else {
                audioMixer = null;
            }
        } else {
            // With no helper yet, one is created and started only when a path is given; an empty
            // path keeps it null.
            if (!TextUtils.isEmpty(musicPath)) {
                audioMixer = new MediaPlayerHelper(musicPath, musicStartTime, musicEndTime);
                audioMixer.prepare();
                audioMixer.play();

                if (null != audioMixer) {
                    audioVolume = 50;
                    audioMixer.setVolume(audioVolume / 100f);
                    audioVolumeRatio = audioVolume / 100f;
                }
                hasMusic = true;

            } else {
                audioMixer = null;
            }

            Log.d("lh123", "VideoPlayerActivity - audioPath:" + path + ",beginTime:" + beginTime + ",endTime:" + endTime);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRenderStart(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
    }

    public void onPaused(MediaPlayer mp) {

    }

    /**
     * The music starts together with the video, so a helper prepared in onCreate begins only when
     * the picture does.
     */
    public void onStarted(MediaPlayer mp) {
        if (null != audioMixer) {
            audioMixer.play();
        }
    }

    public void onStopped(MediaPlayer mp) {

    }

    /**
     * Each time the video loops, the music rewinds to the start of its window so the two stay
     * aligned.
     */
    @Override
    public void onPlaybackRestart() {
        if (null != audioMixer) {
            audioMixer.rewind();
        }
    }

    public void onReleased() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if onPause paused it, so a video stopped for another reason stays
        // stopped.
        if (wasPlayingBeforePause) {
            VideoPlayerManager.getInstance().resume();
            wasPlayingBeforePause = false;
        }

        // Converter resume errors are logged rather than thrown, so the rest of onResume still
        // runs.
        if (null != converter) {
            try {
                converter.resume();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        if (null != audioMixer) {
            audioMixer.resume();
        }
    }

    @Override
    protected void onPause() {

        // The playing state is recorded before pausing, because isPlaying would report false after
        // the pause.
        if (VideoPlayerManager.getInstance().isPlaying()) {
            VideoPlayerManager.getInstance().pause();
            wasPlayingBeforePause = true;
        }

        if (null != converter) {
            try {
                converter.pause();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        if (null != audioMixer) {
            audioMixer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared player is stopped only while it still carries this preview's tag.
        if (!TextUtils.isEmpty(playerTag)
                && playerTag.equals(VideoPlayerManager.getInstance().getTag())) {
            VideoPlayerManager.getInstance().stop();
        }

        if (null != converter) {
            converter.stopPreview();
        }

        // Launch types 4 and 5 clear the stored music info, so the next session does not pick up
        // this music from settings.
        if (VideoLibConfig.launchType == 4
                || VideoLibConfig.launchType == 5) {
            SettingsStore.getInstance(AppGlobals.getContext()).setMusicInfo("");
        }
        if (null != audioMixer) {
            audioMixer.stop();
            audioMixer.release();
            audioMixer = null;
        }
        if (null != templateView) {
            templateView.release();
        }
        // The static history entry is kept only when the screen was left for the recorder.
        if (!recorderExited) {
            setCurrentPlayer(null);
        }
    }

    // 显示模板
    private void showTemplatePanel() {
        // 模板
        boolean templateFrist = false;
        // The panel is created once, as wide as the screen and pinned to the bottom of the root
        // layout; later calls reuse it.
        if (null == templateView) {
            templateView = new TemplateView2(this, 1, 1);
            int[] screenSize = DisplayUtil.getScreenSize();
            int maxHeight = (int) (screenSize[0] * 0.5F);
            RelativeLayout.LayoutParams rvLp = new RelativeLayout.LayoutParams(screenSize[0], ViewGroup.LayoutParams.WRAP_CONTENT);
            rvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(templateView, rvLp);
            templateView.setOnTemplateSelectedListener(VideoPlayerActivity.this);
            templateView.setMode(displayMode);
            templateFrist = true;
        }
        // A first creation loads the tags; later openings reload only what is missing.
        prepareTemplateView(templateFrist);
        templateView.show();
        templatePanelShown = true;
        setBottomButtonsVisible(false);
    }

    /**
     * On later openings the tags are loaded again if none arrived; if tags exist but no templates,
     * only the templates are loaded.
     */
    public void prepareTemplateView(boolean templateFrist){
        if (templateFrist) {
            templateView.loadTags();
        } else {
            int size = templateView.getTagSize();
            if (size <= 0) {
                templateView.loadTags();
                return;
            }
            int mtempSize = templateView.getTemplateCount();
            if (mtempSize <= 0) {
                templateView.loadTemplates();
            }
        }
    }

    // 隐藏模板
    private void hideTemplatePanel() {
        // Hiding does nothing unless the panel exists and is shown, so it is safe to call from
        // taps when no panel is open.
        if (templateView != null && templatePanelShown) {
            templateView.hide(templateView.getHeight());
            templatePanelShown = false;
            setBottomButtonsVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    private void handleBack(boolean callSuper) {
        // While the export progress is visible, back presses are ignored so the export cannot be
        // left half done.
        if (progressBg.getVisibility() == View.VISIBLE) {
            return;
        }

        // Each press closes only the topmost thing, in this order: guide, template, filter, cut,
        // music, volume; leaving is considered only when none is open.
        if (null != guideView) {
            guideView.setVisibility(View.GONE);
            guideView = null;
        } else if (templatePanelShown) {
            hideTemplatePanel();
        } else if (filterPanelShown) {
            hideFilterPanel();
        } else if (cutPanelShown) {
            toggleCutPanel(false);
        } else if (musicPanelShown) {
            toggleMusicPanel(false);
        } else if (volumePanelShown) {
            toggleVolumePanel(false);
        } else {
            // With nothing edited the screen exits directly. Otherwise the user confirms first.
            // Simple mode has no effect checker: its video is never replaced.
            if (filterManager.isOriginal()
                    && (null == mediaChecker || mediaChecker.isDefault())
                    && (selectedTemplate == null || selectedTemplate.isOriginal)
                    && !hasMusic) {
                exitToPrevious(callSuper);
            } else {
                showExitDialog(callSuper);
            }

        }
    }

    /**
     * Receives a new video path for this same activity, such as the result of editing; duration
     * and cover are read again and the preview is rebuilt the same way as in restartPreview.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null != intent) {
            videoPath = intent.getStringExtra("video_uri");
            videoDuration = VideoEditActivity.getVideoDuration(videoPath);
            coverPath = intent.getStringExtra("extra_cover");
            // Without a template the texture height is adjusted again on the next layout; with
            // one, setTextureAspect already sets the height.
            if (null == selectedTemplate) {
                firstLayout = true;
            }

            synchronized (converterLock) {
                if (surfaceReady) {
                    if (null != converter && converter.isRunning()) {
                        converter.stopPreview();
                        pendingRestart = true;
                    } else {
                        startConverter();
                    }
                }
            }

            // The incoming times are compared unscaled with the stored milliseconds: the same
            // window only rewinds the current helper, a different one replaces it and starts
            // playing.
            String newMusicPath = intent.getStringExtra(PARAM_MUSIC_PATH);
            if (!TextUtils.isEmpty(newMusicPath)) {
                int newMusicStartTime = intent.getIntExtra(PARAM_START_TIME, 0);
                int newMusicEndTime = intent.getIntExtra(PARAM_END_TIME, 0);
                if (newMusicStartTime == musicStartTime && newMusicEndTime == musicEndTime) {
                    if (null != audioMixer) {
                        audioMixer.rewind();
                    }
                } else {
                    musicStartTime = newMusicStartTime;
                    musicEndTime = newMusicEndTime;

                    if (null != audioMixer) {
                        audioMixer.stop();
                        audioMixer.release();
                    }

                    audioMixer = new MediaPlayerHelper(newMusicPath, newMusicStartTime, newMusicEndTime);
                    audioMixer.prepare();
                    audioMixer.play();
                }
            }
        }
    }

    // 美化 filterPanel
    private void showFilterPanel() {
        // Created once with the shared filter manager, outside record mode, and pinned to the
        // bottom; later calls reuse it.
        if (null == filterPanel) {
            filterPanel = new FilterPanelView(VideoPlayerActivity.this, filterManager, null, 0);
            filterPanel.setRecordMode(false);
            RelativeLayout.LayoutParams fpLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fpLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(filterPanel, fpLp);

            filterPanel.setOnFacePreviewClick(new CustomFaceAdapter.OnFilterClickListener() {
                @Override
                public void onPreviewClick(View view, int position) {
                    showVolumeGuide(view,position);
                }
            });
            filterPanel.setShowPosition(1);
        }
        filterPanel.show();
        filterPanelShown = true;
        setBottomButtonsVisible(false);
    }

    /**
     * 显示teach引导
     */
    void showVolumeGuide(View view, int position) {
        // No guide for the first item or once the guide has been shown before; the stored flag is
        // set only when the guide is first added.
        if (position == 0 || SettingsStore.getInstance(AppGlobals.getContext()).isFaceGuideShown()) {
            return;
        }

        if (null != guideView) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView = new GuideView(AppGlobals.getContext());
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            guideView.setLayoutParams(layoutParams);

            int[] location = new int[]{0, 0};
            view.getLocationOnScreen(location);

            // The hole is centered on the tapped item, with its width used for both axes; e.g. an
            // item at 100,800 that is 120 px wide gives center 160,860 and radius 60 px plus 10
            // dp.
            int radius = view.getWidth() / 2 + DisplayUtil.dip2px(AppGlobals.getContext(), 10.0F);
            guideView.setHoleRect(location[0] + view.getWidth() / 2,
                    location[1] + view.getWidth() / 2, radius);
            guideView.setTipDrawable(getResources().getDrawable(R.drawable.maker_guide_tips), 0, 0);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideView.setVisibility(View.GONE);
                }
            });

            rootLayout.addView(guideView);
            SettingsStore.getInstance(AppGlobals.getContext()).setFaceGuideShown(true);
        }
    }

    /**
     * 隐藏美化面板
     */
    void hideFilterPanel() {
        // Closes only a panel that exists and is open, then shows the bottom buttons again.
        if (null != filterPanel && filterPanelShown) {
            filterPanel.hide(filterPanel.getHeight());
            filterPanelShown = false;
            setBottomButtonsVisible(true);
        }
    }

    /**
     * Any failure, such as a missing file or an unreadable number, is logged and sets rotation to
     * 0; width and height then keep whatever values were set before the failure.
     */
    private void readVideoMetadata(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                throw new RuntimeException("path must be not null !");
            }

            File videoFile = new File(filePath);
            if (!videoFile.exists()) {
                throw new RuntimeException("path file   not exists !");
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getAbsolutePath());
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Integer.valueOf throws on a null entry, which the RuntimeException handler below
            // catches.
            videoWidth = Integer.valueOf(width);
            videoHeight = Integer.valueOf(height);
            originalHeight = videoHeight;
            originalWidth = videoWidth;
            String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(rotationText)) {
                rotation = Integer.valueOf(rotationText);
            }

            // 旋转90或270度时交换宽高
            if (rotation / 90 % 2 == 1) {
                videoHeight = videoHeight + videoWidth;
                videoWidth = videoHeight - videoWidth;
                videoHeight = videoHeight - videoWidth;
            }
        } catch (RuntimeException re) {
            ErrorLogger.log(re);
            rotation = 0;
        }
    }

    private void adjustTextureHeight() {
        int width;
        int height;
        // Only for videos wider than tall; the height follows the measured width, e.g. width 1080
        // for a 1920x1080 video gives 607.
        if (videoWidth < videoHeight) {
            return;
        }
        width = textureView.getWidth();
        float heightRatio = (float) videoHeight / videoWidth;
        height = (int) (width * heightRatio);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        lp.height = height;
        textureView.requestLayout();
    }

    /**
     * Can be called from converter callbacks, so the layout change is posted to the UI thread; the
     * parameters hide the fields of the same name, e.g. 720x1280 at width 1080 gives height 1920.
     */
    private void setTextureAspect(final int videoWidth, final int videoHeight) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = textureView.getWidth();
                float heightRatio = (float) videoHeight / videoWidth;
                int height = (int) (width * heightRatio);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
                lp.height = height;
                textureView.requestLayout();
            }
        });
    }

    /**
     * 转换完成
     */
    @Override
    public void onFinished(VideoConverter stoppedConverter, int errorCode) {
        // The stopped preview converter is dropped. Without any filter, effect, music or template
        // change the source file is published as is; otherwise the progress overlay appears and a
        // separate export runs.
        if (publishing) {
            converter = null;
            if (filterManager.isOriginal()
                    && mediaChecker.isDefault()
                    && !hasMusic
                    && (selectedTemplate == null || selectedTemplate.isOriginal)) {
                // no effects
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBg.setVisibility(View.INVISIBLE);
                    }
                });
                saveCoverImage(videoPath);
                openUploadPage(videoPath);
                finish();
            } else {
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBg.setVisibility(View.VISIBLE);
                    }
                });
                exportVideo();

                // Background music is released once the export starts, since the export mixes the
                // track itself through setClip.
                if (null != audioMixer) {
                    audioMixer.stop();
                    audioMixer.release();
                    audioMixer = null;
                }
            }
            publishing = false;
        } else {
            // Outside publishing this call ends a stopped preview; if a restart was requested, the
            // new converter is built on the UI thread.
            synchronized (converterLock) {
                if (pendingRestart) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startConverter();
                        }
                    });
                    pendingRestart = false;
                }
            }
        }
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface flag and the stop-or-start decision share the lock, so restartPreview and
        // onNewIntent never act on a stale surface state.
        synchronized (converterLock) {
            surfaceReady = true;
            if (null != converter && converter.isRunning()) {
                converter.stopPreview();
                pendingRestart = true;
            } else {
                startConverter();
            }
        }
    }

    /**
     * 播放
     */
    public void startConverter() {
        // The shared player is stopped because the converter's surface callback restarts it on the
        // converter's own surface.
        VideoPlayerManager.getInstance().stop();
        converter = new VideoConverter(this);
        converter.setMaxFrameCount(SettingsStore.getInstance(AppGlobals.getContext()).getMaxFrameCount());
        converter.setFilterManager(filterManager);
        // The converter gets both the rotated display size and the stored size, and calls back
        // once its input surface exists.
        converter.setPreview(videoWidth, videoHeight, originalWidth, originalHeight, textureView, VideoPlayerManager.getInstance(), new VideoConverter.SurfaceCallback() {
            @Override
            public void onSurfaceReady(SurfaceHolder holder) {
                // Playback starts only from this callback, when the converter's surface holder
                // exists; a new time-based tag marks this preview as the player's owner.
                VideoPlayerManager.getInstance().play(videoPath, holder, true, 0);
                String videoPlayerTag = "VideoPlayerActivity" + System.currentTimeMillis();
                playerTag = videoPlayerTag;
                VideoPlayerManager.getInstance().setListener(VideoPlayerActivity.this);
                VideoPlayerManager.getInstance().setTag(videoPlayerTag);
                VideoPlayerManager.getInstance().setSoundEnabled(true);
                // The video volume comes from the last confirmed original volume, e.g. 50 gives
                // 0.5.
                VideoPlayerManager.getInstance().setVolume(originVolume / 100f);
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });

                // A template chosen earlier is applied again to each new converter, since every
                // restart builds a fresh one.
                if (null != selectedTemplate) {
                    onTemplateSelected(selectedTemplate);
                }
            }
        });
        try {

            Log.d("OpenGlEnv:", "converter.start");
            // A failure to start is logged and the screen stays open without a running preview.
            converter.start(this);
        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e("VideoPlayerActivity", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        synchronized (converterLock) {
            // Cleared under the lock so no converter is started for a surface that is gone;
            // returning false tells the TextureView not to release the SurfaceTexture itself.
            surfaceReady = false;
            Log.d("OpenGlEnv:", "onSurfaceTextureDestroyed");
            return false;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onTemplateSelected(TemplateBean bean) {
        // Without a preview converter, such as in simple mode or before the surface exists, the
        // choice is not even stored; a null bean is stored but applies no effect.
        if (null != converter) {
            selectedTemplate = bean;
            if (null != bean) {
                applyTemplateEffect(converter, bean);
            }
        }
    }

    /**
     * 导出
     */
    public void exportVideo() {
        // The export uses its own converter, so the preview converter's state and callbacks are
        // not involved.
        VideoConverter videoConverter = new VideoConverter(this);
        videoConverter.setMaxFrameCount(SettingsStore.getInstance(AppGlobals.getContext()).getMaxFrameCount());
        FilterManager exportFilterManager = null;
        // A filter manager is passed only for a non-original filter type, copying the active
        // filter name and its value from the panel; otherwise null goes to the converter.
        if (filterManager.getFilterType() != FilterCatalog.FilterType.filter_ori) {
            exportFilterManager = new FilterManager(this);
            exportFilterManager.setFilterType(filterManager.getFilterType());
            String activated = filterPanel.getFilterName();
            if (null != activated) {
                exportFilterManager.setFilter(activated,filterManager.getFilterValue(activated),false);
            }
        }

        // Exports go into a publish folder under the app base directory, created when missing, one
        // mp4 per export named by the current time in milliseconds.
        String dir = AppConfig.getBaseDir() + "maker/publish/";
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        outputPath = dir + System.currentTimeMillis() + ".mp4";
        videoConverter.setInputAndOutput(videoPath, outputPath);
        // The music window in milliseconds and both volume ratios go to the export, so the result
        // mixes the same music heard in the preview.
        videoConverter.setClip(musicPath, musicStartTime, musicEndTime, 0, audioVolumeRatio, originVolumeRatio);
        videoConverter.setFilterManager(exportFilterManager);
        TemplateBean bean = selectedTemplate;
        if (null != bean) {
            reportTemplateUsed(bean);
            // The bitrate is the higher of the video and template rates times 1.2, capped at
            // 5000000 and passed in thousands, e.g. 4000000 and 2000000 give 4800; any read or
            // parse failure keeps the converter's own bitrate.
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                String videoBitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                int vBitRate = Integer.valueOf(videoBitRate);

                MediaMetadataRetriever pictureMmr = new MediaMetadataRetriever();
                pictureMmr.setDataSource(bean.sourcePath);
                String pictureBiteRate = pictureMmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                int pictureBiteRateInt = Integer.valueOf(pictureBiteRate);
                pictureBiteRateInt = (int) (Math.max(vBitRate, pictureBiteRateInt) * 1.2f);
                pictureBiteRateInt = Math.min(pictureBiteRateInt, 5000000);
                if (pictureBiteRateInt > 0) {
                    videoConverter.setBitrate(pictureBiteRateInt / 1000);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            applyTemplateEffect(videoConverter, bean);
        }

        try {
            // Clearing the cover makes saveCoverImage take a new frame from the exported file
            // rather than from the source.
            coverPath = null;
            videoConverter.start(new VideoConverter.ProgressListener() {
                @Override
                public void onFinished(VideoConverter converter, int errorCode) {
                    // Only error code 0 leads to the upload page. On any other code the activity
                    // stays open and the export progress is hidden.
                    if (errorCode == VideoConverter.FINISH_CODE_NORMAL) {
                        saveCoverImage(outputPath);
                        openUploadPage(outputPath);
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBg.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(float progress) {
                    // Progress is scaled by 100 and truncated, e.g. 0.456 shows as 45.
                    progressView.setProgress((int) (progress * 100));
                }
            });
        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }

        // The loading view is hidden right after the export starts; the progress overlay reports
        // the export from here on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 发布页面
     */
    private void openUploadPage(String dataSource) {
        // The upload flag chooses between two upload activities; both get the same extras.
        boolean outside = VideoLibConfig.uploadOutside;
        String uploadPage = outside ? "com.dalneno.videopaper.activity.UploadComposeActivity" : "com.dalneno.videopaper.activity.UploadComposeInnerActivity";
        Intent uploadIntent = new Intent();
        uploadIntent.setClassName(getPackageName(), uploadPage);
        uploadIntent.putExtra("extra_data_source", dataSource);
        uploadIntent.putExtra("extra_data_thumb", coverPath);
        uploadIntent.putExtra("origin_video_uri", originVideoUri);
        uploadIntent.putExtra("param_gogalleryimage", false);
        // A template id adds the template id and preview extras to the upload intent.
        if (!TextUtils.isEmpty(tempId)) {
            uploadIntent.putExtra("extra_temp_id", tempId);
            uploadIntent.putExtra("extra_preview", true);
        }

        // A chosen music id wins; the id of the source video's own music is sent only when none
        // was chosen.
        if (audioId > 0) {
            uploadIntent.putExtra("extra_data_music_id", audioId);
        } else if (originalMusicId > 0) {
            uploadIntent.putExtra("extra_data_music_id", originalMusicId);
        }

        uploadIntent.putExtra(EXTRA_FROM_PREVIEW, getIntent().getBooleanExtra(EXTRA_FROM_PREVIEW, false));
        ActivityLauncher.start(this, uploadIntent);
    }

    void saveCoverImage(String videoPath) {
        // A cover is made only when none is set: the frame at time 0 is saved as a JPEG named by
        // the current time in milliseconds, and its path becomes coverPath, which openUploadPage
        // reads afterwards.
        if (TextUtils.isEmpty(coverPath)) {
            coverExtractor = new FrameExtractor(videoPath);
            Bitmap cover = coverExtractor.getFrameAt(0L);
            String coverDir = AppConfig.SOURCE_TEMP_IMG_DIR + "cover";
            String coverName = System.currentTimeMillis() + ".jpg";
            FileUtil.saveBitmap(coverDir, coverName, cover);
            coverPath = coverDir + "/" + coverName;
        }
    }

    private void setBottomButtonsVisible(boolean visible) {
        // Buttons become INVISIBLE rather than GONE so the layout does not shift; the mask shows
        // while a panel is open and catches taps that close it.
        if (visible) {
            if (bottomButtonsLayout != null) {
                bottomButtonsLayout.setVisibility(View.VISIBLE);
            }
            goBackButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            templateButton.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);
        } else {
            if (bottomButtonsLayout != null) {
                bottomButtonsLayout.setVisibility(View.INVISIBLE);
            }
            goBackButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            templateButton.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加模板遮罩
     */
    private void applyTemplateEffect(VideoConverter targetConverter, TemplateBean bean) {
        int type = bean.type;
        // The original template clears crop, effects and background and returns the texture to the
        // video's own aspect.
        if (bean.isOriginal) {
            targetConverter.setCropRect(null);
            targetConverter.resetAll();
            targetConverter.setBackground(0, 0, 0, 0, 0);
            setTextureAspect(videoWidth, videoHeight);
        } else if (type == 2) {
            targetConverter.setCropRect(null);
            targetConverter.setBackground(0, 0, 0, 0, 0);
            targetConverter.setPaddingRect(MediaChecker.getPaddingRect(videoWidth, videoHeight, 0.5625f));
            targetConverter.setSize(720, 1280);
            setTextureAspect(targetConverter.getOutputWidth(), targetConverter.getOutputHeight());
        } else if (type == 1) {
            targetConverter.setBackground(0, 0, 0, 0, 0);
            targetConverter.setCropRect(MediaChecker.getCropRect(videoWidth, videoHeight, 27 / 16f));
            targetConverter.setSize(720, 1280);
            targetConverter.setGrid(1, 3);
            setTextureAspect(targetConverter.getOutputWidth(), targetConverter.getOutputHeight());
        } else if (type == 5) {
            targetConverter.setBackground(0, 0, 0, 0, 0);
            targetConverter.setSize(720, 1280);
            Rect cropRect = MediaChecker.getCropRect(videoWidth, videoHeight, 9 / 16f);
            Rect top = MediaChecker.getCoverRect(videoWidth, videoHeight, 0.5625f, 0.096875f, 1);
            Rect bottom = MediaChecker.getCoverRect(videoWidth, videoHeight, 0.5625f, 0.096875f, 3);
            targetConverter.setCropRect(cropRect);
            targetConverter.addCover(top, Color.BLACK, true);
            targetConverter.addCover(bottom, Color.BLACK, true);
            setTextureAspect(targetConverter.getOutputWidth(), targetConverter.getOutputHeight());
            targetConverter.setCropRect(null);
        } else if (type == 3) {
            // Type 3 lays the template source and mask over a 720x1280 region with the template's
            // offsets and matrix.
            float[] matrix = bean.matrix;
            targetConverter.setSize(720, 1280);
            Rect region = new Rect(0, 0, 720, 1280);
            // A wider-than-tall video is padded into 9:16 on black and keeps its full frame; any
            // other video is cropped to 9:16 on black.
            if(displayMode == 0){
                Rect bgRect = MediaChecker.getPaddingRect(videoWidth,videoHeight, 9 / 16f );

                targetConverter.setBackground(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom,Color.BLACK);
                targetConverter.setCropRect(new Rect(0,0,videoWidth,videoHeight));
            }else {
                Rect cropRect = MediaChecker.getCropRect(videoWidth,videoHeight,  9f / 16);
                targetConverter.setBackground(0, 0, 0, 0, Color.BLACK);
                targetConverter.setCropRect(cropRect);
            }


            targetConverter.setSource(bean.sourcePath, bean.maskPath, region, bean.offsetX, bean.offsetY, matrix,false);

            setTextureAspect(targetConverter.getOutputWidth(), targetConverter.getOutputHeight());
        }
    }

    /**
     * 离开时询问
     */
    public void showExitDialog(boolean callSuper){
        // All texts come from the application resources; cancel only closes the dialog, and
        // confirm leaves through exitToPrevious with the same callSuper.
        final CommonDialog dl = new CommonDialog(this, AppGlobals.getContext().getResources().getString(R.string.maker_tips),
                AppGlobals.getContext().getResources().getString(R.string.maker_give_up_edit),
                AppGlobals.getContext().getResources().getString(R.string.maker_quite),
                AppGlobals.getContext().getResources().getString(R.string.maker_goon_edit));

        dl.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick(View view) {


            }

            @Override
            public void onConfirmClick(View view) {
                exitToPrevious( callSuper);
            }
        });

        dl.show();
    }

    /**
     * 离开页面
     */
    private void exitToPrevious(boolean callSuper){
        // Without returnToSelect the screen only finishes. Otherwise launch types 0 and 3 open the
        // select screen on a local tab, 2 opens history and 1 reopens the recorder; other types
        // open nothing.
        if (!returnToSelect) {
            finish();
        } else {
            if (VideoLibConfig.launchType == 0) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
                intent.putExtra("extra_tab", "tab_local");
                ActivityLauncher.start(this, intent);
                finish();
            } else if (VideoLibConfig.launchType == 3) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
                intent.putExtra("extra_tab", "tab_local_pic");
                ActivityLauncher.start(this, intent);
                finish();
            } else if (VideoLibConfig.launchType == 2) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.dalneno.videopaper.publish.activity.PublishHistoryActivity");
                ActivityLauncher.start(this, intent);
                finish();
            } else if (VideoLibConfig.launchType == 1) {
                RecorderActivity.start(this, 0, cameraType, recordParam);
                recorderExited = true;
                finish();
            }
            // The preview converter is stopped on every return path, and the default back handling
            // runs only for a real back press.
            if (null != converter) {
                converter.stopPreview();
            }
            if (callSuper) {
                super.onBackPressed();
            }
        }
    }

    private void toggleMusicPanel(boolean show) {
        if (show) {

            //创建panel
            if (null == musicPanel) {
                // Created once with a fixed height of 170 dp at the bottom; the current music, if
                // its id is known, is preselected.
                musicPanel = new MusicSelectPanel(this);
                musicPanel.setAnalyticId(32900003);
                RelativeLayout.LayoutParams musicParams
                        = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 170.0F));
                musicParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.addView(musicPanel, musicParams);

                AudioBean audioBean = null;
                if (audioId > 0) {
                    audioBean = AudioManager2.getInstance().queryAudio(audioId);
                    if (null != audioBean) {
                        // The cut button uses the same rule as elsewhere: track length in seconds
                        // greater than the video's whole seconds plus one.
                        musicPanel.setBtnMusicCutShow(audioBean.duration > (videoDuration / 1000 + 1));
                    }
                }

                musicPanel.init(this, audioBean, null);

                musicPanel.setOnClickCutMusicListener(new MusicSelectPanel.OnClickCutMusicListener() {
                    @Override
                    public void onClickCutMusic() {
                        if (!cutPanelShown) {
                            toggleCutPanel(true);
                        } else {
                            toggleCutPanel(false);
                        }
                    }
                });

                musicPanel.setOnClickMoreListener(new MusicSelectFragment.OnClickMoreListener() {
                    @Override
                    public void onClickMore() {
                        Intent intent = new Intent();
                        intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.audio.AudioMainActivity");
                        intent.putExtra("VideoLength", videoDuration);
                        // Opens the music picker with request code 2; onActivityResult reads its
                        // result.
                        ActivityLauncher.startForResult(VideoPlayerActivity.this, intent, 2);

                    }
                });

                musicPanel.setOnMusicChangeListener(new MusicSelectPanel.OnMusicChangeListener() {
                    @Override
                    public void onMusicCleared() {
                        musicPanel.clearSelection();
                    }

                    @Override
                    public void onMusicChanged(AudioBean bean) {
                        musicPanel.setBtnMusicCutShow(bean.duration > (videoDuration / 1000 + 1));

                        // A new track is clipped from 0 to at most the video length plus one
                        // second, e.g. a 15000 ms video gives 16, so a 200-second track gets 16
                        // and a 10-second track keeps 10.
                        int duration = bean.duration > (videoDuration / 1000 + 1) ?
                                (int) (videoDuration / 1000 + 1) : bean.duration;
                        int begin = 0;

                        AudioManager2.getInstance().sendClipInfo(bean, begin, duration);
                        restartPreview();
                        applyMusicSelection(bean.id, bean.name, AudioManager2.getInstance().getLocalPath(bean), begin, duration);
                    }
                });
            }
            musicPanel.show();
            musicPanelShown = true;
            setBottomButtonsVisible(false);
        } else {
            // Closes only an open panel and shows the bottom buttons again.
            if (null != musicPanel && musicPanelShown) {
                musicPanel.hide(musicPanel.getHeight());
                musicPanelShown = false;
                setBottomButtonsVisible(true);
            }
        }
    }

    private void toggleCutPanel(boolean show) {
        // 关闭展开时控制声音
        if (show) {


            // The music is muted while the cut panel is open.
            if (null != audioMixer) {
                audioMixer.setVolume(0f);
            }
            // 初始化
            if (null == audioCutPanel) {
                audioCutPanel = new AudioCutPanel(this);
                RelativeLayout.LayoutParams musicParams
                        = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 180.0F));
                musicParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.addView(audioCutPanel, musicParams);
            }
            // 歌曲信息
            audioCutPanel.setMusicInfo(audioId, musicPath, musicStartTime / 1000, musicEndTime / 1000, (int) (videoDuration / 1000 + 1), new AudioCutPanel.OnCutListener() {
                @Override
                public void onCut(int beginTime, int endTime) {
                    // A confirmed cut is sent as clip info, the preview restarts, the music is
                    // reapplied with the new seconds, and the cut panel closes.
                    AudioManager2.getInstance().sendClipInfo(audioId, musicNameView.getText().toString(), musicPath, beginTime, endTime);
                    restartPreview();
                    applyMusicSelection(audioId, musicNameView.getText().toString(), musicPath, beginTime, endTime);
                    toggleCutPanel(false);
                }
            });
            audioCutPanel.show();
            cutPanelShown = true;
            // The cut panel takes the music panel's place, so the bottom buttons stay hidden.
            musicPanel.hide(musicPanel.getHeight());
            musicPanelShown = false;
        } else {


            if (null != audioMixer) {
                // Closing restores the music to the last confirmed volume and brings the music
                // panel back only if the cut panel was open.
                audioMixer.setVolume(audioVolume / 100f);
            }

            if (null != audioCutPanel && cutPanelShown) {
                audioCutPanel.hide(audioCutPanel.getHeight());
                cutPanelShown = false;
                musicPanel.show();
                musicPanelShown = true;
            }
        }

    }

    private void toggleVolumePanel(boolean show) {
        if (show) {
            // On first creation both volumes reset to 50; when the metadata count is below 2 the
            // original slider is disabled and set to 0.
            if (null == volumeView) {
                volumeView = new VolumeView(this);
                volumeView.setIVolumeView(VideoPlayerActivity.this);
                RelativeLayout.LayoutParams musicParams
                        = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                musicParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.addView(volumeView, musicParams);
                //初始化按钮状态
                originVolume = 50;
                audioVolume = 50;
                int audioStreamTrack = MediaUtil.getMetadataInt(videoPath);
                if (audioStreamTrack < 2) {
                    volumeView.setOriginVolumeEnabled(false);
                    originVolume = 0;
                }
            }

            // Checked on every show: without a music path the music slider is disabled and its
            // volume set to 0.
            if (TextUtils.isEmpty(musicPath)) {
                volumeView.setAudioVolumeEnabled(false);
                audioVolume = 0;
            } else {
                volumeView.setAudioVolumeEnabled(true);
            }
            volumeView.setInitProcess(originVolume, audioVolume);
            volumeView.setVolume(originVolume, audioVolume);
            volumeView.show();
            volumePanelShown = true;
            setBottomButtonsVisible(false);
        } else {
            if (null != volumeView && volumePanelShown) {
                volumeView.hide(volumeView.getHeight());
                volumePanelShown = false;
                setBottomButtonsVisible(true);
            }
        }
    }

    @Override
    public void onClose() {

        toggleVolumePanel(false);
    }

    @Override
    public void onVolumeConfirmed(int originVolume, int audioVolume) {
        // Confirmed values become the export ratios, e.g. 80 and 30 give 0.8 and 0.3 for setClip
        // in exportVideo.
        this.originVolume = originVolume;
        this.audioVolume = audioVolume;
        this.originVolumeRatio = originVolume / 100f;
        this.audioVolumeRatio = audioVolume / 100f;
        Log.d("lh123", "originVolume:" + originVolume + ",audioVolume:" + audioVolume);
    }

    @Override
    public void onOriginVolumeChanged(int volume) {
        // Slider changes reach the video player at once, but the export ratios change only on
        // confirm.
        VideoPlayerManager.getInstance().setVolume(volume / 100f);
    }

    @Override
    public void onAudioVolumeChanged(int volume) {
        // Live music volume for the preview; with no helper the change is ignored.
        if (null != audioMixer) {
            audioMixer.setVolume(volume / 100f);
        }
    }

}
