/*
 * Shows a guide video on a TextureView before the user moves on to publishing from a URL. Playback
 * runs through the shared VideoPlayerManager singleton. playState holds this screen's view of the
 * player: togglePlayback moves it forward, and onPlayStart and onCompletion finish the
 * transitions. Hiding the page or onPause pauses the video and records in wasPlaying whether to
 * resume it later. The publish button stops this fragment's playback, opens
 * PublishUrlParseActivity and finishes the host activity.
 */
package com.dalneno.videopaper.fragment;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.widget.RoundOutlineProvider;
import com.dalneno.videopaper.publish.activity.PublishUrlParseActivity;

public class OnlineUploadSelectFragment extends BaseFragment implements VideoPlayerManager.PlayerCallback {
    private final static String TEST_URL = "http://video.example/guide";

    @Bind(R.id.publish_guide_texture)
    TextureView publishGuideTexture;
    @Bind(R.id.publish_guide_play)
    ImageView publishGuidePlay;
    @Bind(R.id.loading)
    ProgressBar loading;

    private int playState = 0;//0:未初始化  1:播放前加载中  2播放中  3 暂停  4 播放结束
    /**
     * Stays null until the fragment first becomes visible while added. After that it records
     * whether the player was running each time the page is hidden or paused.
     */
    private Boolean wasPlaying = null;
    /**
     * Marks this fragment's playback in the shared manager and is renewed with the current time on
     * each prepare. stopPlayback acts only while the manager still carries this tag, so playback
     * started elsewhere is left running.
     */
    String playerTag = "";

    public OnlineUploadSelectFragment() {
        super();
        //默认标题
        setTitle(AppGlobals.getApplicationContext().getString(R.string.publish_select_online));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_publish_online_guide, container, false);
        ButterKnife.bind(this, v);
        setupOutline(v);

        return v;
    }

    private void setupOutline(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the surface is clipped to a rounded outline of 4 dp; older
            // versions keep square corners.
            publishGuideTexture.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dipToPx(getActivity().getApplicationContext(), 4.0F)));
            publishGuideTexture.setClipToOutline(true);
        }
    }

    public void stopPlayback() {
        if (playerTag.equals(VideoPlayerManager.getInstance().getTag())) {
            VideoPlayerManager.getInstance().stop();
        }
    }

    /**
     * 0: 播放/继续播放  1: 暂停
     */
    public void togglePlayback(int type) {
        // Type 0 always hides the play icon. Beyond that it acts only in state 0, where it
        // prepares, and in states 3 and 4, where it resumes to state 2; a call while loading or
        // playing leaves the state alone. Type 1 pauses only from state 2, and any other type is
        // ignored.
        if (type == 0) {
            publishGuidePlay.setVisibility(View.INVISIBLE);
            switch (playState) {
                case 0:
                    loading.setVisibility(View.VISIBLE);
                    playState = 1;
                    // The callback is registered before prepare so that onPlayStart reaches this
                    // fragment and moves state 1 to 2.
                    VideoPlayerManager.getInstance().setPlayerCallback(this);
                    playerTag = "online" + System.currentTimeMillis();
                    VideoPlayerManager.getInstance().prepare(TEST_URL, publishGuideTexture, true, true);
                    VideoPlayerManager.getInstance().setTag(playerTag);
                    break;
                case 3:
                case 4:
                    VideoPlayerManager.getInstance().resume();
                    playState = 2;
                    break;
            }
        } else if (type == 1) {
            switch (playState) {
                case 2:
                    VideoPlayerManager.getInstance().pause();
                    playState = 3;
                    publishGuidePlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            if(!isVisibleToUser) {
                if(wasPlaying != null) {//如果已经初始化则暂存状态
                    if (VideoPlayerManager.getInstance().isPlaying()) {
                        wasPlaying = true;
                    } else {
                        wasPlaying = false;
                    }
                }
                togglePlayback(1);
            } else {
                if(VideoPlayerManager.getInstance().isPrepared()) {//资源预加载完成
                    // Resumes when the manager reports prepared media and either this is the first
                    // show or the video was playing when last hidden. For example, a video hidden
                    // while paused records false, so the next show skips togglePlayback(0);
                    // wasPlaying is still set to true afterwards.
                    if(wasPlaying == null || wasPlaying) {//默认切到前台时播放
                        togglePlayback(0);//恢复播放
                    }
                }
                wasPlaying = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(wasPlaying != null) {//如果已经初始化则暂存状态
            if (VideoPlayerManager.getInstance().isPlaying()) {
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }

        // Pausing does nothing unless playState is 2.
        togglePlayback(1);
    }

    @OnClick({R.id.publish_guide_texture, R.id.publish_guide_play, R.id.publish_btn_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.publish_guide_texture: {
                togglePlayback(1);
                break;
            }
            case R.id.publish_guide_play: {
                togglePlayback(0);
                break;
            }
            case R.id.publish_btn_go: {
                // This fragment's playback is stopped before the next screen opens and the host
                // activity finishes.
                stopPlayback();
                PublishUrlParseActivity.start(getActivity(), 0, null);
                getActivity().finish();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback before unbind clears the view fields.
        stopPlayback();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onPlayStart(MediaPlayer mp) {
        loading.setVisibility(View.INVISIBLE);
        playState = 2;
    }

    @Override
    public void onError(MediaPlayer mp) {
    }

    @Override
    public void onReset(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playState == 2) {//此时不是手动暂停视频，则为播放完毕
            publishGuidePlay.setVisibility(View.VISIBLE);
            playState = 4;
        }
    }

    @Override
    public void onRelease() {
    }

}
