/*
 * Demo screen that starts several ad loads from buttons and places native ads into one container.
 * A feed request is built in onCreate, and the btnRewardVideo button shows it later once it
 * reports ready. The load button binds one ad per tap from a queue that loadNativeFeed fills, and
 * it requests a new batch only when that queue is empty. The card button loads on every press and
 * replaces the container's content with the first ad returned.
 */
package com.dalneno.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.adlib.R;
import com.dalneno.adsdk.view.NativeAdUnit;
import nordaria.loader.AdLoaderFactory;
import nordaria.loader.AdRequest2;
import nordaria.presenter.AdManager2;
import nordaria.presenter.LoggingAdCallback;
import com.dalneno.corelib.util.ToastUtils;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Target for both card and feed ads. Card binding clears it first, while feed binding adds to
     * what is already there.
     */
    public LinearLayout adContainer;

    /**
     * Set in onCreate by loadFeedAd and read by showFeedAd.
     */
    AdManager2 feedLoader = null;
    /**
     * Ads left over from the last feed batch. Each tap of btnLoad removes and binds the head until
     * it is empty.
     */
    List<NativeAdWrapper> pendingAds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_main);

        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        findViewById(R.id.btnLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a batch of 3 binds one ad when it arrives, the next two taps bind the
                // other two, and the fourth tap starts a new load.
                if(pendingAds != null && pendingAds.size() > 0) {
                    bindFeedAd(pendingAds.remove(0));
                } else {
                    ((TextView) v).setText("正在加载");
                    loadNativeFeed();
                }
          }
        });

        // Runs inside onCreate, so the feed request exists before any button can be tapped.
        loadFeedAd("63652", 2);

        findViewById(R.id.btnLoadCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setText("正在加载");
                loadCardAd();
            }
        });

        findViewById(R.id.btnInterstitialVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.btnRewardVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedAd();
            }
        });
    }

    private void loadFeedAd(String adUnitId, int platform) {

        // Each listener override only defers to LoggingAdCallback, so events go wherever that
        // class sends them.
        feedLoader = AdManager2.create(
                new AdRequest2(adUnitId)
                    .setAdType(1)
                    .setPlatform(platform)
                    .setEnabled(false)
                    .setListener(new LoggingAdCallback() {
                        @Override
                        public void onLoadSuccess() {
                            super.onLoadSuccess();
                        }
                        @Override
                        public void onAdReady() {
                            super.onAdReady();
                        }
                        @Override
                        public void onLoadFailed(int errorCode, String error) {
                            super.onLoadFailed(errorCode, error);
                        }
                        @Override
                        public void onAdShow() {
                            super.onAdShow();
                        }
                        @Override
                        public void onAdClose(boolean bVideo, String id, float playTime) {
                            super.onAdClose(bVideo, id, playTime);
                        }
                        @Override
                        public void onShowFail(String error) {
                            super.onShowFail(error);
                        }
                        @Override
                        public void onAdClick() {
                            super.onAdClick();
                        }
                    }), this);
    }

    private void showFeedAd() {
        // show is called only when isReady is true; otherwise only a toast appears.
        if(feedLoader.isReady()) {
            feedLoader.show();
        } else {
            ToastUtils.makeText(MainActivity.this, "ad is not ready yet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCardAd() {

        // Each press creates a new loader and request. The listener resets the button label on
        // both success and failure.
        AdLoaderFactory.createLoader(this).load(new AdRequest2("60883", 1), new AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeAdWrapper> ads) {
                // A null or empty list binds nothing but still resets the label.
                if (ads != null && !ads.isEmpty()) {
                    bindCardAd(ads);
                }

                ((TextView) findViewById(R.id.btnLoadCard)).setText("加载Card");
            }

            @Override
            public void onLoadFailed(int errorCode) {
                Log.e("AdDemo", "load mgt ad error:" + errorCode);
                ((TextView) findViewById(R.id.btnLoadCard)).setText("加载Card");
            }

            @Override
            public void onAdClicked() {
                Log.e("AdDemo", "mgt ad is click");
            }
        });
    }

    private void bindCardAd(List<NativeAdWrapper> ads) {
        // Only the first ad is used and the rest of the list is dropped.
        final NativeAdWrapper ad = ads.get(0);
        // Clearing first makes getChildAt(0) the freshly inflated view. The cast needs that
        // layout's root to be a NativeAdUnit.
        adContainer.removeAllViews();
        View.inflate(MainActivity.this, R.layout.ad_unit_native_feed, adContainer);

        ad.bindView((NativeAdUnit) adContainer.getChildAt(0));
    }

    private void loadNativeFeed() {
        // On success with an empty list the label is reset, but pendingAds keeps its previous
        // value.
        AdLoaderFactory.createLoader(this).load(new AdRequest2("YOUR_PLACEMENT_ID", 1), new AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeAdWrapper> ads) {

                Log.e("AdDemo", "load success");
                ((TextView)findViewById(R.id.btnLoad)).setText("加载");
                if(ads.size() > 0) {
                    // The callback's list itself becomes the queue, so the remove below shrinks it
                    // in place.
                    pendingAds = ads;
                    final NativeAdWrapper ad = pendingAds.remove(0);
                    bindFeedAd(ad);
                }
            }

            @Override
            public void onLoadFailed(int errorCode) {
                Log.e("AdDemo", "error:" + errorCode);
                ((TextView)findViewById(R.id.btnLoad)).setText("加载");
            }

            @Override
            public void onAdClicked() {
                Log.e("AdDemo", "ad was clicked");
            }
        });
    }

    private void bindFeedAd(NativeAdWrapper ad) {
        // The container is not cleared here, so each feed ad is inflated alongside the views
        // already in it. It is then rendered through a ContainerViewHelper over the whole
        // container.
        View.inflate(MainActivity.this, R.layout.ad_unit_native_feed, adContainer);
        ad.renderInto(new com.dalneno.adsdk.view.ContainerViewHelper(adContainer), adContainer);
    }

}
