package com.dalneno.videopaper.widget.gifimageview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ScaleImageView;

/**
 * A ScaleImageView that shows a still cover (thumbUrl) and can play an animated GIF (gifUrl) over
 * it. With a playback listener the GIF plays once and then hands over (switchToNextGif); without
 * one it loops. Corners can be rounded.
 */
public class ScaleGifImageView extends ScaleImageView {

    private String gifUrl;
    private String thumbUrl;
    private GifPlaybackListener listener;
    private GifDrawable gifDrawable;
    private int index;
    private int cornerRadius;

    public ScaleGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setCornerRadius(final int radius) {
        cornerRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            setClipToOutline(radius > 0);
        }
    }

    public void setData(String gifUrl, String thumbUrl, GifPlaybackListener listener) {
        this.gifUrl = gifUrl;
        this.thumbUrl = thumbUrl;
        this.listener = listener;
    }

    /**
     * Shows the still cover.
     */
    public void showImage() {
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(getContext()).load(thumbUrl).into(new CoverTarget<Drawable>());
        }
    }

    public void loadPreview() {
        showImage();
    }

    /**
     * The GIF when there is one, else the cover.
     */
    public void play() {
        if (TextUtils.isEmpty(gifUrl)) {
            showImage();
        } else {
            loadGif();
        }
    }

    public void startPlay() {
        play();
    }

    public void playGif() {
        if (!TextUtils.isEmpty(gifUrl)) {
            loadGif();
        }
    }

    public void loadGif() {
        if (TextUtils.isEmpty(gifUrl)) {
            showImage();
            return;
        }
        Glide.with(getContext()).asGif().load(gifUrl).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                gifDrawable = null;
                // Glide starts no load from its own callback: the cover is loaded after it
                post(new Runnable() {
                    @Override
                    public void run() {
                        showImage();
                    }
                });
                return true;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                onGifReady(resource);
                return false;
            }
        }).into(new CoverTarget<GifDrawable>());
    }

    private void onGifReady(GifDrawable resource) {
        gifDrawable = resource;
        if (listener != null) {
            resource.setLoopCount(1);
            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if (listener != null) {
                        listener.switchToNextGif(ScaleGifImageView.this);
                    }
                }
            });
        } else {
            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
        }
    }

    public void pauseGif() {
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
    }

    /**
     * Plays a loaded GIF again from its start; false when none is loaded yet.
     */
    public boolean resumeGif() {
        if (gifDrawable == null) {
            return false;
        }
        gifDrawable.startFromFirstFrame();
        return true;
    }

    /**
     * Drops the loaded GIF and shows the cover.
     */
    public void resetGif() {
        pauseGif();
        gifDrawable = null;
        showImage();
    }

    /**
     * Glide's target for this view. Glide's own ImageView target keeps its request in the view's
     * plain tag, which callers fill with their item (VideoRankTopRow); this one keeps it under an id.
     */
    private class CoverTarget<T extends Drawable> extends ImageViewTarget<T> {
        CoverTarget() {
            super(ScaleGifImageView.this);
        }

        @Override
        protected void setResource(@Nullable T resource) {
            view.setImageDrawable(resource);
        }

        @Override
        public void setRequest(@Nullable Request request) {
            view.setTag(R.id.glide_custom_view_target_tag, request);
        }

        @Nullable
        @Override
        public Request getRequest() {
            return (Request) view.getTag(R.id.glide_custom_view_target_tag);
        }
    }
}
