/*
 * Interleaves full-screen native ads with foreground video items, on top of the foreground detail
 * adapter, using a single constructor. Pages pass through insertAds to gain AdPlaceholder rows.
 * bindItem gives each placeholder an ad from the NativeAdLoader the first time it is shown, and
 * tops the loader up when it runs low. Lifecycle calls are forwarded to the bound ads, and while
 * ads are disabled a selection removes every placeholder and returns the adjusted position.
 */
package com.dalneno.videopaper.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.corelib.bean.VideoBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;

import nordaria.ad.AdPlaceholder;
import nordaria.net.ServerResult;
import nordaria.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_videodetail.R;

/***
 * 原广告配合视频详情
 */
public abstract class BaseAdVideoDetailAdapterForForeground extends BaseVideoDetailAdapterForForeground {
    /**
     * Ad pool shared by every placeholder row; a full list refresh follows each time ads become
     * ready.
     */
    private NativeAdLoader adPresenter;
    /**
     * Set only for the first ad request, then cleared.
     */
    private boolean firstLoad = true;

    public BaseAdVideoDetailAdapterForForeground(Context context, int networkSwitchStrategy) {
        super(context, networkSwitchStrategy);
        initAdPresenter(context);
    }


    private void initAdPresenter(Context context) {
        adPresenter = new NativeAdLoader(context, "101495");
        // Rows bound while the pool was empty show nothing until this refresh rebinds them.
        adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        VideoBean itemData = getItem(position);
        //对广告的处理
        if (itemData.adData instanceof AdPlaceholder) {
            holder.setVisibility(R.id.item_video_detail, View.GONE);
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            View adView = holder.getView(R.id.ad_layout);
            ViewGroup.LayoutParams adViewLayoutParams = adView.getLayoutParams();
            // Ad rows take the full screen height, like the video pages around them.
            adViewLayoutParams.height = ScreenUtil.getScreenHeight(adView.getContext());
            adView.setLayoutParams(adViewLayoutParams);

            AdPlaceholder adInfo = (AdPlaceholder) itemData.adData;
            // Tops up the pool once one or fewer ads remain; loading is triggered by binding
            // rather than done in advance.
            if (adPresenter.adCount() <= 1) {
                adPresenter.requestAds(firstLoad, false, 5, -1);
                firstLoad = false;
            }
            // An ad is taken only for a placeholder that has none yet, so the same row keeps
            // showing its ad across rebinds.
            if (adInfo.nativeAdItem == null && adPresenter.adCount() > 0) {
                adInfo.nativeAdItem = adPresenter.pollAd();
            }
            if (adInfo.nativeAdItem != null) {
                ViewGroup adParent = (ViewGroup) holder.getView(R.id.ad_layout);
                adPresenter.bindAd(adInfo.nativeAdItem, adParent);
            }
        } else {
            holder.setVisibility(R.id.item_video_detail, View.VISIBLE);
            holder.setVisibility(R.id.ad_layout, View.GONE);
            super.bindItem(holder, position);
        }
    }

    @Override
    protected int handleResult(ServerResult<VideoBean> pageData, boolean select) {
        // A result of 0 from the base class causes ads to be re-inserted over the whole existing
        // list, with replace set so no prefix is skipped.
        int totalNum = super.handleResult(pageData, select);
        if (totalNum == 0) {
            replaceData(insertAds(getDataList(), -1, true));
            notifyDataSetChanged();
        }
        return totalNum;
    }

    @Override
    public void setData(List<VideoBean> pageData, int pageNum) {
        // Placeholders are added before the base class stores the page, so its positions include
        // them.
        super.setData(insertAds(pageData, pageNum, false), pageNum);
    }

    @Override
    public int onItemSelected(int position) {
        // Returns the position after removeAds, shifted down past any placeholders removed before
        // it.
        super.onItemSelected(position);
        return removeAds(position);
    }

    @Override
    public void pauseItem(int position) {
        super.pauseItem(position);
        if (position < getDataList().size()) {
            applyToAd(new AdItemAction() {
                @Override
                public void apply(NativeAdItem nativeAdItem) {
                    nativeAdItem.onPause();
                }
            }, position);
        }
    }

