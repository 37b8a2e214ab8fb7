/*
 * Abstract paging adapter that shows each media item in a full-screen VideoDetailView. Subclasses
 * return each page from createRequest, which executeAsync calls; handleResult then replaces or
 * appends the list and returns an error code. bindParams must run before any bind, load or
 * appendData, because all three read detailParams. For the paged data type, the page index is
 * written to SettingsStore after each successful load and after each reset, and bindParams
 * preloads a cached list when no start page is given. loadedIds records the ids accepted by
 * isNewItem to filter duplicates, and it is emptied whenever the list is replaced or cleared.
 */
package com.dalneno.videopaper.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.activity.view.VideoPlayParams;

import nordaria.app.SettingsStore;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import nordaria.action.ActionHandler;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import video.plugin.felink.com.lib_videodetail.R;

public abstract class BaseVideoDetailAdapter extends AdExtendRecyclerAdapter<MediaItem> implements IndexedDataSource<MediaItem> {

    public Context context;
    public VideoPlayParams detailParams;
    public boolean onNewIntent;
    /**
     * Copied from the params in bindParams and switched off after the first bind, so only the
     * first bound item gets it.
     */
    public boolean openCommentInAdvance;
    public ActionHandler shareParams;
    /**
     * 活动的上下文
     */
    private Context activityContext;
    /**
     * Ids already accepted by isNewItem; a repeated id is rejected until replaceItems or clearData
     * empties the set.
     */
    private Set<String> loadedIds = new HashSet<>();
    /**
     * Only the three-argument constructor sets this; when true, every bound view hides its top and
     * bottom bars.
     */
    private boolean hiddenTopAndBottomMargin = false;

    private VideoDetailView.Callback2 callback;
    private Activity realActivity;

    public BaseVideoDetailAdapter(Context context, @LayoutRes int layoutRes) {
        super(context, layoutRes, true);
        loadMoreEnabled = true;
        this.context = context;
        // Registers this adapter as its own IndexedDataSource, so the base class uses the
        // implementing methods below, such as isNewItem.
        setIndexedDataSource(this);
    }

    public BaseVideoDetailAdapter(Context context, @LayoutRes int layoutRes, boolean hiddenTopAndBottomMargin) {
        super(context, layoutRes, true);
        loadMoreEnabled = true;
        this.context = context;
        setIndexedDataSource(this);
        this.hiddenTopAndBottomMargin = hiddenTopAndBottomMargin;
    }

    /**
     * Returns the next value of a counter that runs for 12 hours (43200000 ms) measured from the
     * DETAIL_COUNT_RESET time in StatsTracker. Inside the window it returns the saved count plus
     * one. Outside it, it records a new reset time and returns 1. Example: a saved count of 4
     * inside the window gives 5, and after the window gives 1. The new value is not written back
     * to SettingsStore here.
     */
    public static int nextDailyCount(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        int count = store.getSavedCount();
        // 12小时内累加，超时则重置为1
        if (StatsTracker.isWithinInterval(43200000L, TimeGateKeys.DETAIL_COUNT_RESET)) {
            count++;
        } else {
            StatsTracker.recordTime(TimeGateKeys.DETAIL_COUNT_RESET);
            count = 1;
        }
        return count;
    }

