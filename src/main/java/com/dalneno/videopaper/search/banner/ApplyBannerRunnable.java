/*
 * Runs on the banner view's handler after a load, asking the pager to rebuild its pages from the
 * new list.
 */
package com.dalneno.videopaper.search.banner;

class ApplyBannerRunnable implements Runnable {

    final LoadBannerRunnable owner;

    ApplyBannerRunnable(LoadBannerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.bannerViewPager.refreshPages();
    }
}
