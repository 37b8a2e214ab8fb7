/*
 * Builds a horizontally scrolling strip of template items in code, with one vertical LinearLayout
 * per TemplateBean inside a single horizontal container. setTempList rebuilds the strip and stores
 * the listener. Each item's click goes through onClick, which does nothing while locked; otherwise
 * it highlights the item through selectIndex and then passes the same view to the stored listener.
 * The only selection state is selectedIndex, a child position, so every rebuild resets it to -1.
 * setLocked dims the container to half opacity and turns taps into no-ops without touching the
 * selection.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of templates under the DIY preview. A tap selects a template (its view's tag is the
 * TemplateBean) and is passed to the screen's listener; while locked (a work is being made) taps
 * are ignored.
 */
public class DiyTempHorizontalListView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * The scroll view's only child. Its child order matches the templates list, which is what lets
     * a child index stand for a template position.
     */
    private final LinearLayout container;
    private final List<TemplateBean> templates = new ArrayList<>();
    private View.OnClickListener listener;
    /**
     * -1 means nothing is selected; every call to setTempList sets it back to -1.
     */
    private int selectedIndex = -1;
    private boolean locked = false;

    public DiyTempHorizontalListView(Context context) {
        this(context, null);
    }

    public DiyTempHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the row grow wider than the screen, which gives the scroll
        // view something to scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. With density 2.75, dp(4) is 11.0 + 0.5 = 11.5, cast to 11;
        // dp(64) is 176.0 + 0.5, cast to 176.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTempList(List<TemplateBean> list, View.OnClickListener listener) {
        setTempList(false, list, listener);
    }

    /**
     * @param showTitle whether each item shows the template's title under its icon
     */
    public void setTempList(boolean showTitle, List<TemplateBean> list, View.OnClickListener listener) {
        // The listener, the old rows and the selection are all reset before the null check, so a
        // null list leaves an empty strip with the new listener stored.
        this.listener = listener;
        templates.clear();
        container.removeAllViews();
        selectedIndex = -1;
        if (list == null) {
            return;
        }
        templates.addAll(list);
        int size = dp(64);
        for (TemplateBean template : templates) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(4), dp(4), dp(4), dp(4));
            FrameLayout frame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setBackgroundColor(0xFF333333);
            frame.addView(icon, new FrameLayout.LayoutParams(size, size));
            item.addView(frame);
            // Prefers iconUrl and falls back to thumbUrl. When both are empty, no load starts and
            // the grey background stays.
            String url = !TextUtils.isEmpty(template.iconUrl) ? template.iconUrl : template.thumbUrl;
            if (!TextUtils.isEmpty(url)) {
                try {
                    ImageLoader.getInstance().displayImage(url, icon);
                } catch (Exception e) {
                    // the image loader is not set up: the placeholder colour stays
                }
            }
            if (showTitle) {
                TextView title = new TextView(getContext());
                title.setTextColor(Color.WHITE);
                title.setTextSize(11);
                title.setMaxLines(1);
                // Falls back to the template's name when the title is null.
                title.setText(template.title != null ? template.title : template.name);
                item.addView(title);
            }
            // The tag carries the TemplateBean, so the outer listener can read the template from
            // the clicked view.
            item.setTag(template);
            item.setOnClickListener(this);
            container.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (locked) {
            return;
        }
        // For a view that is not in the container this is -1, which selectIndex ignores; the
        // listener below is still called.
        int index = container.indexOfChild(v);
        selectIndex(index);
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Marks the item at index as selected and scrolls it into view.
     */
    public void selectIndex(int index) {
        // Out-of-range indexes, including -1, leave the current selection as it is.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        // Clears the highlight of the previous item, but only if that position still exists in the
        // container.
        if (selectedIndex >= 0 && selectedIndex < container.getChildCount()) {
            container.getChildAt(selectedIndex).setBackgroundColor(Color.TRANSPARENT);
        }
        selectedIndex = index;
        final View selected = container.getChildAt(index);
        selected.setBackgroundColor(0xFF3D7BF5);
        // Posted so the scroll runs after layout, when getLeft and getWidth hold real values. The
        // target centres the item: in a 1080 px strip, a 200 px item at left 1500 scrolls to 1500
        // - (1080 - 200) / 2 = 1060; items near the start clamp to 0.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
            }
        });
    }

    public void setSelectedPosition(int position) {
        selectIndex(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Half opacity is the only visual sign of the locked state; the highlight stays.
        container.setAlpha(locked ? 0.5f : 1f);
    }

    public boolean isLocked() {
        return locked;
    }
}