    public void setRealActivity(Activity realActivity) {
        this.realActivity = realActivity;
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    protected void bindItemView(BaseRecyclerViewHolder holder, int position) {
        super.bindItemView(holder, position);
        Log.d("lh123", "showCommentFirstly:" + openCommentInAdvance);
        MediaItem item = getItem(position);
        holder.setData(item);

        View itemLayout = holder.getView(R.id.item_video_detail_rl);
        VideoDetailView view = (VideoDetailView) holder.getView(R.id.item_video_detail);
        //先进行赋值
        view.setDataType(detailParams.dataType);
        view.setFromType(detailParams.fromType);
        view.setTopicName(detailParams.topicName);
        view.setAuthorizeType(detailParams.authorizeType);
        //如果activityContext 为null 直接用context填充
        if (activityContext != null) {
            view.setActivityContext(activityContext);
        } else {
            view.setActivityContext(context);
        }
        // realActivity stays null unless setRealActivity was called.
        view.setRealActivity(realActivity);
        view.setInfoBean(item, true);
        view.setCallback(callback);
        view.setOnNewIntent(onNewIntent);
        view.setOpenCommentInAdvance(openCommentInAdvance);
        view.setCommentId(detailParams.commentId);
        // seekDuration is cast to int before it is passed on.
        view.setSeekDuration((int) item.seekDuration);
        view.setTag(item);
        // Replaces the inflated layout params with match-parent in both directions, so each item
        // fills the whole page.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //分享
        view.setShareParams(shareParams);
        //是否需要隐藏顶部和底部条
        if (hiddenTopAndBottomMargin) {
            view.setHiddenTopAndBottomMargin();
        }
        // Cleared after the first bind so later items do not also open comments in advance.
        if (openCommentInAdvance) {
            openCommentInAdvance = false;
        }
    }


    @Override
    protected ListResult<MediaItem> executeAsync(Bundle bundle) {
        super.executeAsync(bundle);
        Log.e("======", "======00000executeAsync-mPageIndex:" + pageIndex);
        return createRequest();
    }

    public abstract ListResult<MediaItem> createRequest();

    @Override
    protected int handleResult(ListResult<MediaItem> result, boolean loadMore) {
        super.handleResult(result, loadMore);
        int errorCode = 0;
        if (result != null && result.getPageInfo().isSuccess()) {
            // Only the paged data type saves the page index it has reached.
            if (detailParams.dataType == AnalyticsConstants.DATA_TYPE_PAGED) {
                SettingsStore.getInstance(context).setPageIndex(pageIndex);
            }

            List<MediaItem> items = result.items;

            if (items == null || items.isEmpty()) {
                errorCode = -10;
            }

            // Load-more appends; otherwise replaceItems swaps the whole list and empties
            // loadedIds.
            if (loadMore) {
                appendItems(items);
            } else {
                replaceItems(items);
            }
            notifyDataSetChanged();
        } else {
            onLoadError();
            errorCode = result == null ? -11 : result.getPageInfo().getCode();
        }

        // When needResetPage is set, the index is reset and the reset value is saved, overwriting
        // anything saved above. This runs after both success and failure.
        if (needResetPage && detailParams.dataType == AnalyticsConstants.DATA_TYPE_PAGED) {
            resetPageIndex();
            SettingsStore.getInstance(context).setPageIndex(pageIndex);
        }

        return errorCode;
    }

    @Override
    public void clearData() {
        super.clearData();
        loadedIds.clear();
    }

    protected void replaceItems(List<MediaItem> items) {
        // loadedIds is emptied before setItems so that the ids in the new list are not rejected as
        // duplicates.
        loadedIds.clear();
        setItems(items);
    }

    private void appendItems(List<MediaItem> items) {
        addItems(items);
    }

    @Override
    public void refresh(Bundle parameter) {
        if (needResetPage) {
            resetPageIndex();
        }
        onPreLoad();
        //加载
        loadData(parameter, false);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void appendData(List<MediaItem> items) {
        if (items != null) {
            if (items.size() > 0) {
                if (detailParams.dataType == AnalyticsConstants.DATA_TYPE_PAGED) {
                    appendItems(items);
                    needResetPage = false;
                } else {
                    dataList.addAll(items);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the parameters every bind and load depends on. A positive params.pageIndex sets the
     * start page. Otherwise, for the paged type only, the list is replaced by the items cached
     * under cacheKey, which also empties loadedIds.
     */
    public void bindParams(VideoPlayParams params, boolean onNewIntent, ActionHandler shareParams, VideoDetailView.Callback2 callback) {
        this.detailParams = params;
        this.onNewIntent = onNewIntent;
        this.openCommentInAdvance = detailParams.openCommentInAdvance;
        this.shareParams = shareParams;
        this.callback = callback;
        if (params.pageIndex > 0) {
            pageIndex = params.pageIndex;
            Log.e("======", "======mPageIndex6666:" + pageIndex);
        } else {
            if (detailParams.dataType == AnalyticsConstants.DATA_TYPE_PAGED) {
                replaceItems(loadCachedItems(cacheKey));
            }
        }
    }

    /**
     * Returns null when the list is null or empty; an out-of-range position is logged and also
     * gives null.
     */
    public MediaItem getItemSafely(int position) {
        try {
            if (dataList != null && dataList.size() > 0) {
                return dataList.get(position);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public boolean isNewItem(List<MediaItem> oldItems, MediaItem checkItem) {
        if (checkItem != null && !loadedIds.contains(checkItem.id)) {
            loadedIds.add(checkItem.id);
            return true;
        }
        return false;
    }

    /**
     * oldSize is unused; the page simply goes through appendData.
     */
    public void appendPage(List<MediaItem> newPage, int oldSize) {
        appendData(newPage);
    }

    /**
     * Adapter positions map one-to-one onto data positions.
     */
    public int getDataPosition(int position) {
        return position;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onPageScrolled(int position) {

    }

    public void onPageSelected(int position) {

    }

    public void onLoadFinished() {
    }

}
