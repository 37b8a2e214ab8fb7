/*
 * Builds and drives the camera recording screen: it inflates the recorder layout, lazily creates
 * the preview GLSurfaceView and the template and prop panels, and turns taps and presses into
 * RecorderController actions. The controller is created with this view as its RecorderUiCallback,
 * so progress, section, state and dialog updates come back through the overridden methods, several
 * of which post to the UI thread through the activity. setActivity must be called before any
 * callback or click that uses the activity, because runOnUi, dialogs and launches all go through
 * it. The host forwards lifecycle events, activity results and back presses here, and togglePanel
 * keeps at most one bottom panel open while managing the tools bar.
 */
package com.dalneno.videopaper.maker.recorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.corelib.widget.DoubleClickHelper;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.corelib.widget.RoundProgressBar;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.filter.FilterPanelView;
import com.dalneno.videopaper.maker.panel.PropPanelView;
import com.dalneno.videopaper.maker.panel.adapter.PropListAdapter;
import com.dalneno.videopaper.maker.template.TemplateView2;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.FaceBeautyProcessor;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.RecordTask;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;
import com.dalneno.videopaper.maker.widget.GuideView;
import com.dalneno.videopaper.maker.widget.Progress.SectionProgressBar;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.config.FeatureSwitch;
import nordaria.launch.AppReflectLauncher;
import nordaria.log.ErrorLogger;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.common.ActivityLauncher;
import nordaria.common.ToastUtil2;

import java.util.ArrayList;

/**
 * One click listener serves every button; onClick picks the branch by comparing the clicked view
 * with each stored field, so a view that is not stored in a field gets no action from it.
 */
