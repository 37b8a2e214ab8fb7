/*
 * Builds its whole view tree in code when constructed: a row of three equal-width text buttons,
 * then one row per slider with a label and a SeekBar. SeekBar progress starts at zero, so each
 * slider stores its value minus its minimum. One change callback per slider adds that minimum back
 * and picks the listener method by comparing the bar with the three fields. Events before
 * setListener are dropped. open and close animate the panel vertically, and close hides it only
 * when its animation ends.
 */
package com.dalneno.videopaper.widget.img;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The picture editor's panel: buttons to replace, mirror and turn the picture, and sliders for
 * brightness (-100..100), angle (-100..100) and scale (-50..100). The listener hears each change,
 * told whether the user's touch made it.
 */
public class ControlPanel extends LinearLayout {

    public interface ControlPanelListener {
        void onReplaceClick();

        void onFlipClick();

        void onRotateClick();

        void onBrightnessChanged(float progress, boolean fromUserTouch);

        void onAngleChanged(float progress, boolean fromUserTouch);

        void onScaleChanged(float progress, boolean fromUserTouch);
    }

    /**
     * Lowest value of each slider; the highest, 100, is written inline where the sliders are built
     * and clamped.
     */
    private static final int BRIGHTNESS_MIN = -100;
    private static final int ANGLE_MIN = -100;
    private static final int SCALE_MIN = -50;

    /**
     * Null until setListener is called; every click and slider callback checks it first.
     */
    private ControlPanelListener listener;
    /**
     * Kept so setSelectedState can mark and recolour it.
     */
    private TextView replaceButton;
    private SeekBar brightnessBar;
    private SeekBar angleBar;
    private SeekBar scaleBar;

    public ControlPanel(Context context) {
        super(context);
        init(context);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The ARGB string gives a partly transparent black behind the controls.
        setBackgroundColor(Color.parseColor("#CC000000"));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        replaceButton = addButton(context, buttons, R.string.diy_panel_replace, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplaceClick();
                }
            }
        });
        addButton(context, buttons, R.string.diy_panel_flip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlipClick();
                }
            }
        });
        addButton(context, buttons, R.string.diy_panel_rotate, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateClick();
                }
            }
        });
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The fields are assigned only after addSlider returns, but the callback compares against
        // them only when a change is reported later, so this order is fine.
        brightnessBar = addSlider(context, R.string.diy_panel_brightness, BRIGHTNESS_MIN, 100);
        angleBar = addSlider(context, R.string.diy_panel_angle, ANGLE_MIN, 100);
        scaleBar = addSlider(context, R.string.diy_panel_scale, SCALE_MIN, 100);
        // Centring puts each slider at value 0, for example brightness max 200, progress 100, and
        // scale max 150, progress 50; the listener is normally still null here, so nothing is
        // reported.
        brightnessBar.setProgress(-BRIGHTNESS_MIN);
        angleBar.setProgress(-ANGLE_MIN);
        scaleBar.setProgress(-SCALE_MIN);
    }

    private TextView addButton(Context context, LinearLayout parent, int textId, OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(click);
        // A zero width with weight 1 splits the row into three equal parts.
        parent.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private SeekBar addSlider(Context context, int labelId, final int min, int max) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(labelId);
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 0, 24, 0);
        row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        final SeekBar bar = new SeekBar(context);
        // The bar's range is the width of the signed range, for example scale 100 - (-50) = 150
        // steps.
        bar.setMax(max - min);
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) {
                    return;
                }
                // Shifts the progress back into the signed range, for example scale progress 0
                // gives -50 and progress 150 gives 100.
                float value = progress + min;
                // Changes made from code arrive here too, with fromUser false, so the listener can
                // tell them apart from touches.
                if (seekBar == brightnessBar) {
                    listener.onBrightnessChanged(value, fromUser);
                } else if (seekBar == angleBar) {
                    listener.onAngleChanged(value, fromUser);
                } else if (seekBar == scaleBar) {
                    listener.onScaleChanged(value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    public void setListener(ControlPanelListener listener) {
        this.listener = listener;
    }

    /** Sets the brightness slider, -100..100. */
    public void setBrightness(int brightness) {
        // The value is clamped to -100..100 and then shifted, for example 150 gives progress 200
        // and -30 gives progress 70; any change reaches the listener with fromUserTouch false.
        brightnessBar.setProgress(Math.max(BRIGHTNESS_MIN, Math.min(100, brightness)) - BRIGHTNESS_MIN);
    }

    /** Marks the replace button while a replacement picture is being picked. */
    public void setSelectedState(boolean selected) {
        replaceButton.setSelected(selected);
        replaceButton.setTextColor(selected ? Color.YELLOW : Color.WHITE);
    }

    public void resetAngle() {
        // Puts the angle back at value 0 (progress 100); the listener hears any change with
        // fromUserTouch false.
        angleBar.setProgress(-ANGLE_MIN);
    }

    public void resetScale() {
        // Puts the scale back at value 0 (progress 50), reported the same way as resetAngle.
        scaleBar.setProgress(-SCALE_MIN);
    }

    /** Shows the panel, sliding in from below. */
    public void open() {
        setVisibility(VISIBLE);
        // Before the first layout getHeight is 0, so the measured height is used; if both are 0
        // the animation starts at offset 0 and no slide shows.
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        TranslateAnimation in = new TranslateAnimation(0, 0, height, 0);
        in.setDuration(200);
        startAnimation(in);
    }

    /** Slides the panel down by the given height, then hides it. */
    public void close(int height) {
        // The caller supplies the distance; the panel stays visible and touchable for the 200 ms
        // slide.
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, height);
        out.setDuration(200);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after the slide keeps the panel drawn while it moves out.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }
}
