/*
 * Builds a grid of video covers from a list, rebuilding every row on each setData call, and opens
 * the video detail when a cover is tapped. The list is kept as the view's own copy, so the tap
 * handler can hand the whole set to the detail screen.
 */
package com.dalneno.videopaper.search.multi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.search.SearchResultView;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The video block of the combined search page: the found videos' covers two to a row; a tap opens
 * the video detail on that video with the others to swipe through.
 */
public class SearchMultiVideoView extends LinearLayout {

    private static final int COLUMNS = 2;

    private final List<MediaItem> videos = new ArrayList<>();

    public SearchMultiVideoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SearchMultiVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<MediaItem> data) {
        videos.clear();
        if (data != null) {
            videos.addAll(data);
        }
        removeAllViews();
        // Cover width is half of the screen width minus 30dp, and the height keeps a 9:16 portrait
        // shape. On a 1080px screen at density 3, (1080 - 90) / 2 = 495 and 495 * 16 / 9 = 880.
        int width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(getContext(), 30.0F)) / COLUMNS;
        int height = width * 16 / 9;
        LinearLayout row = null;
        for (int i = 0; i < videos.size(); i++) {
            // A new row starts at indexes 0, 2, 4 and so on, so row is always set before its first
            // use. With five videos the last row holds one cover.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final MediaItem item = videos.get(i);
            ImageView cover = new ImageView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(width, height);
            int margin = DisplayUtil.dp2px(getContext(), 5.0F);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(cover, lp);
            ImageLoader.getInstance().displayImage(item.thumbUrl, cover, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a fresh copy of the list, so a later setData does not change what the
                    // detail screen swipes through. The keyword comes from the value stored on
                    // SearchResultView.
                    VideoDetailLauncher.launch(AppGlobals.getContext(), new ArrayList<>(videos), item, 1,
                            null, SearchResultView.keyword, 0, 10, 1);
                }
            });
        }
    }
}