public class RecorderView extends LinearLayout implements View.OnClickListener, PropListAdapter.OnPropSelectedListener,
        RecorderUiCallback, RecorderViewContract, TemplateView2.OnTemplateSelectedListener {

    /**
     * Static, so it applies to every instance; initViews reads it only while inflating, and
     * setState reads it again whenever controls are restored in the pause, reset and restore
     * states.
     */
    public static boolean hideBeautyAndProp = false;    // 美化和道具入口是否隐藏

    ViewGroup rootView;

    RecorderViewContract.OnExitListener listener;
    View goBackButton;
    View switchCameraButton;
    View beautifyButton;
    View recordButton;
    View touchRecordView;
    View guideView;
    View templateButton;
    FilterPanelView filterPanel;
    View propButton;
    PropPanelView propPanel;
    TextView faceFindText;            // 人脸识别中提示ui
    TextView expressionDescText;            // 特效帮助信息ui
    GuideView guide;
    RoundProgressBar roundProgress;

    View toolsBar;

    View uploadButton;     // 上传按钮

    GLSurfaceView glSurfaceView;

    TextView recordTimeText;

    /**
     * Created in init before any view exists; every recording action goes through perform, and
     * lifecycle and activity results are forwarded to it.
     */
    RecorderController controller;
    /**
     * Filled by controller.createConfig during init; setRecordTimeMax writes the maximum duration
     * into it.
     */
    MediaRecorderConfig config;
    /**
     * Local copy of the last parameters given to setRecordParam, used to preselect the default
     * template and prop when those panels are first created.
     */
    RecordParam recordParam;

    // 录制中ui
    ImageView recordingIcon;        // 开始录制按钮
    ImageView pauseIcon;     // 停止录制按钮
    View deleteButton;         // 删除按钮
    View nextButton;         // 下一步按钮
    SectionProgressBar sectionProgressBar; // 绘制录制进度线图

    /**
     * True while the template panel is open; togglePanel and hideTemplate check it together with
     * filterPanelShown and the prop panel's visibility.
     */
    boolean templateShown = false;
    /**
     * Guard against overlapping deletes; see onDeleteRecord for where it is set and cleared.
     */
    boolean deleting = false;
    boolean filterPanelShown;


    View musicLayout;  // 背景音乐
    TextView musicNameText;
    ImageView musicTipIcon;
    View cutMusicLayout;        // 剪切音乐按钮,只有背景音乐时长大于30s,才显示
    AudioCutPanel audioCutPanel;

    TemplateView2 templateView;
    ImageView templateTipIcon;

    /**
     * Passed to TemplateView2.setMode when the template panel is first created.
     */
    int templateMode = 2;

    int currentPanel = 0;//左下角模板和滤镜按钮点击选中情况，0无选中,1滤镜，2模板，8道具

    /**
     * Time of the last ACTION_DOWN on the record button, read on ACTION_UP to measure how long the
     * button was held.
     */
    long lastTouchTime = 0L;
    boolean pendingFlag = false;

    Activity activity;

    /**
     * Created on first use by showLoading and reused for every later loading message.
     */
    LoadingDialog loadingDialog;

    /**
     * Both constructors run the same init, so the view works whether built in code or inflated
     * from XML.
     */
    public RecorderView(Context context) {
        super(context);
        init(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Until this is called, activity is null, so runOnUi, showEncodingDialog, the dialogs and the
     * activity launches in this class all depend on it being set first.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The controller and its config are built before the layout is inflated; the GL preview
     * surface is not made here but on the first getGLSurfaceView call.
     */
    private void init(Context context) {
        controller = new RecorderControllerImpl(getContext(), this);
        initController();
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.maker_recorder_view, this);
        // Panels and the GL preview are later added to this root with RelativeLayout parameters,
        // and onPreviewSizeChanged casts the preview's parameters to that type.
        rootView = (ViewGroup) findViewById(R.id.record_root_view);

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(this);

        switchCameraButton = findViewById(R.id.switchCamera);
        switchCameraButton.setOnClickListener(this);

        recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(this);
        // Recording is driven by the touch listener, which consumes the gesture; onClick has no
        // branch for this button.
        recordButton.setOnTouchListener(touchListener);

        touchRecordView = findViewById(R.id.tv_touch_record);
        uploadButton = findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(this);

        guideView = findViewById(R.id.guide);
        guideView.setOnClickListener(this);

        roundProgress = (RoundProgressBar) findViewById(R.id.roundProgress);
        recordTimeText = (TextView) findViewById(R.id.record_time);

        //左下角，toolsBar，含滤镜模板等按钮
        toolsBar = findViewById(R.id.toolsBar);
        templateButton = findViewById(R.id.template_button);
        templateButton.setOnClickListener(this);
        // Hidden by default; the tip icon is looked up only when templates are enabled, so
        // templateTipIcon can stay null and onClick checks for that.
        templateButton.setVisibility(GONE);

        if (FeatureSwitch.isTemplateEnabled(getContext())) {
            templateButton.setVisibility(VISIBLE);
            templateTipIcon = (ImageView) findViewById(R.id.iv_template_tip);
            // Once the tip marker has been recorded, which onClick does on the first template tap,
            // the tip icon stays hidden on later screens.
            if (StatsTracker.isMarked(TimeGateKeys.TEMPLATE_TIP)) {
                templateTipIcon.setVisibility(View.INVISIBLE);
            }
        }

        beautifyButton = findViewById(R.id.beautify_button);
        beautifyButton.setOnClickListener(this);

        propButton = findViewById(R.id.prop_button);
        propButton.setOnClickListener(this);

        faceFindText = (TextView) findViewById(R.id.face_find);
        expressionDescText = (TextView) findViewById(R.id.expression_desc);

        //如果配置了需要隐藏特效或者美化，则入口均隐藏，美化按钮和特效按钮是绑定的。
        if (!FaceBeautyProcessor.isFaceBeautyEnabled()) {
            beautifyButton.setVisibility(View.INVISIBLE);
            propButton.setVisibility(View.INVISIBLE);
        }
        if (hideBeautyAndProp) {
            beautifyButton.setVisibility(View.GONE);
            propButton.setVisibility(View.GONE);
        }

        musicLayout = findViewById(R.id.music_layout);
        musicLayout.setOnClickListener(this);
        // Starts GONE and only becomes visible when the music feature switch is on.
        musicLayout.setVisibility(View.GONE);

        cutMusicLayout = findViewById(R.id.cut_music_layout);
        cutMusicLayout.setOnClickListener(this);
        audioCutPanel = (AudioCutPanel) findViewById(R.id.music_edit_panel);

        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        musicNameText.setText(R.string.maker_music);
        musicTipIcon = (ImageView) findViewById(R.id.iv_music_tip);
        if (StatsTracker.isMarked(TimeGateKeys.MUSIC_TIP)) {
            musicTipIcon.setVisibility(View.INVISIBLE);
        }

        if (FeatureSwitch.isMusicEnabled(getContext())) {
            musicLayout.setVisibility(VISIBLE);
        }
        recordingIcon = (ImageView) findViewById(R.id.iv_recording);
        pauseIcon = (ImageView) findViewById(R.id.iv_record_pause);
        sectionProgressBar = (SectionProgressBar) findViewById(R.id.sectionProgressBar);
        // A total of 100 matches the 0 to 100 range that updateProgress clamps to.
        sectionProgressBar.setTotalProgress(100);
        deleteButton = findViewById(R.id.delete_record);
        deleteButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
    }

    /**
     * Wraps the preview's clicks so a double tap switches camera, but only when not recording, and
     * a single tap closes every panel, except while the audio cut panel is showing.
     */
    private void bindGlSurfaceClicks() {
        glSurfaceView.setOnClickListener(DoubleClickHelper.wrap(new DoubleClickHelper.Callback() {
            @Override
            public void onDoubleClick(View v) {
                if (!controller.isRecording()) {
                    controller.perform(RecorderController.Action.SWITCH_CAMERA);
                }
            }

            @Override
            public void onSingleClick(View v) {
                //点击预览区域，收起所有面板
                if (audioCutPanel != null) {
                    if (audioCutPanel.isShowing()) {
                        return;
                    }
                }
                togglePanel(0);
            }
        }));
    }

    @Override
    public void onPreviewSizeChanged(final int width, final int height) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
                params.width = width;
                params.height = height;
                glSurfaceView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onUpload() {
    }

    @Override
    public void saveAndNext() {
        controller.perform(RecorderController.Action.SAVE_AND_NEXT);
    }

    @Override
    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void setDeleteButtonVisibility(int visibility) {
        deleteButton.setVisibility(visibility);
    }

    @Override
    public GLSurfaceView getGLSurfaceView() {
        if (glSurfaceView != null) {
            return glSurfaceView;
        } else {
            createGlSurfaceView();
            return glSurfaceView;
        }
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onExit();
        }
    }

    @Override
    public void showEncodingDialog(final boolean visible, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (type == 1) {
                        //正在拍摄，将视频列表所有片段合成
                        String title = getContext().getText(R.string.maker_hint).toString();
                        String message = getContext().getText(R.string.maker_preview_encoding).toString();
                        showLoading(title, message);
                    } else {
                        //停止拍摄，合成单个片段
                        String title = getContext().getText(R.string.maker_hint).toString();
                        String message = getContext().getText(R.string.maker_stop_record).toString();
                        showLoading(title, message);
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }

    @Override
    public void setRecordButtonVisible(boolean visible) {
        if (visible) {
            recordButton.setVisibility(VISIBLE);
        } else {
            recordButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setCameraSwitchVisible(boolean visible) {
    }

    @Override
    public void setUploadButtonVisible(boolean visible) {
    }

    @Override
    public void setGoBackVisible(boolean visible) {
        if (visible) {
            goBackButton.setVisibility(VISIBLE);
        } else {
            goBackButton.setVisibility(INVISIBLE);
        }
    }

    public void setOnExitListener(RecorderViewContract.OnExitListener listener) {
        this.listener = listener;
    }

    /** The host closes itself when the recorder exits. */
    public void setCloseListener(final RecorderContract.CloseListener closeListener) {
        setOnExitListener(new RecorderViewContract.OnExitListener() {
            @Override
            public void onExit() {
                closeListener.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == goBackButton) {
            onGoBack();
        } else if (switchCameraButton == v) {
            Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_switch);
            controller.perform(RecorderController.Action.SWITCH_CAMERA);
        } else if (v == guideView) {
            setGuideVisible(false);
        } else if (v == uploadButton) {
            Analytics.onEvent(AppGlobals.getContext(), 25000501, "sc");
            Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_upload);
            //启动选择本地发布视频Activity
            Intent intent = new Intent();
            // Launched by class name string, so the target activity is not checked at compile
            // time.
            intent.setClassName(getContext(), "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
            ActivityLauncher.start(getContext(), intent);
        } else if (v == templateButton) {
            // Only the first tap hides the tip and records the marker; later taps go straight to
            // togglePanel.
            if (!StatsTracker.isMarked(TimeGateKeys.TEMPLATE_TIP)) {
                if (templateTipIcon != null) {
                    templateTipIcon.setVisibility(View.INVISIBLE);
                }
                StatsTracker.mark(TimeGateKeys.TEMPLATE_TIP);
            }
            togglePanel(2);
            Analytics.onEvent(AppGlobals.getContext(), 26100001, "psjr");
            Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_template);
        } else if (v == beautifyButton) {
            Analytics.onEvent(AppGlobals.getContext(), 25280008, "psmh");
            togglePanel(1);
        } else if (v == propButton) {
            Analytics.onEvent(AppGlobals.getContext(), 25280007, "jr");
            togglePanel(8);
        } else if (v == musicLayout) {
            //音乐选择
            if (!StatsTracker.isMarked(TimeGateKeys.MUSIC_TIP)) {
                musicTipIcon.setVisibility(View.INVISIBLE);
                StatsTracker.mark(TimeGateKeys.MUSIC_TIP);
            }
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.dalneno.videopaper.audio.AudioMainActivity");
            // Request code 2 is the one onActivityResult handles to update the music label and cut
            // button.
            ActivityLauncher.startForResult(activity, intent, 2);
            Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_music);
        } else if (v == cutMusicLayout) {
            // Opens the cut panel only if the current record parameters carry an audio id above
            // zero; otherwise nothing changes.
            setMusicEditMode(true);
            Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_cut_music);
        } else if (v == deleteButton) {
            onDeleteRecord();
        } else if (v == nextButton) {
            saveAndNext();
        }
    }

    /**
     * 和activity关联
     */
    @Override
    public void onResume() {
        controller.onLifecycle(RecorderController.Lifecycle.onResume);
        if (propPanel != null) {
            propPanel.onResume();
        }
        if (filterPanel != null) {
            filterPanel.onResume();
        }
    }

    @Override
    public void onCreate() {
        //显示或隐藏剪切音乐按钮
        if (controller.getRecordParam() != null
                && controller.getRecordParam().audioId > 0) {
            // The cut music button appears only for audio whose duration, as reported by
            // AppReflectBridge, is more than 30; no audio id or a shorter track hides it.
            if (AppReflectBridge.getAudioDuration(controller.getRecordParam().audioId) > 30) {
                cutMusicLayout.setVisibility(View.VISIBLE);
            } else {
                cutMusicLayout.setVisibility(View.GONE);
            }
        } else {
            cutMusicLayout.setVisibility(View.GONE);
        }

        // The view state is set before the controller receives onCreate.
        setState(RecorderViewContract.State.init);
        controller.onLifecycle(RecorderController.Lifecycle.onCreate);
        RecordTask.Request request = AppReflectLauncher.getPendingRequest();
        if (request != null) {
            // The pending request is cleared before it is applied, so a later onCreate does not
            // apply the same request a second time.
            AppReflectLauncher.setPendingRequest((RecordTask.Request) null);
            controller.applyPendingRequest(request);
        }
    }

    @Override
    public void onPause() {
        controller.onLifecycle(RecorderController.Lifecycle.onPause);
        if (propPanel != null) {
            propPanel.onPause();
        }
    }

    @Override
    public void onStop() {
        controller.onLifecycle(RecorderController.Lifecycle.onStop);
    }

    @Override
    public void onDestroy() {
        // Controller first, then the prop pages and template panel, each only if it was ever
        // created.
        controller.onLifecycle(RecorderController.Lifecycle.onDestroy);
        if (propPanel != null) {
            propPanel.releasePages();
        }
        if (templateView != null) {
            templateView.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller sees every result; only request code 2, the music picker, goes on to
        // update this view.
        controller.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2) {
            return;
        }
        // A null data intent or missing extras throw inside this block and are only logged,
        // leaving the label and cut button unchanged.
        try {
            String name = data.getStringExtra("AudioName");
            if (TextUtils.isEmpty(name)) {
                musicNameText.setText(R.string.maker_music);
            } else {
                musicNameText.setText(name);
            }
            int audioId = data.getIntExtra("AudioId", 0);
            // For example, AudioId 0 or a track of duration 20 hides the cut button, while a track
            // of duration 45 shows it.
            if (audioId != 0
                    && AppReflectBridge.getAudioDuration(audioId) > 30) {
                cutMusicLayout.setVisibility(View.VISIBLE);
            } else {
                cutMusicLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (audioCutPanel != null) {
            if (audioCutPanel.isShowing()) {
                setMusicEditMode(false);
                return;
            }
        }

        if (guide != null) {
            guide.setVisibility(View.GONE);
            guide = null;
            return;
        }
        // togglePanel(0) closes every panel and returns true only if one was open, in which case
        // the back press is used up.
        if (togglePanel(0)) {
            return;
        }
        //返回按钮
        onGoBack();
    }

    @Override
    public void setDefaultOpenCameraID(int id) {
        controller.setDefaultCameraId(id);
    }

    @Override
    public void setRecordParam(RecordParam params) {
        // Stored locally for seeding panels and forwarded to the controller; the music label
        // changes only when the parameters include music, with an empty name falling back to the
        // default label.
        this.recordParam = params;
        controller.setRecordParam(params);
        if (params != null && params.hasMusic()) {
            if (TextUtils.isEmpty(params.audioName)) {
                musicNameText.setText(R.string.maker_music);
            } else {
                musicNameText.setText(params.audioName);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller is told only after the superclass has attached the view.
        controller.onLifecycle(RecorderController.Lifecycle.onAttachedToWindow);
    }

    @Override
    public void setState(RecorderViewContract.State states) {
        switch (states) {
            case resume:
                recordingIcon.setVisibility(INVISIBLE);
                pauseIcon.setVisibility(VISIBLE);
                uploadButton.setVisibility(INVISIBLE);
                musicLayout.setVisibility(View.GONE);
                cutMusicLayout.setVisibility(View.GONE);
                templateButton.setVisibility(INVISIBLE);
                switchCameraButton.setVisibility(INVISIBLE);
                propButton.setVisibility(INVISIBLE);
                beautifyButton.setVisibility(INVISIBLE);
                break;
            case pause:
                recordingIcon.setVisibility(VISIBLE);
                pauseIcon.setVisibility(INVISIBLE);
                if (FeatureSwitch.isTemplateEnabled(getContext())) {
                    templateButton.setVisibility(VISIBLE);
                }
                switchCameraButton.setVisibility(VISIBLE);
                if (FaceBeautyProcessor.isFaceBeautyEnabled() && !hideBeautyAndProp) {
                    propButton.setVisibility(VISIBLE);
                    beautifyButton.setVisibility(VISIBLE);
                }
                break;
            case reset:
                recordingIcon.setVisibility(VISIBLE);
                pauseIcon.setVisibility(INVISIBLE);
                // Resets the round progress to 0 and the time text to "0s".
                updateProgress(0, 0);
                sectionProgressBar.clearSections();
                nextButton.setVisibility(INVISIBLE);
                deleteButton.setVisibility(INVISIBLE);
                uploadButton.setVisibility(VISIBLE);
                musicLayout.setVisibility(VISIBLE);
                // Same duration rule as in onCreate: the cut button shows only for an audio id
                // above zero with duration more than 30.
                if (controller.getRecordParam() != null
                        && controller.getRecordParam().audioId > 0) {
                    if (AppReflectBridge.getAudioDuration(controller.getRecordParam().audioId) > 30) {
                        cutMusicLayout.setVisibility(View.VISIBLE);
                    } else {
                        cutMusicLayout.setVisibility(View.GONE);
                    }
                } else {
                    cutMusicLayout.setVisibility(View.GONE);
                }
                if (FeatureSwitch.isTemplateEnabled(getContext())) {
                    templateButton.setVisibility(VISIBLE);
                }
                switchCameraButton.setVisibility(VISIBLE);
                if (FaceBeautyProcessor.isFaceBeautyEnabled() && !hideBeautyAndProp) {
                    propButton.setVisibility(VISIBLE);
                    beautifyButton.setVisibility(VISIBLE);
                }
                break;
            case restore:
                uploadButton.setVisibility(INVISIBLE);
                if (FeatureSwitch.isTemplateEnabled(getContext())) {
                    templateButton.setVisibility(VISIBLE);
                }
                switchCameraButton.setVisibility(VISIBLE);
                if (FaceBeautyProcessor.isFaceBeautyEnabled() && !hideBeautyAndProp) {
                    propButton.setVisibility(VISIBLE);
                    beautifyButton.setVisibility(VISIBLE);
                }
                break;
        }
    }

    private void initController() {
        config = controller.createConfig(getContext());
    }

    /**
     * Ignored when config is null; otherwise the maximum goes into the controller's config.
     */
    public void setRecordTimeMax(int time) {
        if (config != null) {
            config.setMaxDuration(time);
        }
    }

    private ProgressDialog showLoading(String title, String message) {
        return showLoading(title, message, -1);
    }

    /**
     * Builds a spinner that cannot be cancelled by back or outside touch only once; the title is
     * replaced only when non-empty, so an empty title keeps the previous one, while the message is
     * always replaced.
     */
    private ProgressDialog showLoading(String title, String message, int flag) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }

        if (!StringUtil.isEmpty(title)) {
            loadingDialog.setTitle(title);
        }

        loadingDialog.setMessage(message);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Scales the record button to the given factor over 200 ms; touch recording calls it with 1.1
     * when a recording starts.
     */
    private void animateRecordButton(float value) {
        recordButton.animate()
                .scaleX(value)
                .scaleY(value)
                .setDuration(200)
                .start();
    }

    @Override
    public void startSystemCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2000);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        ActivityLauncher.startForResult(activity, intent, 0);
    }

    @Override
    public void openLocalVideos() {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
        intent.putExtra("extra_tab", "tab_local");
        ActivityLauncher.startForResult(activity, intent, 1);
    }

    @Override
    public void showToast(final String text) {
        // Posted through runOnUi because controller callbacks may arrive off the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showText(text, 1);
            }
        });
    }

    @Override
    public void showToastRes(final int resId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showRes(resId, 1);
            }
        });
    }

    @Override
    public void setGuideVisible(boolean visible) {
    }

    @Override
    public void updateProgress(int progress, int time) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 100 ? 100 : progress;
        roundProgress.setProgress(progress);
        roundProgress.invalidate();
        recordTimeText.setText(String.format("%ds", (int) (time / 1000.0F)));
        if (sectionProgressBar != null) {
            sectionProgressBar.setProgress(progress);
            sectionProgressBar.invalidate();
        }
    }

    @Override
    public void updateSections(ArrayList<Float> list, int currentTime) {
        if (sectionProgressBar != null) {
            sectionProgressBar.clearSections();
            for (int i = 0; i < list.size(); i++) {
                sectionProgressBar.addSection(list.get(i) * 100);
            }
            sectionProgressBar.setProgress(currentTime);
            sectionProgressBar.invalidate();
        }
    }

    /**
     * 获取activity Context
     */
    @Override
    public Context getActivityContext() {
        // Returns null until setActivity has been called.
        return activity;
    }

    @Override
    public void runOnUi(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    @Override
    public RecordParam.FaceParam getFaceParam() {
        return filterPanel == null ? null : filterPanel.getFaceParam();
    }

    /**
     * 移除当前时间片段
     */
    @Override
    public void onSectionRemoved() {
        // Ends the delete guard, then adds a section mark at the value of the controller's current
        // segment count.
        deleting = false;
        sectionProgressBar.addSection(controller.getSegmentCount());
    }

    /**
     * 显示模板面板
     */
    private void showTemplate() {
        // The first call creates the panel, preselects the template from recordParam, pins it to
        // the bottom of the root, and wires the listener and mode; only that first call passes
        // true to setTemplateVisible.
        boolean show = false;
        if (templateView == null) {
            show = true;
            templateView = new TemplateView2(getContext(), 0, 0);
            if (recordParam != null && recordParam.hasTemplate()) {
                templateView.setDefaultSelected(recordParam.templateId);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.addView(templateView, params);
            templateView.setOnTemplateSelectedListener(this);
            templateView.setMode(templateMode);
        }
        setTemplateVisible(show);
        templateView.show();
        templateShown = true;
    }

    /**
     * 隐藏模板面板
     */
    private void hideTemplate() {
        if (templateView != null && templateShown) {
            templateView.hide(templateView.getHeight());
            templateShown = false;
        }
    }

    /**
     * Requires templateView to exist. true always loads tags; false loads only what is missing,
     * for example 3 tags and 0 templates loads templates, while 0 tags loads tags again.
     */
    public void setTemplateVisible(boolean visible) {
        if (visible) {
            templateView.loadTags();
        } else {
            int count = templateView.getTagSize();
            if (count > 0) {
                count = templateView.getTemplateCount();
                if (count <= 0) {
                    templateView.loadTemplates();
                }
            } else {
                templateView.loadTags();
            }
        }
    }

    private void showFilterPanel() {
    }

    /**
     * Slides the panel out by its own height, only when it is currently marked as shown.
     */
    private void hideFilterPanel() {
        if (filterPanel != null && filterPanelShown) {
            filterPanel.hide(filterPanel.getHeight());
            filterPanelShown = false;
        }
    }

    @Override
    public void onTemplateSelected(TemplateBean tb) {
        controller.selectTemplate(tb);
    }

    /**
     * For the filter (1), template (2) and prop (8) panels, a matching index toggles that panel
     * and any other index closes it. The return is true only when a panel other than the requested
     * one was open and got closed. For example, with the template open, index 0 closes it, shows
     * the tools bar and returns true.
     */
    public boolean togglePanel(int index) {
        boolean hideGuide = false;

        if (index == 1) {
            if (!filterPanelShown) {
                showFilterPanel();
            } else {
                hideFilterPanel();
            }
        } else {
            if (filterPanelShown) {
                hideGuide = true;
            }
            hideFilterPanel();
        }

        if (index == 2) {
            if (!templateShown) {
                showTemplate();

            } else {
                hideTemplate();
                // After closing the template panel by its own button, the tools bar comes back;
                // the index 2 check further down does the same.
                toolsBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (templateShown) {
                hideGuide = true;
            }
            hideTemplate();
        }

        if (index == 8) {
            // Recorded before ensurePropPanel creates the panel, so the first opening loads the
            // props in full.
            boolean newPropPanel = propPanel == null;
            ensurePropPanel();
            if (propPanel.getVisibility() == View.VISIBLE) {
                propPanel.setVisibility(INVISIBLE);
            } else {
                propPanel.setVisibility(VISIBLE);
                setPropVisible(newPropPanel);
            }
        } else {
            if (propPanel != null) {
                if (propPanel.getVisibility() == View.VISIBLE) {
                    hideGuide = true;
                }
                propPanel.setVisibility(INVISIBLE);
            }
        }

        // The tools bar shows for index 0 or when the template was just closed; opening any panel,
        // or toggling the filter or prop panel either way, leaves it invisible.
        if (index == 0) {
            toolsBar.setVisibility(View.VISIBLE);
        } else if (index == 2 && templateShown == false) {
            toolsBar.setVisibility(View.VISIBLE);
        } else {
            toolsBar.setVisibility(View.INVISIBLE);
        }
        // Remembers the last requested index, including 0 when everything was closed.
        currentPanel = index;
        return hideGuide;
    }


    /**
     * 显示特效
     */
    public void setPropVisible(boolean visible) {
        if (visible) {
            propPanel.loadProps();
        } else {
            int count = propPanel.getTabCount();
            if (count <= 0) {
                propPanel.loadProps();
            }
        }
    }

    /**
     * Creates the prop panel once, preselects the prop from recordParam, attaches it at the bottom
     * of the root and leaves it invisible; togglePanel decides when it becomes visible.
     */
    public void ensurePropPanel() {
        if (propPanel == null) {
            propPanel = new PropPanelView(activity);
            if (recordParam != null && recordParam.hasProp()) {
                propPanel.setDefaultPropID(recordParam.propId, recordParam.propGroupId);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            propPanel.show(rootView, params, null);
            propPanel.setOnDescriptionChangeListener(this);
            propPanel.setVisibility(View.INVISIBLE);
            propPanel.setonPropSelectedListen(new PropPanelView.OnPropSelectedListener() {
            });
        }
    }

    /**
     * 创建GLSurfaceView
     */
    public void createGlSurfaceView() {
        GLSurfaceView glView = new GLSurfaceView(getContext());
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(glView, 0, layout);
        glSurfaceView = glView;
        bindGlSurfaceClicks();
    }

    public void onDeleteRecord() {
        // The flag blocks a second delete until the current one finishes. It is cleared in
        // onSectionRemoved after a single-segment delete, by either dialog button, or when the
        // dialog is backed out of. Outside touches cannot dismiss the dialog.
        if (deleting) {
            ToastUtil2.show(getContext(), R.string.maker_record_deleting);
        } else {
            deleting = true;
            // More than one segment deletes the last one at once; one or no segment instead asks
            // whether to reset the whole recording.
            int count = controller.getSegmentCount();
            if (count > 1) {
                controller.perform(RecorderController.Action.DEL_RECORD);
            } else {
                CommonDialog dialog = new CommonDialog.Builder(activity)
                        .setMessage(R.string.maker_del_all_record)
                        .setPositiveButton(R.string.maker_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.perform(RecorderController.Action.RESET_RECORD);
                                deleting = false;
                            }
                        })
                        .setNegativeButton(R.string.maker_camera_cancel_dialog_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleting = false;
                            }
                        })
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        deleting = false;
                    }
                });
                dialog.show();
            }

        }
    }

    private void onGoBack() {
        // Once recording has started, leaving asks for confirmation: yes stops without saving,
        // closes the cut panel, releases the controller and exits; no does nothing; the extra
        // button resets the recording and stays on the screen.
        if (controller.isRecordStarted()) {
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setMessage(R.string.maker_go_back_tips)
                    .setPositiveButton(R.string.maker_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.perform(RecorderController.Action.STOP_RECORD_NO_SAVE);
                            if (audioCutPanel != null) {
                                if (audioCutPanel.isShowing()) {
                                    audioCutPanel.setShowing(false);
                                }
                            }
                            // The controller is released only when an exit listener is set,
                            // together with the exit itself.
                            if (listener != null) {
                                controller.release();
                                listener.onExit();
                            }
                        }
                    })
                    .setNegativeButton(R.string.maker_camera_cancel_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setExtraButton(R.string.maker_record_again
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.perform(RecorderController.Action.RESET_RECORD);
                                }
                            })
                    .create();
            dialog.show();
        } else {
            // Before any recording there is nothing to lose, so the cut panel is closed and the
            // screen exits straight away.
            if (audioCutPanel != null) {
                if (audioCutPanel.isShowing()) {
                    audioCutPanel.setShowing(false);
                }
            }
            if (null != listener) {
                controller.release();
                listener.onExit();
            }
        }
    }


    /**
     * 触屏拍摄
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        // Returning false on ACTION_DOWN, while the controller is initializing or at its maximum
        // duration, refuses the gesture, so no ACTION_UP follows for that press.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!controller.isInitialized()) {
                        ToastUtil2.show(getContext(), R.string.maker_record_initing);
                        return false;
                    }

                    if (controller.isMaxDuration()) {
                        ToastUtil2.show(getContext(), R.string.maker_record_arrive_max);
                        return false;
                    }
                    // The first press prepares a recording, switches the UI to the recording state
                    // and starts it; later presses toggle between pause and resume.
                    if (!controller.isRecordStarted()) {
                        Analytics.onEvent(v.getContext(), 25000501, "ps");
                        Analytics.onEventRes(AppGlobals.getContext(), 32900003, R.string.publish_recorder_click_take_video);
                        if (touchRecordView != null) {
                        }
                        //开始拍摄
                        animateRecordButton(1.1f);
                        controller.perform(RecorderController.Action.PREPARE_RECORD);
                        setState(RecorderViewContract.State.resume);
                        controller.perform(RecorderController.Action.RESUME_RECORD);
                    } else {
                        if (controller.isPaused()) {
                            controller.perform(RecorderController.Action.RESUME_RECORD);
                        } else {
                            controller.perform(RecorderController.Action.PAUSE_RECORD);
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                    break;
                // Holding the button acts as press-to-record: a press longer than 500 ms pauses on
                // release, for example released after 800 ms, while a quick tap of 300 ms leaves
                // recording running.
                case MotionEvent.ACTION_UP:
                    long pressDuration = System.currentTimeMillis() - lastTouchTime;
                    if (controller.isRecordStarted() && !controller.isPaused() && pressDuration > 500) {
                        controller.perform(RecorderController.Action.PAUSE_RECORD);
                    }
                    break;
            }

            // Consuming every accepted event means the record button's own click handling never
            // runs.
            return true;
        }
    };

    /**
     * 删除录制中的片段
     */
    @Override
    public void selectLastSection() {
        // Only marks the last section on the bar; removal itself happens through the controller.
        if (sectionProgressBar != null) {
            sectionProgressBar.highlightLast();
        }
    }

    /**
     * Opening needs an audio id above zero; it hides the camera switch, music entry, cut button
     * and tools bar and gives the panel start and end in seconds with a limit of 30. Closing shows
     * those controls again, including the cut button.
     */
    private void setMusicEditMode(boolean isOpen) {
        if (isOpen) {
            if (controller.getRecordParam() != null
                    && controller.getRecordParam().audioId > 0) {
                switchCameraButton.setVisibility(INVISIBLE);
                musicLayout.setVisibility(INVISIBLE);
                cutMusicLayout.setVisibility(View.GONE);
                toolsBar.setVisibility(View.INVISIBLE);
                audioCutPanel.setMusicInfo(controller.getRecordParam().audioId, controller.getRecordParam().audioPath, controller.getRecordParam().audioStart / 1000, controller.getRecordParam().audioEnd / 1000, 30,
                        new AudioCutPanel.OnCutListener() {
                            @Override
                            public void onCut(int start, int end) {
                                setMusicEditMode(false);
                                RecordParam param = controller.getRecordParam();
                                if (param != null) {
                                    // The panel reports seconds, stored back as milliseconds, so a
                                    // cut from 5 to 35 becomes 5000 and 35000; setRecordParam then
                                    // refreshes the label and passes the updated parameters to the
                                    // controller again.
                                    param.setMusic(param.audioId, param.audioName, param.audioPath, start * 1000, end * 1000);
                                    setRecordParam(controller.getRecordParam());
                                }
                            }
                        });

                audioCutPanel.setShowing(true);
            }
        } else {
            switchCameraButton.setVisibility(VISIBLE);
            musicLayout.setVisibility(View.VISIBLE);
            cutMusicLayout.setVisibility(View.VISIBLE);
            toolsBar.setVisibility(View.VISIBLE);
            audioCutPanel.setShowing(false);
        }
    }

    /**
     * Counter used as the message id of the latest hide request, so only the newest request can
     * hide the text.
     */
    int hideHintMessage = 0;

    /** Shows the picked prop's help text for a while; a later pick restarts the wait. */
    @Override
    public void onPropSelected(String description) {
        if (expressionDescText == null || TextUtils.isEmpty(description)) {
            return;
        }
        expressionDescText.setText(description);
        expressionDescText.setVisibility(View.VISIBLE);
        // For example, picks at 0 s and 2 s post messages 1 and 2; message 1 arrives at 3 s but no
        // longer matches and is ignored, and the text hides at 5 s.
        hideHintMessage++;
        hideHintHandler.sendEmptyMessageDelayed(hideHintMessage, 3000);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, and it
     * hides the text only when the message id equals the current counter.
     */
    Handler hideHintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideHintMessage) {
                if (expressionDescText != null) {
                    expressionDescText.setVisibility(View.INVISIBLE);
                }
            }
            super.handleMessage(msg);
        }
    };
}
