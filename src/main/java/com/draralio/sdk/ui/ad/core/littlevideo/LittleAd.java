/*
 * Feeds ads into a little-video list in batches and inserts each one into the host's data list
 * once it loads. request takes ad configs from a static cache or from AdConfig, starts one
 * LittleAdItem per config, and records the config in mRequestAdList. Each successful load replaces
 * its config in that list by index and triggers checkAdd. checkAdd walks the list and inserts the
 * first loaded ad not yet placed. The host supplies the data list through OnRequestListener and is
 * told the insertion position.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 小视频流广告的处理类
 * 处理小视频流的广告请求及展示，封装在一起方便内部处理，管理缓存
 * 外部通过{@link OnRequestListener}进行广告管理
 */

public class LittleAd {
    /**
     * Host side: getRawList returns the list ads are inserted into, and onSuccess receives the
     * request list and the insertion position.
     */
    public interface OnRequestListener {
        void onSuccess(List<AdEntity> entities, int index);

        List getRawList();
    }

    private static final String TAG = LittleAd.class.getSimpleName();

    //首次请求4个广告
    private final int mCountFirst = 4;
    //后续每次请求2个广告
    private final int mCountCommon = 2;
    private OnRequestListener mOnBeautyListener;
    private AdListener mAdListener;
    /**
     * Both lists are static, so they are shared by every LittleAd instance. mRemainAdConfigList
     * caches configs whose position fell outside the data list; mRequestAdList holds requested
     * configs, later replaced by their loaded entities.
     */
    private static List<AdEntity> mRemainAdConfigList;
    private static List<AdEntity> mRequestAdList;

    private List<LittleAdItem> mChildItems;

    public void setListener(OnRequestListener onBeautyListener) {
        mOnBeautyListener = onBeautyListener;
    }

    public void request(final Activity activity, String slotId, boolean isRefresh) {
        if (null != mOnBeautyListener) {
            List list = mOnBeautyListener.getRawList();
            if (list == null || list.isEmpty()) {
                return;
            }
            if (null == mChildItems) {
                mChildItems = new ArrayList<>();
            }

            if (null == mRemainAdConfigList) {
                mRemainAdConfigList = new ArrayList<>();
            }

            if (null == mRequestAdList) {
                mRequestAdList = new ArrayList<>();
            }
            // A refresh cancels every in-flight item and drops all cached and requested configs
            // before fetching a first batch of four.
            if (isRefresh) {
                for (LittleAdItem item : mChildItems) {
                    item.destroy();
                }
                mChildItems.clear();
                mRequestAdList.clear();
                mRemainAdConfigList.clear();
            }
            List<AdEntity> newAds = getAdConfigEntity(slotId, isRefresh);
            if (null == mAdListener) {
                mAdListener = new AdListenerAdapter() {
                    @Override
                    public void onSuccess(AdEntity adEntity) {
                        int index = adEntity.getIndex();
                        // The loaded entity's index is its slot in mRequestAdList; an index out of
                        // range is logged and the ad dropped.
                        if (index >= 0 && index < mRequestAdList.size()) {
                            mRequestAdList.set(index, adEntity);
                            if (null != mOnBeautyListener) {
                                checkAdd(mOnBeautyListener.getRawList());
                            }
                        } else {
                            FSLogcat.e(TAG, "index illegle :" + index + " total" + mRequestAdList.size());
                        }
                    }
                };
            }
            requestNewAds(activity, newAds, mAdListener);
        }
    }

