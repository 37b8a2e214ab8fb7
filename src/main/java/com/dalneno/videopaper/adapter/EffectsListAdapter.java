/*
 * Shows a list of EffectInfo as square animated previews, each with a name and an optional VIP or
 * trial badge. onCreateViewHolder inflates the item layout into an EffectViewHolder that carries
 * the click listener and the showVip flag. onBindViewHolder casts the holder and calls bind, which
 * sizes the preview, fills the views, starts playback and wires the click.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;

import nordaria.common.DisplayUtil;
import nordaria.app.AppGlobals;

import java.util.List;

public class EffectsListAdapter extends RecyclerView.Adapter {
    private boolean showVip;
    private OnItemClickListener listener;
    /**
     * Held by reference; getItemCount calls size() on it, so it must not be null.
     */
    private List<EffectInfo> effects;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindEffectHolder((EffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateEffectHolder(parent, viewType);
    }

    /**
     * This constructor shows the VIP/trial badge.
     */
    public EffectsListAdapter(List<EffectInfo> effects, OnItemClickListener listener) {
        this(effects, listener, true);
    }

    public EffectsListAdapter(List<EffectInfo> effects, OnItemClickListener listener, boolean showVip) {
        this.effects = effects;
        this.listener = listener;
        this.showVip = showVip;
    }

    public EffectViewHolder onCreateEffectHolder(ViewGroup parent, int viewType) {
        // Inflated without a root; the parent is kept only to pass to the click listener.
        return new EffectViewHolder(parent, View.inflate(parent.getContext(), R.layout.effects_list_item, null), listener, showVip);
    }

    public void onBindEffectHolder(EffectViewHolder holder, int position) {
        // The position indexes straight into effects.
        holder.bind(effects.get(position), position);
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        private ScaleGifImageView previewView;
        private TextView nameView;
        private TextView vipMaskView;
        private OnItemClickListener listener;
        private ViewGroup parent;
        private Boolean showVip;

        public EffectViewHolder(ViewGroup parent, View itemView, OnItemClickListener listener, boolean showVip) {
            super(itemView);

            this.parent = parent;
            this.listener = listener;
            this.showVip = showVip;
            previewView = (ScaleGifImageView) itemView.findViewById(R.id.gif_preview);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            vipMaskView = (TextView) itemView.findViewById(R.id.img_vip_mask);
        }

        void bind(final EffectInfo info, final int position) {
            Context context = itemView.getContext();
            // The side length is the screen width minus 15 dp, divided by three, and is used for
            // both dimensions; with 1080 px and dipToPx returning 45 that is 345 px.
            int thumbSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 15f)) / 3;
            // The cast requires the preview to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
            params.width = thumbSize;
            params.height = thumbSize;

            itemView.setTag(info);
            nameView.setText(info.name);
            // When showVip is false the badge is hidden, whatever the effect's vip flag is.
            if (showVip) {
                vipMaskView.setVisibility(View.VISIBLE);
                if (info.vip) {
                    vipMaskView.setText(null);
                    vipMaskView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);
                } else {
                    vipMaskView.setText(R.string.diy_trial);
                    vipMaskView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                vipMaskView.setVisibility(View.GONE);
            }
            previewView.setCornerRadius(DisplayUtil.dipToPx(AppGlobals.getContext(), 6f));
            previewView.setData(info.gifUrl, info.thumbUrl, null);
            previewView.loadPreview();
            previewView.startPlay();

            // Only the preview is clickable. It reports the position captured at bind time and the
            // item view's id, and does nothing when no listener was given.
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(parent, itemView, position, itemView.getId());
                    }
                }
            });
        }
    }
}
