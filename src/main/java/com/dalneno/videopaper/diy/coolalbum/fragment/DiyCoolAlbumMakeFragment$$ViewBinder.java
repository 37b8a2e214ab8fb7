/*
 * Sets DiyCoolAlbumMakeFragment's view fields from the views under a source, using a ButterKnife
 * Finder. Three of those views also send their clicks to the fragment's onClick: the picture
 * selector, the template selector and the add-picture button. The fields cover the load state
 * view, the preview image and animation, the picker rows, the list of selected pictures, the list
 * of templates, the music mark, the conversion progress and the toolbar. Each lookup is required
 * and each cast is checked, so the layout has to supply every id with a view of the matching
 * class. unbind clears every field again.
 */
package com.dalneno.videopaper.diy.coolalbum.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

public class DiyCoolAlbumMakeFragment$$ViewBinder<T extends DiyCoolAlbumMakeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws if its id is missing. The quoted text only names the field or
   * method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.loadStateView = (LoadStateView) finder.castView(finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'"), R.id.load_state_view, "field 'loadStateView'");
    target.staticPicPreviewView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.img_preview_big, "field 'staticPicPreviewView'"), R.id.img_preview_big, "field 'staticPicPreviewView'");
    // Here at_player_view must be a LottieAnimationView, even though DiyCoolAlbumFragment casts
    // the same id to AutosizeTexture. Each fragment therefore needs its own layout.
    target.playerView = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'"), R.id.at_player_view, "field 'playerView'");
    // The picture selector row is kept as a plain View and also passes its clicks to onClick. The
    // debouncing listener drops a click that comes right after another.
    view = finder.findRequiredView(source, R.id.select_pic_layout, "field 'selectPicLayout' and method 'onClick'");
    target.selectPicLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectPicIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.select_pic_image_view, "field 'selectPicIv'"), R.id.select_pic_image_view, "field 'selectPicIv'");
    target.selectPicTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.select_pic_text, "field 'selectPicTv'"), R.id.select_pic_text, "field 'selectPicTv'");
    // The template selector follows the same pattern, paired with its own icon and label below.
    view = finder.findRequiredView(source, R.id.select_template_layout, "field 'selectTemplateLayout' and method 'onClick'");
    target.selectTemplateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectTemplateIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.select_template_image_view, "field 'selectTemplateIv'"), R.id.select_template_image_view, "field 'selectTemplateIv'");
    target.selectTemplateTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.select_template_text, "field 'selectTemplateTv'"), R.id.select_template_text, "field 'selectTemplateTv'");
    target.picsContainer = (View) finder.findRequiredView(source, R.id.pics_container, "field 'picsContainer'");
    target.templateListContainer = (View) finder.findRequiredView(source, R.id.ll_template_list_container, "field 'templateListContainer'");
    // The RecyclerView that shows the chosen pictures.
    target.selectedPicsRv = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.selected_pics_rv, "field 'selectedPicsRv'"), R.id.selected_pics_rv, "field 'selectedPicsRv'");
    // The add button under id selected_pics_add is stored in selectPicAdd and also sends its
    // clicks to onClick.
    view = finder.findRequiredView(source, R.id.selected_pics_add, "field 'selectPicAdd' and method 'onClick'");
    target.selectPicAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recommendedTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_recommended, "field 'recommendedTextView'"), R.id.tv_recommended, "field 'recommendedTextView'");
    target.imgHasMusic = (View) finder.findRequiredView(source, R.id.img_has_music, "field 'imgHasMusic'");
    // temlatesRv is cast to a plain RecyclerView under the id dthl_template_h_list, which
    // DiyCoolAlbumFragment binds as a DiyTempHorizontalListView.
    target.temlatesRv = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.dthl_template_h_list, "field 'temlatesRv'"), R.id.dthl_template_h_list, "field 'temlatesRv'");
    // The conversion progress is bound as two fields: a backdrop View and an ArcProgress.
    target.convertProgressBg = (View) finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
    target.convertProgressBar = (ArcProgress) finder.castView(finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
    // The toolbar and the line under it are bound last, and neither takes a click.
    target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbarSeparator = (View) finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
  }

  /**
   * Clears all twenty fields that bind set. Any code that reads them afterwards gets null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.loadStateView = null;
    target.staticPicPreviewView = null;
    target.playerView = null;
    target.selectPicLayout = null;
    target.selectPicIv = null;
    target.selectPicTv = null;
    target.selectTemplateLayout = null;
    target.selectTemplateIv = null;
    target.selectTemplateTv = null;
    target.picsContainer = null;
    target.templateListContainer = null;
    target.selectedPicsRv = null;
    target.selectPicAdd = null;
    target.recommendedTextView = null;
    target.imgHasMusic = null;
    target.temlatesRv = null;
    target.convertProgressBg = null;
    target.convertProgressBar = null;
    target.toolbar = null;
    target.toolbarSeparator = null;
  }
}
