/*
 * Shows one category of the user's downloaded wallpapers in a three-column grid and lets the user
 * select items, either to delete them or to return them to the calling activity. The category is
 * an integer ordinal into MySubscribeAdapter.ListType. The hosting activity, when it is a
 * MenuHost, supplies the mode (edit, pick list or display) and owns the menu item whose title and
 * visibility this fragment updates. The adapter reports loading through the OnDataChangeListener
 * callbacks, which switch the LoadStateView and stop the swipe spinner, and after a first-page
 * load they splice native ad placeholders into the adapter's own item list. Deletion goes through
 * WallpaperRemovePresenter, whose callback onAction destroys ads, reloads the list and posts an
 * event.
 */
package com.dalneno.videopaper.activity.download.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.MySubscribeActivity;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;

import nordaria.common.ActivityLauncher;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.presenter3.ActionListener;
import nordaria.presenter3.WallpaperRemovePresenter;
import nordaria.menu2.MenuHost;
import nordaria.model.NativeAdBean;

import java.util.List;

import org.json.JSONObject;

public class MyDownloadFragment extends BaseFragment implements View.OnClickListener, OnDataChangeListener, LoadStateView.OnRetryListener, MySubscribeAdapter.SelectionListener, ActionListener {

    /**
     * Ordinal into MySubscribeAdapter.ListType.values(), read from the "type" argument and 0 when
     * there are no arguments; every use indexes that array, so a value outside the enum's range
     * throws.
     */
    private int downloadType;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.layout_my_subscribe_delete) LinearLayout layoutMySubscribeDelete;
    @Bind(R.id.tv_my_download_select_all) TextView tvMyDownloadSelectAll;
    @Bind(R.id.tv_my_download_do_delete) TextView tvMyDownloadDoDelete;
    @Bind(R.id.load_state_view) LoadStateView loadStateView;
    /**
     * Supplied from outside by setSwipeRefreshLayout and may stay null; the load callbacks only
     * stop its spinner when it is set.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    MySubscribeAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Created in onCreateView with onAction as its callback; only confirmDelete calls it.
     */
    WallpaperRemovePresenter deleteHelper;

    /**
     * Stores the list type under "type", the key onCreateView reads back.
     */
    public static MyDownloadFragment newInstance(int type) {
        Bundle args = new Bundle();
        MyDownloadFragment fragment = new MyDownloadFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", downloadType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_common_with_swipe_list_netscroll, null);
        // Binding must come before setupViews, which uses the bound views.
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            downloadType = args.getInt("type");
        }
        // The presenter reports back through onAction, which shows the delete-success toast and
        // reloads, so confirmDelete does neither itself.
        deleteHelper = new WallpaperRemovePresenter(this::onAction);
        // setupViews needs downloadType, so the arguments are read first.
        setupViews();
        return view;
    }

    /**
     * Mode comes from the host's getSubscribeListener; outside a MenuHost or before attachment it
     * falls back to MODE_DISPLAY, in which confirmDelete and updateDeleteButton do nothing.
     */
    private MySubscribeActivity.Mode getMode() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MenuHost) {
            return ((MenuHost) activity).getSubscribeListener();
        }

        return MySubscribeActivity.Mode.MODE_DISPLAY;
    }

    private void setupViews() {
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        // A constant span of 1 gives every position, ad placeholders included, exactly one of the
        // three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(8, 8, 8, 8);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // The enum constant is taken by ordinal, so downloadType must be a valid ListType index
        // here.
        adapter = new MySubscribeAdapter(getActivity(), MySubscribeAdapter.ListType.values()[downloadType], R.layout.layout_subscribe_video_item);
        adapter.setDataChangeListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // In pick-list mode the retry button is hidden and fixed text is shown; other modes use
        // resource strings, with DIY video getting its own tip and button label.
        if (getMode() == MySubscribeActivity.Mode.MODE_PICK_LIST) {
            loadStateView.setErrorCause("没有更多可添加的壁纸啦~");
            loadStateView.setNothingTip("没有更多可添加的壁纸啦~");
            loadStateView.setRetryButtonDesc("重新加载");
            loadStateView.setRetryButtonVisibility(View.GONE);
        } else {
            int noDataTip = R.string.my_download_nothing;
            int buttonDescRes = R.string.my_download_go_download;

            if (downloadType == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_DIY_VIDEO.ordinal()) {
                noDataTip = R.string.my_download_diy_nothing;
                buttonDescRes = R.string.my_download_go_diy;
            }
            loadStateView.setErrorCause(getResources().getString(noDataTip));
            loadStateView.setNothingTip(getResources().getString(noDataTip));
            loadStateView.setRetryButtonDesc(getResources().getString(buttonDescRes));
            loadStateView.setOnRetryListener(this);
        }

        // Selecting an item makes the adapter call loadMore.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected() {
                adapter.loadMore(null);
            }
        });

        // reloadData, clearAdsAndReload and onAction make this same call to reload the list.
        adapter.onRestoreState(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only ads in the currently visible rows are paused here and resumed in onResume.
        forEachVisibleAd(new AdVisitor() {
            @Override
            public void apply(NativeAdItem adItem) {
                adItem.onPause();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        forEachVisibleAd(new AdVisitor() {
            @Override
            public void apply(NativeAdItem adItem) {
                adItem.onResume();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        // Native ads held in list items are destroyed together with the adapter's own ad resources
        // when the view goes away.
        destroyAds();
        adapter.destroyAd();
    }

    /**
     * Sends MainActivity an action bundle naming the tab ("index") and, for most types, the
     * sub-tab ("sub-index"), then finishes the current activity. Example: TYPE_DOWNLOAD_VIDEO
     * yields index 1 and sub-index 3, while TYPE_DOWNLOAD_DIY_VIDEO sets only index 2. A type
     * matched by no branch sends the bundle with just "action" and "data".
     */
    @Override
    public void jumpToMainTab() {
        Bundle action = new Bundle();
        action.putString("action", "intent.jump.to.tab");

        if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_STATIC) {
            action.putInt("index", 1);
            action.putInt("sub-index", 2);
        } else if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_VIDEO) {
            action.putInt("index", 1);
            action.putInt("sub-index", 3);
        }

        if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_DIY_VIDEO) {
            action.putInt("index", 2);
        }

        if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_QQWECHAT) {
            action.putInt("index", 1);
            action.putInt("sub-index", 0);
        }

        if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_FOREGROUND) {
            action.putInt("index", 1);
            action.putInt("sub-index", 1);
        }

        if (MySubscribeAdapter.ListType.values()[downloadType] == MySubscribeAdapter.ListType.TYPE_DOWNLOAD_CIRCLE_COVER) {
            action.putInt("index", 1);
            action.putInt("sub-index", 4);
        }
        // An empty JSON object is always sent as the data payload.
        action.putString("data", new JSONObject().toString());

        // getActivity() must be non-null here, so the fragment has to be attached.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("extra_action_event", action);

        ActivityLauncher.launch(getActivity(), intent);
        getActivity().finish();
    }

    @Override
    public void reloadData() {
        if (adapter != null) {
            adapter.onRestoreState(null);
        }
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
     * Ads are destroyed before reloading because the reload replaces the items that hold them;
     * reloadData skips this step.
     */
    public void clearAdsAndReload() {
        destroyAds();
        if (adapter != null) {
            adapter.onRestoreState(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Both bars show the same confirm layout and route select-all and delete clicks to onClick;
     * the delete button's label then depends on the mode.
     */
    private void showEditBar() {
        layoutMySubscribeDelete.setVisibility(View.VISIBLE);
        layoutMySubscribeDelete.findViewById(R.id.layout_my_subscribe_confirm_delete).setVisibility(View.VISIBLE);
        layoutMySubscribeDelete.findViewById(R.id.tv_my_download_select_all).setOnClickListener(this);
        layoutMySubscribeDelete.findViewById(R.id.tv_my_download_do_delete).setOnClickListener(this);
        updateDeleteButton();
    }

    private void showDeleteBar() {
        layoutMySubscribeDelete.setVisibility(View.VISIBLE);
        layoutMySubscribeDelete.findViewById(R.id.layout_my_subscribe_confirm_delete).setVisibility(View.VISIBLE);
        layoutMySubscribeDelete.findViewById(R.id.tv_my_download_select_all).setOnClickListener(this);
        layoutMySubscribeDelete.findViewById(R.id.tv_my_download_do_delete).setOnClickListener(this);
        updateDeleteButton();
    }

    public void enterEditMode() {
        showEditBar();
        if (adapter != null) {
            adapter.setEditMode(true);
        }
    }

    /**
     * Hides the bar, turns off edit mode, clears the selection and resets the host's menu title to
     * the edit label.
     */
    public void exitEditMode() {
        layoutMySubscribeDelete.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MenuHost) {
            if (((MenuHost) activity).getMenuItem() != null) {
                ((MenuHost) activity).getMenuItem().setTitle(R.string.title_edit);
            }
        }
    }

    public void enterSelectMode() {
        showDeleteBar();
        if (adapter != null) {
            adapter.setEditMode(true);
        }
    }

    /**
     * Reports the adapter's edit-mode flag, and false when the adapter is not built yet.
     */
    public boolean isAllSelected() {
        return adapter != null && adapter.isEditMode();
    }

    /**
     * Edit mode: passes the selected ids to stopLockIfSet and then removeDownloads, logs
     * analytics, and exits edit mode even when nothing was selected. Pick-list mode: returns the
     * selected items under "data" with RESULT_OK and finishes the activity. Display mode does
     * nothing.
     */
    private void confirmDelete() {
        if (getMode() == MySubscribeActivity.Mode.MODE_EDIT) {
            if (deleteHelper != null && adapter != null && adapter.getSelectedCount() > 0) {
                deleteHelper.stopLockIfSet(getActivity().getApplicationContext(), adapter.getSelectedIds());
                deleteHelper.removeDownloads(adapter.getSelectedIds(),  null);
                Analytics.onEvent(AppGlobals.getContext(), 31000019);
                // DIY视频壁纸不进行记录
                if (downloadType != MySubscribeAdapter.ListType.TYPE_DOWNLOAD_DIY_VIDEO.ordinal()) {
                    Analytics.onEvent(AppGlobals.getContext(), 32960004, R.string.my_download_delete_success);
                }
            }
            exitEditMode();
        } else if (getMode() == MySubscribeActivity.Mode.MODE_PICK_LIST) {
            if (adapter != null) {
                Intent intent = new Intent();
                intent.putExtra("data", adapter.getSelectedItems());

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_my_download_do_delete == v.getId()) {
            confirmDelete();
        } else if (R.id.tv_my_download_select_all == v.getId()) {
            if (adapter != null) {
                // notifyDataSetChanged redraws every row's selection mark, and updateDeleteButton
                // refreshes the select-all icon and the count.
                adapter.toggleSelectAll();
                adapter.notifyDataSetChanged();
                updateDeleteButton();
            }
        }
    }

    @Override
    public void onLoading(boolean loadMore) {
        if (loadStateView != null) {
            // Uses the same state codes as showContentState (0b00) and showErrorState (0b10); this
            // value is set when the adapter reports a load in progress.
            loadStateView.setLoadState(0b01);
        }
    }

    @Override
    public void onLoadError(boolean loadMore, boolean isEmpty, int errorcode, String message) {
        if (loadStateView != null) {
            loadStateView.setErrorCode(errorcode);
        }
        showErrorState();

        if (swipeRefreshLayout != null) {
            // The spinner stops after a 1200 ms delay; the field is checked again inside the task
            // because it is read when the task runs.
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
        }
    }

    @Override
    public void onLoadComplete(boolean loadMore, int errcode) {
        // An error code of -10 is shown as an error even though the load completed; any other code
        // shows the content.
        if (errcode == -10) {
            if (loadStateView != null) {
                loadStateView.setErrorCode(errcode);
            }
            showErrorState();
        } else {
            if (loadStateView != null) {
                loadStateView.setLoadState(0b00);
            }
            showContentState();
            // Ads go in only after a first-page load, so pages appended by loadMore get none.
            if (!loadMore) {
                insertAds();
            }
        }

        if (swipeRefreshLayout != null) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
        }
    }

    /**
     * Puts the selected or unselected icon to the right of the select-all text; setBounds is
     * needed because setCompoundDrawables draws with the bounds as given.
     */
    private void updateSelectAllIcon(boolean isAll) {
        if (isAll) {
            Drawable selectDrawable = getResources().getDrawable(R.drawable.my_subscribe_select);
            selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
            tvMyDownloadSelectAll.setCompoundDrawables(null, null, selectDrawable, null);
        } else {
            Drawable unSelectDrawable = getResources().getDrawable(R.drawable.my_subscribe_unselect);
            unSelectDrawable.setBounds(0, 0, unSelectDrawable.getMinimumWidth(), unSelectDrawable.getMinimumHeight());
            tvMyDownloadSelectAll.setCompoundDrawables(null, null, unSelectDrawable, null);
        }
    }

    /**
     * Callback from WallpaperRemovePresenter: toasts success, destroys ads and reloads the list,
     * then posts "event_download_delete" with a null Bundle on the shared EventBus.
     */
    @Override
    public void onAction() {
        ToastUtil2.show(AppGlobals.getContext().getResources().getString(R.string.my_subscribe_delete_success));
        if (loadStateView != null) {
            loadStateView.setLoadState(0b00);
        }
        if (adapter != null) {
            destroyAds();
            adapter.onRestoreState(null);
        }
        EventBus.getInstance().post("event_download_delete", (Bundle) null);
    }

    @Override
    public void onSelectionChanged() {
        updateDeleteButton();
    }

    /**
     * Formats the selected count into the mode's label; e.g. three selected items in edit mode put
     * 3 into the download_delete string. Display mode leaves the text unchanged.
     */
    private void updateDeleteButton() {
        if (adapter == null) {
            return;
        }
        updateSelectAllIcon(adapter.isAllSelected());

        if (getMode() == MySubscribeActivity.Mode.MODE_EDIT) {
            tvMyDownloadDoDelete.setText(String.format(getResources().getString(R.string.download_delete), adapter.getSelectedCount()));
        } else if (getMode() == MySubscribeActivity.Mode.MODE_PICK_LIST) {
            tvMyDownloadDoDelete.setText(String.format(getResources().getString(R.string.download_save), adapter.getSelectedCount()));
        }
    }

    /**
     * The host's menu item is hidden only when this fragment is the host's current fragment, so
     * the state of another page does not change it.
     */
    private void showErrorState() {
        if (loadStateView != null) {
            loadStateView.setLoadState(0b10);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MenuHost) {
            if (((MenuHost)activity).getFragment() == this && ((MenuHost) activity).getMenuItem() != null) {
                ((MenuHost) activity).getMenuItem().setVisible(false);
            }
        }
    }

    private void showContentState() {
        if (loadStateView != null) {
            loadStateView.setLoadState(0b00);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MenuHost) {
            if (((MenuHost)activity).getFragment() == this && ((MenuHost) activity).getMenuItem() != null) {
                ((MenuHost) activity).getMenuItem().setVisible(true);
            }
        }
    }

    /**
     * An empty adapter uses the error state, which also carries the nothing-to-show tip set in
     * setupViews.
     */
    public void refreshEmptyState() {
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                showErrorState();
            } else {
                showContentState();
            }
        }
    }

    /**
     * VIP users get no ads, and neither do TYPE_DOWNLOAD_FOREGROUND nor any other type not listed
     * in the switch.
     */
    private void insertAds() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            return;
        }

        MySubscribeAdapter.ListType listType =  MySubscribeAdapter.ListType.values()[downloadType];
        switch (listType) {
            case TYPE_DOWNLOAD_STATIC:
            case TYPE_DOWNLOAD_VIDEO:
            case TYPE_DOWNLOAD_QQWECHAT:
            case TYPE_DOWNLOAD_CIRCLE_COVER:
            case TYPE_DOWNLOAD_DIY_VIDEO:
                List<DisplaySubscribeBean> items = adapter.getItems();
                boolean changed = false;
                // Each check uses the size after earlier inserts, so ads land at final positions
                // 2, 8 and 14, five items apart. Example: 7 items become 8 after the first insert,
                // which then meets the second check and appends an ad at index 8. Only the first
                // insert sets changed, but the later ones can happen only after it, so one notify
                // covers them all.
                if (items != null) {
                    if (items.size() >= 2) {
                        items.add(2, createAdItem());
                        changed = true;
                    }
                    if (items.size() >= 8) {
                        items.add(8, createAdItem());
                    }
                    if (items.size() >= 14) {
                        items.add(14, createAdItem());
                    }
                }
                if (changed) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Builds an ad placeholder with no content bean, displayType 2 and a fresh NativeAdBean;
     * forEachVisibleAd and destroyAds skip it while its adItem is null.
     */
    private DisplaySubscribeBean createAdItem() {
        DisplaySubscribeBean adItem = new DisplaySubscribeBean(null);
        adItem.displayType = 2;
        adItem.nordaRiaStub = new NativeAdBean();
        return adItem;
    }

    /**
     * Action applied by forEachVisibleAd to each visible native ad.
     */
    interface AdVisitor {
        void apply(NativeAdItem adItem);
    }
    private void forEachVisibleAd(AdVisitor visitor) {
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int size = adapter.getItems().size();

        // Visits nothing when no row is visible (-1) or when the visible positions run past the
        // item list.
        if (first != -1 && first < size && last < size) {
            for (int i = first; i <= last; ++i) {
                DisplaySubscribeBean displayBean = adapter.getItems().get(i);
                if (displayBean.nordaRiaStub instanceof NativeAdBean) {
                    NativeAdBean adBean = (NativeAdBean) displayBean.nordaRiaStub;
                    if (adBean.adItem != null) {
                        visitor.apply(adBean.adItem);
                    }
                }
            }
        }
    }

    /**
     * Walks every item, visible or not, and destroys each native ad that has been created.
     */
    private void destroyAds() {
        for (DisplaySubscribeBean subscribeBean : adapter.getItems()) {
            if (subscribeBean.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean adBean = (NativeAdBean) subscribeBean.nordaRiaStub;
                if (adBean.adItem != null) {
                    adBean.adItem.destroy();
                }
            }
        }
    }
}
