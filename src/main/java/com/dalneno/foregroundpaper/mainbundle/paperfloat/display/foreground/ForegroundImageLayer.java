/*
 * Builds one full-screen ImageView in the constructor and refills it on each loadContent call. The
 * view gets the picture decoded from the config's source path, or the config's colour as a plain
 * background when there is no path or the file can't be decoded.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.foreground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.floatpaper.ForegroundLayer;

/**
 * 前景图片 (paper type 262145): a picture laid over the whole screen, see-through by the config's
 * alpha. Without a picture the config's colour fills the layer like tinted glasses.
 */
public class ForegroundImageLayer extends ForegroundLayer<ImageView> {

    public ForegroundImageLayer(Context context) {
        super(context, 262145, 0, 1.0f);
        contentView = new ImageView(context);
        // CENTER_CROP fills the whole screen and crops the overflow while keeping the picture's
        // aspect ratio.
        contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void loadContent(PaperConfig info) {
        if (contentView == null || info == null) {
            return;
        }
        // decodeFile gives null for a missing or unreadable file, which takes the colour branch
        // just like a null path.
        Bitmap bitmap = info.getSrcPath() != null ? BitmapFactory.decodeFile(info.getSrcPath()) : null;
        if (bitmap != null) {
            contentView.setImageBitmap(bitmap);
            // Clears a colour left by an earlier config without a picture, so it can't show
            // through the picture's transparent pixels.
            contentView.setBackgroundColor(0);
        } else {
            // Drops any earlier bitmap so that only the colour shows.
            contentView.setImageDrawable(null);
            contentView.setBackgroundColor(info.getColor());
        }
    }
}
