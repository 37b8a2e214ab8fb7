/*
 * Shows a dismissible card with an item's rounded icon, its title and a view count. bind fills the
 * views from a CommodityEnterBean. The count adds twice the bean's pageView to an offset between
 * 1000 and 2999 that calculateViewCount keeps per resId in a JSON string in SettingsStore, so a
 * given item shows the same offset on every bind. Every constructor runs init, which inflates the
 * layout and finds the child views that bind writes to.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

import video.plugin.felink.com.lib_videodetail.R;

public class VideoDetailWallpaperWindow extends LinearLayout {

    /**
     * Kept for SettingsStore access and for the string resource read in bind.
     */
    private Context context;

    private ImageView closeButton;
    private ImageView image;
    private TextView titleView;
    private TextView viewNumberView;

    public VideoDetailWallpaperWindow(Context context) {
        super(context);
        init(context);
    }

    public VideoDetailWallpaperWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoDetailWallpaperWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent and then added with MATCH_PARENT params, so the layout fills
        // this LinearLayout whatever its root declares.
        View mView = View.inflate(context, R.layout.video_detail_wallpaper_window, null);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = (ImageView) mView.findViewById(R.id.video_detail_wallpaper_window_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the window, which stays in the hierarchy and can be shown again by
                // changing its visibility.
                VideoDetailWallpaperWindow.this.setVisibility(GONE);
            }
        });

        image = (ImageView) mView.findViewById(R.id.video_detail_wallpaper_window_image);
        image.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        titleView = (TextView) mView.findViewById(R.id.video_detail_wallpaper_window_title_2);
        viewNumberView = (TextView) mView.findViewById(R.id.video_detail_wallpaper_window_view_number);
    }

    public void bind(CommodityEnterBean bean){
        // The icon is cached on disk and in memory, and one placeholder covers loading, an empty
        // URL and a failed load; corners are rounded with a 2dp radius converted to pixels and no
        // margin.
        ImageLoader.getInstance().displayImage(bean.iconUrl, image, new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageForEmptyUri(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageOnFail(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dipToPx(AppGlobals.getContext(), 2f), 0))
                .considerExifParams(true).build());
        titleView.setText(bean.title);
        // The formatted count is substituted into the view-number string resource's format
        // pattern.
        String viewNumberString = EntryNameCodec.formatCount(calculateViewCount(bean));
        String text = String.format(context.getResources().getString(R.string.video_detail_wallpaper_window_view_number), viewNumberString);
        viewNumberView.setText(text);
    }

    /**
     * 计算浏览数
     */
    private int calculateViewCount(CommodityEnterBean bean) {
        // The record is keyed by resId as a string, so resId 42 is stored under "42".
        String key = bean.resId + "";
        String storeValue = SettingsStore.getInstance(context).getViewCountRecord();
        // Nothing has been stored yet, so a new JSON object is started that holds only this item's
        // offset.
        if (storeValue.isEmpty()) {
            try {
                // Math.random is in [0, 1), so after the cast this gives 0 to 1999, plus 1000
                // gives 1000 to 2999; a draw of 0.5 gives 2000, and with pageView 300 the result
                // is 2000 + 600 = 2600.
                int increment = (int) (Math.random() * 2000) + 1000;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, increment);
                SettingsStore.getInstance(context).setViewCountRecord(jsonObject.toString());
                return increment + bean.pageView * 2;
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(storeValue);
                // optInt gives 0 when the key is absent or not numeric, and 0 is read as having no
                // offset yet; stored offsets are at least 1000, so they never look like 0.
                int increment = jsonObject.optInt(key, 0);
                if (increment==0) {
                    increment = (int) (Math.random() * 2000) + 1000;
                    jsonObject.put(key, increment);
                    // The whole object is written back, so offsets already kept for other items
                    // are preserved.
                    SettingsStore.getInstance(context).setViewCountRecord(jsonObject.toString());
                }
                return increment + bean.pageView * 2;
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        // Reached only when building, parsing or storing the JSON threw, so the window then shows
        // a count of 0.
        return 0;
    }

}
