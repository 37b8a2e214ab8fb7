/*
 * Splash screen that loads an open-screen ad through AdLoader, shows it with a skip countdown,
 * then continues to MainActivity and, if the ad was clicked, to the ad's link. AdLoader drives the
 * flow through the AdCallback methods: onAdReady starts the countdown by posting message 100 on
 * the handler, and onAdFinished clears the handler and picks the next screen. finish sets the
 * handler to null, which stops later countdown ticks and ad clicks. The static flags appExist and
 * exitedByBack let launch skip the splash while the home screen still exists.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dian91.ad.AdvertSDKManager.AdvertInfo;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.webview.WebViewHelper;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.ad.AdCallback;
import com.dalneno.videopaper.presenter.AdLoader;

import java.util.List;

public class WelcomActivity extends BaseAppCompatActivity implements View.OnClickListener,
		AdCallback{
	/**
	 * Open is the default when the intent carries no show type; only Open starts MainActivity when
	 * the ad ends.
	 */
	public static final int AdShowType_Open = 0;
	public static final int AdShowType_DoubleClick = 1;

	public static final String VIDEOPAPERCOUNTDOWNKEY ="VideoPaper_CountDown_Key";
	public static final String WELCOM_AD_ACTION = "welcom_ad_action";
	public static final String VIDEOPAPERADSHOWTYPE = "VideoPaper_AD_Show_Type";
	/**
	 * Delay in ms before the first countdown message once the ad is ready.
	 */
	static int TIMEOUT_MS = 1000;
	/**
	 * Timeout in ms passed to AdLoader.load for fetching the ad.
	 */
	private static int adLoadTimeoutMs = 1500;

	/**
	 * appExist: the app's screens have been started in this process. exitedByBack: the user left
	 * MainActivity with the back key, so the home screen is gone.
	 */
	public static boolean appExist = false;
	public static boolean exitedByBack = false;

	long[] videoIds;

	private AdLoader adLoader;
	ImageView adImageView;
	TextView countDownText;
	private RelativeLayout welcomeRl;
	private String adLink;
	private AdvertInfo adInfo;
	RelativeLayout adContainer;
	private ImageView logoView;
	private int adShowType = AdShowType_Open;
	int videoStartIndex = 0;
	boolean adDisplayed = false;
	/**
	 * The count first shown on the skip label; the VIDEOPAPERCOUNTDOWNKEY extra overrides it, with
	 * 5 as the default.
	 */
	int countDown = 5;
	boolean adClicked = false;
	boolean skipClicked = false;
	float adAlpha = 0.6f;

	/**
	 * Set to null in finish; the ad-ready, ad-click and ad-finished paths check for null first, so
	 * they do nothing after finish.
	 */
	private Handler handler = new WelcomCountdownHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		appExist = true;
		exitedByBack = false;

		//WelcomActivity的统计
		CvAnalysis.submitPageStartEvent(this, 98030002);
		// The page start event here is paired with the page end event in onDestroy.
		AnalyticsReporter.report(this, 25000901);
		
		if(getIntent() != null) {
			countDown = getIntent().getIntExtra(VIDEOPAPERCOUNTDOWNKEY, 5);
			adShowType = getIntent().getIntExtra(VIDEOPAPERADSHOWTYPE, AdShowType_Open);
			videoIds = getIntent().getLongArrayExtra("VIDEO_IDS");
			videoStartIndex = getIntent().getIntExtra("VIDEO_START_INDEX", 0);
		}
		adLoader = new AdLoader(this);
		adContainer = (RelativeLayout) findViewById(R.id.welcome_ad_rl);
		welcomeRl = (RelativeLayout) findViewById(R.id.welcome_rl);
		adImageView = (ImageView) findViewById(R.id.welcome_ad_iv);
		logoView = (ImageView)findViewById(R.id.iv_logo);
		logoView.setImageResource(R.drawable.ad_loading_icon);
		countDownText = (TextView) findViewById(R.id.welcom_list_count_down_tv);
		countDownText.setVisibility(View.GONE);
		adImageView.setVisibility(View.GONE);
		// The ad container starts with a 100 dp bottom margin.
		setAdBottomMargin(false);

		countDownText.setOnClickListener(this);
		adImageView.setOnClickListener(this);
		
		// Loading starts only after the views and click listeners are set up, because AdLoader is
		// given this callback, the image view and the handler.
		adLoader.load(this,adImageView,handler,adShowType,0,1,adLoadTimeoutMs);
	}

	@Override
	public void onClick(View v) {
		if (v == adImageView){
			adClicked = true;
			try {
				if(handler != null) {
					adLoader.clickAd(getApplicationContext(),handler,adInfo,adLink,adShowType,0,1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == countDownText) {
			skipClicked = true;
			adLoader.skipAd(handler,100);
		}
	}
	
	@Override
	public void onAdFinished(boolean clicked) {
		if(handler != null) {
			handler.removeMessages(100);
			// All pending countdown messages and callbacks are dropped, so no tick runs after the
			// ad ends.
			handler.removeCallbacksAndMessages(null);
		}

		if(adShowType == AdShowType_Open){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("hasShowAd",true); //已经展示过广告
			IntentUtils.startActivity(getApplicationContext(), intent);
			overridePendingTransition(0, 0);
		}

		// A click with no link, or no click at all, just closes the splash.
		if (clicked){
			if(!TextUtils.isEmpty(adLink)) {
				openLink(adLink);
			} else {
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 打开活动链接
	 */
	public void openLink(String link){
		if(TextUtils.isEmpty(link))
			return;
		// Both known show types open the link the same way. A null adInfo makes the call throw,
		// and the catch still finishes; any other show type leaves the splash open.
		if(adShowType == AdShowType_Open) {
			try {
				WebViewHelper.openLink(AppGlobals.getAppContext(), adInfo.title, adInfo, link, null);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else if (adShowType == AdShowType_DoubleClick) {
			try {
				WebViewHelper.openLink(AppGlobals.getAppContext(), adInfo.title,adInfo, link, null);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}	
	
	@Override
	public void finish() {
		// The null check lets finish run more than once; only the first call clears and drops the
		// handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		super.finish();
	}

	@Override
	public void showAdImage(){
		adImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CvAnalysis.submitPageEndEvent(this, 98030002);
	}

	@Override
	public void onAdReady(AdvertInfo adInfo){
		this.adInfo = adInfo;
		countDownText.setText("跳过 " + countDown);
		countDownText.setVisibility(View.VISIBLE);
		if (handler != null) {
			// The label shows the starting count, and the first tick is posted TIMEOUT_MS later,
			// 1000 ms by default.
			handler.sendEmptyMessageDelayed(100, TIMEOUT_MS);
			String imgUrl = adInfo.imageUrl;
			adLink = adInfo.linkUrl;
			// With no image URL nothing is loaded; the image view stays GONE until showAdImage
			// makes it visible.
			if(!TextUtils.isEmpty(imgUrl)) {
				Glide.with(getApplicationContext()).load(imgUrl).into(new WelcomImageTarget(this,adImageView));
			}
		}
	}

	void setAdBottomMargin(boolean bottomMarginNull){
		RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams)adContainer.getLayoutParams();
		// Passing true keeps the current bottom margin instead of setting it to zero.
		if (!bottomMarginNull)
			adContainerParams.bottomMargin = ScreenUtils.dpToPx(getApplicationContext(),100);
		adContainer.setLayoutParams(adContainerParams);
	}

	/**
	 * Goes back to the app's home: straight to MainActivity while it is still there, else through
	 * the splash.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, appExist && !exitedByBack ? MainActivity.class : WelcomActivity.class);
		// NEW_TASK allows starting from a non-activity context, and CLEAR_TOP brings an existing
		// instance forward and closes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public interface AdListListener{
		public void onAdsLoaded(List<AdvertInfo> adInfo);
	}
}
