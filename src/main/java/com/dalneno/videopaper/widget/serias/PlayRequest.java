package com.dalneno.videopaper.widget.serias;

/**
 * One page of the series gallery: what to play (the local file once there, else the stream URL),
 * its download state and last progress (0 to 100), and the download identification (the local
 * file's name) that download broadcasts carry.
 */
final class PlayRequest {
    int position;
    String path;
    int progress;
    int state = DownloadState.IDLE;
    String identification;
}
