/*
 * Shows templates as rows of cover image and name, and passes a tap on a row to one listener with
 * the row's current adapter position and the template's id. setTemplates replaces the adapter's
 * own copy and redraws all rows. onBindViewHolder reads from that copy and loads each cover
 * through the shared ImageLoader.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nordaria.image.ImageOptions;

/**
 * The templates of a works-collection row in the DIY topic list: cover and name of each, a click
 * reported with its position and template id.
 */
public class DiyTemplateWorksCollectionListAdapter extends RecyclerView.Adapter<DiyTemplateWorksCollectionListAdapter.ViewHolder> {

    public interface OnTemplateClickListener {
        /**
         * parent is the tapped row's parent view and view is the row itself; id is 0 when the
         * template at that position is null.
         */
        void onTemplateClick(ViewGroup parent, View view, int position, int id);
    }

    private final Context context;
    /**
     * The adapter's own copy of the references, so later changes to the caller's list are not
     * shown until setTemplates is called again.
     */
    private final List<TemplateBean> templates = new ArrayList<>();
    private OnTemplateClickListener onTemplateClickListener;

    public DiyTemplateWorksCollectionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the adapter; every row is then rebound, with no per-item animation.
     */
    public void setTemplates(List<TemplateBean> list) {
        templates.clear();
        if (list != null) {
            templates.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public TemplateBean getTemplate(int position) {
        return templates.get(position);
    }

    /**
     * The click handler reads this field when the click happens, so a listener set or replaced
     * after binding still gets the clicks.
     */
    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.onTemplateClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // list while RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.diy_template_works_collection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Null entries are allowed: the name and image url become null and a click reports id 0.
        final TemplateBean bean = templates.get(position);
        holder.nameText.setText(bean == null ? null : bean.name);
        ImageLoader.getInstance().displayImage(bean == null ? null : bean.thumbUrl, holder.coverImage, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTemplateClickListener != null) {
                    // The position is read at click time rather than captured at bind, because
                    // rows can shift after binding.
                    int pos = holder.getAdapterPosition();
                    // bean is the template captured at bind, so the id comes from that bind while
                    // pos is read now.
                    onTemplateClickListener.onTemplateClick((ViewGroup) v.getParent(), v, pos, bean == null ? 0 : bean.id);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_template_works_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_template_works_name);
        }
    }
}
