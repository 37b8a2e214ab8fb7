/*
 * Keeps one shared instance that creates a rewarded ad request when an activity is attached, and
 * passes each ad listener callback on to the currently set Handler as an empty message with a
 * fixed code. attachActivity stores the activity and then builds the request, so the ad is always
 * created against the activity just attached. Callbacks read the handler field when they fire, so
 * setHandler and clearHandler can change or silence the receiver at any time. isAdReady and showAd
 * both check that a request exists and reports ready.
 */
package nordaria.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import nordaria.loader.AdRequest2;
import nordaria.presenter.AdManager2;
import nordaria.presenter.LoggingAdCallback;

public class RewardAdManager {

    // 激励视频广告ID
    public static final String REWARD_UNIT_ID = "YOUR_REWARD_UNIT_ID";

    /**
     * Created lazily on the first getInstance call; no shown code resets it, so later calls return
     * the same object.
     */
    private static RewardAdManager instance;
    /**
     * Written by attachActivity just before loadAd reads it; detachActivity clears it but leaves
     * the already created adFactory in place.
     */
    private Activity activity;
    /**
     * Each callback reads this field when it fires, not when the ad was requested; while it is
     * null, callback events are dropped.
     */
    private Handler handler;
    /**
     * Null until the first attachActivity call; each further attach replaces it with a newly
     * created request.
     */
    AdManager2 adFactory = null;

    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /**
     * The activity must be stored first because loadAd passes this field to AdManager2.create.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        loadAd("", 2);
    }

    public void detachActivity() {
        activity = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void clearHandler() {
        handler = null;
    }

    /**
     * Each callback calls super first so the LoggingAdCallback behaviour still runs, then sends
     * its own code: 1000 load success, 1001 ready, 1002 load failed, 1003 shown, 1004 closed, 1005
     * show failed, 1006 click.
     */
    private void loadAd(String adUnitId, int platform) {
        adFactory = AdManager2.create(new AdRequest2(adUnitId)
                .setAdType(1)
                .setPlatform(platform)
                .setEnabled(false)
                .setListener(new LoggingAdCallback() {

                    @Override
                    public void onLoadSuccess() {
                        super.onLoadSuccess();

                        if (handler != null) {
                            handler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void onAdReady() {
                        super.onAdReady();
                        if (handler != null) {
                            handler.sendEmptyMessage(1001);
                        }
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String errorMsg) {
                        super.onLoadFailed(errorCode, errorMsg);

                        if (handler != null) {
                            handler.sendEmptyMessage(1002);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        super.onAdShow();

                        if (handler != null) {
                            handler.sendEmptyMessage(1003);
                        }
                    }

                    @Override
                    public void onAdClose(boolean rewardVerify, String rewardName, float rewardAmount) {
                        super.onAdClose(rewardVerify, rewardName, rewardAmount);

                        if (handler != null) {
                            handler.sendEmptyMessage(1004);
                        }
                    }

                    @Override
                    public void onShowFail(String errorMsg) {
                        super.onShowFail(errorMsg);

                        if (handler != null) {
                            handler.sendEmptyMessage(1005);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        super.onAdClick();

                        if (handler != null) {
                            handler.sendEmptyMessage(1006);
                        }
                    }


                }), activity);
    }


    /**
     * Returns false when no request has been created yet, for example before the first
     * attachActivity.
     */
    public boolean isAdReady() {
        return adFactory != null ? adFactory.isReady() : false;
    }

    /**
     * Does nothing when there is no request or it is not ready, so callers that need feedback
     * should check isAdReady first or wait for the message sent from onAdReady.
     */
    public void showAd() {
        if (adFactory != null && adFactory.isReady()) {
            Log.i("adLib", "factory.show()");
            adFactory.show();
        }
    }
}
