/*
 * A sideways-scrolling row that setItems rebuilds from a list of TabInfo. Each entry is an icon of
 * 56 dp with its title under it. A tap sends the entry's url as an ACTION_VIEW intent limited to
 * this app's package. Failures to start are logged rather than thrown.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.TabInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.DisplayUtil;
import nordaria.log.ErrorLogger;

import java.util.List;

/**
 * The recommended entries at the top of the DIY tab: a row of icons with titles that scrolls
 * sideways. A tap opens the entry's link in the app.
 */
public class DiyRecommendView extends HorizontalScrollView {

    private final LinearLayout container;

    public DiyRecommendView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DisplayUtil.dipToPx(context, 8.0F);
        container.setPadding(padding, padding, padding, padding);
        // WRAP_CONTENT width lets the row grow wider than the screen, which is what makes it
        // scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<TabInfo> items) {
        // Each call replaces the whole row. A null list leaves it empty.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        int iconSize = DisplayUtil.dipToPx(getContext(), 56.0F);
        int margin = DisplayUtil.dipToPx(getContext(), 6.0F);
        // info is final so each click listener keeps its own entry.
        for (final TabInfo info : items) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            ImageLoader.getInstance().displayImage(info.iconUrl, icon);
            TextView title = new TextView(getContext());
            title.setText(info.title);
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            container.addView(item, lp);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(info);
                }
            });
        }
    }

    /**
     * The link is one of the app's own addresses, so the intent stays inside the app.
     */
    private void open(TabInfo info) {
        // Entries without a url do nothing when tapped.
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
            // Only activities in this app's package can receive the intent. If none matches the
            // url, startActivity throws, and the catch below logs it.
            intent.setPackage(getContext().getPackageName());
            // The view's context may not be an Activity, and starting from a non-Activity context
            // needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure to parse or start the intent is logged, and the tap is dropped.
            ErrorLogger.log(e);
        }
    }
}
