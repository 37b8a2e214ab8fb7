/*
 * Sets DiyTileMakeActivity's view fields from the views under a source, using a ButterKnife
 * Finder, and adds no click listeners. The fields are the close and buy-VIP hint views, the
 * preview texture, four option panels (style, sticker, background, spacing) and five tab rows.
 * Four of those rows also have an icon and a label, while the confirm row has only its layout. The
 * conversion progress pair is bound last. Every lookup is required, so bind may only run once the
 * activity's layout holds every listed id with a view of the expected class.
 */
package com.dalneno.videopaper.diy.tile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.diy.tile.view.DiyTileBackgroundPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileSpacingPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileStickerPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileStylePanel;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

public class DiyTileMakeActivity$$ViewBinder<T extends DiyTileMakeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws if its id is missing, and each castView throws if the view is of
   * another class. The quoted text only names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The close control and the buy-VIP hint image are kept as plain Views, because only View
    // methods are needed on them.
    target.imClose = (View) finder.findRequiredView(source, R.id.img_close, "field 'imClose'");
    target.ivBuyVipHint = (View) finder.findRequiredView(source, R.id.iv_buy_vip_hint, "field 'ivBuyVipHint'");
    // The preview has to be an AutosizeTexture under diy_tile_preview.
    target.diyTilePreview = (AutosizeTexture) finder.castView(finder.findRequiredView(source, R.id.diy_tile_preview, "field 'diyTilePreview'"), R.id.diy_tile_preview, "field 'diyTilePreview'");
    // Each panel is cast to its own panel class, so the layout has to declare exactly these
    // classes at these ids.
    target.stylePanel = (DiyTileStylePanel) finder.castView(finder.findRequiredView(source, R.id.panel_style, "field 'stylePanel'"), R.id.panel_style, "field 'stylePanel'");
    target.stickerPanel = (DiyTileStickerPanel) finder.castView(finder.findRequiredView(source, R.id.panel_sticker, "field 'stickerPanel'"), R.id.panel_sticker, "field 'stickerPanel'");
    target.backgroundPanel = (DiyTileBackgroundPanel) finder.castView(finder.findRequiredView(source, R.id.panel_background, "field 'backgroundPanel'"), R.id.panel_background, "field 'backgroundPanel'");
    target.spacingPanel = (DiyTileSpacingPanel) finder.castView(finder.findRequiredView(source, R.id.panel_spacing, "field 'spacingPanel'"), R.id.panel_spacing, "field 'spacingPanel'");
    // The tab rows are bound as plain Views: style, sticker, background, spacing and confirm.
    target.tabStyleLayout = (View) finder.findRequiredView(source, R.id.tab_style_layout, "field 'tabStyleLayout'");
    target.tabStickerLayout = (View) finder.findRequiredView(source, R.id.tab_sticker_layout, "field 'tabStickerLayout'");
    target.tabBackgroundLayout = (View) finder.findRequiredView(source, R.id.tab_background_layout, "field 'tabBackgroundLayout'");
    target.tabSpacingLayout = (View) finder.findRequiredView(source, R.id.tab_spacing_layout, "field 'tabSpacingLayout'");
    // The confirm tab is the only row bound without an icon or a label.
    target.tabConfirmLayout = (View) finder.findRequiredView(source, R.id.tab_confirm_layout, "field 'tabConfirmLayout'");
    // The tab icons are bound in the same style, sticker, background and spacing order as the
    // rows.
    target.tabStyleImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.tab_style_image_view, "field 'tabStyleImageView'"), R.id.tab_style_image_view, "field 'tabStyleImageView'");
    target.tabStickerImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.tab_sticker_image_view, "field 'tabStickerImageView'"), R.id.tab_sticker_image_view, "field 'tabStickerImageView'");
    target.tabBackgroundImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.tab_background_image_view, "field 'tabBackgroundImageView'"), R.id.tab_background_image_view, "field 'tabBackgroundImageView'");
    target.tabSpacingImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.tab_spacing_image_view, "field 'tabSpacingImageView'"), R.id.tab_spacing_image_view, "field 'tabSpacingImageView'");
    // The tab labels are bound in that same order.
    target.tabStyleText = (TextView) finder.castView(finder.findRequiredView(source, R.id.tab_style_text, "field 'tabStyleText'"), R.id.tab_style_text, "field 'tabStyleText'");
    target.tabStickerText = (TextView) finder.castView(finder.findRequiredView(source, R.id.tab_sticker_text, "field 'tabStickerText'"), R.id.tab_sticker_text, "field 'tabStickerText'");
    target.tabBackgroundText = (TextView) finder.castView(finder.findRequiredView(source, R.id.tab_background_text, "field 'tabBackgroundText'"), R.id.tab_background_text, "field 'tabBackgroundText'");
    target.tabSpacingText = (TextView) finder.castView(finder.findRequiredView(source, R.id.tab_spacing_text, "field 'tabSpacingText'"), R.id.tab_spacing_text, "field 'tabSpacingText'");
    // The text of the buy-VIP hint, paired with the ivBuyVipHint image above.
    target.tvBuyVipHint = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_buy_vip_hint, "field 'tvBuyVipHint'"), R.id.tv_buy_vip_hint, "field 'tvBuyVipHint'");
    // The conversion progress arc and its backdrop are bound together.
    target.convertProgressBar = (ArcProgress) finder.castView(finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
    target.convertProgressBg = (View) finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
  }

  /**
   * Sets each of the twenty-three fields assigned in bind back to null. Any code that reads them
   * afterwards gets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.imClose = null;
    target.ivBuyVipHint = null;
    target.diyTilePreview = null;
    target.stylePanel = null;
    target.stickerPanel = null;
    target.backgroundPanel = null;
    target.spacingPanel = null;
    target.tabStyleLayout = null;
    target.tabStickerLayout = null;
    target.tabBackgroundLayout = null;
    target.tabSpacingLayout = null;
    target.tabConfirmLayout = null;
    target.tabStyleImageView = null;
    target.tabStickerImageView = null;
    target.tabBackgroundImageView = null;
    target.tabSpacingImageView = null;
    target.tabStyleText = null;
    target.tabStickerText = null;
    target.tabBackgroundText = null;
    target.tabSpacingText = null;
    target.tvBuyVipHint = null;
    target.convertProgressBar = null;
    target.convertProgressBg = null;
  }
}
