/*
 * Click listener for one banner page; it keeps the page's position and passes it to the pager's
 * dispatchPageClick on a tap.
 */
package com.dalneno.videopaper.search.banner;

import android.view.View;

class PageClickListener implements View.OnClickListener {

    final BannerPagerAdapter adapter;

    final int position;

    PageClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.viewPager.dispatchPageClick(position);
    }
}