    @Override
    public void resumeItem(int position) {
        super.resumeItem(position);
        if (position < getDataList().size()) {
            applyToAd(new AdItemAction() {
                @Override
                public void apply(NativeAdItem nativeAdItem) {
                    nativeAdItem.onResume();
                }
            }, position);
        }
    }

    @Override
    public void release() {
        super.release();
        // Ads bound to placeholders are destroyed first, then the loader's remaining pool.
        destroyAds();
        adPresenter.destroyAds();
    }

    /**
     * Action run on the native ad bound at a given position.
     */
    interface AdItemAction {
        void apply(NativeAdItem nativeAdItem);
    }

    /**
     * With ads disabled the page is copied as is. Otherwise a normal page with 0 < pageNum < size
     * keeps its first pageNum items untouched, and ads are placed only among the rest.
     */
    private List<VideoBean> insertAds(List<VideoBean> newData, int pageNum, boolean replace) {
        List<VideoBean> result = new ArrayList<>();
        //去除广告源
        if (nordaria.helper.BizHelper.isAdDisabled()) {
            result.addAll(newData);
        } else {
            if (!replace && pageNum > 0 && pageNum < newData.size()) {
                result.addAll(newData.subList(0, pageNum));
                newData = newData.subList(pageNum, newData.size());
            }

            int index = 0;
            for (VideoBean vpg : newData) {
                index++;

                // An ad is appended when (result size - pageNum + 1) % 3 == 0, another item
                // follows and that item is not an ad, so the list never ends on an ad. Example,
                // pageNum -1 and items A to E: sizes 1 and 4 qualify, giving A, ad, B, C, ad, D,
                // E. The ad's id is derived from the item before it.
                result.add(vpg);
                //every 3,插入广告
                if ((result.size() - pageNum + 1) % 3 == 0 && newData.size() >= index + 1 && newData.get(index).adData == null) {
                    VideoBean adItem = new VideoBean();
                    adItem.id = vpg.id + vpg.id;
                    adItem.adData = new AdPlaceholder();
                    result.add(adItem);
                }
            }
        }
        return result;
    }

    /****
     * 移除广告数据项
     */
    private int removeAds(int pageNum) {
        //去除广告源
        if (nordaria.helper.BizHelper.isAdDisabled()) {
            // Active only while ads are disabled: bound ads are destroyed, placeholder rows are
            // dropped, and placeholders before the position are subtracted. Example: position 5
            // (D) in A, ad, B, C, ad, D has ads at 1 and 4 before it, so 3 is returned, D's index
            // in A, B, C, D.
            List<VideoBean> newList = new ArrayList<>();
            List<VideoBean> oldList = getDataList();
            int pos = 0;
            for (int t = 0; t < oldList.size(); t++) {
                if (oldList.get(t).adData instanceof AdPlaceholder) {
                    AdPlaceholder obj = (AdPlaceholder) oldList.get(t).adData;
                    if (obj.nativeAdItem != null) {
                        obj.nativeAdItem.destroy();
                    }
                    if (t < pageNum) {
                        pos++;
                    }
                } else {
                    newList.add(oldList.get(t));
                }
            }
            replaceData(newList);
            notifyDataSetChanged();
            pageNum = pageNum - pos;
        }
        return pageNum;
    }

    private void applyToAd(AdItemAction callback, int position) {
        // Does nothing for out-of-range positions or rows without a bound ad.
        if (position < getDataList().size()) {
            VideoBean item = getDataList().get(position);
            if (item.adData instanceof AdPlaceholder) {
                AdPlaceholder adObject = (AdPlaceholder) item.adData;
                if (adObject.nativeAdItem != null) {
                    callback.apply(adObject.nativeAdItem);
                }
            }
        }
    }

    /***
     * 释放广告
     */
    private void destroyAds() {
        // Covers only ads attached to rows in the current list; unused pool ads are freed by the
        // loader in release().
        for (VideoBean item : getDataList()) {
            if (item.adData instanceof AdPlaceholder) {
                AdPlaceholder obj = (AdPlaceholder) item.adData;
                if (obj.nativeAdItem != null) {
                    obj.nativeAdItem.destroy();
                }
            }
        }
    }
}
