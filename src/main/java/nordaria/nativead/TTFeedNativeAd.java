/*
 * Adapts a TT feed ad, which supplies its own text, images and view, to NativeAdItem by reading
 * each getter from the SDK ad. Interaction starts in recordImpression. It runs the base
 * impression, registers the container for clicks and the logo view for creative clicks, and
 * reports the first show. For ad type 3 it also forwards video events to adItemListener.
 * bindVideoView moves the SDK's view into the caller's container, while bindAdToView is empty.
 * Download ads get a download listener at construction that forwards progress as a whole
 * percentage until destroy clears the target.
 */
package nordaria.nativead;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class TTFeedNativeAd extends NativeAdItem {

    public TTFeedAd feedAd;

    /**
     * Set by the first onAdShow, so the show is reported once per item even if the SDK calls back
     * again.
     */
    public boolean shown=false;

    public TTFeedNativeAd(TTFeedAd feedAd,int adIndex) {
        this.feedAd = feedAd;
        this.adIndex=adIndex;
        // isDownloadApp reads feedAd, so this check must come after feedAd is assigned.
        if(isDownloadApp()) {
            bindDownloadListener();
        }

    }

    @Override
    public String getBrandName() {
        return feedAd.getSource();
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public boolean isDownloadApp() {
        // True only when the interaction type equals 4, the same test the template wrapper uses.
        return feedAd.getInteractionType() == 4;
    }

    @Override
    public String getDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        return feedAd.getIcon().getImageUrl();
    }

    @Override
    public String getImageUrl() {
        // An empty image list gives an empty string, and width and height below fall back to 0
        // under the same check. The list is fetched again for each access.
        return feedAd.getImageList().size() > 0 ?
                feedAd.getImageList().get(0).getImageUrl() : "";
    }

    @Override
    public int getAdType() {
        int imgMode = feedAd.getImageMode();
        // Image mode 2 gives 0, 3 gives 1, 4 gives 2 and 5 gives 3. Unlike the template item,
        // modes 15 and 16 fall to the default 4. Only a result of 3 makes recordImpression attach
        // the video listener.
        switch (imgMode) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public int getImageWidth() {
        return feedAd.getImageList().size() > 0 ?
                feedAd.getImageList().get(0).getWidth() : 0;
    }

    @Override
    public int getImageHeight() {
        return feedAd.getImageList().size() > 0 ?
                feedAd.getImageList().get(0).getHeight() : 0;
    }

    @Override
    public void bindVideoView(ViewGroup nativeAdView,boolean needControlVieview) {
        View videoView = feedAd.getAdView();
        // A view may have only one parent, so any earlier parent is emptied first. This removes
        // all of that parent's children, not just the video view.
        if (videoView != null) {
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeAllViews();
            }
            // The container is emptied so the video view becomes its only child; the boolean
            // argument is not read.
            if(videoView.getParent()==null) {
                //如果视频view已经有父亲了，就不再重复添加了
                nativeAdView.removeAllViews();
                nativeAdView.addView(videoView);
            }
        }
    }

    @Override
    public NativeAdItem.AdPlatformLogo getAdPlatformLogo() {
        NativeAdItem.AdPlatformLogo adPlatformLogo = new NativeAdItem.AdPlatformLogo();
        // Carries the SDK's logo bitmap and leaves the URL field empty; getLogoUrl likewise
        // returns null.
        adPlatformLogo.adPlatformLogoBitmap=feedAd.getAdLogo();
        return adPlatformLogo;
    }

    @Override
    public List<String> getImgList() {
        List<String> imgList = new ArrayList<>();
        // Copies the URLs in SDK order into a new list, so changes the caller makes to it do not
        // reach the ad.
        if (feedAd.getImageList().size() > 0) {
            for (TTImage ttImage : feedAd.getImageList()) {
                imgList.add(ttImage.getImageUrl());
            }
        }
        return imgList;
    }

    @Override
    public String getLogoUrl() {
        return null;
    }

    @Override
    public void onPause() {
        //do nothing
    }

    @Override
    public void onResume() {
        //do nothing
    }

    @Override
    public void onScroll(int firstVisiblePosition, View loadingVideoView) {
        //do nothing
    }

    @Override
    public void preLoadVideo() {
        //do nothing
    }

    @Override
    public void bindAdToView(ViewGroup nativeAdView, List<View> logoViews) {
        //do nothing
    }

    @Override
    public void destroy() {
        // Only the download forwarding is cut off; the listeners registered in recordImpression
        // stay in place.
        this.onDownloadListener=null;
    }

    @Override
    public void recordImpression(ViewGroup nativeAdView, View logoView) {
        super.recordImpression(nativeAdView, false);
        // The whole container is an ordinary click area, and the logo view, when present, is a
        // creative area. A null logo leaves the creative list empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(nativeAdView);
        // 触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        if (logoView != null) {
            creativeViews.add(logoView);
        }
        feedAd.registerViewForInteraction(nativeAdView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Both click kinds are handled the same way: report with the item's index and
                // stored touch point, then notify adItemListener if one is set. A null ad skips
                // both steps.
                if (ad != null) {
                    reportListener.nativeAdOnClicked(view.getContext(),adIndex,lastTouchDownXY);
                    if(adItemListener!=null){
                        adItemListener.onAdClick();
                    }
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    reportListener.nativeAdOnClicked(view.getContext(),adIndex,lastTouchDownXY);
                    if(adItemListener!=null){
                        adItemListener.onAdClick();
                    }
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                     // The show report takes its context from the container passed to
                     // recordImpression.
                     if(!isShown(TTFeedNativeAd.this)){
                         setShown(TTFeedNativeAd.this, true);
                         reportListener.nativeAdReportOnShow(nativeAdView.getContext(),adIndex);
                     }
                }
            }
        });
        // Video callbacks are wired only for type 3, i.e. image mode 5; other types get no video
        // forwarding.
        if(getAdType()==3) {
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {
                    // Each video callback logs under tag "xxx" and forwards to the matching
                    // adItemListener method when a listener is set.
                    Log.d("xxx", "TT onVideoLoad ");
                    if(adItemListener!=null){
                        adItemListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    Log.d("xxx", "TT onVideoError ");
                    if(adItemListener!=null){
                        // Only errorCode reaches the listener, inside a text message; extraCode is
                        // dropped.
                        adItemListener.onVideoError("TT error code = "+errorCode);
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    Log.d("xxx", "TT onVideoAdStartPlay ");
                    if(adItemListener!=null){
                        adItemListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                    Log.d("xxx", "TT onVideoAdContinuePlay ");
                    if(adItemListener!=null){
                        adItemListener.onVideoResume();
                    }
                }

                // Progress updates are not forwarded, so the listener sees only state changes.
                @Override
                public void onProgressUpdate(long curPosition, long duration) {
                    //do nothing
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                    // Completion is forwarded without a log line, unlike the other video events.
                    if(adItemListener!=null){
                        adItemListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                    Log.d("xxx", "TT onVideoAdPaused ");
                    if(adItemListener!=null){
                        adItemListener.onVideoPause();
                    }

                }
            });
        }
    }

    public static boolean isShown(TTFeedNativeAd adItem) {
        return adItem.shown;
    }

    /**
     * Returns the stored value, so setting the flag can be chained with a test.
     */
    public static boolean setShown(TTFeedNativeAd adItem, boolean shown) {
        adItem.shown=shown;
        return shown;
    }

    /**
     * Each callback checks onDownloadListener at event time. A listener set after construction
     * therefore still works, and clearing it in destroy stops forwarding.
     */
    public final void bindDownloadListener() {
        feedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (onDownloadListener != null) {
                    onDownloadListener.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
                    // A zero total reports 0% rather than dividing by zero.
                    if(totalBytes==0){
                        onDownloadListener.onDownloadActive(0);
                    }else {
                        // The product is formed in long, so large files do not overflow before the
                        // division. For example, 3,000,000,000 of 6,000,000,000 bytes gives
                        // 300,000,000,000 / 6,000,000,000 = 50.
                        onDownloadListener.onDownloadActive((int) (currBytes * 100 / totalBytes));
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
                    if(totalBytes==0){
                        onDownloadListener.onDownloadPaused(0);
                    }else {
                        // Paused progress uses the same rounded-down percentage, e.g. 1 of 3 bytes
                        // reports 33.
                        onDownloadListener.onDownloadPaused((int) (currBytes * 100 / totalBytes));

                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
                    // Failure, finish and install pass no byte counts to the listener.
                    onDownloadListener.onDownloadFailed();
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadFinished();
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (onDownloadListener != null) {
                    onDownloadListener.onInstalled();
                }
            }
        });
    }
}
