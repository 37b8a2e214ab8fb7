/*
 * Wraps one native ad from the GDT SDK, backed by either a NativeMediaADData or a
 * NativeUnifiedADData, behind the NativeAdItem interface. The useUnifiedAd flag picks which object
 * each getter and lifecycle call forwards to. The host sets that flag first, then calls
 * bindVideoView and bindAdToView or recordImpression on the item's views, then showVideo. Video,
 * impression, click and download events flow back through the inherited adItemListener,
 * reportListener and onDownloadListener. The view fields are filled by bindVideoView and read
 * again by showVideo, so those two calls share state and must run in that order.
 */
package nordaria.nativead;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.felinksdk.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import nordaria.util4.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT 原生广告项封装
 */
public class GdtNativeAdItem extends NativeAdItem {

    public NativeMediaADData mediaAd;
    public NativeUnifiedADData unifiedAd;
    /**
     * Defaults to false, so every getter reads mediaAd; an item built from the NativeUnifiedADData
     * constructor must have setUseUnifiedAd(true) called before any getter, since its mediaAd
     * stays null.
     */
    public boolean useUnifiedAd = false;//是否使用原生自渲染广告
    public ViewGroup videoContainer;
    public ImageView posterImage;
    /**
     * Reset to false each time bindVideoView attaches the container, and set by showVideo, so
     * mediaAd.bindView runs at most once per attachment.
     */
    public boolean mediaBound = false;//是否已调用bindView绑定媒体视图
    /**
     * Copied from the preLoadVideo argument of bindVideoView and applied to mediaAd only when
     * preLoadVideo() is called.
     */
    public boolean volumeOn;
    public ViewGroup posterContainer;
    public MediaView mediaView;


    public GdtNativeAdItem(NativeMediaADData mediaAd, int adIndex) {
        this.mediaAd = mediaAd;
        this.adIndex = adIndex;
    }

    public GdtNativeAdItem(NativeUnifiedADData unifiedAd, int adIndex) {
        this.unifiedAd = unifiedAd;
        this.adIndex = adIndex;
    }

    @Override
    public String getDescription() {
        return useUnifiedAd ? unifiedAd.getDesc() : mediaAd.getDesc();
    }

    @Override
    public String getIconUrl() {
        return useUnifiedAd ? unifiedAd.getIconUrl() : mediaAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return useUnifiedAd ? unifiedAd.getImgUrl() : mediaAd.getImgUrl();
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public String getTitle() {
        return useUnifiedAd ? unifiedAd.getTitle() : mediaAd.getTitle();
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public boolean isDownloadApp() {
        return useUnifiedAd ? unifiedAd.isAppAd() : mediaAd.isAPP();
    }

    /**
     * Maps the SDK pattern type of the active ad object to this item's own type code: 1 or 4 gives
     * 1, 2 gives 3, 3 gives 2. Any other value falls through both switches to 4; for example,
     * pattern type 7 returns 4.
     */
    @Override
    public int getAdType() {
        if (!useUnifiedAd) {
            switch (mediaAd.getAdPatternType()) {
                case 1:
                case 4:
                    return 1;
                case 2:
                    return 3;
                case 3:
                    return 2;
            }
        } else {
            switch (unifiedAd.getAdPatternType()) {
                case 1:
                case 4:
                    return 1;
                case 2:
                    return 3;
                case 3:
                    return 2;
            }
        }

        return 4;
    }

    @Override
    public List<String> getImgList() {
        return useUnifiedAd ? unifiedAd.getImgList() : mediaAd.getImgList();
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        return new AdPlatformLogo();
    }

    /**
     * Only the media ad has a volume setting; for unified ads this does nothing.
     */
    @Override
    public void preLoadVideo() {
        if (!useUnifiedAd) {
            mediaAd.setVolumeOn(volumeOn);
        }
    }

    /**
     * Depends on bindVideoView having run first, because mediaView is only found there; with
     * mediaView still null, nothing happens. The poster is hidden and playback starts only when a
     * poster container exists and the ad is mostly on screen.
     */
    public void showVideo() {
        if (!useUnifiedAd && mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
            if (!mediaBound) {
                mediaBound = true;
                mediaAd.bindView(mediaView, true);
            }
            if (posterContainer != null) {
                posterContainer.setVisibility(View.GONE);
                if (isMostlyVisible()) {
                    mediaAd.play();
                }
            }
        }
    }

    /**
     * Uses a strict comparison: a visible percent of 61 counts as mostly visible, while exactly 60
     * does not; adContain is inherited from NativeAdItem.
     */
    public final boolean isMostlyVisible() {
        return ViewUtils.getVisiblePercent(adContain) > 60;
    }

    /**
     * Acts only for unified ads, and only when the given group holds exactly one child that is
     * itself a ViewGroup; in any other layout it just logs a message and binds nothing. Media ads
     * get their click handling in recordImpression instead.
     */
    @Override
    public void bindAdToView(ViewGroup viewGroup, List<View> clickViews) {
        if (useUnifiedAd && viewGroup != null) {
            if (viewGroup.getChildCount() == 1 && viewGroup.getChildAt(0) instanceof ViewGroup) {
                if (!(viewGroup.getChildAt(0) instanceof NativeAdContainer)) {
                    // 将原有子视图移入NativeAdContainer后再绑定
                    NativeAdContainer adContainer = (NativeAdContainer) LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.gdt_container_layout, null);
                    // The children are collected before removeAllViews because a View that still
                    // has a parent cannot be added to another one. Each child keeps its original
                    // LayoutParams when it moves into the new container.
                    List<Pair<View, ViewGroup.LayoutParams>> children = new ArrayList<>();
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        children.add(new Pair<>(child, child.getLayoutParams()));
                    }
                    viewGroup.removeAllViews();
                    for (int i = 0; i < children.size(); i++) {
                        adContainer.addView(children.get(i).first, children.get(i).second);
                    }
                    viewGroup.addView(adContainer);
                    // On a later call, the lone child is already the inserted NativeAdContainer,
                    // so the else branch binds to it directly without wrapping it again.
                    unifiedAd.bindAdToView(viewGroup.getContext(), adContainer, null, clickViews);
                } else {
                    unifiedAd.bindAdToView(viewGroup.getContext(), (NativeAdContainer) viewGroup.getChildAt(0), null, clickViews);
                }
            } else {
                Log.d("xxx",
                        "GDT \u81ea\u6e32\u67d32.0\u63a5\u5165\u8981\u6c42\u4f20\u5165\u7684\u89c6\u56fe\u4e0b\u5957\u4e00\u4e2a\u7a7a\u7684ViewGroup\u5e03\u5c40,\u8be6\u89c1demo\u5de5\u7a0b");
            }
        }
    }

