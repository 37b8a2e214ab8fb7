/*
 * Loads and binds paged template search results for the search screen. Each page is fetched from
 * ContentApi using the static search keyword, with the adapter's pageIndex and pageSize. Cards
 * show thumbnail, name, formatted ID and a static or dynamic type label. A refresh empties the
 * list on screen before the base class reloads.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.search.SearchResultView;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

public class SearchTemplateAdapter extends EnhanceRecyclerAdapter<TemplateBean> {

    public SearchTemplateAdapter(Context context, int itemViewType) {
        super(context, itemViewType, true);
        // Paging starts at page 1, and getPage reports this counter to callers.
        pageIndex = 1;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final TemplateBean bean = getItem(position);
        holder.setImage(R.id.iv_thumb, bean.thumbUrl, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
        holder.setText(R.id.tv_template_name, bean.name);
        String id = AppGlobals.getContext().getString(R.string.diy_template_id);
        holder.setText(R.id.tv_template_id, String.format(id, bean.id));

        // Visibility 0 equals View.VISIBLE; the label is reset to visible first because recycled
        // holders may have had it hidden by the last branch.
        holder.setVisibility(R.id.tv_type_name, 0);
        // Type 80028 is labeled as a static template and 80029 as a dynamic one; any other type
        // hides the label.
        if (bean.type == 80028) {
            holder.setText(R.id.tv_type_name, "" + AppGlobals.getContext().getString(R.string.diy_static_template));
        } else if (bean.type == 80029) {
            holder.setText(R.id.tv_type_name, "" + AppGlobals.getContext().getString(R.string.diy_dynamic_template));
        } else {
            holder.setVisibility(R.id.tv_type_name, View.GONE);
        }
    }

    @Override
    public void refreshData(Bundle params) {
        // Existing items are cleared and the view notified before reloading, so old results
        // disappear at once instead of staying until the new page arrives.
        getItems().clear();
        notifyDataSetChanged();
        super.refreshData(params);
    }

    @Override
    protected ListResult<TemplateBean> createLoader(Bundle params) {
        // The keyword is read from SearchResultView at each load, so a new search followed by a
        // refresh uses the new term; the second argument is always an empty string.
        return ContentApi.searchTemplates(SearchResultView.keyword, "",
                pageIndex, pageSize);
    }

    public int getPage() {
        return pageIndex;
    }

}
