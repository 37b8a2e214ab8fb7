/*
 * Stacks a cropped preview image that fills the frame, with a text button over its bottom-end
 * corner. bind loads the preview from the item's URL through Universal Image Loader, and the
 * caller sets the two click listeners separately.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.bean.MediaItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * The picture bound to a foreground on its detail page: its preview, which opens the combined
 * preview, and a button that sets it.
 */
public class VideoDetailBindPicWindow extends FrameLayout {
    private final ImageView preview;
    private final TextView button;

    public VideoDetailBindPicWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button = new TextView(context);
        button.setText(R.string.video_detail_bind_pic_set);
        // Added after the preview, so it draws above it and takes the taps in its own area.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void bind(MediaItem.BindPic pic) {
        // Loads into the view asynchronously; pic must not be null.
        ImageLoader.getInstance().displayImage(pic.previewUrl, preview);
    }

    public void setPreviewClickListener(View.OnClickListener listener) {
        preview.setOnClickListener(listener);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
