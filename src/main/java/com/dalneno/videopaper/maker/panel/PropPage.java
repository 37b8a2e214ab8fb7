/*
 * One tab page of the prop panel: a FrameLayout holding a grid RecyclerView of props, with a
 * LoadStateView layered above it. The PropListAdapter loads by tag through the shared data source
 * and reports progress back through the LoadStateListener callbacks here, which switch the
 * overlay. Retry clicks on the overlay call reload. PropPanelView creates one page per tag, calls
 * selectTag on it before reload or resume, and calls release when the page is dropped.
 */
package com.dalneno.videopaper.maker.panel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.panel.adapter.PropListAdapter;
import com.dalneno.videopaper.maker.rv.LoadStateListener;

public class PropPage implements LoadStateView.OnRetryListener, LoadStateListener {
    PropDataSource dataSource;
    Context context;
    RecyclerView recyclerView;
    PropListAdapter gridAdapter;
    ViewGroup container;
    PropListAdapter.OnPropSelectedListener descriptionListener;
    LoadStateView loadStateView;
    /**
     * Tag last passed to selectTag, -1 until then; PropRepository compares it with its current tag
     * when the page is selected.
     */
    private int selectedTag = -1;

    public PropPage(Context context, PropDataSource dataSource, PropListAdapter.OnPropSelectedListener listener) {
        this.context = context;
        this.dataSource = dataSource;
        this.descriptionListener = listener;
        initView();
    }

    /**
     * Returns the adapter's isUsingFallback result; PropRepository.handlePageSelected uses it to
     * choose between resume and reload.
     */
    public boolean hasItems(){
        return gridAdapter.isUsingFallback();
    }

    public View getContainer() {
        return container;
    }

    public void release() {
        gridAdapter.unregisterReceiver();
    }

    /**
     * Records the tag, then resets the adapter before handing it the new tag id.
     */
    public void selectTag(int tagId) {
        selectedTag = tagId;
        gridAdapter.reset();
        gridAdapter.setTagId(tagId);
    }

    public int getSelectedTag() {
        return selectedTag;
    }

    /**
     * reload calls the adapter's loadIfEmpty and resume calls its reload; PropPanelView picks one
     * of the two per page.
     */
    public void reload() {
        gridAdapter.loadIfEmpty();
    }

    public void resume() {
        gridAdapter.reload();
    }

    public void initView() {
        container = new FrameLayout(AppGlobals.getAppContext());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        Resources resources = context.getResources();
        float edgeWidth = resources.getDimension(R.dimen.maker_prop_recyclerview_margin_left);
        float imageWidth = resources.getDimension(R.dimen.maker_prop_item_size);
        int columnCount = 5;
        // Spacing is the width left after both edge margins and the images, split per column; with
        // screen 1080, edge 30 and item 180: (1080 - 60 - 900) / 5 = 24, so five columns stay and
        // margin is 12.
        float spacing = (screenWidth - edgeWidth * 2 - columnCount * imageWidth) / columnCount;
        // Below 10 the grid drops to four columns, and only once; with screen 720, edge 30 and
        // item 130: (720 - 60 - 650) / 5 = 2, so four columns give (720 - 60 - 520) / 4 = 35 and a
        // margin of 17.
        if (spacing < 10) {
            columnCount -= 1;
            spacing = (screenWidth - edgeWidth * 2 - columnCount * imageWidth) / columnCount;
        }
        int margin = (int) (spacing / 2);

        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParam);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        CustomGridItemDecoration dividerItemDecoration = new CustomGridItemDecoration();
        dividerItemDecoration.setSpacing(margin, margin, margin, margin);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter gets the application context and the shared data source, so every page
        // queries the same repository.
        gridAdapter = new PropListAdapter(AppGlobals.getAppContext(), R.layout.maker_prop_iteml, dataSource);
        recyclerView.setAdapter(gridAdapter);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off, so item updates made through the adapter redraw in place
        // instead of cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);
        gridAdapter.setLoadStateListener(this);
        gridAdapter.setOnPropSelectedListener(descriptionListener);
        loadStateView = new LoadStateView(context);
        loadStateView.setClickable(true);
        loadStateView.setNothingImage(0);
        loadStateView.setErrorImage(0);
        loadStateView.setNotingImage(null);
        loadStateView.setErrorImage(null);
        loadStateView.setBackgroundTransparent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadStateView.setLayoutParams(params);
        loadStateView.setOnRetryListener(this);
        // Added after the grid, the load-state view draws on top of it and, being clickable, takes
        // touches while visible.
        container.addView(recyclerView);
        container.addView(loadStateView);
    }

    @Override
    public void onLoadStateChanged(boolean refresh) {
        loadStateView.showState(1);
        loadStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError(boolean canRetry, boolean dataExists, int errCode, String msg) {
        if (canRetry) {//连接错误
            if (dataExists) {//用了缓存数据
                loadStateView.setErrorCode(errCode);
                loadStateView.showState(3);
                loadStateView.setNothingButtonVisibility(View.GONE);
            } else {//展示全屏 可重试
                loadStateView.setErrorCode(errCode);
                loadStateView.showState(2);
            }
        } else {//网络正常 只是没数据可以加载
            if (dataExists) {//用了缓存数据
                loadStateView.showState(3);
            } else {//无缓存数据
                loadStateView.showState(0);
            }
        }
    }

    @Override
    public void onLoadFinished(boolean localCache, int count) {
        loadStateView.showState(0);
        loadStateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorClick() {
        reload();
    }

    @Override
    public void onNothingClick() {
        reload();
    }
}
