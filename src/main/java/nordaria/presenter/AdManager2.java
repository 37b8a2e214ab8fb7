/*
 * Entry point for video ads: it builds a presenter on first load from the request's type and
 * platform and delegates load, show and readiness to it. create both constructs the manager and
 * starts loading.
 */
package nordaria.presenter;

import android.app.Activity;

import nordaria.loader.AdRequest2;

public class AdManager2 {
    private BaseAdPresenter presenter;
    private AdRequest2 request;

    public AdManager2(AdRequest2 request) {
        this.request = request;
    }

    public static AdManager2 create(AdRequest2 request, Activity activity) {
        AdManager2 adManager2 = new AdManager2(request);
        adManager2.loadAd(activity);
        return adManager2;
    }

    public void loadWithListener(AdCallback callback, Activity cxt) {
        // The presenter is built once; later loads reuse it, so changing the request's type or
        // platform after the first load has no effect.
        if (presenter == null) {
            createPresenter(cxt);
        }
        // Needs adType 1 and platform 1 or 2; any other combination leaves presenter null and this
        // call throws NullPointerException.
        presenter.load();
    }

    public void loadAd(Activity activity) {
        loadWithListener(request.getListener(), activity);
    }

    /**
     * Like showAd, valid only after a load, since presenter is null until then.
     */
    public boolean isReady() {
        return presenter.isReady();
    }

    public void showAd(boolean mute) {
        presenter.show(mute);
    }

    public void show() {
        showAd(false);
    }

    private void createPresenter(Activity activity) {
        switch (request.getAdType()) {
            case 1:
                // 1: interstitial video, 2: reward video
                switch (request.getPlatform()) {
                    case 1:
                        presenter = new InterstitialVideoPresenter(activity, request);
                        break;
                    case 2:
                        presenter = new RewardVideoPresenter(activity, request);
                        break;
                }
                break;
            default:
                break;
        }
    }

}
