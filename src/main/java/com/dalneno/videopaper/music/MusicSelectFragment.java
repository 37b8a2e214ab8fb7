package com.dalneno.videopaper.music;

/**
 * The music list of the select panel; OnClickMoreListener is told when the user asks for the whole
 * music library ("more").
 */
public class MusicSelectFragment {

    public interface OnClickMoreListener {
        void onClickMore();
    }
}
