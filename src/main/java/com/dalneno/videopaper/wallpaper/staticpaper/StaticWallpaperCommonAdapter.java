/*
 * Shows static wallpaper cards in a RecyclerView and supplies their pages of data.
 * createDataSource reads the page type and resource id from the Bundle it is given and stores them
 * in fields, then uses the page type to pick which ContentApi list call to make. bindCard later
 * reads the same pageType field to decide which price, title and info views each card shows.
 * acceptNew, the IndexedDataSource hook, rejects null items and items whose title is already in
 * seenIds. reset clears seenIds before the base reset, so titles from an earlier load do not block
 * items that arrive after it.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StaticWallpaperCommonAdapter extends EnhanceRecyclerAdapter
        implements IndexedDataSource<WallpaperStaticBean> {


    /**
     * Every position reports view type 0, so every card uses the same layout.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider viewTypeProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int layoutType) {
            return R.layout.item_wallpaper_static_card;
        }
    };

    private Context context;
    /**
     * Starts at 6, the default list type, until createDataSource reads a page type from a non-null
     * Bundle.
     */
    private int pageType=6;
    private String resId="";

    // ids of items already added, used to skip duplicates
    private Set<String> seenIds = new HashSet<>();

    public StaticWallpaperCommonAdapter(Context context) {
        super(context, viewTypeProvider);
        this.context = context;
        // The adapter acts as its own IndexedDataSource, which is where acceptNew comes from.
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, int position) {
        // Base binding runs first. Only a non-null bean from getBean gets the card-specific views
        // filled in.
        super.bindItem(holder, position);
        WallpaperStaticBean item = getBean(position);
        if (item != null) {
            bindCard(holder, item);
        }
    }

    private void bindCard(final BaseRecyclerViewHolder holder, WallpaperStaticBean bean) {
        holder.setItem(bean);
        // The thumbnail image source is taken from bean.author.
        holder.loadImage(R.id.iv_wallpaper_thumb, bean.author,
                ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.loadImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686",
                ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // pageType holds the value from the last createDataSource call, so cards follow the page
        // type of the most recent load.
        if(6 == pageType){
            holder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            holder.setVisibility(R.id.layout_info, View.GONE);
            ((TextView)holder.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView)holder.getView(R.id.tv_original_price)).getPaint().setAntiAlias(true);
            // A free item hides the whole price block, and no price text is set for it.
            if (bean.free) {
                holder.setVisibility(R.id.layout_price_info, View.GONE);
            }else{
                // With coinFlag set, the price is bean.pointPrice with a coin icon, and the
                // original price is hidden.
                if(AppConfig.coinFlag) {
                    holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                    holder.setVisibility(R.id.tv_original_price, View.GONE);
                    TextView mPrice = (TextView) holder.getView(R.id.tv_promotion_price);
                    // Concatenating with "" turns the number into text, so setText gets a
                    // CharSequence rather than an int that would be read as a resource id.
                    mPrice.setText(""+bean.pointPrice);
                    mPrice.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4));
                    mPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }else {
                    //1优惠价  原价 2销售价  原价  3显示原价
                    if (bean.discount != null && bean.discount.discountPrice > 0) {
                        // A positive discountPrice takes priority. It shows as the promotion
                        // price, with originalPrice beside it, struck through by the paint flag
                        // set above.
                        holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                        holder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                        holder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.discount.discountPrice));
                        holder.setText(R.id.tv_original_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                    } else {
                        // salePrice is checked only when there is no positive discount. It is
                        // shown the same way, with originalPrice struck through beside it.
                        if (bean.salePrice > 0) {
                            holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                            holder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                            holder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.salePrice));
                            holder.setText(R.id.tv_original_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                        } else {
                            // With neither a discount nor a sale price, originalPrice is shown in
                            // the promotion view and the struck-through view is hidden.
                            holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                            holder.setVisibility(R.id.tv_original_price, View.GONE);
                            holder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                        }
                    }
                }
            }

        }else if(7 == pageType){
            // Page types 7 and 8 hide both the price block and the info block.
            holder.setVisibility(R.id.layout_price_info, View.GONE);
            holder.setVisibility(R.id.layout_info, View.GONE);
        }else if(8 == pageType){
            holder.setVisibility(R.id.layout_price_info, View.GONE);
            holder.setVisibility(R.id.layout_info, View.GONE);
        }else if(8 == pageType){
            holder.setVisibility(R.id.layout_price_info, View.GONE);
            holder.setVisibility(R.id.layout_info, View.GONE);
        }else if(11 == pageType){
            // Page type 11 shows the subtitle and bean.getDisplayPrice() in place of the info
            // block, and shows the VIP hint unless coinFlag is set.
            holder.setVisibility(R.id.layout_info, View.GONE);
            holder.setVisibility(R.id.tv_wallpaper_title_for_vip,  View.VISIBLE);
            holder.setText(R.id.tv_wallpaper_title_for_vip,  bean.subtitle);
            holder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            holder.setVisibility(R.id.tv_original_price, View.GONE);
            holder.setText(R.id.tv_promotion_price, bean.getDisplayPrice());
            holder.setVisibility(R.id.vip_free_hint, View.VISIBLE);

            if(AppConfig.coinFlag){
                holder.setVisibility(R.id.vip_free_hint, View.GONE);
                if (!bean.free) {
                    TextView mPrice = (TextView) holder.getView(R.id.tv_promotion_price);
                    mPrice.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4));
                    mPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                } else {
                    // Recycled holders can keep the coin icon from an earlier bind, so a free item
                    // clears the drawables explicitly.
                    TextView mPrice = (TextView) holder.getView(R.id.tv_promotion_price);
                    mPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
        // Thumbnail taps go to the holder itself as the listener.
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    @Override
    protected ListResult<WallpaperStaticBean> createDataSource(Bundle extraArgs) {
        // Values from a non-null Bundle overwrite the fields. A null Bundle keeps the page type
        // and resource id from the previous call.
        if(extraArgs!=null){
            int pageType=extraArgs.getInt(StaticWallpaperCommonListActivity.EXTRA_PAGE_TYPE,6);
            String resId=extraArgs.getString(StaticWallpaperCommonListActivity.EXTRA_RES_ID);
            this.pageType=pageType;
            this.resId=resId;
        }
        ListResult<WallpaperStaticBean> result = null;
        // Any page type other than 6, 7, 8 or 11 leaves result null, and that null is returned.
        if(6 == pageType) {
            result = ContentApi.getWallpaperList(context, pageIndex, pageSize);
        }else if(7 == pageType){
            result = ContentApi.getWallpaperListByRes(context, resId, pageIndex, pageSize);
        }else if(8 == pageType){
            // The search keyword is read from the Bundle on each call and is not kept in a field.
            String keyword=extraArgs.getString("Keyword");
            result = ContentApi.searchWallpapers(context, keyword, pageIndex, pageSize);
        }else  if(11 == pageType){
            result = ContentApi.getVipWallpaperList(context, pageIndex, pageSize);
        }
        return result;
    }

    /**
     * Casts the base adapter's item at this position to the wallpaper bean type.
     */
    public WallpaperStaticBean getBean(int position) {
        return (WallpaperStaticBean) super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        // Routes the generic getItem through the typed getBean.
        return getBean(position);
    }

    /**
     * Exposed so the list screen can pass the current page index on to the detail screen.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void reset(Bundle extraArgs) {
        // Cleared before the base reset, so a fresh load is not filtered against titles seen
        // before it.
        seenIds.clear();
        super.reset(extraArgs);
    }

    /**
     * Dedupes by title: the first item with a given title is recorded and accepted. For titles A,
     * B, A the results are true, true, false.
     */
    public boolean acceptNew(List<WallpaperStaticBean> source, WallpaperStaticBean newItem) {
        if (newItem == null || seenIds.contains(newItem.title)) {
            return false;
        }
        seenIds.add(newItem.title);
        return true;
    }
}
