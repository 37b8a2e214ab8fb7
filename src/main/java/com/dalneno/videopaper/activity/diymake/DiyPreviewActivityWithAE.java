/*
 * Plays a template preview built from the user's images and texts. The user can change the
 * background music, trim it and set volumes, then export the result as a picture or a video.
 * onCreate reads the template and edit info from the intent, builds the player and starts
 * preparing it. The player reports back through load, prepare, progress and complete callbacks,
 * most of which are posted to the main thread through mainHandler. Playback starts only when the
 * player is prepared and the TextureView surface exists, whichever comes last, using
 * isSurfacePending. The volume, music and cut panels are built on first show, share the shown
 * flags that back handling reads, and write their choices into editInfo, which is published after
 * each change.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.audio.AudioBean;
import com.dalneno.videopaper.audio.AudioManager2;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.maker.recorder.AudioCutPanel;
import com.dalneno.videopaper.maker.template.DefaultTemplateRepository;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.maker.widget.VolumeView;
import com.dalneno.videopaper.music.MusicSelectFragment;
import com.dalneno.videopaper.music.MusicSelectPanel;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.widget.NativeAdBannerView;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.converter.CoolAlbumConverter;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.edit.EditInfoPublisher;
import nordaria.effect.Effect;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.media5.MediaUtil;
import nordaria.presenter3.DiyMakePresenter;
import nordaria.util3.TimeTracker;

import java.io.File;
import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Preview of a DIY template, rendered with lottie
 */
