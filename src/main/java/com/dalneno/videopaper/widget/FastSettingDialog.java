/*
 * A transparent quick-settings dialog with eight toggles and seven tappable entries. show() logs a
 * page view, registers the dialog with the sound and lock observers and loads every toggle from
 * its current setting; dismiss() unregisters it again. Flipping a toggle logs an on or off
 * analytics event and passes the new state to PaperNavigator. Several toggles also close the
 * dialog when they are switched on. Tapping an entry opens a screen and closes the dialog. While
 * the dialog is registered, observer callbacks refresh the lock and volume toggles.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.corelib.widget.CustomToggleButton;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.util.PaperNavigator;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.dialog2.TransparentDialog;
import nordaria.observer.LockStateObserver;
import nordaria.observer.SoundSwitchObserver;

/**
 * The two listener interfaces let LockStateObserver and SoundSwitchObserver call back into the
 * dialog between show() and dismiss().
 */
public class FastSettingDialog extends TransparentDialog implements LockStateObserver.LockListener, SoundSwitchObserver.VolumeListener {

    @Bind(R.id.switcher_setting_lock)
    CustomToggleButton switcherLock;

    @Bind(R.id.switcher_setting_fp_background)
    CustomToggleButton switcherFPBackground;

    @Bind(R.id.switcher_setting_fp_qqwx)
    CustomToggleButton switcherFPQQWX;

    @Bind(R.id.switcher_setting_fp_foreground)
    CustomToggleButton switcherFPForeground;

    @Bind(R.id.switcher_setting_playlist)
    CustomToggleButton switcherPlaylist;

    /**
     * This field is bound to the id switcher_setting_music, and onCheckedChanged handles it under
     * that id.
     */
    @Bind(R.id.switcher_setting_music)
    CustomToggleButton switcherVideoVolume;

    @Bind(R.id.switcher_setting_lock_volume)
    CustomToggleButton switcherLockVolume;

    @Bind(R.id.switcher_setting_effect_main_switch)
    CustomToggleButton switcherEffectMainSwitch;

