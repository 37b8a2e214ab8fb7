/*
 * Drives a Mintegral reward video like the interstitial presenter: the constructor wires SDK
 * events to the request's callback, load starts the handler, and a finished video load sets ready
 * and shows the ad at once when the request is enabled. Every show passes the fixed reward id held
 * in rewardId.
 */
package nordaria.presenter;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import nordaria.loader.AdRequest2;
import nordaria.log.Logger;

import java.util.Locale;

public class RewardVideoPresenter extends BaseAdPresenter {
    private MTGRewardVideoHandler handler;
    long startTime = System.currentTimeMillis();
    /**
     * Reward id passed to every show call on the handler.
     */
    private String rewardId = "1";
    /**
     * Set only by onVideoLoadSuccess; load does not clear it.
     */
    private boolean ready = false;

    public RewardVideoPresenter(Activity activity, AdRequest2 request) {
        super(activity, request);
        setupListener();
    }

    private void setupListener() {
        handler = new MTGRewardVideoHandler(activityRef.get(), request.getAdUnitId());
        // Captured once at construction, so the request's listener must be set before the
        // presenter is built.
        final AdCallback callback = request.getListener();
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                Logger.log("onVideoLoadSuccess");
                ready = true;
                callback.onAdReady();
                if (request.isEnabled()) {
                    handler.show(rewardId);
                }
            }

            @Override
            public void onLoadSuccess(String s) {
                // Elapsed time in whole seconds, e.g. 12,400 ms since load logs 12.
                Logger.log(String.format(Locale.getDefault(),"loading mtg reward-video ad successfully in %d seconds...",
                        (System.currentTimeMillis() - startTime) / 1000L));
                callback.onLoadSuccess();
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
            public void onAdClose(boolean b, String s, float v) {
                Logger.log("ad was closed, pre-loading mtg reward video ad...");
                // The SDK's close arguments pass through to the callback unchanged.
                callback.onAdClose(b, s, v);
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
        startTime = System.currentTimeMillis();
        Logger.log("start loading mtg reward-video ad...");
        handler.load();
    }

    @Override
    public void show(boolean mute) {
        // Checks the SDK's own readiness, not the ready flag; when the handler is not ready the
        // call does nothing.
        if (handler.isReady()) {
            // 1 plays the video muted, 2 with sound
            handler.playVideoMute(mute ? 1 : 2);
            handler.show(rewardId);
        }
    }

    @Override
    public boolean isReady() {
        // Reports the flag, which can differ from the handler.isReady() check used by show.
        boolean ready = this.ready;
        Logger.log("mtg reward video ad is ready: " + ready);
        return ready;
    }
}
