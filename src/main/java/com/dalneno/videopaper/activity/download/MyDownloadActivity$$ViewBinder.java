/*
 * Binds and releases the five view fields of MyDownloadActivity for ButterKnife. bind finds each
 * required view by id in the source, casts it to the field's type and passes a field description
 * for error messages. unbind sets the same five fields back to null, so the activity stops holding
 * the views.
 */
package com.dalneno.videopaper.activity.download;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.NativeAdBannerView;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class MyDownloadActivity$$ViewBinder<T extends MyDownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is absent, so every one of these ids must be present
        // in activity_my_download.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.mTabLayout = (EnhanceTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'"), R.id.tab_home, "field 'mTabLayout'");
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'"), R.id.viewpaper_home, "field 'mViewPager'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.nativeAdBannerView = (NativeAdBannerView) finder.castView((View) finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'"), R.id.banner_ad_view, "field 'nativeAdBannerView'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.swipeRefreshLayout = null;
        target.nativeAdBannerView = null;
    }
}
