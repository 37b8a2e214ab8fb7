/*
 * Posts an event asking to try to regain audio focus whenever the widget broadcast says playback
 * is not running, including when the isPlaying extra is absent.
 */
package com.dalneno.videopaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nordaria.event.EventBus;

public class HuaweiMusicWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
        if (!isPlaying) {
            EventBus.getInstance().post("event_try_request_audio_focus", (Bundle) null);
        }
    }
}
