/*
 * Sets DiyCoolAlbumFragment's view fields from the views under a source, using a ButterKnife
 * Finder, and sends clicks on the make, play and more buttons to the fragment's single onClick.
 * Every lookup is required, so bind may only run once the source holds every listed id with a view
 * of the expected class. unbind then sets each field stored by bind back to null.
 */
package com.dalneno.videopaper.diy.coolalbum.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;

public class DiyCoolAlbumFragment$$ViewBinder<T extends DiyCoolAlbumFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing, and castView throws if the view is of another
   * class. The quoted text only names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This variable is reused for each view that is both stored and given a click listener.
    View view;
    target.playerView = (AutosizeTexture) finder.castView(finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'"), R.id.at_player_view, "field 'playerView'");
    target.imgHasMusic = (View) finder.findRequiredView(source, R.id.img_has_music, "field 'imgHasMusic'");
    target.staticPicPreviewView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.img_preview_big, "field 'staticPicPreviewView'"), R.id.img_preview_big, "field 'staticPicPreviewView'");
    // The make button is stored as a ProgressView and also passes its clicks to onClick.
    view = finder.findRequiredView(source, R.id.tv_make, "field 'makeNowView' and method 'onClick'");
    target.makeNowView = (ProgressView) finder.castView(view, R.id.tv_make, "field 'makeNowView'");
    // The debouncing listener drops a click that follows another too soon, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play button is kept only as a plain View, because it needs no methods beyond View's.
    view = finder.findRequiredView(source, R.id.img_play_btn, "field 'playBtn' and method 'onClick'");
    target.playBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tempHorizontalListView = (DiyTempHorizontalListView) finder.castView(finder.findRequiredView(source, R.id.dthl_template_h_list, "field 'tempHorizontalListView'"), R.id.dthl_template_h_list, "field 'tempHorizontalListView'");
    target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbarSeparator = (View) finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    target.tvVipChargeDescView1 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vip_charge_desc1, "field 'tvVipChargeDescView1'"), R.id.tv_vip_charge_desc1, "field 'tvVipChargeDescView1'");
    target.tvVipChargeDescView2 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vip_charge_desc2, "field 'tvVipChargeDescView2'"), R.id.tv_vip_charge_desc2, "field 'tvVipChargeDescView2'");
    target.layoutVipChargeDescView = (View) finder.findRequiredView(source, R.id.layout_vip_charge_desc, "field 'layoutVipChargeDescView'");
    target.templateListContainer = (View) finder.findRequiredView(source, R.id.ll_template_list_container, "field 'templateListContainer'");
    // The more button gets a click listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.more_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each field set in bind, so the fragment holds no views after unbinding. Any code that
   * reads these fields afterwards gets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.playerView = null;
    target.imgHasMusic = null;
    target.staticPicPreviewView = null;
    target.makeNowView = null;
    target.playBtn = null;
    target.tempHorizontalListView = null;
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.tvVipChargeDescView1 = null;
    target.tvVipChargeDescView2 = null;
    target.layoutVipChargeDescView = null;
    target.templateListContainer = null;
  }
}