public class DiyPreviewActivityWithAE extends BaseAppCompatActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener, VolumeView.OnVolumeListener,
        CoolAlbumConverter.ConverterListener {

    @Bind(R.id.root_view)
    ViewGroup rootView;

    @Bind(R.id.voice_button)
    View voiceButton;

    @Bind(R.id.music_button)
    View musicButton;

    @Bind(R.id.tv_music_name)
    TextView tvMusicName;

    @Bind(R.id.tv_make)
    View tvMake;

    @Bind(R.id.img_close)
    View imgClose;

    @Bind(R.id.animationView)
    LottieAnimationView animationView;

    @Bind(R.id.covert_progress_bg)
    RelativeLayout coverProgressBg;

    @Bind(R.id.covert_progress)
    ArcProgress convertProgressBar;

    @Bind(R.id.load_state_layout)
    View loadStateLayout;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    @Bind(R.id.textureViewAe)
    AutosizeTexture textureView;

    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * show audio panel if true
     */
    private boolean isAudioEditable;

    /**
     * When false, tapping make also loads a reward video while the export runs.
     */
    private boolean isGoldCoinUnlock;

    /**
     * Built on the first request to show it and then reused; isVolumePanelShown says whether it is
     * currently up.
     */
    private VolumeView volumePanel;

    private boolean isVolumePanelShown = false;

    //for audio editor
    private AudioBean selectedAudio;

    /**
     * Created in createAePlayer only when the intent held both a template and edit info, which is
     * why the lifecycle methods check it for null.
     */
    CoolAlbumConverter aePlayer;

    private TemplateBean template;

    /**
     * Shared edit state: audio id in flag, audio path in text, trim start and end in milliseconds
     * in outWidth and outHeight, original and template volume in rotation and volume.
     */
    private DiyMakeEditInfo editInfo;

    private boolean showVolumePanelOnStart;

    MusicSelectPanel musicPanel;

    AudioCutPanel audioCutPanel;

    boolean isMusicPanelShown = false;

    boolean isCutPanelShown = false;

    /**
     * Original-sound volume as last reported by the volume panel, also copied to
     * editInfo.rotation.
     */
    private int originVolume = 0;

    /**
     * Template sound volume on a 0 to 100 scale. It is divided by 100 for the player, so 100 plays
     * at 1.0.
     */
    private int templateVolume = 100;

    /**
     * Fallback id used by onVideoSaved when no template is present.
     */
    String tempId = "";

    /**
     * Preview length in milliseconds, taken from the player in onPrepared and 0 until then. Music
     * checks compare against videoLength / 1000 + 1 seconds.
     */
    private long videoLength = 0;

    /**
     * Set when preparation finishes before the surface exists, so that onSurfaceTextureAvailable
     * knows to start playback.
     */
    boolean isSurfacePending = false;

    // 音乐是否初始化完成
    boolean isMusicReady = false;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so posted
     * player callbacks can touch views.
     */
    private Handler mainHandler = new Handler();

    /**
     * Views must be bound before initFromIntent wires them, and the player is built only after the
     * intent data has passed its null check.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(getWindow());
        setContentView(R.layout.activity_diy_preview_ae);
        ButterKnife.bind(this);
        initClickListeners();
        initFromIntent();
        // initFromIntent has already shown a toast and called finish in this case. Returning here
        // avoids building a player with no template.
        if (template == null || editInfo == null) {
            return;
        }
        createAePlayer();
        startPreparing();
    }

    /**
     * Routes background, make and close taps to onClick. The voice and music buttons get their own
     * listeners in initFromIntent.
     */
    private void initClickListeners() {
        textureView.setSurfaceTextureListener(this);
        rootView.setOnClickListener(this);
        tvMake.setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The player stays null when the intent was incomplete, hence the check before releasing
        // it.
        super.onDestroy();
        if (aePlayer != null) {
            aePlayer.release();
        }
    }

    /**
     * Close finishes the screen. A tap on the background dismisses the music and volume panels.
     * Make starts an export whose progress and result come back through onConvertProgress and
     * onConvertComplete.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_close);
            finish();
        } else if (v.getId() == R.id.root_view) {
            toggleMusicPanel(false);
            toggleVolumePanel(false);
        } else if (v == tvMake) {
            // The progress overlay stays visible until onVideoSaved hides it.
            coverProgressBg.setVisibility(View.VISIBLE);
            // Picture templates are written to a fresh publish path with an empty postfix; the
            // others use the presenter's video output path.
            if(template.isPictureOutput()){
                aePlayer.exportPicture(buildPublishPath(""));
            }else{
                aePlayer.exportVideo(DiyMakePresenter.createVideoOutputPath(""));
            }
            if (!isGoldCoinUnlock) {
                RewardVideoHelper.loadRewardVideo(this, "101593");
            }
        }
    }

    /**
     * Reads the template, edit info and flags from the intent, then sets up the buttons, layout
     * handling and the music label. If the template or edit info is missing, it shows a toast,
     * finishes and skips every later step.
     */
    private void initFromIntent() {
        tempId = getIntent().getStringExtra("extra_temp_id");
        isGoldCoinUnlock = getIntent().getBooleanExtra("isGoldCoinUnlock", false);
        template = getIntent().getParcelableExtra("template");
        editInfo = getIntent().getParcelableExtra("edit");
        showVolumePanelOnStart = getIntent().getBooleanExtra("showVolumnPanel", false);
        if (template == null || editInfo == null) {
            ToastUtil2.show(this, R.string.activity_null_intent);
            finish();
            return;
        }

        originVolume = editInfo.rotation;
        templateVolume = editInfo.volume;
        isAudioEditable = false;
        // Only templates with voiceEnabled allow voice editing. This flag drives the voice button
        // and the panel's audio switch.
        if (template.voiceEnabled) {
            isAudioEditable = true;
        }

        if (!isAudioEditable) {
            setVoiceButtonVisible(false);
        }

        originVolume = 0;
        templateVolume = 100;
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_volumn_setting);
                toggleVolumePanel(true);
            }
        });
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The music panel relies on videoLength, which onPrepared sets together with
                // isMusicReady, so taps before that only show a loading toast.
                if (isMusicReady) {
                    Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_preview_click_music_setting);
                    toggleMusicPanel(true);
                } else {
                    ToastUtil2.show(AppGlobals.getContext(), R.string.data_loading);
                }
            }
        });
        // 0.5625 is 9:16, the same ratio that layoutPreview and createAePlayer use.
        textureView.setAspectRatio(0.5625f);
        setControlsVisible(true);
        if (showVolumePanelOnStart) {
            toggleVolumePanel(true);
        }
        // Lays out the preview again only when the root's width or height has actually changed,
        // not on every layout pass.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldRight - oldLeft != right - left || oldBottom - oldTop != bottom - top) {
                    layoutPreview(right - left, bottom - top);
                }
            }
        });

        convertProgressBar.setOnCenterDraw(new CenterDrawConfig(-1, 50));
        // Make stays hidden until onPrepared reveals it.
        tvMake.setVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setState(0);
        // The template's audio is fetched off the main thread. Only a successful page result
        // replaces selectedAudio, and the label is then updated on the main thread.
        if (template.hasMusic()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response2 response2 = ContentApi.getTemplateAudio(template.id);
                    if (response2 != null && response2.getPageInfo() != null && response2.getPageInfo().isSuccess()) {
                        selectedAudio = (AudioBean) response2.data;
                    }
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same label rule as in applyAudioSelection and the panel's cancel
                                // entry. No template music gives the settings text, and missing
                                // audio or id 0 gives the default text; otherwise the audio's name
                                // is shown. Any exception here is logged instead of thrown.
                                tvMusicName.setText(!template.hasMusic() ? getResources().getString(R.string.diy_make_music_setting) : selectedAudio == null || selectedAudio.id == 0 ? getResources().getString(R.string.diy_make_music_dynamic_default) : selectedAudio.name);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                        }
                    });

                }
            });
        }
    }

    /**
     * Request code 2 is the one onClickMore uses to open the audio picker. The returned id, name,
     * path and begin and end times, in seconds, become the new selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && data != null) {

            //音频编辑间返回
            int musicId = data.getIntExtra("AudioId", 0);
            String musicName = data.getStringExtra("AudioName");
            String path = data.getStringExtra("AudioPath");
            int beginTime = data.getIntExtra("BeginTime", 0);
            int endTime = data.getIntExtra("EndTime", 0);

            if (musicPanel != null) {
                // The panel is refreshed and pointed at the returned audio. If no local audio
                // matches the id, entry 0 is selected instead.
                AudioBean audioBean = AudioManager2.getInstance().queryAudio(musicId);
                musicPanel.refreshList();

                boolean showmusicCutButton = false;
                if (audioBean != null) {
                    // The comparison is in whole seconds: with a 15000 ms preview, an audio longer
                    // than 16 gets the cut button.
                    showmusicCutButton = audioBean.duration > videoLength / 1000 + 1;
                }
                musicPanel.setBtnMusicCutShow(showmusicCutButton);
                musicPanel.setSelectedAudio(audioBean);
                if (audioBean == null) {
                    musicPanel.setSelected(0);
                }

                musicPanel.setTabLayoutSelect(0);
            }

            applyAudioSelection(musicId,musicName,path,beginTime,endTime);
        }
    }

    /**
     * The one place where a music choice becomes editInfo, gets published and restarts playback.
     * Id 0 with an empty name and path clears the choice.
     */
    private void applyAudioSelection(int id,String name,String path,int beginTime,int endTime){
        if (tvMusicName != null) {
            // An empty name falls back to the same label rule used when the template audio loads.
            if (TextUtils.isEmpty(name)) {
                tvMusicName.setText(!template.hasMusic() ? getResources().getString(R.string.diy_make_music_setting) : selectedAudio == null || selectedAudio.id == 0 ? getResources().getString(R.string.diy_make_music_dynamic_default) : selectedAudio.name);
            } else {
                tvMusicName.setText(name);
            }
        }

        editInfo.flag = id;
        editInfo.text = path;
        // Begin and end arrive in seconds and are kept in milliseconds.
        editInfo.outWidth = beginTime * 1000;
        editInfo.outHeight = endTime * 1000;

        // Limits the kept span to the preview length plus one second. With begin 0, end 20 and a
        // 15000 ms preview, the span is 20000 - 0, which is more than 16000, so the end becomes
        // 16000.
        if(editInfo.outHeight-editInfo.outWidth > videoLength+1000){
            editInfo.outHeight =  editInfo.outWidth + (int)(videoLength+1000);
        }

        // Every change to the music selection publishes the whole editInfo.
        EditInfoPublisher.getInstance().publish(editInfo);

        // When the player exists, it gets the path and the millisecond range and is restarted.
        if (aePlayer != null) {
            aePlayer.setAudio(editInfo.text, editInfo.outWidth, editInfo.outHeight);
            aePlayer.play();
        }
    }

    /**
     * Adds one text effect per template danmu text, preferring the user's text at the same index
     * in editInfo.paths. Template texts A and B with paths X and empty give effects X and B.
     * Entries whose resulting text is empty are skipped, and paths beyond the template's list are
     * ignored.
     */
    private void applyDanmuTexts(CoolAlbumConverter aePlayer, TemplateBean bean, DiyMakeEditInfo editInfo) throws Throwable {
        if (!bean.hasDanmuTexts()) {
            return;
        }

        for (int i = 0; i < bean.getDanmuTexts().size(); i++) {
            TemplateBean.DanmuText text = (TemplateBean.DanmuText) bean.getDanmuTexts().get(i);
            String tempText = text.content;
            if (i < editInfo.paths.size()) {
                String name = editInfo.paths.get(i);
                if (!TextUtils.isEmpty(name)) {
                    tempText = name;
                }
            }
            if (TextUtils.isEmpty(tempText)) {
                continue;
            }
            Effect effect = DefaultTemplateRepository.toDanmuItem(text);
            effect.text = tempText;
            aePlayer.addEffect(effect);
        }
    }

    /**
     * Second half of the start handshake with onPrepared: if preparation finished while no surface
     * existed, playback starts now.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("alexw", "onSurfaceTextureAvailable");
        if (isSurfacePending) {
            isSurfacePending = false;
            aePlayer.play();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself when it is
     * destroyed.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Showing builds the panel once at the bottom of the root. Every show then reloads the current
     * volumes and hides the side buttons. Hiding does nothing unless the panel is up.
     */
    private void toggleVolumePanel(boolean isShow) {
        if (isShow) {
            if (volumePanel == null) {
                volumePanel = new VolumeView(this);
                volumePanel.setIVolumeView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(volumePanel, params);
                //原背景音大小,换上模板声音大小
                volumePanel.setInitProcess(originVolume, templateVolume);
                // The original-volume control is disabled for picture sources and for sources
                // whose metadata value read here is below 2.
                if (editInfo.isPicture()) {
                    volumePanel.setOriginVolumeEnabled(false);
                } else if (MediaUtil.getMetadataInt(editInfo.path) < 2) {
                    volumePanel.setOriginVolumeEnabled(false);
                }

                //如果模板不需要语音，保证静音关闭
                if (!isAudioEditable) {
                    volumePanel.setAudioVolumeEnabled(false);
                } else {
                    volumePanel.setAudioVolumeEnabled(true);
                }
            }

            // Applied again on each show, so a reused panel reflects volumes changed since it was
            // built.
            volumePanel.setInitProcess(originVolume, templateVolume);
            volumePanel.setProgress(originVolume, templateVolume);
            volumePanel.show();

            isVolumePanelShown = true;
            setControlsVisible(false);
        } else {
            if (volumePanel != null && isVolumePanelShown) {
                volumePanel.hide(volumePanel.getHeight());
                isVolumePanelShown = false;
                setControlsVisible(true);
            }
        }
    }


    private void setVoiceButtonVisible(boolean visible) {
        if (visible) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the 170 dp music panel once and wires its cut, more and change listeners. It includes
     * a cancel entry standing for the template's own music. Later shows only reveal the panel and
     * hide the side buttons.
     */
    private void toggleMusicPanel(boolean isShow) {
        if (isShow) {
            if (musicPanel == null) {
                musicPanel = new MusicSelectPanel(this);
                musicPanel.setAnalyticId(30000116);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(this, 170.0F));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(musicPanel, params);

                // The cancel entry has id 0, which onMusicChanged treats as clearing the user's
                // choice. Its name follows the shared label rule, and its url is empty when there
                // is no template audio.
                AudioBean cancleAudio = new AudioBean();
                cancleAudio.id = 0;
                cancleAudio.name = !template.hasMusic() ? getResources().getString(R.string.diy_make_music_setting) : selectedAudio == null || selectedAudio.id == 0 ? getResources().getString(R.string.diy_make_music_dynamic_default) : selectedAudio.name;
                cancleAudio.url = selectedAudio == null || selectedAudio.id == 0 ? "" : selectedAudio.url;
                AudioBean selectedPanelBean;
                // A positive flag means the user already chose an audio, so it is looked up to
                // preselect it; otherwise the cancel entry is preselected.
                if (editInfo.flag > 0) {
                    selectedPanelBean = AudioManager2.getInstance().queryAudio(editInfo.flag);
                    if (selectedPanelBean != null) {
                        musicPanel.setBtnMusicCutShow(selectedPanelBean.duration > videoLength / 1000 + 1);
                    }
                } else {
                    selectedPanelBean = cancleAudio;
                }

                musicPanel.init(this, selectedPanelBean, cancleAudio);
                musicPanel.setOnClickCutMusicListener(new MusicSelectPanel.OnClickCutMusicListener() {
                    @Override
                    public void onClickCutMusic() {
                        if (!isCutPanelShown) {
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
                        // Passes the preview length in milliseconds as VideoLength. The result
                        // comes back through onActivityResult with request code 2.
                        intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.audio.AudioMainActivity");
                        intent.putExtra("VideoLength", videoLength);
                        ActivityLauncher.startForResult(DiyPreviewActivityWithAE.this, intent, 2);
                    }
                });
                musicPanel.setOnMusicChangeListener(new MusicSelectPanel.OnMusicChangeListener() {
                    @Override
                    public void onRefresh() {
                        musicPanel.refreshList();
                    }

                    @Override
                    public void onMusicChanged(AudioBean bean) {
                        // Id 0 clears the music: the cut button hides, the stored current music is
                        // emptied and the selection is reset.
                        if (bean.id == 0) {
                            musicPanel.setBtnMusicCutShow(false);
                            SettingsStore.getInstance(AppGlobals.getContext()).setCurrentMusic("");
                            applyAudioSelection(0,"","",0,0);
                        } else {
                            musicPanel.setBtnMusicCutShow(bean.duration > videoLength / 1000 + 1);
                            // Cuts the clip to the preview length plus one second, in the same
                            // unit as bean.duration. With a 15000 ms preview, a duration of 30
                            // becomes 16 and a duration of 10 stays 10, and applyAudioSelection
                            // then multiplies by 1000.
                            int cutOutMillisecond = bean.duration > videoLength / 1000 + 1 ? (int) (videoLength / 1000 + 1) : bean.duration;
                            AudioManager2.getInstance().sendClipInfo(bean, 0, cutOutMillisecond);

                            String path = AudioManager2.getInstance().getLocalPath(bean);
                            applyAudioSelection(bean.id,bean.name,path,0,cutOutMillisecond);
                        }
                    }
                });

            }

            musicPanel.show();
            isMusicPanelShown = true;
            setControlsVisible(false);
        } else {
            if (musicPanel != null && isMusicPanelShown) {
                musicPanel.hide(musicPanel.getHeight());
                isMusicPanelShown = false;
                setControlsVisible(true);
            }
        }
    }

    /**
     * Swaps the music panel for the trim panel and back. While trimming, close and make are hidden
     * and the player is muted; closing restores the template volume. This is reached only from the
     * music panel's cut listener, so musicPanel exists here.
     */
    private void toggleCutPanel(boolean isShow) {
        if (isShow) {
            imgClose.setVisibility(View.GONE);
            tvMake.setVisibility(View.GONE);
            if (aePlayer != null) {
                aePlayer.setVolume(0.0F);
            }
            if (audioCutPanel == null) {
                audioCutPanel = new AudioCutPanel(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(this, 180.0F));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(audioCutPanel, params);
            }

            // Times go to the panel in seconds (milliseconds / 1000), limited to videoLength /
            // 1000 + 1. A confirmed cut is saved, applied and closes the panel, and the listener
            // is replaced on every show.
            audioCutPanel.setMusicInfo(editInfo.flag, editInfo.text, editInfo.outWidth / 1000, editInfo.outHeight / 1000, (int) (videoLength / 1000 + 1), new AudioCutPanel.OnCutListener() {
                @Override
                public void onCut(int startTime, int endTime) {
                    AudioManager2.getInstance().sendClipInfo(editInfo.flag, tvMusicName.getText().toString(), editInfo.text, startTime, endTime);
                    applyAudioSelection(editInfo.flag,tvMusicName.getText().toString(),editInfo.text,startTime,endTime);
                    toggleCutPanel(false);
                }
            });
            audioCutPanel.show();
            isCutPanelShown = true;
            musicPanel.hide(musicPanel.getHeight());
            isMusicPanelShown = false;
        } else {
            // Restores templateVolume / 100 even if the panel was not open, so 80 gives 0.8.
            if (aePlayer != null) {
                aePlayer.setVolume(templateVolume / 100f);
            }
            imgClose.setVisibility(View.VISIBLE);
            tvMake.setVisibility(View.VISIBLE);
            // The music panel comes back only when the cut panel was actually open.
            if (audioCutPanel != null && isCutPanelShown) {
                audioCutPanel.hide(audioCutPanel.getHeight());
                isCutPanelShown = false;
                musicPanel.show();
                isMusicPanelShown = true;
            }
        }
    }

    private void setMusicButtonVisible(boolean visible) {
        if (visible) {
            musicButton.setVisibility(View.VISIBLE);
        } else {
            musicButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing respects what the template allows: the voice button only when voice is editable, the
     * music button only when the template has music. Hiding removes both.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            if (isAudioEditable) {
                setVoiceButtonVisible(true);
            }
            if (template.hasMusic()) {
                setMusicButtonVisible(true);
            }
        } else {
            setVoiceButtonVisible(false);
            setMusicButtonVisible(false);
        }
    }

    @Override
    public void onPanelClose() {
        toggleVolumePanel(false);
    }

    /**
     * Stores the panel's volumes and publishes them with editInfo, the original volume in rotation
     * and the template volume in volume.
     */
    @Override
    public void onVolumeChanged(int originVolume, int templateVolume) {
        this.originVolume = originVolume;
        this.templateVolume = templateVolume;

        //edit info
        editInfo.rotation = originVolume;
        editInfo.volume = this.templateVolume;
        EditInfoPublisher.getInstance().publish(editInfo);
        Log.d("bk123", "originVolume:" + originVolume + ",templateVolume:" + templateVolume);
    }

    /**
     * Changes to the original volume are not applied to the preview.
     */
    @Override
    public void onOriginVolumeChanged(int volume) {
        return;
    }

    /**
     * The template volume is applied live, mapping 0 to 100 onto 0.0 to 1.0 for the player.
     */
    @Override
    public void onTemplateVolumeChanged(int volume) {
        aePlayer.setVolume(volume / 100f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player and the banner follow the activity's visible lifecycle; the player is null
        // when the intent was incomplete.
        if (aePlayer != null) {
            aePlayer.resume();
        }
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (aePlayer != null) {
            aePlayer.pause();
        }
        nativeAdBannerView.onPause();
    }

    /**
     * The player renders into animationView at 9:16 with an output width of 720. It is given the
     * temp directory and sends its callbacks to this activity.
     */
    private void createAePlayer() {
        aePlayer = new CoolAlbumConverter(this.getApplicationContext(), this, getTempDir());
        aePlayer.setAnimationView(animationView);
        aePlayer.setAspectRatio(0.5625f);
        aePlayer.setOutputWidth(720);
    }

    /**
     * Creates the directory if it is absent and returns the path with a trailing slash. A failed
     * mkdirs is not reported.
     */
    public static String getTempDir() {
        String tmpPath = AppConfig.getBaseDir() + "tmp/ae/";
        File file = new File(tmpPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return tmpPath;
    }

    /**
     * Shows the loading view, then gives the player the user's images and the template's image
     * folder before preparing one or two sources on the texture. Progress and completion arrive in
     * onLoadProgress and onPrepared.
     */
    private void startPreparing() {
        loadStateLayout.setVisibility(View.VISIBLE);
        loadStateView.setState(1);
        loadStateView.setLoadingHint(getString(R.string.loading_ing));
        TimeTracker.start("preview");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < editInfo.extraPaths.length; i++) {
            paths.add(editInfo.extraPaths[i]);
        }

        aePlayer.setImages(paths, template.imageFolder);

        if (template.isSingleSource()) {
            aePlayer.prepare(template.sourcePath, textureView);
        } else {
            aePlayer.prepareWithSecondSource(template.sourcePath, template.secondSourcePath, textureView);
        }
        // A failure while adding danmu texts is logged, and the preview continues without them.
        try {
            applyDanmuTexts(aePlayer, template, editInfo);
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
    }

    @Override
    public void onConvertProgress(float progress) {
        // Progress is a fraction from 0 to 1 shown as a percentage, so 0.42 becomes 42.
        if (convertProgressBar != null) {
            convertProgressBar.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onLoadProgress(final float progress) {
        // Posted to the main thread. The hint is the loading text plus the whole percent, so 0.375
        // shows 37%.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadStateView != null)
                    loadStateView.setLoadingHint(AppGlobals.getAppContext().getResources().getString(R.string.loading_ing) + (int) (progress * 100) + "%");
            }
        });

    }

    @Override
    public void onConvertComplete(int codecType, final String path, Bitmap bitmap) {
        // The exported path is handled on the main thread; the bitmap is not used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoSaved(path);
            }
        });
    }

    /**
     * First half of the start handshake: it plays at once if the surface is available, or else
     * sets isSurfacePending for onSurfaceTextureAvailable. It also hides the loading view, loads
     * the banner, reveals make and records the duration that enables music selection.
     */
    @Override
    public void onPrepared(int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadStateView != null) {
                    loadStateView.setState(0);
                    loadStateLayout.setVisibility(View.GONE);
                    nativeAdBannerView.loadAd(13);
                }
                tvMake.setVisibility(View.VISIBLE);

                if (textureView.isAvailable()) {
                    isSurfacePending = false;
                    aePlayer.play();
                } else {
                    isSurfacePending = true;
                }

                // The duration is truncated to int milliseconds. Music comparisons and clamping
                // depend on it being set here.
                videoLength = (int) aePlayer.getDuration();
                isMusicReady = true;
            }
        });
    }

    /**
     * Fits a 9:16 box inside width by height and gives the texture the same size and margins. A
     * 1200 x 1920 root is wider than 9:16 (0.625), giving 1080 x 1920 with 60 px side margins. A
     * 1080 x 2340 root gives 1080 x 1920 with 210 px top and bottom margins.
     */
    private void layoutPreview(int width, int height) {
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        if (width * 1F / height > 0.5625F) {
            playerLayoutParams.height = height;
            playerLayoutParams.width = (int) (0.5625F * height);
            playerLayoutParams.leftMargin = (width - playerLayoutParams.width) / 2;
            playerLayoutParams.rightMargin = playerLayoutParams.leftMargin;
        } else {
            playerLayoutParams.width = width;
            playerLayoutParams.height = (int) (width / 0.5625F);
            playerLayoutParams.topMargin = (height - playerLayoutParams.height) / 2;
            playerLayoutParams.bottomMargin = playerLayoutParams.topMargin;
        }

        RelativeLayout.LayoutParams textureLayoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        textureLayoutParams.width = playerLayoutParams.width;
        textureLayoutParams.height = playerLayoutParams.height;
        textureLayoutParams.topMargin = playerLayoutParams.topMargin;
        textureLayoutParams.bottomMargin = playerLayoutParams.bottomMargin;
        textureLayoutParams.leftMargin = playerLayoutParams.leftMargin;
        textureLayoutParams.rightMargin = playerLayoutParams.rightMargin;
        // A single layout request applies the new parameters of both views.
        rootView.requestLayout();
    }

    /**
     * If a reward video is on screen, the work waits for its reward callback and is then redone
     * with the same path. Otherwise the output is added as a DIY wallpaper and a save event is
     * posted, and the stored current music is cleared. The matching preview screen then opens, an
     * invite reward is scheduled one second later on the foreground activity, and this activity
     * finishes.
     */
    public void onVideoSaved(final String path) {
        //激励视频展示中时，待其回调后再处理
        if (RewardVideoHelper.rewardShowing) {
            RewardVideoHelper.setRewardListener(new RewardCallback() {
                @Override
                public void onReward() {
                    onVideoSaved(path);
                }
            });
            return;
        }
        WallpaperItem wallpaperItem;
        if (template.isPictureOutput()) {
            wallpaperItem = WallpaperItem.createDiyBitmap(path, path, template.id + "");
        } else {
            // Video outputs also get a cover path derived from the output path.
            wallpaperItem = WallpaperItem.createDiyVideo(path, CoverPathHelper.getCoverPath(path), template.id + "");
        }
        SubscribeUserStore.getInstance().add(wallpaperItem);
        EventBus.getInstance().post("event_diy_save", (Bundle) null);
        if (coverProgressBg != null) {
            coverProgressBg.setVisibility(View.GONE);
        }
        Log.e("cmx", "video path:" + path);
        ToastUtil2.show(this, R.string.diy_make_success);
        String tmpId = "";
        if (template != null) {
            tmpId = template.id + "";
        } else {
            tmpId = tempId;
        }
        SettingsStore.getInstance(AppGlobals.getContext()).setCurrentMusic("");
        if (template.isPictureOutput()) {
            LocalPicPreviewActivity.launch(AppGlobals.getContext(), true, path, true, tmpId, true);
        } else {
            DiyMakePreviewActivity.startPreview(AppGlobals.getContext(), true, path, true, tmpId);
        }
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000005");
            }
        }, 1000);
        finish();

    }

    /**
     * Closes the topmost panel first, checking volume, then cut, then music, and leaves the screen
     * only when none is open.
     */
    @Override
    public void onBackPressed() {
        if (isVolumePanelShown) {
            toggleVolumePanel(false);
        } else if (isCutPanelShown) {
            toggleCutPanel(false);
        } else if (isMusicPanelShown) {
            toggleMusicPanel(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns a file path in the publish directory, creating the directory if needed, with the
     * name made of the postfix, the current time in milliseconds and a fixed extension. A null
     * postfix counts as empty.
     */
    public static String buildPublishPath(String postFix){
        if (postFix == null){
            postFix = "";
        }
        // 成品路径
        String published = AppConfig.getBaseDir() + "maker/publish/";
        File file = new File(published);
        if (!file.exists()){
            file.mkdirs();
        }

        return (published + postFix+ System.currentTimeMillis() + ".zzzz");
    }

}
