/*
 * Connects MainActivity's @Bind fields to the views of its inflated layout through ButterKnife.
 * bind looks up each id in the source object and casts the view when the field has a specific view
 * type, then assigns it to the target's package-private field; unbind sets the same fields back to
 * null. MainActivity calls ButterKnife.bind right after setContentView, so every id looked up here
 * must exist in whichever of its two layouts was inflated.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.floatnotice.MainFloatNoticeView;
import com.dalneno.videopaper.goldcoin.view.TimingTreasureBoxView;
import com.dalneno.videopaper.widget.UserInfoCollectionView;

/**
 * The T bound lets this binder serve MainActivity or any subclass of it, because the fields are
 * reached only through the target reference.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws with the quoted field description if an id is absent, and castView
     * throws when the found view is not of the field's type. A layout missing any of the 23 ids
     * therefore fails the whole bind rather than leaving one field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nav_top_layout, "field 'navTopLayout'");
        // Fields declared as plain View take the found view directly, so no cast step is needed
        // for them.
        target.navTopLayout = view;
        view = finder.findRequiredView(source, R.id.iv_search, "field 'topIvSearch'");
        target.topIvSearch = view;
        view = finder.findRequiredView(source, R.id.user_info_collection_view, "field 'userInfoCollectionView'");
        // castView converts the view to the declared type of userInfoCollectionView. The id and
        // description are passed again so that an error message names the right field.
        target.userInfoCollectionView = finder.castView(view, R.id.user_info_collection_view, "field 'userInfoCollectionView'");
        view = finder.findRequiredView(source, R.id.main_float_notice_view, "field 'mainFloatNoticeView'");
        target.mainFloatNoticeView = finder.castView(view, R.id.main_float_notice_view, "field 'mainFloatNoticeView'");
        view = finder.findRequiredView(source, R.id.main_tab_video_layout, "field 'tabVideoLayout'");
        target.tabVideoLayout = finder.castView(view, R.id.main_tab_video_layout, "field 'tabVideoLayout'");
        view = finder.findRequiredView(source, R.id.main_tab_video_image_view, "field 'tabVideoImageView'");
        target.tabVideoImageView = finder.castView(view, R.id.main_tab_video_image_view, "field 'tabVideoImageView'");
        view = finder.findRequiredView(source, R.id.main_tab_video_text, "field 'tabVideoText'");
        target.tabVideoText = finder.castView(view, R.id.main_tab_video_text, "field 'tabVideoText'");
        view = finder.findRequiredView(source, R.id.main_tab_wallpaper_layout, "field 'tabWallpaperLayout'");
        target.tabWallpaperLayout = finder.castView(view, R.id.main_tab_wallpaper_layout, "field 'tabWallpaperLayout'");
        view = finder.findRequiredView(source, R.id.main_tab_wallpaper_image_view, "field 'tabWallpaperImageView'");
        target.tabWallpaperImageView = finder.castView(view, R.id.main_tab_wallpaper_image_view, "field 'tabWallpaperImageView'");
        view = finder.findRequiredView(source, R.id.main_tab_wallpaper_text, "field 'tabWallpaperText'");
        target.tabWallpaperText = finder.castView(view, R.id.main_tab_wallpaper_text, "field 'tabWallpaperText'");
        view = finder.findRequiredView(source, R.id.main_tab_earn_coin_layout, "field 'tabEarnCoinLayout'");
        target.tabEarnCoinLayout = finder.castView(view, R.id.main_tab_earn_coin_layout, "field 'tabEarnCoinLayout'");
        view = finder.findRequiredView(source, R.id.main_tab_earn_coin_image_view, "field 'tabEarnCoinImageView'");
        target.tabEarnCoinImageView = finder.castView(view, R.id.main_tab_earn_coin_image_view, "field 'tabEarnCoinImageView'");
        view = finder.findRequiredView(source, R.id.main_tab_earn_coin_text, "field 'tabEarnCoinText'");
        target.tabEarnCoinText = finder.castView(view, R.id.main_tab_earn_coin_text, "field 'tabEarnCoinText'");
        view = finder.findRequiredView(source, R.id.main_tab_diy_layout, "field 'tabDiyLayout'");
        target.tabDiyLayout = finder.castView(view, R.id.main_tab_diy_layout, "field 'tabDiyLayout'");
        view = finder.findRequiredView(source, R.id.main_tab_diy_image_view, "field 'tabDiyImageView'");
        target.tabDiyImageView = finder.castView(view, R.id.main_tab_diy_image_view, "field 'tabDiyImageView'");
        view = finder.findRequiredView(source, R.id.main_tab_diy_text, "field 'tabDiyText'");
        target.tabDiyText = finder.castView(view, R.id.main_tab_diy_text, "field 'tabDiyText'");
        view = finder.findRequiredView(source, R.id.main_tab_mine_layout, "field 'tabMineLayout'");
        target.tabMineLayout = finder.castView(view, R.id.main_tab_mine_layout, "field 'tabMineLayout'");
        view = finder.findRequiredView(source, R.id.main_tab_mine_image_view, "field 'tabMineImageView'");
        target.tabMineImageView = finder.castView(view, R.id.main_tab_mine_image_view, "field 'tabMineImageView'");
        view = finder.findRequiredView(source, R.id.main_tab_mine_text, "field 'tabMineText'");
        target.tabMineText = finder.castView(view, R.id.main_tab_mine_text, "field 'tabMineText'");
        view = finder.findRequiredView(source, R.id.layout_coin_tip, "field 'layoutCoinTip'");
        target.layoutCoinTip = view;
        view = finder.findRequiredView(source, R.id.iv_coin_tip_receive, "field 'ivCoinTipReceive'");
        target.ivCoinTipReceive = view;
        view = finder.findRequiredView(source, R.id.iv_coin_tip_close, "field 'ivCoinTipClose'");
        target.ivCoinTipClose = view;
        view = finder.findRequiredView(source, R.id.treasure_box_view, "field 'treasureBoxView'");
        target.treasureBoxView = finder.castView(view, R.id.treasure_box_view, "field 'treasureBoxView'");
    }

    /**
     * Clears each of the 23 fields assigned in bind, so the target no longer holds references to
     * its views. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.navTopLayout = null;
        target.topIvSearch = null;
        target.userInfoCollectionView = null;
        target.mainFloatNoticeView = null;
        target.tabVideoLayout = null;
        target.tabVideoImageView = null;
        target.tabVideoText = null;
        target.tabWallpaperLayout = null;
        target.tabWallpaperImageView = null;
        target.tabWallpaperText = null;
        target.tabEarnCoinLayout = null;
        target.tabEarnCoinImageView = null;
        target.tabEarnCoinText = null;
        target.tabDiyLayout = null;
        target.tabDiyImageView = null;
        target.tabDiyText = null;
        target.tabMineLayout = null;
        target.tabMineImageView = null;
        target.tabMineText = null;
        target.layoutCoinTip = null;
        target.ivCoinTipReceive = null;
        target.ivCoinTipClose = null;
        target.treasureBoxView = null;
    }
}
