/*
 * Adapts a KsNativeAd to the platform's NativeAdItem contract. The getters read text, images,
 * icon, source and SDK logo from the wrapped ad. recordImpression registers views with the ad and
 * forwards clicks and the first show to reportListener and adItemListener. bindVideoView places
 * the ad's video view into a container. When the ad's interaction type marks it as an app
 * download, the constructor also attaches a download listener that relays state changes to
 * onDownloadListener. Several lifecycle hooks are left empty.
 */
package nordaria.nativead2;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import nordaria.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdItem extends NativeAdItem {
    /**
     * Wrapped ad that every getter and registration call reads from, so it must be non-null.
     */
    public KsNativeAd ksNativeAd;
    /**
     * Set by the first onAdShow callback so that later show callbacks report nothing; it is never
     * reset, so each item reports at most one show.
     */
    public boolean adShown = false;

    public KsNativeAdItem(final KsNativeAd ksNativeAd, int adIndex) {
        this.ksNativeAd = ksNativeAd;
        this.adIndex = adIndex;
        // isDownloadApp reads ksNativeAd, which is why the field is assigned before this check.
        if (isDownloadApp()) {
            setupDownloadListener();
        }
    }

    @Override
    public String getTitle() {
        return ksNativeAd.getAdDescription();
    }

    @Override
    public String getDescription() {
        return ksNativeAd.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return ksNativeAd.getAppIconUrl();
    }

    @Override
    public List<String> getImgList() {
        ArrayList<String> imgList = new ArrayList<>();
        // Copies every image URL in list order; an empty image list gives an empty list, never
        // null.
        if (ksNativeAd.getImageList().size() > 0) {
            for (KsImage ksImage : ksNativeAd.getImageList()) {
                imgList.add(ksImage.getImageUrl());
            }
        }
        return imgList;
    }

    @Override
    public String getImageUrl() {
        // Only the first image counts; with no images this returns "", and the width and height
        // getters below return 0.
        return ksNativeAd.getImageList().size() > 0 ? ksNativeAd.getImageList().get(0).getImageUrl() : "";
    }

    @Override
    public int getImageWidth() {
        return ksNativeAd.getImageList().size() > 0 ? ksNativeAd.getImageList().get(0).getWidth() : 0;
    }

    @Override
    public int getImageHeight() {
        return ksNativeAd.getImageList().size() > 0 ? ksNativeAd.getImageList().get(0).getHeight() : 0;
    }

    @Override
    public String getBrandName() {
        return ksNativeAd.getAdSource();
    }

    @Override
    public String getLogoUrl() {
        return null;
    }

    @Override
    public int getAdType() {
        // Maps the SDK material type to the platform's ad type codes: 1 gives 3, 2 gives 1, 3
        // gives 2, and any other value gives 4.
        int materialType = ksNativeAd.getMaterialType();
        switch (materialType) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 4;
        }
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        AdPlatformLogo adplatLogo = new AdPlatformLogo();
        adplatLogo.adPlatformLogoBitmap = ksNativeAd.getSdkLogo();
        return adplatLogo;
    }

    @Override
    public void recordImpression(@NonNull ViewGroup rootViewGroup, View imgGroup) {
        super.recordImpression(rootViewGroup, false);
        // The root view is always registered; imgGroup is added only when non-null, so callers may
        // omit it.
        List<View> viewList = new ArrayList<>();
        viewList.add(rootViewGroup);
        if (imgGroup != null) {
            viewList.add(imgGroup);
        }
        ksNativeAd.registerViewForInteraction(rootViewGroup, viewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (ksNativeAd != null) {
                    // Reports the click with the last recorded touch-down point, then notifies
                    // adItemListener if one is set.
                    reportListener.nativeAdOnClicked(view.getContext(), adIndex, lastTouchDownXY);
                    if (adItemListener != null) {
                        adItemListener.onAdClick();
                    }
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (ksNativeAd != null){
                    // Guards against repeated show callbacks, so the report below goes out once;
                    // it uses adContain's context, so adContain must be non-null by then.
                    if (adShown) {
                        return;
                    }
                    adShown = true;
                    reportListener.nativeAdReportOnShow(adContain.getContext(), adIndex);
                    Log.i("KsNativeAdItem", "onAdShow");
                }
            }
        });
    }

    public final void setupDownloadListener() {
        // Each callback reads onDownloadListener when it fires, so a listener assigned after
        // construction still receives events; progress updates are only logged, not forwarded.
        ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onDownloadFailed() {
                Log.i("KsNativeAdItem", "onDownloadFailed");
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadFailed();
                }
            }

            @Override
            public void onDownloadFinished() {
                Log.i("KsNativeAdItem", "onDownloadFinished");
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadFinished();
                }
            }

            @Override
            public void onIdle() {
                Log.i("KsNativeAdItem", "onIdle");
                if (onDownloadListener != null) {
                    onDownloadListener.onIdle();
                }
            }

            @Override
            public void onInstalled() {
                Log.i("KsNativeAdItem", "onInstalled");
                if (onDownloadListener != null) {
                    onDownloadListener.onInstalled();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                Log.i("KsNativeAdItem", "onProgressUpdate:" + progress);
            }
        });
    }

    @Override
    public void bindAdToView(ViewGroup group, List<View> tirggerViews) {

    }

    @Override
    public void bindVideoView(ViewGroup videoContainer, boolean autoPlay) {
        // A container that has not been laid out yet has height 0, so its layout params are forced
        // to 200dp to give the video room.
        if (videoContainer.getHeight() == 0) {
            videoContainer.getLayoutParams().height = DensityUtils.dip2px(videoContainer.getContext(), 200.0F);
        }
        View vView = ksNativeAd.getVideoView(videoContainer.getContext(), autoPlay);
        // If the SDK returns no video view, the container is left untouched.
        if (vView == null) {
            return;
        }

        // A view can have only one parent and addView throws otherwise, so any previous parent is
        // emptied first; if the view is still attached, binding is abandoned instead.
        if (vView.getParent() != null) {
            ((ViewGroup) vView.getParent()).removeAllViews();
        }
        if (vView.getParent() != null) {
            return;
        }
        // Clears the container so that it holds only this video view.
        videoContainer.removeAllViews();
        videoContainer.addView(vView);
    }

    @Override
    public void preLoadVideo() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onScroll(int percent, View view) {

    }

    @Override
    public boolean isDownloadApp() {
        // Interaction type 1 counts as an app download; this decides whether the constructor
        // attaches the download listener.
        return ksNativeAd.getInteractionType() == 1;
    }
}