    /**
     * 获取广告配置类
     * 第一次请求直接获取四个新的广告配置类
     * 后续获取两个，以两个为单位
     */
    private List<AdEntity> getAdConfigEntity(String slotId, boolean isRefresh) {
        List<AdEntity> adConfigEntity;
        //初次进入，请求四个新的广告配置类
        if (isRefresh) {
            adConfigEntity = AdConfig.getInstance().requestLittleAd(slotId, isRefresh, mCountFirst);
        } else {
            Collections.sort(mRemainAdConfigList, new Comparator<AdEntity>() {
                @Override
                public int compare(AdEntity lhs, AdEntity rhs) {
                    return lhs.getIndex() - rhs.getIndex();
                }
            });
            int size;
            // The cache is served lowest index first. Two or more cached configs yield two,
            // exactly one yields that one, and an empty cache falls back to two fresh configs from
            // AdConfig.
            if (null != mRemainAdConfigList && !mRemainAdConfigList.isEmpty()
                    && (size = mRemainAdConfigList.size()) >= 1) {
                adConfigEntity = new ArrayList<>();
                if (size >= mCountCommon) {
                    // 缓存足够，直接从缓存中取两个
                    for (int i = 0; i < mCountCommon; i++) {
                        adConfigEntity.add(mRemainAdConfigList.remove(0));
                    }
                } else {
                    // 缓存不足两个，只从缓存中取1个
                    adConfigEntity.add(mRemainAdConfigList.remove(0));
                }
            } else {
                adConfigEntity = AdConfig.getInstance().requestLittleAd(slotId, isRefresh, mCountCommon);
            }
        }
        return adConfigEntity;
    }

    /**
     * 请求广告
     */
    private void requestNewAds(final Activity activity, List<AdEntity> items, AdListener listener) {
        if (items == null || items.isEmpty() || listener == null) {
            return;
        }
        for (AdEntity item : items) {
            LittleAdItem adItem = new LittleAdItem();
            adItem.request(activity, null, item, listener);
            // addToList skips a config whose index is already recorded, so re-requesting the same
            // config does not grow the list.
            addToList(item, mRequestAdList);
            mChildItems.add(adItem);
        }
    }

    /**
     * 判断是否存在列表之中，如果不存在则添加，最后得到合理数量的广告配置类
     */
    private void addToList(AdEntity config, List<AdEntity> requestAdList) {
        boolean contain = false;
        for (AdEntity temp : requestAdList) {
            if (temp.getIndex() == config.getIndex()) {
                contain = true;
            }
        }
        if (!contain) {
            requestAdList.add(config);
        }
    }

    /**
     * Cancels every item and empties the request list; the cache of leftover configs is kept.
     */
    public void destroy() {
        if (mChildItems != null) {
            for (LittleAdItem item : mChildItems) {
                item.destroy();
            }
        }
        if (mRequestAdList != null) mRequestAdList.clear();
    }

    /**
     * 添加广告
     *
     * @param dataList
     * @return 返回插入的位置，没有插入时返回-1
     */
    public synchronized int checkAdd(List dataList) {
        if (null == dataList || dataList.isEmpty() || null == mRequestAdList) {
            return -1;
        }
        int total = 0;
        // getIdx is a gap from the previous ad, so total is a running insert position. Example:
        // idx values 3 and 5 with an ad already at position 3 give 3, then 4, then 4+5 = 9 for the
        // second ad.
        for (AdEntity adEntity : mRequestAdList) {
            total += adEntity.getIdx();
            // 如果删到错位，会越界
            if (total < 0 || total >= dataList.size()) {
                // A position outside the data list is cached for a later request instead of being
                // inserted.
                addToList(adEntity, mRemainAdConfigList);
                continue;
            }
            // An ad already at this position was inserted earlier; stepping past it makes the next
            // gap count from after it.
            if (dataList.get(total) instanceof AdEntity) {
                // 同一位置已经存在，证明后续也存在
                total++;
                continue;
            }
            // Only one ad is inserted per call; ads not yet loaded are skipped, and each later
            // load callback calls this again.
            if (adEntity.isSuccess()) {
                // 可能插入的位置不是自己申请时的位置，直接从这里去刷新
                dataList.add(total, adEntity);
                mOnBeautyListener.onSuccess(mRequestAdList, total);
                return total;
            }
        }
        // 全部装填完毕
        return -1;
    }
}
