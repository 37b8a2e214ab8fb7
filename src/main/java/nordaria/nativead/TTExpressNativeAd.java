/*
 * Adapts a TT template (express) ad, whose SDK renders its own view, to NativeAdItem. The text and
 * image getters return empty values, and only the interaction type and image mode are read from
 * the ad. The constructor wires everything up front: interaction callbacks that report clicks and
 * a single show, a dislike callback when the context is an Activity, and a download listener for
 * download ads. Either bind method moves the SDK's rendered view into the caller's container.
 * destroy drops the download listener, which each download callback checks before forwarding.
 */
package nordaria.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class TTExpressNativeAd extends NativeAdItem {


    //模板广告
    public TTNativeExpressAd expressAd;

    /**
     * Guards the show report, so repeated onAdShow callbacks for this item produce only one
     * report.
     */
    public boolean shown=false;

    public TTExpressNativeAd(final Context context, TTNativeExpressAd expressAd, int adIndex) {
        this.expressAd = expressAd;
        this.adIndex=adIndex;
        // Marks the item as template-rendered for the base class and its callers.
        isNativeExpress = true;
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The field is qualified with the outer class so the anonymous listener reads this
                // item's index.
                reportListener.nativeAdOnClicked(context,TTExpressNativeAd.this.adIndex,lastTouchDownXY);
                if(adItemListener!=null){
                    adItemListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Only the first show is reported. The flag is not reset anywhere in this class,
                // so binding the view again later does not report again.
                if(!isShown(TTExpressNativeAd.this)){
                    setShown(TTExpressNativeAd.this, true);
                    reportListener.nativeAdReportOnShow(context,TTExpressNativeAd.this.adIndex);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // setDislikeCallback takes an Activity, so any other context type skips the dislike wiring
        // entirely.
        if (context instanceof Activity) {
            expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a dislike reason clears every child of the ad view's parent, which
                    // takes the ad out of whatever container holds it.
                    if (expressAd.getExpressAdView() != null) {
                        if (expressAd.getExpressAdView().getParent() != null) {
                            ((ViewGroup) expressAd.getExpressAdView().getParent()).removeAllViews();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // isDownloadApp reads the interaction type, so expressAd must already be assigned when
        // this runs.
        if(isDownloadApp()) {
            bindDownloadListener();
        }
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean isDownloadApp() {
        // True only when the SDK's interaction type equals 4.
        return expressAd.getInteractionType() == 4;
    }

    @Override
    public String getDescription() {
        return "";

    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public int getAdType() {
        // Maps image mode codes to ad-type codes. Modes 5, 15 and 16 share 3, and any unlisted
        // mode gives 4.
        int imgMode = expressAd.getImageMode();
        switch (imgMode) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
            case 15:
            case 16:
                return 3;
            default:
                return 4;
        }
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
    public void bindAdToView(ViewGroup nativeAdView, List<View> logoViews) {
       View clickView = expressAd.getExpressAdView();
        // Android lets a view have only one parent, so the view's current parent is emptied before
        // the view is added elsewhere.
        if (clickView != null) {
            if (clickView.getParent() != null) {
                ((ViewGroup) clickView.getParent()).removeAllViews();
            }
            // The view is added only if detaching worked, and the target is cleared first so it
            // holds just the ad view. For example, a view moved from row A to row B leaves A empty
            // and B with the ad as its only child.
            if(clickView.getParent()==null) {
                //如果模板view已经有父亲了，就不再重复添加了
                nativeAdView.removeAllViews();
                nativeAdView.addView(clickView);
            }
        }
    }

    @Override
    public void bindVideoView(ViewGroup nativeAdView,boolean isBottomVideo) {
        // Same detach-and-add steps as bindAdToView; the boolean argument is not read.
        View clickView = expressAd.getExpressAdView();
        if (clickView != null) {
            if (clickView.getParent() != null) {
                ((ViewGroup) clickView.getParent()).removeAllViews();
            }
            if(clickView.getParent()==null) {
                //如果模板view已经有父亲了，就不再重复添加了
                nativeAdView.removeAllViews();
                nativeAdView.addView(clickView);
            }
        }

    }

    @Override
    public NativeAdItem.AdPlatformLogo getAdPlatformLogo() {
         // No logo object is supplied here, unlike the feed and entry-based items.
         return null;
    }

    @Override
    public List<String> getImgList() {
        return new ArrayList<>();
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
    public void destroy() {
        // With the listener cleared, the download callbacks below drop any later events.
        this.onDownloadListener=null;
    }

    @Override
    public void recordImpression(ViewGroup nativeAdView, View logoView) {
        // The logo view argument is not used here.
        super.recordImpression(nativeAdView, false);
    }

    public static boolean isShown(TTExpressNativeAd adItem) {
        return adItem.shown;
    }

    /**
     * Returns the value it stored, so a caller can set and test in one step.
     */
    public static boolean setShown(TTExpressNativeAd adItem, boolean shown) {
        adItem.shown=shown;
        return shown;
    }

    /**
     * Each callback reads onDownloadListener at event time, so a listener set after construction
     * still receives events.
     */
    public final void bindDownloadListener() {
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (onDownloadListener != null) {
                    onDownloadListener.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
                    // A zero total size reports 0% instead of dividing by zero.
                    if(totalBytes==0){
                        onDownloadListener.onDownloadActive(0);
                    }else {
                        // The percentage is computed in long before narrowing to int. For example,
                        // 512 of 2048 bytes gives 51200 / 2048 = 25.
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
                        // Same rounded-down percentage as the active case, e.g. 999 of 1000 bytes
                        // reports 99.
                        onDownloadListener.onDownloadPaused((int) (currBytes * 100 / totalBytes));

                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (onDownloadListener != null) {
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
