/*
 * Copies the activity's views into its @Bind fields and clears them again. bind looks up each id
 * as a required view and casts it to the field's type. unbind nulls the same fields, so both lists
 * must change together with the annotations in the activity.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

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

public class WXCircleCoverMultiDetailActivity$$ViewBinder<T extends WXCircleCoverMultiDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the layout lacks the id, so
    // every id below must exist in the activity's layout.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.entrance_layout, "field 'entranceLayout'");
    // entranceLayout is declared as a plain View in the activity, so the found view is assigned
    // without a cast.
    target.entranceLayout = view;
    view = finder.findRequiredView(source, R.id.entrance_preview, "field 'entrancePreview'");
    target.entrancePreview = finder.castView(view, R.id.entrance_preview, "field 'entrancePreview'");
    view = finder.findRequiredView(source, R.id.entrance_set_circle, "field 'entranceSetCircle'");
    target.entranceSetCircle = finder.castView(view, R.id.entrance_set_circle, "field 'entranceSetCircle'");
    view = finder.findRequiredView(source, R.id.detail_preview, "field 'detailPreviewView'");
    target.detailPreviewView = finder.castView(view, R.id.detail_preview, "field 'detailPreviewView'");
    view = finder.findRequiredView(source, R.id.ultra_viewpager, "field 'ultraViewPager'");
    target.ultraViewPager = finder.castView(view, R.id.ultra_viewpager, "field 'ultraViewPager'");
    view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    target.nativeAdBannerView = finder.castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    view = finder.findRequiredView(source, R.id.timing_reward_video_view, "field 'timingRewardVideoView'");
    target.timingRewardVideoView = finder.castView(view, R.id.timing_reward_video_view, "field 'timingRewardVideoView'");
  }

  /**
   * Releases every view reference taken in bind so the activity no longer holds its views; a field
   * bound above but not cleared here would keep its view alive.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.loadStateView = null;
    target.entranceLayout = null;
    target.entrancePreview = null;
    target.entranceSetCircle = null;
    target.detailPreviewView = null;
    target.ultraViewPager = null;
    target.nativeAdBannerView = null;
    target.timingRewardVideoView = null;
  }
}