    /**
     * The inflated container is kept in videoContainer and reused on later calls. It is first
     * detached from any old parent, so the setup block below runs both for a fresh container and
     * for a reused one.
     */
    @Override
    public void bindVideoView(ViewGroup viewGroup, boolean preLoadVideo) {
        this.volumeOn = preLoadVideo;
        if (videoContainer == null) {
            videoContainer = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_video_gdt_layout, null);
        }
        if (videoContainer.getParent() != null) {
            ((ViewGroup) videoContainer.getParent()).removeAllViews();
        }
        if (videoContainer.getParent() == null) {
            mediaBound = false;
            posterContainer = videoContainer.findViewById(R.id.img_poster_contain);
            posterImage = videoContainer.findViewById(R.id.img_poster);
            // Unified ads are always treated as loaded, so they never show the poster. For media
            // ads that have not finished loading, the poster is shown with the image URL loaded
            // into it by Glide.
            boolean videoLoadFinish = useUnifiedAd ? true : mediaAd.isVideoLoaded();
            if (videoLoadFinish) {
                if (posterContainer != null) {
                    posterContainer.setVisibility(View.GONE);
                }
            } else {
                if (posterContainer != null && posterImage != null) {
                    posterContainer.setVisibility(View.VISIBLE);
                    Glide.with(posterImage.getContext()).load((Object) getImageUrl()).into(posterImage);
                }
            }

            viewGroup.removeAllViews();
            // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            viewGroup.addView(videoContainer, new ViewGroup.LayoutParams(-1, -2));

            // Looked up after the container is attached; showVideo reads this field later.
            mediaView = videoContainer.findViewById(R.id.gdt_media_view);
            if (!useUnifiedAd) {
                mediaAd.preLoadVideo();
            } else {
                VideoOption videoOption =
                        new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(0).build();
                // Of the SDK callbacks, only start, pause, resume, completed, error and loaded are
                // forwarded to adItemListener, each with a null check. The other callbacks are
                // only logged.
                unifiedAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        Log.d("xxx", "GDT onVideoInit: ");
                    }

                    @Override
                    public void onVideoLoading() {
                        Log.d("xxx", "GDT onVideoLoading: ");
                    }

                    @Override
                    public void onVideoReady() {
                        Log.d("xxx", "GDT onVideoReady: ");
                    }

                    @Override
                    public void onVideoStart() {
                        Log.d("xxx", "GDT onVideoStart: ");
                        if (adItemListener != null) {
                            adItemListener.onVideoStart();
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        Log.d("xxx", "GDT onVideoPause: ");
                        if (adItemListener != null) {
                            adItemListener.onVideoPause();
                        }
                    }

                    @Override
                    public void onVideoResume() {
                        Log.d("xxx", "GDT onVideoResume: ");
                        if (adItemListener != null) {
                            adItemListener.onVideoResume();
                        }
                    }

                    @Override
                    public void onVideoCompleted() {
                        Log.d("xxx", "GDT onVideoCompleted: ");
                        if (adItemListener != null) {
                            adItemListener.onVideoCompleted();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        Log.d("xxx", "GDT onVideoError: " + adError.toString());
                        if (adItemListener != null) {
                            // Joins the code and message with a colon; for example, code 3 with
                            // message "m" is passed as "3:m".
                            adItemListener.onVideoError(adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onVideoStop() {
                        Log.d("xxx", "GDT onVideoStop: ");
                    }

                    @Override
                    public void onVideoClicked() {
                        Log.d("xxx", "GDT onVideoClicked: ");
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                        Log.d("xxx", "GDT onVideoLoaded: ");
                        if (adItemListener != null) {
                            adItemListener.onVideoLoad();
                        }
                    }
                });
            }
        }
    }

    /**
     * Releases whichever SDK object is active and clears onDownloadListener, so any later
     * dispatchDownloadStatus call does nothing.
     */
    @Override
    public void destroy() {
        if (!useUnifiedAd) {
            mediaAd.destroy();
        } else {
            unifiedAd.destroy();
        }
        onDownloadListener = null;
    }

    /**
     * Only the media ad is stopped; unified ads receive no pause call here.
     */
    @Override
    public void onPause() {
        if (!useUnifiedAd) {
            mediaAd.stop();
        }
    }

    @Override
    public void onResume() {
        if (!useUnifiedAd) {
            mediaAd.resume();
        } else {
            unifiedAd.resume();
        }
    }

    /**
     * Scroll position is forwarded only to the media ad.
     */
    @Override
    public void onScroll(int firstVisibleItem, View viewAd) {
        if (!useUnifiedAd) {
            mediaAd.onScroll(firstVisibleItem, viewAd);
        }
    }

    public void reportShow(Context context) {
        reportListener.nativeAdReportOnShow(context, adIndex);
    }


    /**
     * Passes the inherited lastTouchDownXY along with adIndex to the report listener.
     */
    public void reportClick(Context context) {
        reportListener.nativeAdOnClicked(context, adIndex, lastTouchDownXY);
    }

    public void setUseUnifiedAd(boolean useUnifiedAd) {
        this.useUnifiedAd = useUnifiedAd;
    }

    /**
     * For media ads, the SDK click is recorded before adItemListener is notified. It is attached
     * only by recordImpression, which does so only for media ads.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!useUnifiedAd) {
                mediaAd.onClicked(v);
            }
            if (adItemListener != null) {
                adItemListener.onAdClick();
            }
        }
    };

    /**
     * A null container returns at once, with no exposure reported and no listener attached. For
     * media ads, the SDK exposure is reported before the superclass records the impression.
     */
    @Override
    public void recordImpression(ViewGroup adContainer, View downloadView) {
        if (adContainer == null) {
            return;
        }
        if (!useUnifiedAd) {
            mediaAd.onExposured(adContainer);
        }

        super.recordImpression(adContainer, false);


        if (!useUnifiedAd) {
            adContainer.setOnClickListener(clickListener);
            if (downloadView != null) {
                downloadView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Compares only against mediaAd, so it returns false for items built from a unified ad.
     */
    public boolean isSameAd(NativeMediaADData data) {
        return mediaAd != null && mediaAd.equalsAdData(data);
    }

    /**
     * 推送下载相关状态
     */
    public void dispatchDownloadStatus() {
        // Does nothing without a listener. mediaAd is checked first whatever the useUnifiedAd flag
        // says, and the unified ad is checked only when mediaAd is null or not an app ad.
        if (onDownloadListener != null) {
            NativeMediaADData ad = mediaAd;
            if (ad != null && ad.isAPP()) {
                int status = ad.getAPPStatus();
                // Each listed status value triggers one listener callback; a status not listed
                // triggers none. Only the active and paused cases pass the current progress.
                switch (status) {
                    case 0:
                        onDownloadListener.onIdle();
                        break;
                    case 1:
                        onDownloadListener.onInstalled();
                        break;
                    case 2:
                        onDownloadListener.onNeedUpgrade();
                        break;
                    case 4:
                        onDownloadListener.onDownloadActive(mediaAd.getProgress());
                        break;
                    case 8:
                        onDownloadListener.onDownloadFinished();
                        break;
                    case 16:
                        onDownloadListener.onDownloadFailed();
                        break;
                    case 32:
                        onDownloadListener.onDownloadPaused(mediaAd.getProgress());
                        break;
                }
            } else if (unifiedAd != null && unifiedAd.isAppAd()) {
                //原生自渲染2.0
                int status = unifiedAd.getAppStatus();
                // Uses the same status-to-callback mapping as the media-ad branch, but reads
                // status and progress from the unified ad.
                switch (status) {
                    case 0:
                        onDownloadListener.onIdle();
                        break;
                    case 1:
                        onDownloadListener.onInstalled();
                        break;
                    case 2:
                        onDownloadListener.onNeedUpgrade();
                        break;
                    case 4:
                        onDownloadListener.onDownloadActive(unifiedAd.getProgress());
                        break;
                    case 8:
                        onDownloadListener.onDownloadFinished();
                        break;
                    case 16:
                        onDownloadListener.onDownloadFailed();
                        break;
                    case 32:
                        onDownloadListener.onDownloadPaused(unifiedAd.getProgress());
                        break;
                }
            }
        }
    }


}
