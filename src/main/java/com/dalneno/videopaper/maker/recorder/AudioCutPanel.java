package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import nordaria.log.ErrorLogger;

/**
 * The music cut panel: the picked song is cut to a window as long as the video; the slider moves
 * the window's start over the song, and confirming reports the window (whole seconds) to the
 * OnCutListener. show() slides the panel in, hide(height) slides it out by that height.
 */
public class AudioCutPanel extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public interface OnCutListener {
        void onCut(int start, int end);
    }

    private final TextView rangeText;
    private final SeekBar seekBar;
    private final Button confirmButton;
    private OnCutListener listener;
    private int musicDuration;
    private int windowLength;
    private int start;

    public AudioCutPanel(Context context) {
        this(context, null);
    }

    public AudioCutPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        rangeText = new TextView(context);
        rangeText.setTextColor(Color.WHITE);
        rangeText.setGravity(Gravity.CENTER);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(this);
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * start and end are the current cut in seconds, length the video's length in seconds. A song
     * shorter than the video is used whole.
     */
    public void setMusicInfo(int audioId, String path, int start, int end, int length, OnCutListener listener) {
        this.listener = listener;
        this.musicDuration = readDurationSeconds(path, end);
        this.windowLength = Math.min(length, musicDuration);
        int maxStart = Math.max(0, musicDuration - windowLength);
        this.start = Math.max(0, Math.min(start, maxStart));
        seekBar.setMax(maxStart);
        seekBar.setProgress(this.start);
        updateRangeText();
    }

    /** The song's length in whole seconds; when it cannot be read, the given cut end stands in. */
    private static int readDurationSeconds(String path, int fallback) {
        if (TextUtils.isEmpty(path)) {
            return fallback;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                return (int) (Long.parseLong(ms) / 1000);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return fallback;
    }

    private void updateRangeText() {
        rangeText.setText(formatTime(start) + " - " + formatTime(start + windowLength));
    }

    private static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void show() {
        setShowing(true);
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(200).setListener(null).start();
    }

    public void hide(int height) {
        animate().translationY(height).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setShowing(false);
                setTranslationY(0);
            }
        }).start();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? VISIBLE : GONE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made by setMusicInfo have set start already.
        if (fromUser) {
            start = progress;
            updateRangeText();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && listener != null) {
            listener.onCut(start, start + windowLength);
        }
    }
}
