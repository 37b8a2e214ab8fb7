/*
 * Binds the views of a StaticWallpaperMultiDetailActivity to its annotated fields and clears them
 * again. bind looks up each view by resource id in the given source through the Finder, casts it
 * to the field's declared type and assigns it straight to the target. unbind sets the same eleven
 * fields back to null. bind has to run after the activity's layout is set, because every lookup is
 * a required one.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.goldcoin.view.TimingRewardVideoView;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.tmall.ultraviewpager.UltraViewPager;

/**
 * Generic over T, so a subclass of the activity can be bound by this same binder. The fields are
 * assigned directly from this class, which is why they must not be private.
 */
public class StaticWallpaperMultiDetailActivity$$ViewBinder<T extends StaticWallpaperMultiDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error that is raised when the id is
        // missing from the layout or the view cannot be cast.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
        target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
        // entranceLayout is declared as a plain View, so the found view is assigned as is, with no
        // castView step.
        target.entranceLayout = finder.findRequiredView(source, R.id.entrance_layout, "field 'entranceLayout'");
        view = finder.findRequiredView(source, R.id.entrance_preview, "field 'entrancePreview'");
        target.entrancePreview = finder.castView(view, R.id.entrance_preview, "field 'entrancePreview'");
        view = finder.findRequiredView(source, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
        target.entranceSetDesktop = finder.castView(view, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
        view = finder.findRequiredView(source, R.id.entrance_set_lock, "field 'entranceSetLock'");
        target.entranceSetLock = finder.castView(view, R.id.entrance_set_lock, "field 'entranceSetLock'");
        view = finder.findRequiredView(source, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
        target.entranceSetTransparent = finder.castView(view, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
        view = finder.findRequiredView(source, R.id.detail_preview, "field 'detailPreviewView'");
        target.detailPreviewView = finder.castView(view, R.id.detail_preview, "field 'detailPreviewView'");
        view = finder.findRequiredView(source, R.id.ultra_viewpager, "field 'ultraViewPager'");
        target.ultraViewPager = finder.castView(view, R.id.ultra_viewpager, "field 'ultraViewPager'");
        view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
        target.nativeAdBannerView = finder.castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
        view = finder.findRequiredView(source, R.id.timing_reward_video_view, "field 'timingRewardVideoView'");
        target.timingRewardVideoView = finder.castView(view, R.id.timing_reward_video_view, "field 'timingRewardVideoView'");
    }

    @Override
    public void unbind(T target) {
        // unbind has to clear exactly the fields that bind fills. A field left out here would
        // still hold its view after unbinding.
        target.toolbar = null;
        target.loadStateView = null;
        target.entranceLayout = null;
        target.entrancePreview = null;
        target.entranceSetDesktop = null;
        target.entranceSetLock = null;
        target.entranceSetTransparent = null;
        target.detailPreviewView = null;
        target.ultraViewPager = null;
        target.nativeAdBannerView = null;
        target.timingRewardVideoView = null;
    }
}
