/*
 * Playback control panel for the live wallpaper, with buttons for play order, previous, playlist,
 * next, sound, setting the wallpaper, opening the app and closing. Settings live in SettingsStore
 * and are shared with the rest of the app. Changes are announced on EventBus, and this screen also
 * listens to two of those events and to SoundSwitchObserver so its icons follow changes made
 * elsewhere. Everything registered in onCreate is unregistered in onDestroy. An optional banner ad
 * is created through AppReflectBridge and paused and resumed with the activity.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.videopaper.goldcoin.view.TimingRewardVideoView;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.PlaylistHelper;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.observer.SoundSwitchObserver;
import nordaria.playlist.PlayManager;
import nordaria.reflect.AppReflectBridge;
import nordaria.resinfo.ResBeanAdapter;

public class VideoDetailVerticalActivityCustomThemeV2 extends BaseActivity implements View.OnClickListener, EventListener, SoundSwitchObserver.VolumeListener {

    ImageView playOrderView;
    ImageView playLastView;
    TextView playListView;
    ImageView playNextView;
    ImageView soundView;
    View bannerAdView;
    private TimingRewardVideoView rewardVideoView;
    /**
     * Created lazily on the first set-wallpaper click; onResume calls advance on it only once it
     * exists.
     */
    WallpaperApplyHelper presenter;

    /**
     * Cycles the playlist order 5 → 6 → 7 → 5; for example, a stored 7 becomes 5. Any other stored
     * value maps to -1, and nothing is written or posted. The active order is updated only when
     * the playlist is enabled, and the change event is posted so listeners such as this screen can
     * redraw the icon.
     */
    public static void switchSequenceType(Context context) {
        int currentSequenceType = SettingsStore.getInstance(context).getPlaylistSequenceType();
        int newSequenceType = 6;
        if (5 != currentSequenceType) {
            if (6 == currentSequenceType) {
                newSequenceType = 7;
            } else if (7 == currentSequenceType) {
                newSequenceType = 5;
            } else {
                newSequenceType = -1;
            }
        }

        if (newSequenceType != -1) {
            SettingsStore.getInstance(context).setPlaylistSequenceType(newSequenceType);
            if (SettingsStore.getInstance(context).isPlaylistEnabled()) {
                SettingsStore.getInstance(context).setActivePlaylistSequenceType(newSequenceType);
            }

            EventBus.getInstance().post("event_playlist_sequence_type_change", (Bundle) null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onEvent(this, 27200109);
        setContentView(R.layout.layout_app_detail_from_wallpaper);
        // Sound changes posted by this screen's own sound button come back through dealEvent, as
        // do changes made elsewhere.
        EventBus.getInstance().register("event_sound_switcher_changed", this);
        playOrderView = (ImageView) findViewById(R.id.iv_wallpaper_play_order);
        playLastView = (ImageView) findViewById(R.id.iv_wallpaper_play_last);
        playListView = (TextView) findViewById(R.id.tv_wallpaper_play_list);
        playNextView = (ImageView) findViewById(R.id.iv_wallpaper_play_next);
        soundView = (ImageView) findViewById(R.id.iv_wallpaper_play_sound);
        rewardVideoView = ((TimingRewardVideoView)findViewById(R.id.timing_reward_video_view));
        rewardVideoView.setClickAnalyticResId(R.string.timing_reward_video_setting_click);

        playOrderView.setOnClickListener(this);
        playLastView.setOnClickListener(this);
        playListView.setOnClickListener(this);
        playNextView.setOnClickListener(this);
        soundView.setOnClickListener(this);

        findViewById(R.id.tv_wallpaper_set_lock).setOnClickListener(this);
        findViewById(R.id.ic_wallpaper_home).setOnClickListener(this);
        findViewById(R.id.iv_wallpaper_close).setOnClickListener(this);


        // The bridge may return no banner; in that case the container stays empty, and no ad is
        // loaded.
        bannerAdView = AppReflectBridge.createNativeAdBannerView(this);
        if(bannerAdView != null) {
            ViewGroup bannerAdContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            bannerAdContainer.addView(bannerAdView);

            AppReflectBridge.loadAd(bannerAdView, 4);
        }

        SettingsStore settings = SettingsStore.getInstance(this);
        if (settings.isSoundOn()) {
            soundView.setImageResource(R.drawable.ic_wallpaper_sound_on);
        } else {
            soundView.setImageResource(R.drawable.ic_wallpaper_sound_off);
        }
        // Despite its name, this only sets the play-order icon from the stored order.
        initPluginServices();

        EventBus.getInstance().register("event_playlist_sequence_type_change", this);

        SoundSwitchObserver.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppReflectBridge.pauseAdView(bannerAdView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null) {
            // The presenter exists only after a set-wallpaper click, so the first resume skips
            // this.
            presenter.advance();
        }
        // The playlist label is refreshed on every resume, since the playlist may have been
        // enabled on another screen.
        refreshPlayListText();
        AppReflectBridge.resumeAdView(bannerAdView);

    }

    private void initPluginServices() {
        SettingsStore settings = SettingsStore.getInstance(getApplicationContext());
        int currentSequenceType = settings.getPlaylistSequenceType();
        // Values 5, 6 and 7 select the sequence, random and single-loop icons; any other value
        // leaves the current icon unchanged.
        if (5 == currentSequenceType) {
            playOrderView.setImageResource(R.drawable.ic_wallpaper_loop_sequence_white);
        } else if (6 == currentSequenceType) {
            playOrderView.setImageResource(R.drawable.ic_wallpaper_loop_random_white);
        } else if (7 == currentSequenceType) {
            playOrderView.setImageResource(R.drawable.ic_wallpaper_loop_byone_white);
        }
    }

    private void updateLoopPlay(boolean isNext) {
        SettingsStore settings = SettingsStore.getInstance(getApplicationContext());
        // Reads the active order rather than the stored one, so selectLoopVideo runs only when the
        // playlist currently in effect is in single-loop mode (7).
        int type = settings.getActivePlaylistSequenceType();
        if (7 == type) {
            PlayManager.getInstance().selectLoopVideo(isNext);
        }
    }

    private void refreshPlayListText() {
        SettingsStore settings = SettingsStore.getInstance(getApplicationContext());
        boolean playlistEnabled = settings.isPlaylistEnabled();
        if (playlistEnabled) {
            playListView.setText(R.string.video_detail_circle_play_set);
        } else {
            playListView.setText(R.string.video_detail_circle_play_open);
        }
    }

    private void reportDoubleClick() {
        // Used as the fallback whenever there are no playlist items, and directly by the playlist
        // label; it hands "double_click" to the bridge's startPlaylist.
        AppReflectBridge.startPlaylist("double_click");
    }

    private void refreshSoundIcon() {
        SettingsStore settings = SettingsStore.getInstance(this);
        if (settings.isSoundOn()) {
            soundView.setImageResource(R.drawable.ic_wallpaper_sound_on);
        } else {
            soundView.setImageResource(R.drawable.ic_wallpaper_sound_off);
        }
    }

    private void showSequenceToast() {
        SettingsStore settings = SettingsStore.getInstance(getApplicationContext());
        // The toast text follows the same 5/6/7 mapping as the icon, and any other value shows
        // nothing.
        int sequenceType = settings.getPlaylistSequenceType();

        if (5 == sequenceType) {
            ToastUtil2.show(this, getString(R.string.play_sequence_type_sequence));
        } else if (6 == sequenceType) {
            ToastUtil2.show(this, getString(R.string.play_sequence_type_random));
        } else if (7 == sequenceType) {
            ToastUtil2.show(this, getString(R.string.play_sequence_type_single));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_wallpaper_play_order == id) {
            // With an empty playlist, the order button starts the playlist instead of cycling; the
            // analytics event below fires in both branches.
            if (SettingsStore.getInstance(getApplicationContext()).getPlaylistCount() > 0) {
                switchSequenceType(getApplicationContext());
                initPluginServices();
                showSequenceToast();
            } else {
                reportDoubleClick();
            }
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200103);
        } else if (R.id.iv_wallpaper_play_last == id) {
            if (SettingsStore.getInstance(getApplicationContext()).getPlaylistCount() > 0) {
                // Marks the switch as user-made before the loop selection and the publish, so
                // handlers of "event_playlist_play_last" can see it.
                PlaylistHelper.setSwitchedByUser(true);
                updateLoopPlay(false);
                refreshPlayListText();
                EventBus.getInstance().publish("event_playlist_play_last", null, false);
            } else {
                reportDoubleClick();
            }
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200104);
        } else if (R.id.tv_wallpaper_play_list == id) {
            reportDoubleClick();
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200106);
        } else if (R.id.iv_wallpaper_play_next == id) {
            if (SettingsStore.getInstance(getApplicationContext()).getPlaylistCount() > 0) {
                PlaylistHelper.setSwitchedByUser(true);
                updateLoopPlay(true);
                refreshPlayListText();
                // Next publishes "event_playlist_change", while previous publishes
                // "event_playlist_play_last"; only the event name and the loop direction differ.
                EventBus.getInstance().publish("event_playlist_change", null, false);
            } else {
                reportDoubleClick();
            }
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200105);
        } else if (R.id.iv_wallpaper_play_sound == id) {
            SettingsStore settings = SettingsStore.getInstance(this);
            if (settings.isSoundOn()) {
                // Toggles the stored sound flag, then announces it so other screens and this one's
                // dealEvent update their icons.
                SettingsStore.getInstance(this).setSoundOn(false);
            } else {
                SettingsStore.getInstance(this).setSoundOn(true);
            }
            EventBus.getInstance().post("event_sound_switcher_changed", (Bundle) null);
            refreshSoundIcon();
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200107);
        } else if (R.id.tv_wallpaper_set_lock == id) {
            if(presenter == null) {
                presenter = new WallpaperApplyHelper(this);
            }
            // With no current video, the wallpaper is not applied, and the sound settings are left
            // untouched, but the analytics event still fires.
            MediaItem mediaItem = MediaItem.from(PlayManager.getInstance().getCurrentVideo());
            if (mediaItem != null) {
               presenter.start(this, null, new ResBeanAdapter(mediaItem));
                boolean soundOn = SettingsStore.getInstance(this).isSoundOn();
                // The sound state at apply time is copied both to SettingsProvider and to the
                // wallpaper-specific sound flag.
                SettingsProvider.setSoundEnabled(VideoDetailVerticalActivityCustomThemeV2.this, soundOn);
                SettingsStore.getInstance(this).setWallpaperSoundOn(soundOn);
            }

            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200101);
        } else if (R.id.ic_wallpaper_home == id) {
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200102);
            // Opens this package's launcher entry.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            ActivityLauncher.startActivitySafely(this, intent);
        } else if (R.id.iv_wallpaper_close == id) {
            Analytics.onEvent(VideoDetailVerticalActivityCustomThemeV2.this, 27200108);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These undo the two EventBus registrations and the observer listener from onCreate;
        // without them the bus would keep calling into a destroyed activity.
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        EventBus.getInstance().unregister("event_playlist_sequence_type_change", this);
        SoundSwitchObserver.getInstance().removeListener(this);
        rewardVideoView.release();
    }

    @Override
    public void dealEvent(String s, Bundle bundle) {
        // Both events only redraw icons; neither changes any setting.
        if ("event_sound_switcher_changed".equals(s)) {
            refreshSoundIcon();
        } else if ("event_playlist_sequence_type_change".equals(s)) {
            initPluginServices();
        }
    }

    @Override
    public void onSettingVolumeChange() {
        refreshSoundIcon();
    }
}
