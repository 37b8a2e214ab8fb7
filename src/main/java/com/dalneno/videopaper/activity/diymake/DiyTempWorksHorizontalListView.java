/*
 * Fills a horizontally scrolling strip with one fixed-size thumbnail per element of an untyped
 * list, rebuilding the strip on each setTempList call. An element that implements ThumbProvider
 * has its thumbnail URL loaded into its image. Other elements keep the grey placeholder but are
 * still shown, carry the element as the view tag, and are clickable when a listener is given.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.ThumbProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The row of works other users made from a template: one thumbnail each. A tap goes to the
 * listener (the view's tag is the work).
 */
public class DiyTempWorksHorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;

    public DiyTempWorksHorizontalListView(Context context) {
        this(context, null);
    }

    public DiyTempWorksHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the row grow past the screen so it can scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTempList(List<?> works, View.OnClickListener listener) {
        container.removeAllViews();
        if (works == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Sizes are truncated, not rounded. At density 2.75, 54 dp gives 148 px (from 148.5), 96
        // dp gives 264 px and 4 dp gives 11 px.
        int width = (int) (54 * density);
        int height = (int) (96 * density);
        int margin = (int) (4 * density);
        for (Object work : works) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(0xFF333333);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Only a right margin is set, so the last thumbnail also has this space after it.
            params.rightMargin = margin;
            container.addView(thumb, params);
            thumb.setTag(work);
            // Without a listener the thumbnails get no click handler.
            if (listener != null) {
                thumb.setOnClickListener(listener);
            }
            String url = work instanceof ThumbProvider ? ((ThumbProvider) work).getThumbUrl() : null;
            if (!TextUtils.isEmpty(url)) {
                try {
                    ImageLoader.getInstance().displayImage(url, thumb);
                } catch (Exception e) {
                    // the image loader is not set up: the placeholder colour stays
                }
            }
        }
    }
}
