/*
 * Fetches the advert list requested with "306", hands it to the pager, then posts
 * ApplyBannerRunnable so the pages refresh through the view's handler.
 */
package com.dalneno.videopaper.search.banner;

import com.dian91.ad.AdvertSDKManager;

import java.util.List;

class LoadBannerRunnable implements Runnable {

    final SearchBannerView view;

    LoadBannerRunnable(SearchBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        List<AdvertSDKManager.AdvertInfo> infos = AdvertSDKManager.getAdvertList(view.context, "306");

        // A null or empty list leaves the pager untouched; looping is turned on only with two or
        // more adverts.
        if (infos != null && infos.size() > 0) {

            if (infos.size() > 1) {
                view.bannerViewPager.setCanLoop(true);
            } else {
                view.bannerViewPager.setCanLoop(false);
            }

            view.bannerViewPager.setPages(infos, new BannerItemFactory(this));

            view.handler.post(new ApplyBannerRunnable(this));
        }
    }
}
