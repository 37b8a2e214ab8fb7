/*
 * Wires the preview activity's layout into its fields: bind looks up each required view by id in
 * source, casts it where the field has a concrete type, and stores it on target. The player view
 * and the close button also get a debouncing click listener that forwards to target.onClick, so
 * both share one handler. unbind clears all nine fields back to null so the activity no longer
 * holds its views.
 */
package com.dalneno.videopaper.activity.diymake;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.NativeAdBannerView;

/**
 * {@link DiyPreviewActivity} 的 ButterKnife 视图绑定器。
 *
 * @see ButterKnife.ViewBinder
 */
public class DiyPreviewActivity$$ViewBinder<T extends DiyPreviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted description
        // names the field in that error, so the layout must contain every id bound here.
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.at_player_view, "field 'playerView' and method 'onClick'");
        target.playerView = finder.castView(view, R.id.at_player_view, "field 'playerView'");
        // DebouncingOnClickListener drops clicks repeated in quick succession, so a fast double
        // tap on the player reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.voiceButton = finder.findRequiredView(source, R.id.voice_button, "field 'voiceButton'");
        target.tvMake = finder.findRequiredView(source, R.id.tv_make, "field 'tvMake'");
        target.brightnessButton = finder.findRequiredView(source, R.id.brightness_button, "field 'brightnessButton'");
        target.musicButton = finder.findRequiredView(source, R.id.music_button, "field 'musicButton'");
        view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName'");
        target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
        view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
        target.imgClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
        target.nativeAdBannerView = finder.castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    }

    /**
     * Mirrors bind: every field set there is nulled here.
     */
    @Override public void unbind(T target) {
        target.rootView = null;
        target.playerView = null;
        target.voiceButton = null;
        target.tvMake = null;
        target.brightnessButton = null;
        target.musicButton = null;
        target.tvMusicName = null;
        target.imgClose = null;
        target.nativeAdBannerView = null;
    }
}
