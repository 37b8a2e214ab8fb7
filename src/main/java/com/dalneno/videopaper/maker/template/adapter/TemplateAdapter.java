/*
 * RecyclerView adapter that draws one cell per TemplateItem and tracks a single selection.
 * onBindViewHolder gives position 0 a cancel look and every other position its preview image,
 * resizing each cell to the size set by setItemSize. Clicks land on a cell's background view,
 * which carries its holder as a tag. onClick moves the selection mark to that cell, remembers the
 * view and item, and reports the item's id to the OnItemSelectedListener. selectedView and
 * selectedItem are shared by onBindViewHolder and onClick.
 */
package com.dalneno.videopaper.maker.template.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.videomaker.R;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    List<TemplateItem> items;
    LayoutInflater inflater;
    OnItemSelectedListener listener;
    int itemWidth;
    int itemHeight;
    /**
     * Background view of the marked cell; onClick reads its tag to hide the old mark.
     */
    View selectedView;
    TemplateItem selectedItem;

    public TemplateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemSize(int itemW, int itemH) {
        this.itemWidth = itemW;
        this.itemHeight = itemH;
    }

    public void setItems(List<TemplateItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(inflater.inflate(R.layout.maker_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null)
            return;
        TemplateViewHolder tvh = (TemplateViewHolder) holder;
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (position == 0) {
            ((TemplateViewHolder) holder).noPreview.setBackgroundResource(R.drawable.maker_template_cancle);
            ((TemplateViewHolder) holder).background.setBackgroundResource(R.drawable.maker_template_item_cancle_bg);
            tvh.noPreview.setVisibility(View.VISIBLE);
            tvh.preview.setImageDrawable(null);
        } else {
            // Holders are recycled, so a holder that last showed position 0 must get back the
            // background captured when it was created.
            tvh.background.setBackgroundDrawable(tvh.defaultBackground);
        }
        // The size is written into the existing params so each cell matches the span computed by
        // TemplateView.
        ViewGroup.LayoutParams params = tvh.background.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        }
        TemplateItem item = items.get(position);
        if (position != 0) {
            tvh.noPreview.setVisibility(View.GONE);
            tvh.preview.setImageResource(item.previewRes);
        }
        tvh.preview.setVisibility(View.VISIBLE);
        // Identity comparison: a freshly built list holds new objects, so after setItems with a
        // new list no cell shows the mark until one is clicked.
        if (item == selectedItem) {
            tvh.selectedMark.setVisibility(View.VISIBLE);
            tvh.selectedMark.setBackgroundResource(R.drawable.maker_template_selected);
            // Records this background so a later click can clear the mark drawn here.
            selectedView = tvh.background;
        } else {
            tvh.selectedMark.setVisibility(View.GONE);
        }

        tvh.setTemplate(item);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        if (selectedView != null) {
            TemplateViewHolder previousHolder = (TemplateViewHolder) selectedView.getTag();
            previousHolder.selectedMark.setVisibility(View.GONE);
        }
        TemplateViewHolder tag = (TemplateViewHolder) view.getTag();
        tag.selectedMark.setVisibility(View.VISIBLE);
        tag.selectedMark.setBackgroundResource(R.drawable.maker_template_selected);
        selectedView = view;
        selectedItem = tag.template;
        // The listener gets the template id (for example 4 for the first front item), not the
        // adapter position.
        listener.onItemSelected(tag.template.id);
    }

    /** Redraws the cell of a template whose archive is now ready. */
    public void notifyTemplateReady(TemplateBean bean, int position) {
        // notifyItemChanged rebinds only this position through onBindViewHolder.
        notifyItemChanged(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        /**
         * call back when user select a template item.
         */
        void onItemSelected(int templateId);
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView newLabel;
        ImageView downloadLabel;
        ImageView preview;
        View background;
        View selectedMark;
        ImageView noPreview;
        TemplateItem template;
        Drawable defaultBackground;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            // Both the item view and its background carry the holder as their tag, and only the
            // background is wired to onClick.
            itemView.setTag(this);
            this.newLabel = (ImageView) itemView.findViewById(R.id.new_label);
            this.downloadLabel = (ImageView) itemView.findViewById(R.id.download_label);
            this.preview = (ImageView) itemView.findViewById(R.id.preview);
            this.background = itemView.findViewById(R.id.bg);
            // Captured once per holder so onBindViewHolder can restore it after position 0 applied
            // the cancel background.
            this.defaultBackground = this.background.getBackground();
            this.background.setTag(this);
            this.background.setOnClickListener(TemplateAdapter.this);
            selectedMark = itemView.findViewById(R.id.selected);
            this.noPreview = (ImageView) itemView.findViewById(R.id.no_preview);
        }

        public void setTemplate(TemplateItem template) {
            this.template = template;
        }
    }
}
