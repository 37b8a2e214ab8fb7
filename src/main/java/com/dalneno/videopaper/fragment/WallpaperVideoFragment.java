/*
 * Shows video wallpapers, ad entries and section links in a two-column staggered list whose paging
 * and load state are run by WallpaperVideoAdapter. setupList wires the layout, item clicks,
 * load-more and a LoadStateController over loadStateView and the swipeRefreshLayout field, then
 * starts the first load with refresh. A click is dispatched on the item's flowType: 1 opens the
 * video detail screen, 2 and 4 run an ad action, and 3 opens a section list. Native ads stored in
 * list items are resumed and paused with the fragment for the visible range, and every ad in the
 * list is destroyed on retry and on destroy.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.WallpaperVideoAdapter;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.ads.WallpaperIntentHandler;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.flow.LiveFlowItem;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description：视频壁纸列表
 */
public class WallpaperVideoFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    StaggeredGridLayoutManager layoutManager;

    /**
     * Holds the list items and current page that click handling and the ad callbacks read.
     */
    WallpaperVideoAdapter videoAdapter;

    public static WallpaperVideoFragment newInstance() {
        WallpaperVideoFragment wallpaperVideoFragment = new WallpaperVideoFragment();
        Bundle args = new Bundle();
        wallpaperVideoFragment.setArguments(args);
        return wallpaperVideoFragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied
        // from container.
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, root);
        setupList();
        return root;
    }

    private void setupList() {
        // Two vertical spans. GAP_HANDLING_NONE stops the layout manager from moving items between
        // spans to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        StaggeredDividerItemDecoration decoration = new StaggeredDividerItemDecoration(
                DisplayUtil.dp2px(getActivity(), 10.0F));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // Rebinds the whole list whenever scrolling changes state while span 0 shows position 0;
        // only the first span's position is checked.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int[] firstPositions=((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                if (firstPositions!=null&&firstPositions[0]==0&&videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
        videoAdapter = new WallpaperVideoAdapter(getActivity());
        recyclerView.setAdapter(videoAdapter);
        // Listening is switched on only when the layout supplied a ListenedRecyclerView.
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView) recyclerView).setEnableListen(true);
        }
        // The state view draws over the list with no images or background and takes no clicks,
        // while retries still reach onRetry.
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        nextPageIndex = videoAdapter.getPage()+1;
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                LiveFlowItem videoFlowItem = videoAdapter.getItem(position);
                if (videoFlowItem == null) {
                    return;
                }
                // Type 1 is a video item; it needs a connection and a non-null liveBean.
                if (1 == videoFlowItem.flowType) {
                    if (NetworkUtils.isNetworkAvailable(parent.getContext())) {
                        MediaItem mediaItem = videoFlowItem.liveBean;
                        if (mediaItem != null) {
                            // The detail screen receives all loaded video items in list order,
                            // with ads and sections left out, together with the clicked item and
                            // the adapter's current page.
                            int pageIndex=videoAdapter.getPage();
                            List<MediaItem> list=new ArrayList<>();
                            for (int i=0;i<videoAdapter.getItemCount();i++){
                                if (videoAdapter.getItem(i)!=null&&1 == videoAdapter.getItem(i).flowType){
                                    list.add(videoAdapter.getItem(i).liveBean);
                                }
                            }
                            VideoDetailLauncher.launch(AppGlobals.getContext(), list,mediaItem,pageIndex,null, "", AnalyticsConstants.SP_WALLPAPER_VIDEO_FLOW, 10, 1);
                            //统计壁纸流入口点击数据
                            Analytics.logEvent(AppGlobals.getContext(), 30000010,AppGlobals.getContext().getResources().getString(R.string.wallpaper_flow_click_detail));
                        }
                    } else {
                        ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                    }
                } else if (2 == videoFlowItem.flowType || 4== videoFlowItem.flowType) {
                    if (videoFlowItem.advertInfo != null) {
                        try {
                            WallpaperIntentHandler handler = new WallpaperIntentHandler(videoFlowItem.advertInfo.action);
                            if (4== videoFlowItem.flowType) {
                                handler.setFlowSource(1);
                            }
                            handler.advertInfo = videoFlowItem.advertInfo;
                            // Only direct actions run; any other action shows an unsupported-type
                            // toast. Exceptions from building or running the handler are logged,
                            // so a bad ad drops the click instead of crashing.
                            if (handler.isDirectAction()) {
                                handler.handleAction();
                            } else {
                                ToastUtil2.show(R.string.unsupport_ad_type);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }
                } else if (3 == videoFlowItem.flowType) {
                    // Type 3 opens the shared list screen for a section, passing its title, its id
                    // and page type 7.
                    if (videoFlowItem.section != null) {
                        Intent intent=new Intent();
                        intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                        intent.putExtra("extra_title",videoFlowItem.section.title);
                        intent.putExtra("extra_page_type",7);
                        intent.putExtra("extra_res_id",videoFlowItem.section.id);
                        ActivityLauncher.start(AppGlobals.getContext(), intent);
                        //统计壁纸流入口点击数据
                        Analytics.logEvent(AppGlobals.getContext(), 30000010,AppGlobals.getContext().getResources().getString(R.string.wallpaper_flow_click_entrance_collection_id));
                    }
                }
            }
        });
        videoAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                videoAdapter.loadMore(null);
            }
        });
        // Set after the adapter exists and before the first refresh, so the first load already
        // reports its state.
        videoAdapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        videoAdapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        // Releases the ads of the current list before reloading it.
        destroyNativeAds();
        videoAdapter.refresh(null);
    }

    @Override
    public void onRefresh() {
        videoAdapter.refresh(null);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    /**
     * Must be called before onCreateView. setupList hands the current value to LoadStateController
     * once, and a later call does not reach it.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ads in the visible range are resumed; off-screen ads are left as they are.
        forEachVisibleNativeAd(new NativeAdCallback() {

            @Override
            public void onNativeAdItem(NativeAdItem nativeAdItem) {
                if (nativeAdItem != null) {
                    nativeAdItem.onResume();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        forEachVisibleNativeAd(new NativeAdCallback() {

            @Override
            public void onNativeAdItem(NativeAdItem nativeAdItem) {
                if (nativeAdItem != null) {
                    nativeAdItem.onPause();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every ad in the list is destroyed before the adapter is released.
        destroyNativeAds();
        if (videoAdapter != null) {
            videoAdapter.release();
        }
    }


    /**
     * Calls back with each non-null native ad item between the lowest first and highest last
     * visible positions across all spans. Positions in that range are visited whichever span holds
     * them. Nothing is called when nothing is laid out or when either bound lies past the adapter's
     * item list.
     */
    private void forEachVisibleNativeAd(NativeAdCallback callback) {
        // Each array has one entry per span, holding NO_POSITION for a span with nothing visible.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] firstVisibleItems=layoutManager.findFirstVisibleItemPositions(null);
        int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
        int startItem = RecyclerView.NO_POSITION;
        // Keeps the smallest real first position, skipping NO_POSITION so that an empty span
        // cannot set the start.
        for (int p : firstVisibleItems) {
            if (p != RecyclerView.NO_POSITION && (startItem == RecyclerView.NO_POSITION || p < startItem)) {
                startItem = p;
            }
        }
        int lastItem = RecyclerView.NO_POSITION;
        // Keeps the largest last position. NO_POSITION is -1, so starting there lets any real
        // position replace it. For example, first [3,4] and last [8,7] visit positions 3 to 8.
        for (int p : lastVisibleItems) {
            if (p > lastItem) {
                lastItem = p;
            }
        }
        int count=videoAdapter.getItems().size();
        // Checking both bounds against the item count keeps get(i) in range for every i up to
        // lastItem.
        if (startItem == RecyclerView.NO_POSITION || startItem >=count || lastItem >=count) {
            return;
        }

        for (int i = startItem; i <= lastItem; i++) {
            LiveFlowItem data = videoAdapter.getItems().get(i);
            if (data.collection instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) data.collection;
                if (nativeAdBean.adItem != null) {
                    callback.onNativeAdItem(nativeAdBean.adItem);
                }
            }
        }
    }

    private void destroyNativeAds() {
        // Walks all items, visible or not.
        for (LiveFlowItem item : videoAdapter.getItems()) {
            if (item.collection instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) item.collection;
                if (nativeAdBean.adItem != null) {
                    nativeAdBean.adItem.destroy();
                }
            }
        }
    }

    /**
     * Lets one visible-range walk carry both the resume and the pause calls.
     */
    interface NativeAdCallback {
        void onNativeAdItem(NativeAdItem nativeAdItem);
    }
}
