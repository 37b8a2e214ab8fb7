/*
 * Shows option tags in a paged grid and tracks which ones the user has picked, allowing several at
 * once. Selection lives in one map keyed by tag id, so toggleTag, isTagSelected and onBindItem all
 * read the same state. toggleTag also keeps a running text length and redraws the list so the
 * selected style updates.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.OptionTagItem;

/**
 * 选项标签适配器, 支持多选
 */
public class OptionTagAdapter extends EnhanceRecyclerAdapter<OptionTagItem> {

    /**
     * Keyed by tag id, so items that share an id share one selection slot.
     */
    private SparseArray<OptionTagItem> selectedTags;
    /**
     * Each selected tag adds its name length plus 2. For example, selecting "cat" adds 5 and
     * deselecting it subtracts 5 again.
     */
    private int selectedTextLength;     //选中标签文字所占用的总长度

    public OptionTagAdapter(Context context, int columnCount) {
        super(context, columnCount, true);
        selectedTextLength = 0;
        selectedTags = new SparseArray<>();
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder viewHolder, int position) {
        super.onBindItem(viewHolder, position);
        OptionTagItem item = getItemData(position);
        if (item != null) {
            // The item with id -1 is shown without the "#" prefix.
            if (item.id != -1) {
                viewHolder.setText(R.id.tv_option_tag, "#" + item.name);
            } else {
                viewHolder.setText(R.id.tv_option_tag, item.name);
            }
            // Selection is set both ways because a recycled holder keeps the previous row's state.
            if (selectedTags.get(item.id) != null) {
                viewHolder.setSelected(R.id.tv_option_tag, true);
            } else {
                viewHolder.setSelected(R.id.tv_option_tag, false);
            }
        }
    }

    @Override
    protected LoadResult<OptionTagItem> loadData(Bundle args) {
        // The first argument is fixed at 1; page and size come from the base class's current
        // paging state.
        return VideoRepository.loadOptionTags(1, pageIndex, pageSize);
    }

    /**
     * 切换选中状态
     */
    public void toggleTag(OptionTagItem item) {
        if (item != null) {
            if (selectedTags.get(item.id) != null) {
                selectedTags.remove(item.id);
                selectedTextLength -= (item.name.length() + 2);
            } else {
                selectedTags.put(item.id, item);
                selectedTextLength += (item.name.length() + 2);
            }
            notifyDataChanged();
        }
    }

    /**
     * 某标签是否已选中
     */
    public boolean isTagSelected(int tagId) {
        return (selectedTags.get(tagId)!=null);
    }

    /**
     * 获取所有已选中标签
     */
    public SparseArray<OptionTagItem> getSelectedTags() {
        // Returns the live map, so callers see later toggles, and any change they make alters the
        // selection itself.
        return selectedTags;
    }

    public int getSelectedTextLength() {
        return selectedTextLength;
    }

}
