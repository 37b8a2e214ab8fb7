/*
 * Wires DiyMakeFragment's view fields to the views with matching resource ids in the bound source,
 * and clears them again. bind asks the Finder for each id with findRequiredView and casts the
 * result when the field is narrower than View. For tv_make, img_play_btn and more_btn it also
 * attaches a DebouncingOnClickListener that forwards to target.onClick. unbind nulls the same
 * fields, so they must not be read after unbind until bind runs again. more_btn only gets a
 * listener and has no field.
 */
package com.dalneno.videopaper.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;
import com.dalneno.videopaper.activity.diymake.DiyTempWorksHorizontalListView;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

/**
 * Type parameter T lets the binder serve DiyMakeFragment or any subclass; the fields it writes are
 * package-visible members of the fragment.
 */
public class DiyMakeFragment$$ViewBinder<T extends DiyMakeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the member that needs the view. findRequiredView does
   * not return quietly when the id is absent, so binding fails on the first view the layout lacks
   * rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the raw lookup for ids that need both a field and a click listener, so a single
    // findRequiredView call serves the cast and the setOnClickListener call.
    View view;
    target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbarSeparator = (View) finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    target.layoutPreview = (View) finder.findRequiredView(source, R.id.layout_preview, "field 'layoutPreview'");
    target.staticPicPreviewView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.img_preview_big, "field 'staticPicPreviewView'"), R.id.img_preview_big, "field 'staticPicPreviewView'");
    target.playerView = (AutosizeTexture) finder.castView(finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'"), R.id.at_player_view, "field 'playerView'");
    target.btnPrevious = (View) finder.findRequiredView(source, R.id.img_previous_btn, "field 'btnPrevious'");
    target.btnNext = (View) finder.findRequiredView(source, R.id.img_next_btn, "field 'btnNext'");
    target.switchTipsLayout = (View) finder.findRequiredView(source, R.id.switch_tips_layout, "field 'switchTipsLayout'");
    target.templateListContainer = (View) finder.findRequiredView(source, R.id.ll_template_list_container, "field 'templateListContainer'");
    target.tempHorizontalListView = (DiyTempHorizontalListView) finder.castView(finder.findRequiredView(source, R.id.dthl_template_h_list, "field 'tempHorizontalListView'"), R.id.dthl_template_h_list, "field 'tempHorizontalListView'");
    target.templateWorksListContainer = (View) finder.findRequiredView(source, R.id.ll_template_works_list_container, "field 'templateWorksListContainer'");
    target.layoutResUserNum = (View) finder.findRequiredView(source, R.id.layout_res_user_num, "field 'layoutResUserNum'");
    target.tvResUserNum = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_res_user_num, "field 'tvResUserNum'"), R.id.tv_res_user_num, "field 'tvResUserNum'");
    target.tempWorksScrollView = (HorizontalScrollView) finder.castView(finder.findRequiredView(source, R.id.template_works_scrollview, "field 'tempWorksScrollView'"), R.id.template_works_scrollview, "field 'tempWorksScrollView'");
    target.tempWorksListView = (DiyTempWorksHorizontalListView) finder.castView(finder.findRequiredView(source, R.id.template_works_list, "field 'tempWorksListView'"), R.id.template_works_list, "field 'tempWorksListView'");
    target.layoutVipChargeDescView = (View) finder.findRequiredView(source, R.id.layout_vip_charge_desc, "field 'layoutVipChargeDescView'");
    target.tvVipChargeDescView1 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vip_charge_desc1, "field 'tvVipChargeDescView1'"), R.id.tv_vip_charge_desc1, "field 'tvVipChargeDescView1'");
    target.tvVipChargeDescView2 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vip_charge_desc2, "field 'tvVipChargeDescView2'"), R.id.tv_vip_charge_desc2, "field 'tvVipChargeDescView2'");
    // The description mentions both the field and onClick because this single view feeds both.
    view = finder.findRequiredView(source, R.id.tv_make, "field 'makeNowView' and method 'onClick'");
    target.makeNowView = (ProgressView) finder.castView(view, R.id.tv_make, "field 'makeNowView'");
    // The debouncing base class suppresses a second click that arrives before its re-enable post
    // has run, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play button is kept as a plain View because the fragment only toggles its visibility.
    view = finder.findRequiredView(source, R.id.img_play_btn, "field 'playBtn' and method 'onClick'");
    target.playBtn = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgHasMusic = (View) finder.findRequiredView(source, R.id.img_has_music, "field 'imgHasMusic'");
    target.convertProgressBg = (View) finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
    target.convertProgressBar = (ArcProgress) finder.castView(finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
    target.tvId = (TextView) finder.castView(finder.findRequiredView(source, R.id.diy_template_id_view, "field 'tvId'"), R.id.diy_template_id_view, "field 'tvId'");
    target.commodityLayout = (View) finder.findRequiredView(source, R.id.video_detail_commodity_layout, "field 'commodityLayout'");
    target.commodityTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.video_detail_commodity_title, "field 'commodityTitle'"), R.id.video_detail_commodity_title, "field 'commodityTitle'");
    target.tvCharge = (TextView) finder.castView(finder.findRequiredView(source, R.id.diy_template_charge_view, "field 'tvCharge'"), R.id.diy_template_charge_view, "field 'tvCharge'");
    // more_btn is looked up only to attach the listener; the fragment keeps no reference to it.
    view = finder.findRequiredView(source, R.id.more_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field bind assigned, but leaves the click listeners on the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.layoutPreview = null;
    target.staticPicPreviewView = null;
    target.playerView = null;
    target.btnPrevious = null;
    target.btnNext = null;
    target.switchTipsLayout = null;
    target.templateListContainer = null;
    target.tempHorizontalListView = null;
    target.templateWorksListContainer = null;
    target.layoutResUserNum = null;
    target.tvResUserNum = null;
    target.tempWorksScrollView = null;
    target.tempWorksListView = null;
    target.layoutVipChargeDescView = null;
    target.tvVipChargeDescView1 = null;
    target.tvVipChargeDescView2 = null;
    target.makeNowView = null;
    target.playBtn = null;
    target.imgHasMusic = null;
    target.convertProgressBg = null;
    target.convertProgressBar = null;
    target.tvId = null;
    target.commodityLayout = null;
    target.commodityTitle = null;
    target.tvCharge = null;
  }
}
