/*
 * Feeds a three-column wallpaper grid with paged lists and draws each card's price area according
 * to a page type. createLoader reads the page type and resource id from the request Bundle into
 * fields, then picks the matching ContentApi list call for the current page. bindBean uses those
 * same fields when it draws cards, so the arguments passed to refreshData or loadMore decide both
 * what loads and how it looks. The adapter acts as its own indexed data source. A set of seen
 * titles, cleared on each refresh, lets addUnique report whether a bean is new.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;

import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QQWechatWallpaperCommonAdapter extends EnhanceRecyclerAdapter implements IndexedDataSource<WallpaperQQWechatBean> {
    /**
     * Every position uses view type 0 and the static card layout, so all holders have the same
     * shape.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider viewTypeProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_wallpaper_static_card;
        }
    };

    private Context context;
    /**
     * Defaults to 6, the case that loads promotion wallpapers, until createLoader reads a value
     * from the arguments.
     */
    private int pageType = 6;
    private String resId = "";
    /**
     * Holds titles already accepted by addUnique. refreshData clears it so the reloaded first page
     * is not treated as duplicates.
     */
    private Set<String> seenIds = new HashSet<>();

    public QQWechatWallpaperCommonAdapter(Context context) {
        super(context, viewTypeProvider);
        this.context = context;
        // Because this adapter is its own indexed source and load-more is on, the base class can
        // ask for further pages through createLoader.
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
    }

    @Override
    public void bindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        super.bindViewHolder(viewHolder, position);

        // If getBean returns null, binding is skipped and the holder keeps only what the base
        // binding set.
        WallpaperQQWechatBean bean = getBean(position);
        if (bean != null)
            bindBean(viewHolder, bean);
    }

    private void bindBean(BaseRecyclerViewHolder viewHolder, WallpaperQQWechatBean bean) {
        // The bean is stored as the holder's tag, and the holder is later set as the thumbnail's
        // click listener, so the clicked card's bean travels with the holder.
        viewHolder.setTag(bean);

        // The thumbnail URL is taken from bean.author.
        viewHolder.displayImage(R.id.iv_wallpaper_thumb, bean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        //用uri格式的本地图片
        viewHolder.displayImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686", ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // Type 6 shows the price block and hides the info block. A free bean hides the whole price
        // block. Coin mode shows pointPrice with a coin icon. Otherwise a discount above zero wins
        // over a sale price above zero, and if there is neither, only the original price appears.
        if (6 == pageType) {
            viewHolder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            viewHolder.setVisibility(R.id.layout_info, View.GONE);

            ((TextView) viewHolder.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
            ((TextView) viewHolder.getView(R.id.tv_original_price)).getPaint().setAntiAlias(true);//去掉锯齿

            if (bean.free) {
                viewHolder.setVisibility(R.id.layout_price_info, View.GONE);
            } else {
                if (AppConfig.coinFlag) {
                    viewHolder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_original_price, View.GONE);
                    TextView tvPromotionPrice = (TextView) viewHolder.getView(R.id.tv_promotion_price);
                    tvPromotionPrice.setText("" + bean.pointPrice);//积分
                    tvPromotionPrice.setCompoundDrawablePadding(DisplayUtil.dpToPx(AppGlobals.getContext(), 4));
                    tvPromotionPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);//积分
                } else {
                    // Example: with discountPrice 5 and originalPrice 10, the promotion text shows
                    // ￥ and the formatted 5, and the struck-through text shows ￥ and the formatted
                    // 10.
                    if (bean.discount != null && bean.discount.discountPrice > 0) {
                        viewHolder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                        viewHolder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                        viewHolder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.discount.discountPrice));
                        viewHolder.setText(R.id.tv_original_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                    } else if (bean.salePrice > 0) {
                        viewHolder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                        viewHolder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                        viewHolder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.salePrice));
                        viewHolder.setText(R.id.tv_original_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                    } else {
                        viewHolder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                        viewHolder.setVisibility(R.id.tv_original_price, View.GONE);
                        viewHolder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.formatPrice(bean.originalPrice));
                    }
                }
            }
        } else if (7 == pageType) {
            // Types 7, 8 and 9 hide both the price and info blocks, so only the two images remain.
            viewHolder.setVisibility(R.id.layout_price_info, View.GONE);
            viewHolder.setVisibility(R.id.layout_info, View.GONE);
        } else if (8 == pageType) {
            viewHolder.setVisibility(R.id.layout_price_info, View.GONE);
            viewHolder.setVisibility(R.id.layout_info, View.GONE);
        } else if (9 == pageType) {
            viewHolder.setVisibility(R.id.layout_price_info, View.GONE);
            viewHolder.setVisibility(R.id.layout_info, View.GONE);
        } else if (11 == pageType) {
            // Type 11 shows the subtitle in the VIP title view and the display price without an
            // original price. The VIP free hint is shown unless coin mode is on. In coin mode the
            // hint is hidden and the coin icon is added for paid beans or cleared for free ones.
            // Clearing it matters because a recycled holder may still carry the icon from an
            // earlier bind.
            viewHolder.setVisibility(R.id.layout_info, View.GONE);
            viewHolder.setVisibility(R.id.tv_wallpaper_title_for_vip, View.VISIBLE);
            viewHolder.setText(R.id.tv_wallpaper_title_for_vip, bean.subtitle);
            viewHolder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            viewHolder.setVisibility(R.id.tv_original_price, View.GONE);
            viewHolder.setText(R.id.tv_promotion_price, bean.getDisplayPrice());
            viewHolder.setVisibility(R.id.vip_free_hint, View.VISIBLE);
            if (AppConfig.coinFlag) {
                viewHolder.setVisibility(R.id.vip_free_hint, View.GONE);
                if (!bean.free) {
                    TextView tvPromotionPrice = (TextView) viewHolder.getView(R.id.tv_promotion_price);
                    tvPromotionPrice.setCompoundDrawablePadding(DisplayUtil.dpToPx(AppGlobals.getContext(), 4));
                    tvPromotionPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);//积分
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_promotion_price)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
        viewHolder.setOnClickListener(R.id.iv_wallpaper_thumb, viewHolder);
    }

    @Override
    protected ListResult<WallpaperQQWechatBean> createLoader(Bundle args) {
        ListResult<WallpaperQQWechatBean> loader = null;
        // A null Bundle keeps the previous page type and resource id, so the last kind of list is
        // requested again.
        if (args != null) {
            pageType = args.getInt(QQWechatWallpaperCommonListActivity.EXTRA_PAGE_TYPE, 6);
            resId = args.getString(QQWechatWallpaperCommonListActivity.EXTRA_RES_ID);
        }
        // Any page type without a branch here returns a null loader.
        if (6 == pageType) {
            loader = ContentApi.loadPromotionWallpapers(pageIndex, pageSize);
        } else if (7 == pageType) {
            loader = ContentApi.loadWallpapersByResId(resId, pageIndex, pageSize);
        } else if (9 == pageType) {
            // The search term is read from the same Bundle under the key Keyword.
            String keyword = args.getString("Keyword");
            loader = ContentApi.searchWallpapers(keyword, pageIndex, pageSize);
        } else if (11 == pageType) {
            loader = ContentApi.loadVipWallpapers(pageIndex, pageSize);
        }
        return loader;
    }

    public WallpaperQQWechatBean getBean(int position) {
        return (WallpaperQQWechatBean) super.getItem(position);
    }

    /**
     * pageIndex is the base adapter's current page counter. The list activity passes it to the
     * detail screen so paging can continue from there.
     */
    public int getPage() {
        return pageIndex;
    }

    @Override
    public void refreshData(Bundle args) {
        // Clearing happens before the base refresh so titles from the old list cannot block the
        // reloaded first page.
        seenIds.clear();
        super.refreshData(args);
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getBean so getItem and getBean return the same typed object.
        return getBean(position);
    }

    //防止重复loadmore多的数据，这样就不会数据重复了
    public boolean addUnique(List<WallpaperQQWechatBean> dstBeans, WallpaperQQWechatBean bean) {
        // Uniqueness is keyed on the title field. A null bean or a repeated title returns false,
        // and only a new title is recorded. Example: beans titled A, B, A give true, true, false.
        boolean isUnique = false;
        if (bean != null && !seenIds.contains(bean.title)) {
            seenIds.add(bean.title);
            isUnique = true;
        }
        return isUnique;
    }
}