    public FastSettingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bind, because bind searches it for the ids. Until
        // onCreate runs, every switch field is null.
        setContentView(R.layout.dialog_fast_setting);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.element_setting_fp_background,
            R.id.element_setting_fp_qqwx,
            R.id.element_setting_fp_foreground,
            R.id.element_setting_playlist,
            R.id.element_setting_tutorial,
            R.id.element_setting_more,
            R.id.iv_float_btn_close_setting})
    public void onViewClicked(View view) {
        // Every navigation case opens its screen first and then dismisses. The close icon only
        // dismisses.
        switch (view.getId()) {
            case R.id.element_setting_fp_background: {
                PaperNavigator.openForegroundPaper();
                dismiss();
            }
            break;
            case R.id.element_setting_fp_qqwx: {
                PaperNavigator.openWxThemePaper();
                dismiss();
            }
            break;
            case R.id.element_setting_fp_foreground: {
                PaperNavigator.openForegroundTheme();
                dismiss();
            }
            break;
            case R.id.element_setting_playlist: {
                PaperNavigator.openPlayListSettings();
                dismiss();
            }
            break;
            case R.id.element_setting_tutorial: {
                // Only the tutorial and "more" entries log an event. Every event in this dialog
                // uses the same id, 32701000, and differs only in its string resource. The
                // tutorial entry opens the personal center.
                Analytics.onEvent(getContext(),
                        32701000,
                        R.string.fast_setting_click_usage_guide);
                PaperNavigator.openPersonalCenter();
                dismiss();
            }
            break;
            case R.id.element_setting_more: {
                Analytics.onEvent(getContext(),
                        32701000,
                        R.string.fast_setting_click_more);
                PaperNavigator.openSettings();
                dismiss();
            }
            break;
            case R.id.iv_float_btn_close_setting:
                dismiss();
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged({R.id.switcher_setting_lock,
            R.id.switcher_setting_fp_background,
            R.id.switcher_setting_fp_qqwx,
            R.id.switcher_setting_fp_foreground,
            R.id.switcher_setting_playlist,
            R.id.switcher_setting_music,
            R.id.switcher_setting_lock_volume,
            R.id.switcher_setting_effect_main_switch})
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every case logs an on or off string chosen by isChecked, and then applies the change.
        switch (compoundButton.getId()) {
            case R.id.switcher_setting_lock: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_lock : R.string.fast_setting_close_lock);
                // The lock toggle closes the dialog only when prepareVideoSetting returns true;
                // otherwise the dialog stays open.
                if (PaperNavigator.prepareVideoSetting(isChecked)) {
                    dismiss();
                }
            }
            break;
            case R.id.switcher_setting_fp_background: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_fp_bg : R.string.fast_setting_close_fp_bg);
                PaperNavigator.applyForegroundPaper(isChecked);
                // This toggle closes the dialog only when it is switched on; switching it off
                // leaves the dialog open. The next three toggles follow the same rule.
                if (isChecked) {
                    dismiss();
                }
            }
            break;
            case R.id.switcher_setting_fp_qqwx: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_fp_qqwx : R.string.fast_setting_close_fp_qqwx);
                PaperNavigator.applyWxThemePaper(isChecked);
                if (isChecked) {
                    dismiss();
                }
            }
            break;
            case R.id.switcher_setting_fp_foreground: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_fp_foreground : R.string.fast_setting_close_fp_foreground);
                PaperNavigator.applyForegroundTheme(isChecked);
                if (isChecked) {
                    dismiss();
                }
            }
            break;
            case R.id.switcher_setting_playlist: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_playlist : R.string.fast_setting_close_playlist);
                PaperNavigator.setWallpaperEnabled(isChecked);
                if (isChecked) {
                    dismiss();
                }
            }
            break;
            case R.id.switcher_setting_music: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_wp_volumn : R.string.fast_setting_close_wp_volumn);
                // The wallpaper volume and lock volume toggles never close the dialog in either
                // state.
                PaperNavigator.setAudioEnabled(isChecked);
            }
            break;
            case R.id.switcher_setting_lock_volume: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_lock_volumn : R.string.fast_setting_close_lock_volumn);
                PaperNavigator.setVideoOption(isChecked);
            }
            break;
            case R.id.switcher_setting_effect_main_switch: {
                Analytics.onEvent(getContext(),
                        32701000,
                        isChecked ? R.string.fast_setting_open_main_effect : R.string.fast_setting_close_main_effect);
                PaperNavigator.applyEffects(isChecked);

                // Like the paper toggles, the effects toggle closes the dialog only when it is
                // switched on.
                if (isChecked) {
                    dismiss();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, which binds the switch fields.
        // refreshSwitchStates must therefore run after it, or the fields would still be null.
        super.show();
        Analytics.onEvent(getContext(), 32701000, R.string.fast_setting_pv);
        // Listeners are added on each show and removed on each dismiss, so callbacks reach the
        // dialog only while it is shown.
        SoundSwitchObserver.getInstance().addListener(this);
        LockStateObserver.getInstance().addListener(this);
        refreshSwitchStates();
    }

    @Override
    public void dismiss() {
        // dismiss() is also reached from the click and toggle handlers, so each of those paths
        // unregisters from both observers too.
        super.dismiss();
        SoundSwitchObserver.getInstance().removeListener(this);
        LockStateObserver.getInstance().removeListener(this);
    }

    // from VolumeListener callback
    @Override
    public void onSettingVolumeChange() {
        // Both volume toggles are reread from their stored settings, since this single callback
        // covers either volume change.
        switcherVideoVolume.setCheckSilent(AppPreferences.getInstance().isVideoVolumeEnabled());
        switcherLockVolume.setCheckSilent(SettingsProvider.isLockVolumeEnabled(getContext().getApplicationContext()));
    }

    @Override
    public void onLockChanged() {
        // Only the lock toggle is reread, from AppReflectBridge with the application context, the
        // same source refreshSwitchStates uses.
        switcherLock.setCheckSilent(AppReflectBridge.isLockEnabled(AppGlobals.getAppContext()));
    }

    /**
     * Each toggle is loaded from its own source of truth. The effects main switch reflects
     * ForegroundPaperFacade.hasPapers().
     */
    private void refreshSwitchStates() {
        switcherLock.setCheckSilent(AppReflectBridge.isLockEnabled(AppGlobals.getAppContext()));
        switcherFPBackground.setCheckSilent(ForegroundPaperFacade.hasBackgroundConfig());
        switcherFPQQWX.setCheckSilent(ForegroundPaperFacade.hasWXThemeConfig());
        switcherFPForeground.setCheckSilent(ForegroundPaperFacade.hasForegroundConfig());
        switcherPlaylist.setCheckSilent(AppPreferences.getInstance().isPlaylistEnabled());
        switcherVideoVolume.setCheckSilent(AppPreferences.getInstance().isVideoVolumeEnabled());
        switcherLockVolume.setCheckSilent(SettingsProvider.isLockVolumeEnabled(getContext().getApplicationContext()));
        switcherEffectMainSwitch.setCheckSilent(ForegroundPaperFacade.hasPapers());
    }
}
