package com.dalneno.videopaper.maker.recorder;

import android.content.Context;

import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;

/** Where the recorder's settings and its temporary video folder come from. */
public interface RecorderConfigSource {
    MediaRecorderConfig createRecorderConfig(Context hostContext);

    String getTempVideoDir();
}
