/*
 * Lists topic sections page by page, each shown as a title, a more link and a nested GridView of
 * tag thumbnails. requestData stores wallpaperType from the request bundle and picks the server
 * call from it. The click listeners read the same field when a tap happens, to choose the list or
 * detail activity and the analytics ids. Tapping more opens the section's full list, and tapping a
 * thumbnail opens a detail screen for that tag after a network check. Video and foreground details
 * receive every tag id in the section plus the tapped index, while the others receive only the
 * tapped id with the section id.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverCommonListActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.wallpaper.foreground.ForegroundWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.flow.FlowSection;
import nordaria.flow.FlowTag;

import java.util.List;

/**
 * 热门专题Adapter
 */
public class HotCollectionAdapter extends EnhanceRecyclerAdapter<FlowSection>{

    /** 壁纸类型 1：静态 2：视频 3：层叠 4：朋友圈封面 5：前景 */
    private int wallpaperType;

    public HotCollectionAdapter(Context context) {
        super(context, R.layout.view_hot_collection_item, true);
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder vh, int position) {
        super.onBindItemViewHolder(vh, position);
        final FlowSection section  = getItem(position);

        // Sections with null or empty tags clear the recycled row and return here.
        if(section == null || section.tags == null || section.tags.size() <= 0){
            vh.setText(R.id.tv_title, "");
            // The click listeners and grid adapter are cleared as well, so a reused row does not
            // keep acting on the section it showed before.
            vh.findView(R.id.tv_more).setOnClickListener(null);
            GridView emptyGrid = (GridView) vh.findView(R.id.grid_view);
            emptyGrid.setAdapter(null);
            emptyGrid.setOnItemClickListener(null);
            return;
        }

        vh.setText(R.id.tv_title, section.subtitle);

        // Opens the full list for this section. Types 2 to 5 each have their own list activity,
        // and 1 or any other value falls to the static list. The title, page type 7 and section id
        // travel as extras.
        vh.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(2 == wallpaperType){
                    intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                }else if(3 == wallpaperType){
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperCommonListActivity.class);
                } else if (4 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), WXCircleCoverCommonListActivity.class);
                } else if (5 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), ForegroundWallpaperCommonListActivity.class);
                }else {
                    intent.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);
                }

                intent.putExtra("extra_title", section.subtitle);
                intent.putExtra("extra_page_type", 7);
                intent.putExtra("extra_res_id", section.id);
                ActivityLauncher.launch(AppGlobals.getContext(), intent);

                // Analytics defaults to the static count id with the collection-click event. Types
                // 2 and 3 change only the count id, while 4 and 5 also use their own event names.
                int countId = 30000006;
                int eventName = R.string.wallpaper_collection_click;
                if(2 == wallpaperType){
                    countId = 30000013;
                }else if(3 == wallpaperType){
                    countId = 31000010;
                } else if (4 == wallpaperType) {
                    countId = 32980008;
                    eventName = R.string.wx_circle_cover_click_more;
                } else if (5 == wallpaperType) {
                    countId = 32980004;
                    eventName = R.string.foreground_click_more;
                }

                Analytics.onEvent(AppGlobals.getContext(),countId,eventName);

            }
        });

        final List<FlowTag> tags = section.tags;
        // ids is filled only for types 2 and 5, whose launchers take the whole id list with the
        // tapped index; other types leave it all zeros and use tag.id directly. For example, tags
        // 11, 12 and 13 give ids {11, 12, 13}, and tapping the second opens at index 1.
        final long[] ids = new long[tags.size()];

        if (2 == wallpaperType
                || 5 == wallpaperType) {
            for(int size = 0; size < tags.size(); size++){
                ids[size] = tags.get(size).id;
            }
        }

        GridView gridView = (GridView) vh.findView(R.id.grid_view);
        // A new grid adapter is made on every bind, wrapping this section's tags, and each item id
        // is simply its position.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tags.size();
            }

            @Override
            public Object getItem(int position) {
                return tags.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when the GridView offers no recycled view. The thumbnail is loaded
                // from the tag's extra field on every call, so a recycled cell is pointed at the
                // current tag's image.
                if(convertView == null){
                    convertView = View.inflate(context,R.layout.view_simple_video_item, null);
                }

                FlowTag flowTag = tags.get(position);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_thumb);
                ImageLoader.getInstance().displayImage(flowTag.extra, imageView, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);

                return convertView;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network connection the tap shows a toast and opens nothing.
                if(!NetworkUtils.isNetworkConnected(context)){
                    ToastUtil2.showToast(context, R.string.personal_center_no_network);
                    return;
                }
                FlowTag tag = tags.get(position);

                // Type 2 passes the id array and tapped index to the video launcher. Types 3, 4
                // and the default static branch send the tapped id as a String resId, plus a
                // source constant and the section id. Only types 4 and 5 log an analytics event on
                // a thumbnail tap.
                if(2 == wallpaperType){
                    VideoDetailLauncher.launch(context, ids, position);
                }else if(3 == wallpaperType){
                    Intent intent = new Intent(context,  QQWechatWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", String.valueOf(tag.id));
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_QQWECHAT_TAG_LIST);// 来自tag列表页
                    intent.putExtra("extraId", section.id);
                    ActivityLauncher.launch(context, intent);

                } else if (4 == wallpaperType) {
                    Intent intent = new Intent(context, WXCircleCoverMultiDetailActivity.class);
                    intent.putExtra("resId", String.valueOf(tag.id));
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_WX_CIRCLE_COVER_TAG_LIST);// 来自tag列表页
                    intent.putExtra("extraId", section.id);
                    ActivityLauncher.launch(context, intent);

                    Analytics.onEvent(AppGlobals.getContext(), 32980008, R.string.wx_circle_cover_click_wp);

                } else if (5 == wallpaperType) {
                    AppVideoDetailVerticalActivityForForeground.start(context, ids, position, 0, AnalyticsConstants.FROM_FOREGROUND_TAG_LIST, section.id);

                    Analytics.onEvent(AppGlobals.getContext(), 32980004, R.string.foreground_click_wp);

                } else {
                    Intent intent = new Intent(context,  StaticWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", String.valueOf(tag.id));
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_STATIC_TAG_LIST);// 来自tag列表页
                    intent.putExtra("extraId", section.id);
                    ActivityLauncher.launch(context, intent);
                }
            }
        });
    }

    @Override
    protected ListResult<FlowSection> requestData(Bundle bundle) {
        // Read on every request, so the latest bundle's type drives both the fetch and later taps;
        // a missing key gives 0.
        wallpaperType = bundle.getInt("extra_wallpaper_type");

        ListResult<FlowSection> result  = null;
        // Type 1 uses the picture-collection call. Every other value, 0 and 2 included, uses the
        // typed-topics call, with model type 71 unless the type is 3, 4 or 5.
        if(1 == wallpaperType){
            result = ContentApi.fetchPicCollections2(pageIndex , pageSize);

        }else{
            int modelType = 71;//默认视频类型
            if(3 == wallpaperType){
                modelType = 80026;
            } else if (4 == wallpaperType) {
                modelType = 80033;
            } else if (5 == wallpaperType) {
                modelType = 80034;
            }
            result = ContentApi.fetchTypedTopics(modelType, pageIndex , pageSize);
        }

        return result;
    }
}
