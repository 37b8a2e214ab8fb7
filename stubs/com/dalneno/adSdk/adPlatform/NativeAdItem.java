// Stand-in for the NordaRia ad SDK's native ad item (com.dalneno.adSdk.adPlatform.NativeAdItem),
// which is not served: the base the app's feed ad items extend.
package com.dalneno.adSdk.adPlatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adListener.NativeAdListener;

import java.util.List;

public abstract class NativeAdItem {

    /** Reports of one item's show and click to the tracking urls of the load it came from. */
    public interface ReportListener {
        void nativeAdOnClicked(Context context, int adIndex, float[] xy);

        void nativeAdReportOnShow(Context context, int adIndex);
    }

    /** The network's logo: a url or a bitmap, whichever the network gives. */
    public static class AdPlatformLogo {
        public String adPlatformLogo;
        public Bitmap adPlatformLogoBitmap;
    }

    /** Position of this item in the load that delivered it. */
    public int adIndex;
    /** Where the last press on the ad started, for the click report. */
    public float[] lastTouchDownXY = new float[2];
    public ReportListener reportListener;
    public NativeAdListener adItemListener;
    /** Express ads are drawn by the network itself, not from the fields. */
    public boolean isNativeExpress;
    /** Extra fields of a NordaRia ad, as JSON text. */
    public String nordaRiaExtendData;

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setAdItemListener(NativeAdListener listener) {
        this.adItemListener = listener;
    }

    /** When reportShow is set, the show is reported at once (networks that report their own pass false). */
    public void recordImpression(ViewGroup adContainer, boolean reportShow) {
        if (reportShow && reportListener != null && adContainer != null) {
            reportListener.nativeAdReportOnShow(adContainer.getContext(), adIndex);
        }
        if (adItemListener != null) {
            adItemListener.onAdPresent();
        }
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract String getBrandName();

    public abstract String getLogoUrl();

    public abstract AdPlatformLogo getAdPlatformLogo();

    public abstract List<String> getImgList();

    /** The layout the ad needs: 1 large image, 2 image group, 3 video; other values other layouts. */
    public abstract int getAdType();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract boolean isDownloadApp();

    public abstract void preLoadVideo();

    public abstract void bindAdToView(ViewGroup adContainer, List<View> clickViews);

    public abstract void bindVideoView(ViewGroup videoContainer, boolean flag);

    public abstract void recordImpression(ViewGroup adContainer, View clickView);

    public abstract void destroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onScroll(int position, View view);
}
