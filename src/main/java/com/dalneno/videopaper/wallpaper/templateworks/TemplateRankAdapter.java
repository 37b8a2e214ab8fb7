/*
 * Loads pages of ranked templates from ContentApi, choosing one of two module types by isStatic.
 * fetchPage runs once per page and copies unseen items into rankItems, which getItems exposes to
 * the host. On the first page it also folds the top three results into the first item's
 * topTemplates and removes the second and third, so position 0 renders them as a header.
 * getItemViewType makes position 0 the header and every other position a normal card. reloadData
 * clears both id sets, so a fresh load restarts deduplication.
 */
package com.dalneno.videopaper.wallpaper.templateworks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 模板排行榜适配器
 */
public class TemplateRankAdapter extends EnhanceRecyclerAdapter implements IndexedDataSource<TemplateBean> {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HEADER = 1;
    /**
     * Filled only by addUniqueItem and cleared on reload.
     */
    private Set<String> shownIds = new HashSet<>();
    private List<TemplateBean> rankItems = new ArrayList<>();
    /**
     * Ids already copied into rankItems, so a template returned again on a later page is not added
     * twice.
     */
    private Set<String> parsedIds = new HashSet<>();
    private boolean isStatic;
    /**
     * Maps a view type to its layout; an unknown type maps to 0.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getItemType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int layout = 0;
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    layout = R.layout.item_wallpaper_static_card;
                    break;
                case ITEM_TYPE_HEADER:
                    layout = R.layout.rank_header_item;
                    break;
                default:
                    layout = 0;
                    break;
            }
            return layout;
        }
    };

    @Override
    public Object getDataItem(int i) {
        return getItem(i);
    }

    private RankClickListener rankClickListener;

    @Override
    protected ListResult<TemplateBean> fetchPage(Bundle params) {
        // pageIndex and pageSize come from the base adapter.
        ListResult listResult = ContentApi.fetchModulesByType(isStatic ? 80028 : 80029, pageIndex, pageSize);

        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        // Page 1 restarts rankItems, but parsedIds is cleared only by reloadData.
        if (1 == pageIndex) {
            rankItems.clear();
        }
        if (listResult != null) {
            if (listResult.items != null && !listResult.items.isEmpty()) {
                for (int i = 0; i < listResult.items.size(); i++) {
                    // Skips null entries and known ids. rankItems keeps all three top items, even
                    // though two are later removed from listResult.
                    if (listResult.items.get(i) != null && !parsedIds.contains(String.valueOf(((TemplateBean) listResult.items.get(i)).id))) {
                        parsedIds.add(String.valueOf(((TemplateBean) listResult.items.get(i)).id));
                        rankItems.add((TemplateBean) listResult.items.get(i));
                    }
                }
            }
        }
        if (listResult != null && 1 == pageIndex) {
            // Forces hasNext when the first page came back full.
            if (listResult.items != null && listResult.items.size() >= pageSize) {
                listResult.getPaging().hasNext = true;
            }

            // Example: the first page returns A, B, C, D. A.topTemplates gains [A, B, C], and the
            // two removals at index 1 drop B and then C, leaving A and D. Position 0 shows the
            // header built from A, and D becomes the first card. With fewer than three items
            // nothing is folded, and the header binds an empty list.
            if (listResult.items != null && listResult.items.size() >= 3) {
                List<TemplateBean> tempList = new ArrayList<>();
                tempList.add((TemplateBean) listResult.items.get(0));
                tempList.add((TemplateBean) listResult.items.get(1));
                tempList.add((TemplateBean) listResult.items.get(2));
                ((TemplateBean) listResult.items.get(0)).topTemplates.addAll(tempList);
                listResult.items.remove(1);
                listResult.items.remove(1);
            }
        }
        return listResult;
    }

    public TemplateRankAdapter(Context context, boolean isStatic) {
        super(context, layoutProvider);
        setIndexedDataSource(this);
        this.isStatic = isStatic;
        setLoadMoreEnabled(true);
    }

    public List<TemplateBean> getItems() {
        return rankItems;
    }

    @Override
    public void onBindHolder(final BaseRecyclerViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        // The view type is read from the holder, so the header binds topTemplates and a normal
        // card binds the item itself.
        TemplateBean detailInfoBean = getItem(position);
        if (detailInfoBean == null) {
            return;
        }
        switch (holder.getViewType()) {
            case ITEM_TYPE_HEADER:
                bindRankHeader(holder, detailInfoBean.topTemplates);
                break;
            case ITEM_TYPE_NORMAL:
                bindItem(holder, detailInfoBean);
                break;
        }
    }

    private void bindRankHeader(BaseRecyclerViewHolder holder, List<TemplateBean> topTemplates){
        // Binds up to three images. Each click reports index 0 to 2, which the host looks up in
        // rankItems; those indexes match the top three when none of them was skipped as a
        // duplicate.
        if (topTemplates == null || topTemplates.isEmpty()) {
            return;
        }
        if (topTemplates.size() > 0){
            holder.setImage(R.id.iv_rank1, topTemplates.get(0).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null){
                        rankClickListener.onRankClick(0);
                    }
                }
            });
        }

        if (topTemplates.size() > 1){
            holder.setImage(R.id.iv_rank2, topTemplates.get(1).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null){
                        rankClickListener.onRankClick(1);
                    }
                }
            });
        }

        if (topTemplates.size() > 2){
            holder.setImage(R.id.iv_rank3, topTemplates.get(2).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null){
                        rankClickListener.onRankClick(2);
                    }
                }
            });
        }
    }

    private void bindItem(BaseRecyclerViewHolder holder, TemplateBean detailInfoBean){
        holder.setData(detailInfoBean);
        holder.setImage(R.id.iv_wallpaper_thumb, detailInfoBean.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setVisibility(R.id.layout_price_info, View.GONE);
        holder.setVisibility(R.id.layout_info, View.GONE);
        // The holder itself is the click listener for the thumbnail.
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the first page returned.
        if (position == 0){
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public TemplateBean getItem(int position) {
        TemplateBean detailInfoBean = (TemplateBean) super.getDataItem(position);
        return detailInfoBean;
    }

    public int getCurrentPage(){
        return pageIndex;
    }

    @Override
    public void reloadData(Bundle queryArgs) {
        // Both id sets are cleared before the base reload, so the new first page is not filtered
        // against old ids.
        shownIds.clear();
        parsedIds.clear();
        super.reloadData(queryArgs);
    }

    /**
     * Records the id and returns true only the first time it is seen. A null bean returns false,
     * and the list argument is not touched.
     */
    public boolean addUniqueItem(List<TemplateBean> wallpapers, TemplateBean bean) {
        if (bean != null && !shownIds.contains(String.valueOf(bean.id))) {
            shownIds.add(String.valueOf(bean.id));
            return true;
        }
        return false;
    }

    public void setRankClickListener(RankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    public interface RankClickListener{
        void onRankClick(int index);
    }
}
