/*
 * A vertical pair made of an image and a one-line centred name. setData fills both from a
 * CombinedSubModel, and the image is loaded through the shared ImageLoader.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedSubModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One wallpaper of a combined set on the set's detail screen: its preview and its name.
 */
public class CombineItemView extends LinearLayout {

    private final ImageView previewImage;
    private final TextView nameText;

    public CombineItemView(Context context) {
        this(context, null);
    }

    public CombineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With WRAP_CONTENT height, the image's height follows the picture's aspect ratio at full
        // width.
        previewImage.setAdjustViewBounds(true);
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setGravity(Gravity.CENTER);
        nameText.setSingleLine(true);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(CombinedSubModel model) {
        // A null model leaves whatever was shown before in place.
        if (model == null) {
            return;
        }
        nameText.setText(model.getResName());
        // Falls back to the icon URL when the preview URL is null or empty.
        String preview = !TextUtils.isEmpty(model.getPreviewUrl()) ? model.getPreviewUrl() : model.getIconUrl();
        ImageLoader.getInstance().displayImage(preview, previewImage);
    }
}
