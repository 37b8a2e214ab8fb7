/*
 * Lists topic sections fetched page by page through ContentApi.fetchTopicPage. Each row shows a
 * title, a "more" link and a grid of video thumbnails. bindTopic routes the "more" link to one of
 * two activities by sectionOrder and fills the row's GridView with a new BaseAdapter over the
 * section's items. Tapping a thumbnail passes the ids of every item in that section, plus the
 * tapped position, to VideoDetailLauncher.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.ResourceSection;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.List;

/**
 * 视频tab 话题item - adapter
 */
public class VideoTopicAdapter extends EnhanceRecyclerAdapter<ResourceSection> {

    /**
     * Kept for inflating grid cells, logging analytics events and launching the detail screen.
     */
    private Context context;

    public VideoTopicAdapter(Context context) {
        super(context, R.layout.view_video_topic_item, true);
        this.context = context;
    }

    @Override
    protected void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        ResourceSection item = getDataItem(position);
        // A section with a null or empty item list is not bound, so its holder keeps whatever an
        // earlier bind set.
        if (item != null && item.sectionItems != null && item.sectionItems.size() > 0) {
            bindTopic(holder, item);
        }
    }

    @Override
    protected ListResult<ResourceSection> loadData(Bundle bundle) {
        return ContentApi.fetchTopicPage(pageIndex, pageSize);
    }

    private void bindTopic(BaseRecyclerViewHolder holder, final ResourceSection section) {
        holder.setText(R.id.tv_title, section.sectionTitle);
        holder.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(context, 32800007,
                        R.string.main_video_tab_topic_click_more);
                // sectionOrder 0 opens the topic list with sectionType as a string and the title,
                // and 1 opens the template works collection. Any other value only logs the click.
                // Both starts use the application context from AppGlobals.
                if (section.sectionOrder == 0) {
                    TopicListActivity.start(AppGlobals.getContext(),
                            String.valueOf(section.sectionType), section.sectionTitle);
                } else if (section.sectionOrder == 1) {
                    TemplateWorksCollectionActivity.start(AppGlobals.getContext(),
                            String.valueOf(section.sectionType));
                }
            }
        });
        final List<MediaItem> items = section.sectionItems;
        // Ids are parsed once per bind in item order, so grid position pos maps to ids[pos]. A
        // non-numeric id makes Long.parseLong throw NumberFormatException during binding.
        final long[] ids = new long[items.size()];
        for (int i =0; i < items.size(); ++ i) {
            ids[i] = Long.parseLong(items.get(i).id);
        }
        GridView gridView = (GridView) holder.getView(R.id.grid_view);
        // A fresh grid adapter is set on every bind, holding a reference to this section's item
        // list.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Reuses the recycled cell view when the grid supplies one, and otherwise inflates
                // the simple video layout without a parent.
                if (view == null) {
                    view = View.inflate(context, R.layout.view_simple_video_item,
                            null);
                }
                ImageView thumb = (ImageView) view.findViewById(R.id.iv_thumb);
                ImageLoader.getInstance().displayImage(items.get(i).thumbUrl, thumb,
                        ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
                return view;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                    long l) {
                Analytics.onEvent(context, 32800007,
                        R.string.main_video_tab_topic_click_video);
                // The tapped position indexes into ids, the same order the grid shows.
                VideoDetailLauncher.launch(context, ids, pos);
            }
        });
    }
}
