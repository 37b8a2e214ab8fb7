/*
 * Keeps its own list of image paths and an index into it. setImagePaths restarts at the first
 * path, and each tap calls showNext, which steps the index round the list. show then decodes the
 * file at that index into the view.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject picture of the WeChat theme: shows one image of the chosen folder, and the next one
 * on each tap.
 */
public class WxSubjectView extends ImageView {

    private final List<String> imagePaths = new ArrayList<String>();
    private int current;

    public WxSubjectView(Context context) {
        this(context, null);
    }

    public WxSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
    }

    /**
     * Copies the paths into its own list, so later changes to the caller's list leave the view
     * unchanged.
     */
    public void setImagePaths(List<String> paths) {
        imagePaths.clear();
        imagePaths.addAll(paths);
        current = 0;
        show();
    }

    public void showNext() {
        // With one path or none, a tap changes nothing.
        if (imagePaths.size() > 1) {
            // Wraps to the first path after the last: with 3 paths, index 2 becomes (2 + 1) % 3 =
            // 0.
            current = (current + 1) % imagePaths.size();
            show();
        }
    }

    private void show() {
        // An empty list clears whatever image was shown before.
        if (imagePaths.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(current));
        setImageBitmap(bitmap);
    }
}
