/*
 * Lists tip earnings in pages fetched with ContentApi.queryResources. Each row shows a preview
 * image, a time and a description in which the text before the last "打赏了" is a link to that user's
 * personal center and the marker itself is greyed. onDataLoaded applies an optional cap, appends
 * or replaces the list, and returns -10 for an empty page or the failure code.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益记录Adapter
 * <p>
 * 相关bean:	MediaItem
 * 功能:		查询打赏收益记录
 */

public class MyEarningAdapter extends EnhanceRecyclerAdapter<MediaItem> {

    /**
     * Cap on items kept per loaded page; 0 means no cap, and with no setter it stays 0.
     */
    private int limit = 0;

    public MyEarningAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId, true);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);

        final MediaItem item = getItem(position);

        //预览图
        holder.displayImage(R.id.item_my_reward_preview, item.thumb, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);

        //日期
        TextView textView = (TextView) holder.findView(R.id.item_my_reward_date);
        textView.setText(item.time);

        //收益详情
        final TextView detailView = (TextView) holder.findView(R.id.encourage_encourage_detail);
        // Concatenating with "" turns a null desc into the text "null" instead of throwing.
        String dt = "" + item.desc;
        try{
            // E.g. "用户A打赏了你" gives lastIndex 3: the link covers "用户A" and the grey span covers
            // "打赏了". Without the marker, lastIndex is -1, setSpan throws, and the catch shows
            // plain text.
            int lastIndex = dt.lastIndexOf("打赏了");
            SpannableString ss = new SpannableString(dt);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Gives the link text the header colour without an underline or shadow.
                    ds.setColor(context.getResources().getColor(R.color.common_header_title_color));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View view) {
                    try{
                        long userId = item.userId;
                        // Only a positive userId opens the personal center.
                        if(userId > 0){
                            //跳转到打赏的用户个人中心界面
                            PersonalCenterMainActivity.launch(context, userId);
                        }
                    }catch(Exception e){
                        ErrorLogger.log(e);
                    }
                }
            }, 0, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7f404040")), lastIndex, lastIndex + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            detailView.setText(ss);
            // The ClickableSpan receives taps only when the view uses LinkMovementMethod.
            detailView.setMovementMethod(LinkMovementMethod.getInstance());

        }catch(Exception e){
            ErrorLogger.log(e);
            detailView.setText(dt);
        }
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle args) {

        // The bundle is ignored; only pageIndex and pageSize vary between loads.
        ListResult<MediaItem> result = ContentApi.queryResources(1, 71, pageIndex, pageSize);

        return result;
    }

    @Override
    public void reload(Bundle args) {
        super.reload(args);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int onDataLoaded(ListResult<MediaItem> result, boolean more) {
        int ret = 0;
        if (result != null && result.getPageInfo().isSuccess()) {
            //限制数据条数
            if (limit > 0 && result.items.size() > limit) {
                List<MediaItem> tempList = result.items.subList(0, limit);
                ArrayList<MediaItem> list = new ArrayList<>();
                list.addAll(tempList);
                result.items = list;
            }

            List<MediaItem> data = result.items;

            if (data == null || data.isEmpty()) {
                // An empty page still replaces or extends the list, but -10 tells the caller
                // nothing was loaded.
                ret = -10;
            }

            if (more) {
                appendData(data);
            } else {
                setDataList(data);
            }

            notifyDataSetChanged();
        } else {
            // The failure reaches the load-state listeners through the returned code.

            ret = result == null ? -11 : result.getPageInfo().getCode();
        }
        return ret;
    }
}
