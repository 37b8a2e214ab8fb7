package com.dalneno.videopaper.maker.filmedit;

import android.media.MediaPlayer;

/**
 * The editor's player is ready: it is muted to the edit, told to seek to the start of the
 * selection, and starts playing once the seek is done.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoEditActivity activity;

    PreparedListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        mediaPlayer.seekTo((int) activity.startMs);
    }
}
