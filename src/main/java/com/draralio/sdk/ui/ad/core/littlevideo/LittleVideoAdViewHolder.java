/*
 * Binds one little-video ad into a full-width RecyclerView cell. Click listeners on the cover and
 * on a separate click view are attached once, when the holder is created. They read the holder's
 * current entity, so they follow recycling. On bind, the first material fills title and subtitle
 * and the show is reported. The entity's ad view, if any, then registers its own interaction, and
 * in that case the cover image is hidden.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;

public class LittleVideoAdViewHolder extends ItemViewHolder<AdEntity,LittleVideoAdViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.yl_item_ad_videoview, parent, false);
        InnerViewHolder holder=new InnerViewHolder(v);
        // Attached once here; each listener looks up the bound entity only at click time.
        holder.cover.setOnClickListener(new VideoOnClickListener(holder));
        holder.clickView.setOnClickListener(new VideoOnClickListener(holder));
        return holder;
    }

    class VideoOnClickListener implements View.OnClickListener {
        InnerViewHolder holder;

        VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            jumpAd(v);
        }

        private void jumpAd(View viewClick) {
            AdEntity entity = holder.adEntity;
            Adjump.jump(viewClick.getContext(), viewClick, entity);
        }
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, AdEntity adEntity) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
        // A real ad gets the full screen width and MATCH_PARENT height, while an entity without
        // materials collapses to zero height.
        layoutParams.width = FSScreen.getScreenWidth(viewHolder.itemView.getContext());

        if(adEntity==null
                || adEntity.getMaterials()==null
                || adEntity.getMaterials().size()==0){
            layoutParams.height = 0;
            viewHolder.rootView.setLayoutParams(layoutParams);
            return;
        }else{
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            viewHolder.rootView.setLayoutParams(layoutParams);
            viewHolder.adEntity = adEntity;
            AdEntity.Material material = adEntity.getMaterials().get(0);
            // The label carries its own trailing space, so an empty title leaves just the label.
            viewHolder.title.setText(TextUtils.isEmpty(material.getTitle()) ? "[广告] " :
                    "[广告] " + material.getTitle());
            viewHolder.desc.setText(TextUtils.isEmpty(material.getSubTitle()) ? "" : material.getSubTitle());
            AdReport.getInstance().reportShow(adEntity, viewHolder.rootView);

            boolean isRegister = false;//已经注册到了第三方广告
            if(adEntity.getAdView()!=null){
                // The ad view receives the container and clickView, and its return value decides
                // whether the cover stays visible.
                isRegister = adEntity.getAdView().registerInteraction(true, adEntity, viewHolder.container, viewHolder.clickView);
            }else{
                // Without an ad view the container is emptied, so a recycled holder does not keep
                // a view added for a previous ad.
                viewHolder.container.removeAllViews();
            }
            viewHolder.cover.setVisibility(isRegister ? View.GONE : View.VISIBLE);
            // The cover is loaded even when hidden, so the holder has the image if a later bind
            // shows it.
            ImageLoader.loadWithDefault(viewHolder.cover, material.getImg(), android.R.color.black);
        }
    }

    /**
     * Besides title, subtitle and cover, holds the container used by ad views and clickView, the
     * tap target handed to them.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder{
        public AdEntity adEntity;
        public TextView title;
        private ImageView cover;
        private TextView desc;
        private View rootView;
        private ViewGroup container;
        private View clickView;
        public InnerViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            this.cover = v.findViewById(R.id.cover);
            this.desc = v.findViewById(R.id.desc);
            this.rootView = v.findViewById(R.id.layout_root);
            this.container = v.findViewById(R.id.container);
            this.clickView = v.findViewById(R.id.clickview);
        }
    }
}
