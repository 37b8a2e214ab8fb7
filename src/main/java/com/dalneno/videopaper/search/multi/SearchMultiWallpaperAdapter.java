/*
 * Shows up to three wallpaper or template search hits as cards in a RecyclerView and opens the
 * matching detail or maker screen when one is tapped. setData fills two lists: the full result
 * list, and a preview list of its first three items. getItemCount uses the preview list, but
 * bindHolder reads the full list at the same position, which is safe because the preview is a
 * prefix of it. The pageType stored by setData decides what a card shows and what a tap opens: 8
 * opens static wallpaper detail, 9 opens QQ/WeChat wallpaper detail and 12 opens the template
 * maker.
 */
package com.dalneno.videopaper.search.multi;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.search.SearchResultView;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.widget.ScaleImageView;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.image.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchMultiWallpaperAdapter extends RecyclerView.Adapter<SearchMultiWallpaperAdapter.SearchMultiWallpaperRecyclerHolder> {

    /**
     * Full result list, handed in whole to the detail screen on a tap so it can page through every
     * result and not only the three shown.
     */
    private List<WallpaperStaticBean> allWallpapers = new ArrayList<>();
    /**
     * First three results at most; its size is the item count, so the grid never shows more than
     * three cards.
     */
    private List<WallpaperStaticBean> previewWallpapers = new ArrayList<>();

    /**
     * Selects the card layout and the click target; it starts at 8 and is replaced on every
     * setData call.
     */
    private int pageType = 8;

    private Context context;

    public SearchMultiWallpaperAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<WallpaperStaticBean> wallpapers, int pageType) {
        // The lists are cleared and refilled in place rather than replaced. A null input leaves
        // both lists empty; for example, five results give five in allWallpapers and the first
        // three in previewWallpapers.
        this.pageType = pageType;
        if (allWallpapers.size() > 0) {
            allWallpapers.clear();
        }
        if (wallpapers != null && wallpapers.size() > 0) {
            allWallpapers.addAll(wallpapers);
        }
        if (previewWallpapers.size() > 0) {
            previewWallpapers.clear();
        }
        if (wallpapers != null) {
            if (wallpapers.size() > 3) {
                previewWallpapers.addAll(wallpapers.subList(0, 3));
            } else {
                previewWallpapers.addAll(wallpapers);
            }
        }
    }

    public SearchMultiWallpaperRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the card is not attached here; RecyclerView attaches it when
        // it places the holder.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_static_card, null);
        return new SearchMultiWallpaperRecyclerHolder(contentView);
    }

    public void bindHolder(SearchMultiWallpaperRecyclerHolder holder, final int position) {
        final WallpaperStaticBean bean = allWallpapers.get(position);
        // The thumbnail URL is read from the bean's author field.
        holder.loadThumb(bean.author);
        // Only template results (pageType 12) show a title and ID. For them, subtitle is the
        // display name and title carries the numeric template ID.
        if (pageType == 12) {
            holder.setTitle(bean.subtitle);
            holder.setId(bean.title);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection a toast is shown and nothing is logged or launched.
                if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                    ToastUtil2.show(context, R.string.personal_center_no_network);
                    return;
                }
                if (pageType == 8) {
                    Analytics.logEvent(AppGlobals.getContext(), 32000005,
                            AppGlobals.getContext().getResources().getString(R.string.search_multi_click_static_wallpaper));

                    Intent intent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", bean.title);
                    intent.putExtra("pageIndex", 1);
                    // The detail screen is told more pages exist only when this list holds 20 or
                    // more items; for example, 20 gives true and 19 gives false. The detail screen
                    // starts at page 1.
                    intent.putExtra("hasNext", allWallpapers.size() >= 20);
                    ArrayList<WallpaperStaticBean> items = new ArrayList<>();
                    items.addAll(allWallpapers);
                    intent.putParcelableArrayListExtra("initList", items);
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_SEARCH_STATIC_WALLPAPER);
                    intent.putExtra("extraId", SearchResultView.keyword);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if (pageType == 9) {
                    Analytics.logEvent(AppGlobals.getContext(), 32000005,
                            AppGlobals.getContext().getResources().getString(R.string.search_multi_click_qq_wechat_wallpaper));

                    Intent intent = new Intent(context, QQWechatWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", bean.title);
                    intent.putExtra("pageIndex", 1);
                    intent.putExtra("hasNext", allWallpapers.size() >= 20);
                    // Each result is converted to the QQ/WeChat bean type before being passed as
                    // the initial list, so the detail screen receives that type and not
                    // WallpaperStaticBean.
                    ArrayList items = new ArrayList<>();
                    for (int i = 0; i < allWallpapers.size(); i++) {
                        items.add(SearchMultiView2.wallpaperToQqWechat(allWallpapers.get(i)));
                    }
                    intent.putParcelableArrayListExtra("initList", items);
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_SEARCH_QQ_WECHAT_WALLPAPER);
                    intent.putExtra("extraId", SearchResultView.keyword);
                    ActivityLauncher.start(context, intent);

                } else if (pageType == 12) {
                    Analytics.logEvent(AppGlobals.getContext(), 32000005, R.string.search_multi_click_template);
                    // Builds template beans carrying only an id, parsed from each result's title.
                    // Every title must be integer text, otherwise parseInt throws and the tap does
                    // not open the maker. The tapped item's title is passed separately as the
                    // template to start on.
                    ArrayList<TemplateBean> list = new ArrayList<>();
                    for (WallpaperStaticBean temp : allWallpapers) {
                        TemplateBean bean = new TemplateBean();
                        bean.id = Integer.parseInt(temp.title);
                        list.add(bean);
                    }
                    DiyMakeActivity.startWithTemplates(context, bean.title, 1, false, list, "",
                            "", 9);
                }
            }
        });
    }

    @Override
    public SearchMultiWallpaperRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchMultiWallpaperRecyclerHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Bounded by the preview list, so at most three items, even when allWallpapers holds more.
        return previewWallpapers.size();
    }

    /**
     * 每个item的holder
     */
    public class SearchMultiWallpaperRecyclerHolder extends RecyclerView.ViewHolder {

        private ScaleImageView thumbView;

        private LinearLayout infoLayout;

        private TextView titleView;

        private TextView idView;

        public SearchMultiWallpaperRecyclerHolder(View itemView) {
            super(itemView);

            thumbView = (ScaleImageView) itemView.findViewById(R.id.iv_wallpaper_thumb);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.layout_info);
            titleView = (TextView) itemView.findViewById(R.id.tv_wallpaper_title);
            idView = (TextView) itemView.findViewById(R.id.tv_wallpaper_id);

            // Title, price and ID views start hidden; only setTitle and setId make the title and
            // ID visible again, on template pages.
            titleView.setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_wallpaper_price).setVisibility(View.GONE);
            itemView.findViewById(R.id.layout_price_info).setVisibility(View.GONE);
            idView.setVisibility(View.GONE);

        }

        public void loadThumb(String thumbUrl) {
            ImageLoader.getInstance()
                    .displayImage(thumbUrl, thumbView, ImageOptions.VIDEO_ROUNDED_OPTIONS);

        }

        /**
         * On template pages the info row gets a weight sum of 2 so its title and ID children share
         * the row.
         */
        public void setTitle(String title) {
            if (pageType == 12) {
                infoLayout.setWeightSum(2.0f);
            }
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(title);
        }

        public void setId(String id) {
            if (idView.getVisibility() != View.VISIBLE) {
                idView.setVisibility(View.VISIBLE);
            }
            // The ID text must parse as an int; it is formatted into the diy_template_id string.
            idView.setText(String.format(context.getString(R.string.diy_template_id),
                    Integer.parseInt(id)));
        }

    }
}
