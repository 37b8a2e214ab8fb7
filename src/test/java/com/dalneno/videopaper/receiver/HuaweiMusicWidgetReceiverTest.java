/*
 * Sends "com.android.mediacenter.playstatechanged" broadcasts straight to
 * HuaweiMusicWidgetReceiver.onReceive and counts the "event_try_request_audio_focus" events it
 * posts on the shared EventBus. The counter goes from 0 to 1 to 2 over three broadcasts: playing,
 * stopped and no extra.
 */
package com.dalneno.videopaper.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nordaria.event.EventBus;
import nordaria.event.EventListener;

/**
 * The music widget's play state: when the music player stops, the wallpaper asks for the audio
 * focus again; while music plays it leaves the focus alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HuaweiMusicWidgetReceiverTest {

    @Test
    public void stoppedMusicAsksForAudioFocusPlayingMusicDoesNot() {
        final List<String> events = new ArrayList<>();
        // Records each action name it receives, so the list size counts the events posted.
        EventListener listener = new EventListener() {
            @Override
            public void dealEvent(String action, Bundle intent) {
                events.add(action);
            }
        };
        // Registered before the first broadcast so the count covers all three; the listener is
        // removed at the end because EventBus is a singleton.
        EventBus.getInstance().register("event_try_request_audio_focus", listener);
        HuaweiMusicWidgetReceiver receiver = new HuaweiMusicWidgetReceiver();

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.mediacenter.playstatechanged").putExtra("isPlaying", true));
        // isPlaying=true must post nothing.
        assertEquals(0, events.size());

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.mediacenter.playstatechanged").putExtra("isPlaying", false));
        assertEquals(1, events.size());

        // no extra at all counts as not playing
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.mediacenter.playstatechanged"));
        // The missing extra is read as false, so the count rises from 1 to 2.
        assertEquals(2, events.size());
        EventBus.getInstance().unregister("event_try_request_audio_focus", listener);
    }
}
