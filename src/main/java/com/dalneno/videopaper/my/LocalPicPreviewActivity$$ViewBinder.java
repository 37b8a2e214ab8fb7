/*
 * Binds LocalPicPreviewActivity's views and click handlers to its layout. For each id, bind looks
 * the view up in source through the ButterKnife Finder and casts it where the field has a narrower
 * type. It stores six views in the target's fields and gives eight views a
 * DebouncingOnClickListener that forwards to target.onClick. unbind later nulls those six fields,
 * so bind must run before the activity touches them.
 */
package com.dalneno.videopaper.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.NativeAdBannerView;

public class LocalPicPreviewActivity$$ViewBinder<T extends LocalPicPreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call passes a description that ButterKnife puts into the exception it
   * throws when the id is missing. If any id is absent from the layout, binding stops at that
   * point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_fun_layout, "field 'settingView'");
    target.settingView = (View) view;
    view = finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'");
    // castView is used only for fields whose type is narrower than View, so a wrong view type in
    // the layout fails here with the field named.
    target.playerView = (AutosizeTexture) finder.castView(view, R.id.at_player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.pic_preview, "field 'picPreview'");
    target.picPreview = (ImageView) finder.castView(view, R.id.pic_preview, "field 'picPreview'");
    // img_home is both stored in homeBtn and wired to onClick, which is why its description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.img_home, "field 'homeBtn' and method 'onClick'");
    target.homeBtn = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
    target.convertProgressBg = (View) view;
    view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    target.nativeAdBannerView = (NativeAdBannerView) finder.castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    // From here on the views only get click listeners and are never stored, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.img_close, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_lock, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_wallpaper, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_publish, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_global, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the six fields that bind assigned. The click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.settingView = null;
    target.playerView = null;
    target.picPreview = null;
    target.homeBtn = null;
    target.convertProgressBg = null;
    target.nativeAdBannerView = null;
  }
}
