/*
 * Connects the preview activity's widget fields to the views in its layout, and later disconnects
 * them. bind looks up each required view by resource id in the given source through the finder.
 * Where a field has a narrower type than View, it casts the view to that type, then stores it on
 * the target. unbind sets the same thirteen fields back to null. bind must run after the layout is
 * set, because a required view that cannot be found makes the lookup fail, and fields read after
 * unbind are null.
 */
package com.dalneno.videopaper.activity.diymake;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.widget.NativeAdBannerView;

public class DiyPreviewActivityWithAE$$ViewBinder<T extends DiyPreviewActivityWithAE> implements ButterKnife.ViewBinder<T> {

  /**
   * The text passed with each id names the field, so a failed lookup or cast can say which field
   * it was for. Fields typed as plain View skip castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.rootView = (ViewGroup) finder.castView(finder.findRequiredView(source, R.id.root_view, "field 'rootView'"), R.id.root_view, "field 'rootView'");
    target.voiceButton = (View) finder.findRequiredView(source, R.id.voice_button, "field 'voiceButton'");
    target.musicButton = (View) finder.findRequiredView(source, R.id.music_button, "field 'musicButton'");
    target.tvMusicName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName'"), R.id.tv_music_name, "field 'tvMusicName'");
    target.tvMake = (View) finder.findRequiredView(source, R.id.tv_make, "field 'tvMake'");
    target.imgClose = (View) finder.findRequiredView(source, R.id.img_close, "field 'imgClose'");
    target.animationView = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.animationView, "field 'animationView'"), R.id.animationView, "field 'animationView'");
    target.coverProgressBg = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.covert_progress_bg, "field 'coverProgressBg'"), R.id.covert_progress_bg, "field 'coverProgressBg'");
    target.convertProgressBar = (ArcProgress) finder.castView(finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
    target.loadStateLayout = (View) finder.findRequiredView(source, R.id.load_state_layout, "field 'loadStateLayout'");
    target.loadStateView = (LoadStateView) finder.castView(finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'"), R.id.load_state_view, "field 'loadStateView'");
    target.textureView = (AutosizeTexture) finder.castView(finder.findRequiredView(source, R.id.textureViewAe, "field 'textureView'"), R.id.textureViewAe, "field 'textureView'");
    target.nativeAdBannerView = (NativeAdBannerView) finder.castView(finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'"), R.id.banner_ad_view, "field 'nativeAdBannerView'");
  }

  /**
   * Drops the target's references to every view bound above, so none of these fields points at the
   * old layout any more.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.voiceButton = null;
    target.musicButton = null;
    target.tvMusicName = null;
    target.tvMake = null;
    target.imgClose = null;
    target.animationView = null;
    target.coverProgressBg = null;
    target.convertProgressBar = null;
    target.loadStateLayout = null;
    target.loadStateView = null;
    target.textureView = null;
    target.nativeAdBannerView = null;
  }
}
