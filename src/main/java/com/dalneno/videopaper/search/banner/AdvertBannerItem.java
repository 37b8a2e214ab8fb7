package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.a.a.b.d_2;
import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;

public class AdvertBannerItem implements BannerItemBinder<Object> {

    private BannerImageView imageView;

    @Override
    public View createView(Context parent, int position) {
        View view = LayoutInflater.from(parent).inflate(R.layout.search_banner_item_view, null);
        imageView = (BannerImageView) view.findViewById(R.id.banner_image);

        return view;
    }

    @Override
    public void bindView(Context context, Object data, int position, int count) {
        if (data instanceof AdvertSDKManager.AdvertInfo) {
            AdvertSDKManager.AdvertInfo advertInfo = (AdvertSDKManager.AdvertInfo) data;

            d_2.a().a(advertInfo.picUrl, imageView, new com.a.a.b.c_2.a_2()
                    .a(Bitmap.Config.ARGB_8888)
                    .b(true)
                    .a(true)
                    .a(new com.a.a.b.c.b_2(ScreenUtils.dp2px(AppGlobals.getAppContext(), 8.0F), 0))
                    .c(true)
                    .a());
        }
    }
}
