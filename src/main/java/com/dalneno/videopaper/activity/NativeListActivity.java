/*
 * Lists items from NativeListAdapter in a three-column grid: a tap plays an item, and a long press
 * asks for confirmation before deleting it. A row whose id is "-100" is special: tapping it opens
 * LocalVideoListActivity, and a long press on it offers no delete. The activity listens on
 * EventBus for event_native_delete from onCreate until onDestroy; onEvent deletes the matching
 * resource through DownloadPaths and reloads the adapter. Load callbacks move loadStateView
 * between numbered states, and a failure also shows a toast.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.common.AppGlobals;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.NativeListAdapter;
import com.dalneno.videopaper.adapter.rv.OnItemClickListener;
import com.dalneno.videopaper.adapter.rv.OnItemLongClickListener;
import com.dalneno.videopaper.adapter.rv.OnLoadingListener;
import com.dalneno.videopaper.control.LoginChecker;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.model.ListItem;
import com.dalneno.videopaper.model.NativeItem;
import com.dalneno.videopaper.widget.ToolbarHelper;

/**
 * 下载视频页
 *
 */
public class NativeListActivity extends AppCompatActivity implements
        EventListener, LoadStateListener, OnItemClickListener, OnItemLongClickListener, OnLoadingListener {

    /**
     * Package-private so the binder class in the same package can assign it directly.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.loadStateView)
    LoadStateView loadStateView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;


    private GridLayoutManager layoutManager;
    /**
     * Read by onItemClick, onItemLongClick and onEvent; onEvent checks it for null before using
     * it.
     */
    NativeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locallist_layout);
        ButterKnife.bind(this);

        // Paired with the unregister in onDestroy under the same event name, so the registration
        // does not outlive the activity.
        EventBus.getInstance().register("event_native_delete", this);

        // The immersive toolbar and transparent status bar are applied only above API 19.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.with(this)
                    .toolbar(toolbar)
                    .immersive(true)
                    .transparent(true)
                    .apply();
        }

        ToolbarHelper.setTitle(toolbar, "我的视频");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new NativeListBackListener(this));

        // Three vertical columns with a spacing of 1 on each side of the decoration.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);
        // Uses item_horizontal_layout2 and, unlike the local list, registers a long-click listener
        // for deletion and no separate load listener.
        adapter = new NativeListAdapter(this, R.layout.item_horizontal_layout2);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        adapter.setLoadingListener(this);

        loadStateView.init();
        loadStateView.setEmptyText("下载视频为空~~");
        loadStateView.setActionText("去下载");
        loadStateView.setListener(this);
        // The first load starts only after loadStateView has its texts and listener.
        adapter.refresh(null);
    }

    @Override
    protected void onDestroy() {
        // Uses the same event name as the register call in onCreate; with a different name this
        // activity would stay registered.
        EventBus.getInstance().unregister("event_native_delete", this);
        super.onDestroy();
    }

    @Override
    public final void onLoadStart(boolean showCache) {
        loadStateView.setState(1);
    }

    @Override
    public final void onLoadFail(boolean hasData, boolean showCache, int errorCode, String errorMsg) {
        // Every failure goes to state 2 with its code, whatever hasData or showCache are, and a
        // toast reports it.
        loadStateView.setErrorCode(errorCode);
        loadStateView.setState(2);
        ToastUtils.show("数据加载失败！");
    }

    @Override
    public final void onLoadComplete(int errorCode) {
        // Only -10 keeps the error state; every other completion code shows state 0.
        if (errorCode == -10) {
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public final void onActionClick() {
        LoginChecker.navigate(0);
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Items are cast to ListItem; a null from getItem ends the click without any action.
        ListItem item = (ListItem) adapter.getItem(position);

        if (item != null) {
            // The header row (id "-100") opens the local video list instead of playing. It starts
            // from the application context, which Android requires FLAG_ACTIVITY_NEW_TASK for.
            if ("-100".equals(item.id)) {
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getContext(), LocalVideoListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivity(AppGlobals.getContext(), intent);
            } else {
                // Downloaded items play with their resId and identifier and with no source
                // argument.
                LoginChecker.openVideo(item.playUrl, item.title, item.resId, item.identifier, null);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(int position) {
        // The "-100" row is never offered for deletion. For other rows, the NativeItem given to
        // the confirm listener copies resId, identifier, title and playUrl, with type 2 for a
        // DateHeaderItem and 3 otherwise. These are the same two values onEvent accepts as
        // resType.
        ListItem item = (ListItem) adapter.getItem(position);
        if (item != null) {
            if (!"-100".equals(item.id)) {
                new AlertDialogBuilder(this)
                        .setTitle("提示")
                        .setMessage("确定删除 [" + item.title + "]？")
                        .setPositiveButton("确定", new NativeListDeleteListener(this, new NativeItem(item.resId, item.identifier,
                                item instanceof DateHeaderItem ? 2 : 3, item.title, item.playUrl)))
                        .setNegativeButton("取消", new NativeListDismissListener(this))
                        .create()
                        .show();
            }
        }
        // Returns false even after showing the dialog, so the long press is reported as not
        // consumed.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true although no items are added to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //删除 广播
    @Override
    public final void onEvent(String eventName, Bundle data) {
        // Any other event name, a null adapter or a null bundle is ignored.
        if ("event_native_delete".equals(eventName) && adapter != null && data != null) {
            String resId = data.getString("resId");
            String identifier = data.getString("identifier");
            // resType defaults to -1 when it is absent, which fails the 2-or-3 check below.
            int resType = data.getInt("resType", -1);


            // Both ids must be non-empty and resType must be 2 or 3; type 2 is passed to
            // deleteResource as true and type 3 as false. Example: resId "a", identifier "b" and
            // resType 3 delete with the flag false, and then the list reloads.
            if (!TextUtils.isEmpty(resId) && !TextUtils.isEmpty(identifier) &&
                    (resType == 2 || resType == 3)) {
                DownloadPaths.deleteResource(resId, identifier, resType == 2);
                //通知刷新
                adapter.refresh(null);
            }
        }
    }
}
