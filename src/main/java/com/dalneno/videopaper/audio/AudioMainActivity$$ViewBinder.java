/*
 * Fills the view fields that AudioMainActivity marks with @Bind from its layout. bind looks up
 * each id in the given source and assigns the view to the matching field, casting it when the
 * field is narrower than View. unbind sets the same eight fields back to null. bind must run after
 * the content view is set, because each lookup is required.
 */
package com.dalneno.videopaper.audio;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class AudioMainActivity$$ViewBinder<T extends AudioMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The last argument names the field, and it is used in the error that is raised when the
        // id is missing.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
        target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
        view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
        // Fields declared as plain View are assigned directly, without castView.
        target.toolbarSeparator = view;
        view = finder.findRequiredView(source, R.id.music_original_layout, "field 'layoutMusicOriginal'");
        target.layoutMusicOriginal = view;
        view = finder.findRequiredView(source, R.id.iv_music_original_hot, "field 'tvMusicOriginalHot'");
        target.tvMusicOriginalHot = view;
        view = finder.findRequiredView(source, R.id.iv_music_original_collect, "field 'tvMusicOriginalCollect'");
        target.tvMusicOriginalCollect = view;
        view = finder.findRequiredView(source, R.id.music_tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.music_tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.music_view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.music_view_pager, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        // After this, the activity holds no references to these views until bind runs again.
        target.toolbar = null;
        target.appbar = null;
        target.toolbarSeparator = null;
        target.layoutMusicOriginal = null;
        target.tvMusicOriginalHot = null;
        target.tvMusicOriginalCollect = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
