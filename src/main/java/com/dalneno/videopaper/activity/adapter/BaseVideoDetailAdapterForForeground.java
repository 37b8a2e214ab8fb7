/*
 * Abstract paging adapter that shows media items in VideoDetailViewForForeground pages. Its flow
 * matches BaseVideoDetailAdapter but without saving the page index, cached lists or the daily
 * counter. Subclasses return each page from createRequest, which executeAsync calls, and
 * handleResult replaces or appends the list and returns an error code. bindParams must run before
 * binding, because bindItemView reads detailParams. loadedIds records the ids accepted by
 * isNewItem and is emptied whenever the list is replaced or cleared.
 */
package com.dalneno.videopaper.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.activity.view.VideoDetailViewForForeground;
import com.dalneno.videopaper.activity.view.VideoPlayParams;

import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import nordaria.action.ActionHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import video.plugin.felink.com.lib_videodetail.R;

public abstract class BaseVideoDetailAdapterForForeground extends AdExtendRecyclerAdapter<MediaItem> implements IndexedDataSource<MediaItem> {

    public Context context;
    public VideoPlayParams detailParams;
    public boolean onNewIntent;
    /**
     * Taken from the params in bindParams; bindItemView clears it after the first bind and does
     * not pass it to the view.
     */
    public boolean openCommentInAdvance;
    public ActionHandler shareParams;
    /**
     * 活动的上下文
     */
    private Context activityContext;
    /**
     * Ids already accepted by isNewItem; emptied by replaceItems and clearData.
     */
    private Set<String> loadedIds = new HashSet<>();
    /**
     * Only the three-argument constructor sets this; when true, bound views hide their top and
     * bottom bars.
     */
    private boolean hiddenTopAndBottomMargin = false;

    private VideoDetailViewForForeground.VideoDetailBackListener callback;
    private Activity realActivity;

    public BaseVideoDetailAdapterForForeground(Context context, @LayoutRes int layoutRes) {
        super(context, layoutRes, true);
        loadMoreEnabled = true;
        this.context = context;
        // Registers this adapter as its own IndexedDataSource, so the base class uses the
        // implementing methods below.
        setIndexedDataSource(this);
    }

    public BaseVideoDetailAdapterForForeground(Context context, @LayoutRes int layoutRes, boolean hiddenTopAndBottomMargin) {
        super(context, layoutRes, true);
        loadMoreEnabled = true;
        this.context = context;
        setIndexedDataSource(this);
        this.hiddenTopAndBottomMargin = hiddenTopAndBottomMargin;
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
        VideoDetailViewForForeground view = (VideoDetailViewForForeground) holder.getView(R.id.item_video_detail);
        //先进行赋值
        view.setDataType(detailParams.dataType);
        view.setFromType(detailParams.fromType);
        //如果activityContext 为null 直接用context填充
        if (activityContext != null) {
            view.setActivityContext(activityContext);
        } else {
            view.setActivityContext(context);
        }
        view.setRealActivity(realActivity);
        view.bindInfo(item, true);
        view.setCallback(callback);
        view.setOnNewIntent(onNewIntent);
        view.setTag(item);
        // Forces each row to match its parent in both directions, so every item fills the page.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //是否需要隐藏顶部和底部条
        if (hiddenTopAndBottomMargin) {
            view.setHiddenTopAndBottomMargin();
        }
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
            List<MediaItem> items = result.items;

            if (items == null || items.isEmpty()) {
                errorCode = -10;
            }

            if (loadMore) {
                appendItems(items);
            } else {
                // replaceItems also empties loadedIds before setting the new list.
                replaceItems(items);
            }
            notifyDataSetChanged();
        } else {
            onLoadError();
            errorCode = result == null ? -11 : result.getPageInfo().getCode();
        }
        return errorCode;
    }

    @Override
    public void clearData() {
        super.clearData();
        loadedIds.clear();
    }

    protected void replaceItems(List<MediaItem> items) {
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
                appendItems(items);
                needResetPage = false;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only a positive params.pageIndex changes the start page; otherwise the base class's index is
     * kept, and no cached list is loaded.
     */
    public void bindParams(VideoPlayParams params, boolean onNewIntent, ActionHandler shareParams, VideoDetailViewForForeground.VideoDetailBackListener callback) {
        this.detailParams = params;
        this.onNewIntent = onNewIntent;
        this.openCommentInAdvance = detailParams.openCommentInAdvance;
        this.shareParams = shareParams;
        this.callback = callback;
        if (params.pageIndex > 0) {
            pageIndex = params.pageIndex;
        }
    }

    /**
     * Gives null for a null or empty list, and logs and gives null for an out-of-range position.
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

    public int getDataPosition(int position) {
        return position;
    }

    public void onPageScrolled(int position) {

    }

    public void onPageSelected(int position) {

    }

    public void onLoadFinished() {
    }

}
