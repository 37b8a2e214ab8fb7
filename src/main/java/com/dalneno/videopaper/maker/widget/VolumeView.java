package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalneno.videopaper.R;

/**
 * The volume panel of the preview screens: one slider for the original video's sound and one for
 * the template's sound or the background music, both 0-100. Moving a slider reports the value
 * live; confirming reports both, closing puts the sliders back to where the panel opened.
 */
public class VolumeView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** The DIY preview's listener. */
    public interface IVolumeView {
        void onVolumeConfirmed(int originVolume, int templateVolume);

        void onOriginVolumeChange(int progress);

        void onTemplateVolumeChange(int progress);

        void onClose();
    }

    /** The AE preview's listener. */
    public interface OnVolumeListener {
        void onVolumeChanged(int originVolume, int templateVolume);

        void onOriginVolumeChanged(int volume);

        void onTemplateVolumeChanged(int volume);

        void onPanelClose();
    }

    /** The video player's listener. */
    public interface VolumeListener {
        void onVolumeConfirmed(int originVolume, int audioVolume);

        void onOriginVolumeChanged(int volume);

        void onAudioVolumeChanged(int volume);

        void onClose();
    }

    private final SeekBar originSeekBar;
    private final SeekBar audioSeekBar;
    private int initOrigin;
    private int initAudio;
    private IVolumeView iVolumeView;
    private OnVolumeListener onVolumeListener;
    private VolumeListener volumeListener;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.maker_volume_view, this, true);
        originSeekBar = (SeekBar) findViewById(R.id.volume_origin_seekbar);
        audioSeekBar = (SeekBar) findViewById(R.id.volume_audio_seekbar);
        originSeekBar.setMax(100);
        audioSeekBar.setMax(100);
        originSeekBar.setOnSeekBarChangeListener(this);
        audioSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.volume_confirm).setOnClickListener(this);
        findViewById(R.id.volume_close).setOnClickListener(this);
        setClickable(true);
    }

    public void setIVolumeView(IVolumeView listener) {
        iVolumeView = listener;
    }

    public void setIVolumeView(OnVolumeListener listener) {
        onVolumeListener = listener;
    }

    public void setIVolumeView(VolumeListener listener) {
        volumeListener = listener;
    }

    /** The values the panel returns to when it is closed without confirming. */
    public void setInitProcess(int origin, int audio) {
        initOrigin = origin;
        initAudio = audio;
    }

    public void setProgress(int origin, int audio) {
        originSeekBar.setProgress(origin);
        audioSeekBar.setProgress(audio);
    }

    public void setVolume(int origin, int audio) {
        setProgress(origin, audio);
    }

    public int getOriginVolume() {
        return originSeekBar.getProgress();
    }

    public int getAudioVolume() {
        return audioSeekBar.getProgress();
    }

    /** A disabled slider stands at 0. */
    public void setOriginVolumeEnabled(boolean enabled) {
        originSeekBar.setEnabled(enabled);
        if (!enabled) {
            originSeekBar.setProgress(0);
        }
    }

    public void setAudioVolumeEnabled(boolean enabled) {
        audioSeekBar.setEnabled(enabled);
        if (!enabled) {
            audioSeekBar.setProgress(0);
        }
    }

    public void show() {
        animate().cancel();
        setVisibility(VISIBLE);
        setTranslationY(0);
    }

    /** Slides the panel down by the given distance and hides it. */
    public void hide(int distance) {
        animate().translationY(distance).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.volume_confirm) {
            int origin = getOriginVolume();
            int audio = getAudioVolume();
            initOrigin = origin;
            initAudio = audio;
            if (iVolumeView != null) {
                iVolumeView.onVolumeConfirmed(origin, audio);
            }
            if (onVolumeListener != null) {
                onVolumeListener.onVolumeChanged(origin, audio);
            }
            if (volumeListener != null) {
                volumeListener.onVolumeConfirmed(origin, audio);
            }
        } else {
            // Closing drops the changes: the sliders and the live preview go back.
            setProgress(initOrigin, initAudio);
            reportOrigin(initOrigin);
            reportAudio(initAudio);
        }
        if (iVolumeView != null) {
            iVolumeView.onClose();
        }
        if (onVolumeListener != null) {
            onVolumeListener.onPanelClose();
        }
        if (volumeListener != null) {
            volumeListener.onClose();
        }
    }

    private void reportOrigin(int value) {
        if (iVolumeView != null) {
            iVolumeView.onOriginVolumeChange(value);
        }
        if (onVolumeListener != null) {
            onVolumeListener.onOriginVolumeChanged(value);
        }
        if (volumeListener != null) {
            volumeListener.onOriginVolumeChanged(value);
        }
    }

    private void reportAudio(int value) {
        if (iVolumeView != null) {
            iVolumeView.onTemplateVolumeChange(value);
        }
        if (onVolumeListener != null) {
            onVolumeListener.onTemplateVolumeChanged(value);
        }
        if (volumeListener != null) {
            volumeListener.onAudioVolumeChanged(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (seekBar == originSeekBar) {
            reportOrigin(progress);
        } else {
            reportAudio(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
