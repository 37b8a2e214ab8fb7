package com.dalneno.corelib.video;

import android.content.Context;
import android.media.AudioManager;

import com.dalneno.corelib.common.AppGlobals;

/**
 * The volume keys of the video screens: a step up or down of the media volume, shown with the
 * system's volume bar.
 */
public class VolumeController {

    private static final VolumeController INSTANCE = new VolumeController();

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    public void adjustVolume(boolean raise) {
        Context context = AppGlobals.getAppContext();
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}
