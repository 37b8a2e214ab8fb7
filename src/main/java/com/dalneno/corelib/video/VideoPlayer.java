package com.dalneno.corelib.video;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;
import nordaria.event.EventListener;

/**
 * The app's video player (see MediaVideoPlayer). getInstance() is the shared player that the
 * screens hand between them.
 */
public class VideoPlayer extends MediaVideoPlayer {

    /** A callback that overrides only the events it needs. */
    public abstract static class PlayerCallback implements VideoPlayerManager.PlayerCallback {
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    /** The app's shared player. */
    public static VideoPlayer getInstance() {
        return VideoPlayerManager.getInstance();
    }

    /** The live wallpaper's play: its sound follows the stored choice, also when that changes. */
    @Override
    public void play(String path, SurfaceHolder holder) {
        setSoundEnabled(SettingsStore.getInstance(context).isSoundOn());
        EventBus.getInstance().register("event_sound_switcher_changed", soundSwitch);
        super.play(path, holder);
    }

    private final EventListener soundSwitch = new EventListener() {
        @Override
        public void dealEvent(String action, Bundle extras) {
            // the settings screen sends the event before it stores the choice: read it after that
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setSoundEnabled(SettingsStore.getInstance(context).isSoundOn());
                }
            });
        }
    };

    @Override
    public void release() {
        EventBus.getInstance().unregister(soundSwitch);
        super.release();
    }
}
