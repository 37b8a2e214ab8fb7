/*
 * Shows a two-column staggered feed of foreground wallpapers mixed with native ads, and leaves
 * loading, paging and load-state display to WallpaperForegroundAdapter. onCreateView builds the
 * list and starts the first refresh, and the adapter's item-select callback triggers loadMore.
 * Tapping a wallpaper opens the vertical detail screen with the ids of all loaded wallpapers. Ads
 * held by loaded items are resumed and paused with the fragment only while they are in the visible
 * range, and all of them are destroyed before each refresh and when the fragment is destroyed.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperForegroundBean;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.WallpaperForegroundAdapter;
import com.dalneno.videopaper.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.flow.ForegroundFlowItem;
import nordaria.model.NativeAdBean;

import java.util.List;

public class WallpaperForegroundFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;
    WallpaperForegroundAdapter adapter;

    StaggeredGridLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    public static WallpaperForegroundFragment newInstance() {
        // Attaches an empty argument bundle; the swipe layout still has to be supplied through
        // setSwipeRefreshLayout.
        WallpaperForegroundFragment fragment = new WallpaperForegroundFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the manager from moving items between the two columns on its own
        // to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // With no item animator, the full rebinds done by the scroll listener and by refreshes run
        // without change animations.
        recyclerView.setItemAnimator(null);

        StaggeredDividerItemDecoration itemDecoration = new StaggeredDividerItemDecoration(DisplayUtil.dp2px(getActivity(), 10.0F));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                // One first-visible position per column; only the first column's is checked, and
                // position 0 means the list is at the top, where every item is rebound.
                int p[] = layoutManager.findFirstVisibleItemPositions(null);
                if (p != null) {
                    int mPostion = p[0];

                    if (mPostion == 0 && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        adapter = new WallpaperForegroundAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Listening is turned on only when the layout supplies the ListenedRecyclerView subclass.
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView)recyclerView).setEnableListen(true);
        }

        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        nextPageIndex = adapter.getPageType() + 1;

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int itemId) {

                ForegroundFlowItem item = adapter.getWallpaper(position);
                if (item != null) {
                    // Only flow type 1 with a foreground bean opens the detail screen; any other
                    // item, such as an ad, is ignored here.
                    if (1 == item.flowType &&
                            item.foregroundBean != null) {

                        if (NetworkUtils.isNetworkConnected(AppGlobals.getContext())) {

                            // pos starts as the adapter position and becomes the index of the last
                            // loaded wallpaper whose title equals the clicked one, because idArray
                            // indexes wallpapers, not flow items. Titles are parsed as long ids,
                            // so each non-null title must be numeric, and a null title leaves 0 in
                            // its slot. Example: titles "7", "9", "12" with "9" clicked give
                            // idArray {7, 9, 12} and pos 1.
                            int pos = position;
                            List<WallpaperForegroundBean> foregroundBeans = adapter.getWallpapers();
                            long[] idArray = new long[foregroundBeans.size()];
                            for (int i = 0; i < foregroundBeans.size(); i++) {
                                if (foregroundBeans.get(i).title != null) {
                                    if (foregroundBeans.get(i).title.equals(item.foregroundBean.title)) {
                                        pos = i;
                                    }

                                    idArray[i] = Long.valueOf(foregroundBeans.get(i).title);
                                }
                            }

                            AppVideoDetailVerticalActivityForForeground.start(getContext(), idArray, pos,
                                    adapter.getPageType(), AnalyticsConstants.SOURCE_FOREGROUND, "");

                            Analytics.onEvent(AppGlobals.getContext(), 32970001, R.string.foreground_flow_click_wallpaper);

                        } else {
                            // Without a network connection only a toast is shown and nothing
                            // opens.
                            ToastUtil2.showToast(parent.getContext(), R.string.personal_center_no_network);
                        }

                    }
                }

            }
        });

        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // Each item selection the adapter reports asks it for the next page.
                adapter.loadMore(null);
            }
        });

        // The controller receives the swipe layout held at this moment, so setSwipeRefreshLayout
        // must be called before the view is created or the controller gets null.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        // Loaded ads are destroyed first because the refresh replaces the items holding them. A
        // pull-to-refresh does the same.
        destroyNativeAds();
        adapter.refresh(null);
    }

    @Override
    public void onRefresh() {
        // Destroys the ads first for the same reason as onRetry.
        destroyNativeAds();
        adapter.refresh(null);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ads in the visible range are resumed; onPause walks the same range to pause them.
        forEachNativeAd(new NativeAdConsumer() {
            @Override
            public void accept(NativeAdItem adItem) {
                if (adItem != null)
                    adItem.onResume();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        forEachNativeAd(new NativeAdConsumer() {
            @Override
            public void accept(NativeAdItem adItem) {
                if (adItem != null)
                    adItem.onPause();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Ads are destroyed before release because destroyNativeAds reads the adapter's item
            // list.
            destroyNativeAds();
            adapter.release();
        }
    }

    /**
     * 遍历正在浏览中界面可视范围内的广告
     *
     * @param consumer 遍历对象处理回调
     */
    private void forEachNativeAd(NativeAdConsumer consumer) {
        // Walks from the lowest first-visible to the highest last-visible position over both
        // columns. Example: first {3, 4} and last {9, 8} give positions 3 to 9, and each
        // NativeAdBean in that range with a non-null adItem is passed to the consumer.
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] firstVisibleItemArr = layoutManager.findFirstVisibleItemPositions(null);
        int[] lastVisibleItemArr = layoutManager.findLastVisibleItemPositions(null);

        // The range runs from the lowest first to the highest last position of all columns. Nothing
        // happens when nothing is visible, or when the last visible position is past the loaded
        // items (count 10, last 10).
        int position = RecyclerView.NO_POSITION;
        for (int p : firstVisibleItemArr) {
            if (p != RecyclerView.NO_POSITION && (position == RecyclerView.NO_POSITION || p < position)) {
                position = p;
            }
        }
        int lastVisibleItem = RecyclerView.NO_POSITION;
        for (int p : lastVisibleItemArr) {
            // NO_POSITION is -1, so any real position wins the max.
            lastVisibleItem = Math.max(lastVisibleItem, p);
        }
        int count = adapter.getItems().size();
        if (position == RecyclerView.NO_POSITION || position >= count) {
            return;
        }
        if (lastVisibleItem >= count) {
            return;
        }

        // 可视范围内操作广告
        for (; position <= lastVisibleItem; position++) {
            ForegroundFlowItem flowItem = adapter.getItems().get(position);
            if (flowItem.collection instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) flowItem.collection;
                if (nativeAdBean.adItem != null) {
                    consumer.accept(nativeAdBean.adItem);
                }
            }
        }
    }

    /**
     * 对当前已加载的飞流的广告进行销毁
     */
    private void destroyNativeAds() {
        // Covers every loaded item, not only the visible ones.
        for (ForegroundFlowItem flowItem : adapter.getItems()) {
            if (flowItem.collection instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) flowItem.collection;
                if (nativeAdBean.adItem != null) {
                    nativeAdBean.adItem.destroy();
                }
            }
        }
    }

    /**
     * 针对广告进行操作的消费着
     */
    interface NativeAdConsumer {
        /**
         * Called once for each visible ad by forEachNativeAd; onResume and onPause pass consumers
         * that forward the lifecycle call to the ad.
         */
        void accept(NativeAdItem adItem);
    }
}
