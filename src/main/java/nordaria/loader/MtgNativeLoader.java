/*
 * Loads Mintegral native ads and turns each returned campaign into a NativeAdWrapper for the
 * listener. load builds the SDK property map from the request, creates a handler, attaches an ad
 * listener that forwards load results and clicks and a tracking listener that only logs redirect
 * and download events, then starts loading. The handler is shared by every wrapper produced from
 * one load, since each MtgNativeAdapter is built around it.
 */
package nordaria.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalneno.adsdk.AdLoadListener;
import com.dalneno.adsdk.NativeAdWrapper;
import com.dalneno.adsdk.mtg.MtgNativeAdapter;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MtgNativeLoader implements AdLoader{
    private Context context;
    public MtgNativeLoader(Context context) {
        this.context = context;
    }
    @Override
    public void load(@NonNull AdRequest2 request, @NonNull final AdLoadListener listener) {
        // Starts from the SDK's properties for the unit id, then sets the ad count and turns video
        // off, so a request with adNum 3 asks for three campaigns without video.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(request.getAdUnitId());
        properties.put("ad_num", request.getAdNum());
        properties.put("videoSupport", false);
        // Final because the anonymous listener below captures it to build adapters.
        final MtgNativeHandler handler = new MtgNativeHandler(properties, context);
        handler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // A null list skips onLoadSuccess, so the listener gets no result for that load,
                // though success is still logged.
                if(list != null) {
                    List<NativeAdWrapper> res = new ArrayList<>();
                    for (Campaign campaign : list) {
                        // Each campaign is paired with the same handler, so the wrappers hold a
                        // reference to it after load returns.
                        NativeAdWrapper ad = new NativeAdWrapper(new MtgNativeAdapter(handler, campaign));
                        res.add(ad);
                    }
                    listener.onLoadSuccess(res);
                }
                Log.e("pdw", "load mtg success");
            }

            @Override
            public void onAdLoadError(String error) {
                // The SDK's error text is only logged; the listener always receives code -1.
                listener.onLoadFailed(-1);
                Log.e("pdw", "load mtg error:" + error);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // Clicks are forwarded without saying which campaign was clicked.
                listener.onAdClicked();
                Log.e("pdw", "mtg is click:" + campaign.getAppName());
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }

            @Override
            public void onLoggingImpression(int i) {
                Log.e("pdw", "mtg ad is showed");
            }
        });
        // Tracking callbacks only log under the pdw tag and pass nothing to the listener.
        handler.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                Log.e("pdw", "onStartRedirection---");
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                Log.e("pdw", "onRedirectionFailed---");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                Log.e("pdw", "onFinishRedirection---" + s);
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                Log.e("pdw", "start---");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                Log.e("pdw", "finish---");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.e("pdw", "progress----" + i);
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                // Returning false does not intercept the default loading dialog, leaving it to the
                // SDK.
                return false;
            }
        });
        handler.load();
    }
}
