/*
 * Binds one little-video ad into a RecyclerView cell sized as a half-width portrait tile. Binding
 * reads the first material of the AdEntity for title, subtitle and cover, reports the show, then
 * lets the entity's ad view take over interaction. Only when that does not happen does a cover
 * click go through Adjump. The holder keeps the bound entity, so the click listener uses whatever
 * is bound at click time.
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

public class KSLittleVideoAdViewHolder extends ItemViewHolder<AdEntity,KSLittleVideoAdViewHolder.InnerViewHolder> {
    @Override
    public KSLittleVideoAdViewHolder.InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.yl_item_ad_qs_videoview, parent, false);
        return new InnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(KSLittleVideoAdViewHolder.InnerViewHolder viewHolder, int position, AdEntity adEntity) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
        // The tile is half the screen wide with a 16:9 height; for a 1080-pixel screen that is 540
        // by 960.
        layoutParams.width = FSScreen.getScreenWidth(viewHolder.itemView.getContext()) / 2;
        layoutParams.height = layoutParams.width * 16 / 9;

        // An entity with no materials cannot be drawn, so the cell is collapsed to zero height
        // instead of being removed from the list.
        if(adEntity==null
                || adEntity.getMaterials()==null
                || adEntity.getMaterials().size()==0){
            layoutParams.height = 0;
            viewHolder.rootView.setLayoutParams(layoutParams);
            return;
        }else{
            viewHolder.rootView.setLayoutParams(layoutParams);
        }

        viewHolder.adEntity = adEntity;
        AdEntity.Material material = adEntity.getMaterials().get(0);

        // The title always starts with the ad label, followed by a space and the material title
        // when it has one.
        viewHolder.title.setText(TextUtils.isEmpty(material.getTitle()) ? "[广告]" :
                "[广告]" + " " + material.getTitle());
        viewHolder.desc.setText(TextUtils.isEmpty(material.getSubTitle()) ? "" : material.getSubTitle());
        // The show is reported on every bind, including rebinds of the same entity after
        // scrolling.
        AdReport.getInstance().reportShow(adEntity, viewHolder.rootView);
        ImageLoader.loadWithDefault(viewHolder.cover, material.getImg(), android.R.color.black);

        //区分不同的广告源，分别进行展示
        boolean isRegister = adEntity.getAdView() != null?
                adEntity.getAdView().registerInteraction(false,adEntity,viewHolder.container,viewHolder.cover):false;
        // Fall back to Adjump when the ad view refused to register its own interaction. With
        // no ad view, isRegister is false and Adjump handles the click.
        if (!isRegister) {
            viewHolder.cover.setOnClickListener(new VideoOnClickListener(viewHolder));
        }
    }

    /**
     * Holds the view holder rather than the entity, so the jump uses the entity of the current
     * binding.
     */
    class VideoOnClickListener implements View.OnClickListener {//VH的点击监听类，由于复用，所以需要自定义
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

    /**
     * Views of one tile plus the entity last bound to it. The cover is both the image target and
     * the fallback click target, and the container is handed to the ad view for its own
     * interaction.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder{//视频小视频
        public AdEntity adEntity;
        public TextView title;
        private ImageView cover;
        private TextView desc;
        private View rootView;
        private ViewGroup container;

        public InnerViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            this.cover = v.findViewById(R.id.cover);
            this.desc = v.findViewById(R.id.desc);
            this.rootView = v.findViewById(R.id.layout_root);
            this.container = v.findViewById(R.id.container);
        }
    }
}
