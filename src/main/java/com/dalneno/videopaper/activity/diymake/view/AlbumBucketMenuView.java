/*
 * A full-size overlay with a translucent black backdrop and a white, vertically scrolling list of
 * album rows; it stays hidden until show is called. show rebuilds the rows from the MediaItem
 * list, sizes the list to at most the requested height, and makes the overlay visible. A tap on a
 * row hides the overlay and then calls the listener with that row's MediaItem; a tap on the
 * backdrop only hides it.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalneno.corelib.bean.MediaItem;

import java.util.List;

/**
 * The drop-down list of albums (buckets) over the material grid. Picking one closes it and tells
 * the listener.
 */
public class AlbumBucketMenuView extends FrameLayout {

    public interface BucketSelectListener {
        void onBucketSelected(MediaItem item);
    }

    private final LinearLayout list;
    private final ScrollView scrollView;

    public AlbumBucketMenuView(Context context) {
        this(context, null);
    }

    public AlbumBucketMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 0x99 alpha over black dims whatever lies beneath the overlay.
        setBackgroundColor(0x99000000);
        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A tap on the backdrop outside the list closes the menu. Rows have their own click
        // listeners, so their taps are handled there.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setVisibility(GONE);
    }

    /**
     * Opens the list, at most height pixels high.
     */
    public void show(int height, List<MediaItem> buckets, final BucketSelectListener listener) {
        list.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        if (buckets != null) {
            for (final MediaItem bucket : buckets) {
                TextView row = new TextView(getContext());
                // Shows bucketName, falling back to title when it is null.
                row.setText(bucket.bucketName != null ? bucket.bucketName : bucket.title);
                row.setTextColor(0xFF333333);
                row.setTextSize(15);
                row.setPadding(pad, pad, pad, pad);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the menu before notifying, so it is already closed when the
                        // listener runs.
                        dismiss();
                        if (listener != null) {
                            listener.onBucketSelected(bucket);
                        }
                    }
                });
                list.addView(row);
            }
        }
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // Measures the rows before layout, capped at the screen width with no height limit, to
        // learn their full height.
        list.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Takes the smaller of the cap and the rows' height. A cap of 800 with ten 130 px rows
        // (1300) gives 800, and the rest scrolls; three rows (390) give 390. A cap of 0 or less
        // leaves the list at wrap-content.
        params.height = height > 0 ? Math.min(height, list.getMeasuredHeight()) : LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(params);
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
