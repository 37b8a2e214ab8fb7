/*
 * Builds its view tree in code: a FrameLayout holding a ScaleGifImageView with a corner label
 * above it, then a one-line name below. Its views are public final, so the caller sets their
 * content and the container size directly.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;

/**
 * A particle-effect card of the DIY tab: the animated preview (a GIF over its cover) with the
 * VIP/trial mark, and the effect's name under it. The caller sizes previewContainer.
 */
public class DiyEffectThumbView extends LinearLayout {

    public final FrameLayout previewContainer;
    public final ScaleGifImageView previewView;
    public final TextView nameText;
    public final TextView vipText;

    public DiyEffectThumbView(Context context) {
        this(context, null);
    }

    public DiyEffectThumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        previewContainer = new FrameLayout(context);
        // The GIF view is created with no attribute set, so it only has its defaults.
        previewView = new ScaleGifImageView(context, null);
        previewContainer.addView(previewView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipText = new TextView(context);
        // vipText is added after previewView, so the FrameLayout draws it on top, pinned to the
        // top-end corner.
        previewContainer.addView(vipText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // With WRAP_CONTENT height, the container takes its height from its children unless the
        // caller sets it.
        addView(previewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setSingleLine(true);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
