/*
 * Loads all categories with their tags in one request and binds each category's name, cover image
 * and background color.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.model.ItemInfo;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;

public class CateAdapter extends EnhanceRecyclerAdapter<ItemInfo> {

    public CateAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected ListResult<ItemInfo> fetchData(Bundle inArgs) {
        return ContentApi.loadCategoriesWithTags();
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);

        final ItemInfo info = getItem(position);
        holder.setText(R.id.tv_cate_title, info.name);
        // 设置背景
        View v = holder.getView(R.id.container_cate_item);
        // bgColor goes through Color.parseColor; a malformed value throws, is logged, and the row
        // falls back to white.
        try {
            v.setBackgroundColor(Color.parseColor(info.bgColor));
        } catch (Exception e) {
            ErrorLogger.log(e);
            v.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.displayImage(R.id.iv_cate_img, info.coverUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
    }
}
