// Stand-in for Mintegral's com.mintegral.msdk.out.NativeListener (SDK not served).
package com.mintegral.msdk.out;

import java.util.List;

public class NativeListener {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> list, int template);

        void onAdLoadError(String error);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> list);

        void onLoggingImpression(int adSourceType);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);

        boolean onInterceptDefaultLoadingDialog();
    }
}
