/*
 * Supplies the pager with page binders; each call returns a fresh AdvertBannerItem, since each one
 * keeps its own image view.
 */
package com.dalneno.videopaper.search.banner;

class BannerItemFactory implements HolderFactory<BannerItemBinder> {

    final LoadBannerRunnable owner;

    BannerItemFactory(LoadBannerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public BannerItemBinder createHolder() {
        return new AdvertBannerItem();
    }
}
