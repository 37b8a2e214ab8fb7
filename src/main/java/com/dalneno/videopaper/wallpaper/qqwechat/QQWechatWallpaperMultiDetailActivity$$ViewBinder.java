/*
 * Binds the views of the multi-detail wallpaper activity. bind looks up nine required views by
 * resource id in the given source and casts each to its field's type. unbind nulls the same nine
 * fields so the target no longer holds the views.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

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

public class QQWechatWallpaperMultiDetailActivity$$ViewBinder<T extends QQWechatWallpaperMultiDetailActivity>
    implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails if the id is absent from source, so every id here must exist in the
     * layout being bound. castView then checks the view's class, and the quoted field name only
     * labels the error message. entranceLayout skips castView because its field is a plain View.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        //noinspection unchecked
        target.toolbar =
            ((Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'"));
        //noinspection unchecked
        target.loadStateView =
            ((LoadStateView) finder.castView((View) finder.findRequiredView(source, R.id.load_state_view,
                "field 'loadStateView'"), R.id.load_state_view, "field 'loadStateView'"));
        //noinspection unchecked
        target.entranceLayout = (View) finder.findRequiredView(source, R.id.entrance_layout, "field 'entranceLayout'");
        //noinspection unchecked
        target.entrancePreview =
            ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.entrance_preview,
                "field 'entrancePreview'"), R.id.entrance_preview, "field 'entrancePreview'"));
        //noinspection unchecked
        target.entranceSetTransparent =
            ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.entrance_set_transparent,
                "field 'entranceSetTransparent'"), R.id.entrance_set_transparent, "field 'entranceSetTransparent'"));
        //noinspection unchecked
        target.detailPreviewView =
            ((DetailPreviewView) finder.castView((View) finder.findRequiredView(source, R.id.detail_preview,
                "field 'detailPreviewView'"), R.id.detail_preview, "field 'detailPreviewView'"));
        //noinspection unchecked
        target.ultraViewPager =
            ((UltraViewPager) finder.castView((View) finder.findRequiredView(source, R.id.ultra_viewpager,
                "field 'ultraViewPager'"), R.id.ultra_viewpager, "field 'ultraViewPager'"));
        //noinspection unchecked
        target.nativeAdBannerView =
            ((NativeAdBannerView) finder.castView((View) finder.findRequiredView(source, R.id.banner_ad_view,
                "field 'nativeAdBannerView'"), R.id.banner_ad_view, "field 'nativeAdBannerView'"));
        //noinspection unchecked
        target.timingRewardVideoView =
            ((TimingRewardVideoView) finder.castView((View) finder.findRequiredView(source, R.id.timing_reward_video_view,
                "field 'timingRewardVideoView'"), R.id.timing_reward_video_view, "field 'timingRewardVideoView'"));
    }

    /**
     * Clears each field set in bind, in the same order, so no view reference stays on the target
     * after unbinding. Any field added to bind needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.loadStateView = null;
        target.entranceLayout = null;
        target.entrancePreview = null;
        target.entranceSetTransparent = null;
        target.detailPreviewView = null;
        target.ultraViewPager = null;
        target.nativeAdBannerView = null;
        target.timingRewardVideoView = null;
    }
}
