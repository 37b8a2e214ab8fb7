/*
 * Shows banner items in a sliding view and handles taps on them. It implements SlidingAdapter by
 * building one FrameLayout per AdBannerItem, with the main image loaded through the shared
 * ImageLoader and optional tag-icon and label overlays. A tap on an item notifies an optional
 * BannerClickListener and runs the item's action through WallpaperIntentHandler. It may then log
 * an analytics event using the ids stored by setClickEvent.
 */
package com.dalneno.videopaper.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.framework.view.commonsliding.CommonSlidingData;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nordaria.common.ToastUtil2;
import nordaria.image.ImageOptions;
import nordaria.ads.WallpaperIntentHandler;
import nordaria.log.ErrorLogger;

/**
 * 类描述：横幅视图
 *
 */
public class BannerSlidingView extends NestedSlidingView implements NestedSlidingView.SlidingAdapter {
	/**
	 * The same options are used for both the main image and the tag icon.
	 */
	private DisplayImageOptions imageOptions;
	private Context context;
	/**
	 * -1 means no click event is logged. A clickEventLabel of -1 means position + 1 is used as the
	 * label instead.
	 */
	private int clickEventId = -1;
	private int clickEventLabel = -1;
	private BannerClickListener clickCallback;

	public BannerSlidingView(Context context) {
		super(context);
		// Stored before initImageLoader runs, because the default loader configuration is built
		// from this context.
		this.context = context;

		initImageLoader();
	}

	public BannerSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initImageLoader();
	}

    public BannerSlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initImageLoader();
    }

	@Override
	protected void attachContext(Context context) {
	}

	private void initImageLoader() {
		// The ImageLoader singleton gets a default configuration only if it has not been
		// initialized yet, so any configuration already in place is kept.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		imageOptions = ImageOptions.VIDEO_ROUNDED_OPTIONS;
	}

	@Override
	public View createItemView(CommonSlidingData commonSlidingData, int position) {
		// The cast requires that the data list holds AdBannerItem objects, and position indexes
		// that list directly.
		AdBannerItem bannerItem = (AdBannerItem) commonSlidingData.getDataList().get(position);
		FrameLayout frameLayout = new FrameLayout(context);
		// -1 is MATCH_PARENT, and -2 below is WRAP_CONTENT.
		ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(-1, -1);
		frameLayout.setLayoutParams(frameLayoutParams);
		//背景图
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(-1, -1);
		imageView.setLayoutParams(imageViewParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		frameLayout.addView(imageView);

		// This single drawable instance becomes the background of both the tag icon and the label.
		GradientDrawable tagBgDrawable = new GradientDrawable();
		tagBgDrawable.setColor(0x4C000000);
		tagBgDrawable.setCornerRadius(ScreenUtil.dip2px(context, 2.0F));

		// The overlays are added after the background image, so FrameLayout draws them on top. The
		// tag icon sits top-left with a 5dp margin and a 30dp height.
		if (!TextUtils.isEmpty(bannerItem.tagIconUrl)) {
			//角标图
			ImageView iconTag = new ImageView(context);
			iconTag.setScaleType(ImageView.ScaleType.FIT_XY);
			iconTag.setBackgroundDrawable(tagBgDrawable);
			FrameLayout.LayoutParams iconTagParams = new FrameLayout.LayoutParams(-2, ScreenUtil.dip2px(context, 30.0F));
			iconTagParams.gravity = android.view.Gravity.LEFT | Gravity.TOP;
			iconTagParams.setMargins(ScreenUtil.dip2px(context, 5.0F), ScreenUtil.dip2px(context, 5.0F), 0, 0);
			iconTag.setLayoutParams(iconTagParams);
			ImageLoader.getInstance().displayImage(bannerItem.tagIconUrl, iconTag, imageOptions);
			frameLayout.addView(iconTag);
		}

		// The label sits top-right with a 5dp margin and white 12sp text.
		if (!TextUtils.isEmpty(bannerItem.label)) {
			//label
			TextView labelView = new TextView(context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-2, -2);
			labelView.setLayoutParams(lp);
			labelView.setText(bannerItem.label);
			int padding = ScreenUtil.dip2px(context, 3.0F);
			labelView.setPadding(padding, padding, padding, padding);
			labelView.setTextColor(0xFFFFFFFF);
			labelView.setBackgroundDrawable(tagBgDrawable);
			labelView.setGravity(android.view.Gravity.CENTER);
			labelView.setTextSize(12);
			FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(-2, -2);
			labelViewParams.gravity = android.view.Gravity.RIGHT | Gravity.TOP;
			labelViewParams.setMargins(0, ScreenUtil.dip2px(context, 5.0F), ScreenUtil.dip2px(context, 5.0F), 0);
			labelView.setLayoutParams(labelViewParams);
			frameLayout.addView(labelView);
		}

		// Image loading is started here, and the view is returned without waiting for the image to
		// arrive.
		ImageLoader.getInstance().displayImage(bannerItem.imageUrl, imageView, imageOptions);
		return frameLayout;
	}

	@Override
	protected void onSlide() {
		super.onSlide();
	}

	@Override
	public void onItemClick(View view, int position, int absolutePosition, int realPosition, CommonSlidingData commonSlidingData) {
		// Data is looked up by realPosition, while the analytics label below uses position.
		AdBannerItem bannerItem = (AdBannerItem) commonSlidingData.getDataList().get(realPosition);
		// A tap is ignored when imageUrl is missing or blank, even though only the action is used
		// to handle it.
		if (bannerItem == null || bannerItem.imageUrl == null || bannerItem.imageUrl.trim().equals(""))
			return;

		Uri uri = null;
		try {
			uri = Uri.parse(bannerItem.imageUrl);
		} catch (Exception e) {
		}

		if (uri != null) {
			// The callback runs before the action and outside the try block, so an exception
			// thrown by it is not caught here.
			if (clickCallback != null)
				clickCallback.onBannerClick(bannerItem);
			try {
				WallpaperIntentHandler handler = new WallpaperIntentHandler(bannerItem.action);
				handler.advert = bannerItem.advert;
				// Actions the handler does not support show a toast instead of running.
				if (handler.isSupported()) {
					handler.handle();
				} else {
					ToastUtil2.show(R.string.unsupport_ad_type);
				}
				// Example: with an event id set and no label, a tap on position 0 logs "1".
				if (clickEventId != -1) {
					if (clickEventLabel != -1)
						//传入参数label
						Analytics.logEvent(context, clickEventId, clickEventLabel);
					else
						Analytics.logEvent(context, clickEventId, String.valueOf(position + 1));
				}
			} catch (Exception e) {
				// Failures from the handler or from analytics are only logged, so a failed tap
				// leaves the view unchanged.
				ErrorLogger.logError(e);
			}
		}
	}

	/**
	 * 描述：设置当前汇报的点击事件ID
	 */
	public void setClickEvent(int clickEventId) {
		// Any label set earlier through the two-argument overload stays in place.
		this.clickEventId = clickEventId;
	}

	/**
	 * 描述：设置点击事件ID_动态设置点击事件ID的label
	 */
	public void setClickEvent(int clickEventId, int clickEventLabel) {
		this.clickEventId = clickEventId;
		this.clickEventLabel = clickEventLabel;
	}

	/**
	 * 描述：设置回调
	 */
	public void setCallback(BannerClickListener callback) {
		this.clickCallback = callback;
	}

	/**
	 * 接口描述：Banner点击回调
	 */
	public static interface BannerClickListener {
		void onBannerClick(AdBannerItem bannerItem);
	}
}
