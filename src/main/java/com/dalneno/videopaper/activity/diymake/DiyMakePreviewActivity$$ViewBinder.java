/*
 * Connects the preview screen's layout to its activity. bind looks up each required view by
 * resource id and stores six of them in the activity's fields, casting where the field has a
 * narrower type. It also wires eight clickable views to the activity's single onClick handler
 * through debouncing listeners. unbind clears only those six field references and leaves the click
 * listeners attached to their views.
 */
package com.dalneno.videopaper.activity.diymake;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.widget.NativeAdBannerView;

/**
 * DiyMakePreviewActivity ViewBinder
 */
public class DiyMakePreviewActivity$$ViewBinder<T extends com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from the layout; the quoted text names the
        // field or method in the error it raises.
        target.settingView = (View) finder.findRequiredView(source, R.id.ll_fun_layout, "field 'settingView'");
        // castView turns a view of the wrong class into a descriptive error naming this field,
        // instead of a bare ClassCastException.
        target.playerView = (AutosizeTexture) finder.castView((View) finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'"), R.id.at_player_view, "field 'playerView'");
        // img_home is both a stored field and a click target, so this one lookup serves both
        // bindings.
        View view = (View) finder.findRequiredView(source, R.id.img_home, "field 'homeBtn' and method 'onClick'");
        target.homeBtn = view;
        // The debouncing listener drops further clicks until it re-enables on the next frame, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button shares target.onClick, which tells them apart by view id.
                target.onClick(v);
            }
        });
        target.convertProgressBg = (View) finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
        target.convertProgressBar = (ArcProgress) finder.castView((View) finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
        // The views bound after this line are click-only and are not kept in any field, so unbind
        // has nothing to clear for them.
        target.nativeAdBannerView = (NativeAdBannerView) finder.castView((View) finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'"), R.id.banner_ad_view, "field 'nativeAdBannerView'");
        ((View) finder.findRequiredView(source, R.id.img_close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_set_lock, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_set_wallpaper, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_publish, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_save, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_share, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_set_global, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the stored references so the activity stops holding its views; a later bind looks them
     * up again.
     */
    @Override
    public void unbind(T target) {
        target.settingView = null;
        target.playerView = null;
        target.homeBtn = null;
        target.convertProgressBg = null;
        target.convertProgressBar = null;
        target.nativeAdBannerView = null;
    }
}
