/*
 * Drives a Mintegral interstitial video: the constructor creates the SDK handler and wires its
 * events to the request's AdCallback, load resets readiness and starts the handler, and show plays
 * the video. When the video finishes loading, ready becomes true and, if the request is enabled,
 * the ad shows at once without any show call.
 */
package nordaria.presenter;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import nordaria.loader.AdRequest2;
import nordaria.log.Logger;

import java.util.Locale;

public class InterstitialVideoPresenter extends BaseAdPresenter {
    private MTGInterstitialVideoHandler handler;
    private boolean ready;

    /**
     * Set at construction and reset by each load; used to time how long loading took.
     */
    long startTime = System.currentTimeMillis();

    public InterstitialVideoPresenter(Activity activity, AdRequest2 request) {
        super(activity, request);
        setupListener();
    }

    private void setupListener() {
        // activityRef.get() is read inside the constructor, while the caller still holds the
        // activity.
        handler = new MTGInterstitialVideoHandler(activityRef.get(), request.getAdUnitId());
        // The callback is read once, so a listener set on the request afterwards is never used,
        // and a null one makes every forwarded event throw.
        final AdCallback callback = request.getListener();
        handler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
                // Whole seconds by integer division: a load taking 3,800 ms logs 3.
                Logger.log(String.format(Locale.getDefault(),
                        "loading mtg interstitial-video ad successfully in %d seconds...",
                        (System.currentTimeMillis() - startTime) / 1000L));
                callback.onLoadSuccess();
            }

            @Override
            public void onVideoLoadSuccess(String s) {
                ready = true;
                callback.onAdReady();
                if (request.isEnabled()) {
                    handler.show();
                }
            }

            @Override
            public void onVideoLoadFail(String s) {
                callback.onLoadFailed(-1, s);
            }

            @Override
            public void onAdShow() {
                callback.onAdShow();
            }

            @Override
            public void onAdClose(boolean b) {
                callback.onAdClose(b, "", 0f);
            }

            @Override
            public void onShowFail(String s) {
                callback.onShowFail(s);
            }

            @Override
            public void onVideoAdClicked(String s) {
                callback.onAdClick();
            }
        });
    }

    @Override
    public void load() {
        // Cleared first so isReady reports false until this load's video arrives.
        ready = false;
        startTime = System.currentTimeMillis();
        handler.load();
        Logger.log("start loading mtg interstitial-video ad...");
    }

    @Override
    public void show(boolean mute) {
        // 1 plays the video muted, 2 with sound
        handler.playVideoMute(mute ? 1 : 2);
        handler.show();
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
