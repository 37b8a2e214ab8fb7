/*
 * Starts playback whenever a seek finishes, unless a drag or scroll has set seeking; in that case
 * the video stays paused at the seek target.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.media.MediaPlayer;

/**
 * 视频初始化 seek 完成回调 <br/>
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final PreparedListener listener;

    SeekCompleteListener(PreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (!listener.activity.seeking) {
            listener.activity.startPlayback();
        }
    }

}
