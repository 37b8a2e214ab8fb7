/*
 * Renders one advert banner page: createView inflates the page layout and keeps its image view,
 * and bindView loads the advert picture into that view. The image view is kept in a field, so each
 * instance serves one page, and bindView must follow createView on the same instance.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;

public class AdvertBannerItem implements BannerItemBinder<Object> {

    private BannerImageView imageView;

    @Override
    public View createView(Context parent, int position) {
        // Inflated with no parent; the caller attaches the returned view.
        View view = LayoutInflater.from(parent).inflate(R.layout.search_banner_item_view, null);
        imageView = (BannerImageView) view.findViewById(R.id.banner_image);

        return view;
    }

    @Override
    public void bindView(Context context, Object data, int position, int count) {
        // Data of any other type is ignored, and the image view stays empty.
        if (data instanceof AdvertSDKManager.AdvertInfo) {
            AdvertSDKManager.AdvertInfo advertInfo = (AdvertSDKManager.AdvertInfo) data;

            // The picture is cached in memory and on disk, rotated by its EXIF data, and drawn
            // with 8 dp rounded corners and no margin.
            ImageLoader.getInstance().displayImage(advertInfo.picUrl, imageView, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(ScreenUtils.dp2px(AppGlobals.getAppContext(), 8.0F), 0))
                    .considerExifParams(true)
                    .build());
        }
    }
}
