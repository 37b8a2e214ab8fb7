/*
 * Full-screen video ad: the ad's VideoInfo and AdvertInfo come in as serializable intent extras,
 * and initPlayer turns the VideoInfo into a VideoItem for VideoPlayerView. A new intent sent to a
 * running instance replaces the ad. Setup, resume, pause, completion and the 25/50/75/95 percent
 * marks are reported to AdvertSDKManager by numeric event id, and each mark is sent once per ad.
 * Tapping the detail view opens the ad link and reports the click; the back view and the back key
 * just close the screen.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dian91.ad.AdvertSDKManager;
import com.dian91.ad.AdvertSDKManager.AdvertInfo;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.webview.WebViewHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.util.AdvertManager;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.model.AdFeedItem;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.widget.video.VideoPlayerView;

public class VideoAdActivity extends BaseActivity implements LoadStateView.OnStateActionListener, VideoPlayerView.OnLoadListener{
	public static final String INTENG_TAG_VIDEO_BEAN = "VIDEO_AD_BEAN";
	public static final String INTENG_TAG_VIDEO_INFO_BEAN = "VIDEO_AD_INFO_BEAN";

	private AdvertInfo adInfo;
	@Bind(R.id.tv_video_ad_title)TextView adVideoTitle;
	@Bind(R.id.view_video_player) VideoPlayerView viewVideoPlayer;
	@Bind(R.id.checkbox_home_volumn)CheckBox checkboxHomeVolumn;
	/**
	 * Each quartile event is sent at most once per ad shown. The flags are reset only when a new ad
	 * intent arrives, so looping playback does not resend them.
	 */
	private boolean reported25 = false;
	private boolean reported50 = false;
	private boolean reported75 = false;
	private boolean reported95 = false;
	private VideoInfo adBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);

		readIntentExtras();
		initPlayer();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The extras are re-read and the player is set up again for the new ad.
		setIntent(intent);
		// The running video is stopped before the views are inflated again for the next ad.
		if (viewVideoPlayer != null)
			viewVideoPlayer.stopPlayback();
		readIntentExtras();
		reported25 = false;
		reported50 = false;
		reported75 = false;
		reported95 = false;
		initPlayer();
	}

	private void readIntentExtras() {
		// If a cast fails, the error is logged, and that field and any field read after it keep
		// their previous values.
		try {
			Intent intent = getIntent();
			adBean = (VideoInfo) intent.getSerializableExtra(INTENG_TAG_VIDEO_BEAN);
			adInfo = (AdvertInfo) intent.getSerializableExtra(INTENG_TAG_VIDEO_INFO_BEAN);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void initPlayer() {
		try {
			if (adBean == null) {
				finish();
				return;
			}
			// The layout is inflated and bound on every call, so each new intent gets fresh views
			// and a fresh binding.
			setContentView(R.layout.activity_video_ad);
			ButterKnife.bind(this);
			
			// Touch is not handled by the player; it keeps looping.
			viewVideoPlayer.disableInteraction(false);
			VideoItem video = new VideoItem();
			video.id = String.valueOf(adBean.id);
			video.title = adBean.title;
			video.thumbUrl = adBean.thumbUrl;
			video.videoUrl = adBean.videoUrl;
			viewVideoPlayer.setVideo(video);
			viewVideoPlayer.setOnLoadListener(this);
			if(adBean != null)
				adVideoTitle.setText(adBean.title);
			// The checkbox starts from the saved sound preference; the listener is attached
			// afterwards so this first setChecked does not reach VideoAdSoundSwitchListener.
			if (VideopaperPrefs.getInstance().isSoundEnabled())
				checkboxHomeVolumn.setChecked(true);
			else
				checkboxHomeVolumn.setChecked(false);

			checkboxHomeVolumn.setOnCheckedChangeListener(new VideoAdSoundSwitchListener(this));

			// Event 10 is sent once per setup, and only when advert info came with the intent.
			if (adInfo != null){
				reportAdEvent(10);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}


	@OnClick({ R.id.goBack, R.id.view_video_ad_detail})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.view_video_ad_detail:
			try {
				// The link is read from AdFeedItem, so for any other VideoInfo type this click
				// does nothing.
				if (adBean != null && adBean instanceof AdFeedItem) {
					openAdLink(((AdFeedItem) adBean).link);

					// The click is reported after openAdLink, which may already have called
					// finish; the report still runs.
					if (adInfo != null)
						AdvertManager.getInstance().onAdvertClick(AppGlobals.getAppContext(), adInfo);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (viewVideoPlayer != null)
				viewVideoPlayer.play();

			// Event 17 is sent on every resume, including the first one after onCreate.
			reportAdEvent(17);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		reportAdEvent(16);
		VideoPlayerManager.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewVideoPlayer != null)
			viewVideoPlayer.stopPlayback();
		
		VideoPlayerManager.getInstance().stop();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onNothingClick() {

	}
	
	@Override
	public void onPlaybackStarted() {
	}

	@Override
	public void onPlaybackCompleted() {
		// The mark flags are not reset here, so a looping replay sends only this event again.
		reportAdEvent(11);
	}

	@Override
	public void onPlaybackProgress(int progress, int maxProgress) {
		// The percent is truncated: 2990 of 12000 gives 24, and 3000 gives 25 and sends event 12.
		// A jump straight to 80 sends 12, 13 and 14 in one call. With maxProgress 0, any positive
		// progress becomes Integer.MAX_VALUE and fires all four, while 0/0 is NaN, which casts to
		// 0 and fires none.
		int percent = (int)((float)progress / (float)maxProgress * 100f);
		try {
			if (percent >= 25 && !reported25) {
				reported25 = true;
				reportAdEvent(12);
			}
			if (percent >= 50 && !reported50) {
				reported50 = true;
				reportAdEvent(13);
			}
			if (percent >= 75 && !reported75) {
				reported75 = true;
				reportAdEvent(14);
			}
			if (percent >= 95 && !reported95) {
				reported95 = true;
				reportAdEvent(15);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	protected void reportAdEvent(int eventId){
		// Every event id is also logged at error level before it is submitted.
		Log.e("====","====onPlayVideoAd:" + eventId);
		AdvertSDKManager.submitAdEvent(AppGlobals.getAppContext(), adInfo, eventId);
	}
	
	public void openAdLink(String adLink){
		try {
			// An empty link leaves the ad screen open; otherwise the link opens with the ad title
			// and advert info, and the screen closes.
			if(!TextUtils.isEmpty(adLink)){
				WebViewHelper.openLink(AppGlobals.getAppContext(), adBean.title, adInfo, adLink, null);
				finish();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
	}

}
