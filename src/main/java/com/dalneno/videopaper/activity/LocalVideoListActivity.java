/*
 * Lists video items from LocalListAdapter in a three-column grid and reacts to taps; the
 * extra_editable intent flag decides whether a tap plays the video or opens UploadComposeActivity
 * with it. onCreate binds the views, sets up the toolbar and grid, registers this activity as the
 * adapter's click and loading listener, and starts the first refresh only after loadStateView is
 * configured. The adapter then reports progress through onLoadStart, onLoadFail and
 * onLoadComplete, which switch loadStateView between numbered states. Its action button hands off
 * to LoginChecker.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.LocalListAdapter;
import com.dalneno.videopaper.adapter.rv.OnItemClickListener;
import com.dalneno.videopaper.adapter.rv.OnLoadingListener;
import com.dalneno.videopaper.control.LoginChecker;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.widget.ToolbarHelper;

/**
 * 本机视频页
 *
 */
public class LocalVideoListActivity extends AppCompatActivity implements LoadStateListener, OnItemClickListener, OnLoadingListener {

    /**
     * Package-private rather than private so the binder class in the same package can assign it
     * directly.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.loadStateView)
    LoadStateView loadStateView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    //编辑模式 用于上传
    private boolean editable = false;

    private GridLayoutManager layoutManager;
    /**
     * Also read in onItemClick to map a grid position back to its VideoItem.
     */
    LocalListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locallist_layout);
        // Must follow setContentView and come before any use of toolbar, recyclerView or
        // loadStateView below, since those fields are filled here.
        ButterKnife.bind(this);

        // Only above API 19 is the toolbar made immersive with a transparent status bar; on 19 and
        // below the default bar is kept.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.with(this)
                    .toolbar(toolbar)
                    .immersive(true)
                    .transparent(true)
                    .apply();
        }

        // Defaults to false, so a caller that omits the extra gets the playback list and its
        // playback title.
        editable = getIntent().getBooleanExtra("extra_editable", false);

        String title = editable ? "发布视频" : "本机视频";
        ToolbarHelper.setTitle(toolbar, title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new LocalListBackClickListener(this));

        // Three columns, vertical and not reversed; the decoration sets a spacing of 1 on each of
        // its four sides.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);
        adapter = new LocalListAdapter(this, R.layout.item_horizontal_layout);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setLoadingListener(this);
        // setLoadingListener(this) and setLoadListener are separate hooks, and the second goes
        // through a LocalListCallback that holds this activity.
        adapter.setLoadListener(new LocalListCallback(this));


        loadStateView.init();
        loadStateView.setEmptyText("本机视频为空~~");
        loadStateView.setActionText("去下载");
        loadStateView.setListener(this);
        // Called last, so the first load callbacks find loadStateView already initialised,
        // labelled and listening; null is passed as the refresh argument.
        adapter.refresh(null);
    }

    @Override
    public final void onLoadStart(boolean showCache) {
        // Every load start shows state 1, whether or not showCache is set.
        loadStateView.setState(1);
    }

    @Override
    public final void onLoadFail(boolean hasData, boolean showCache, int errorCode, String errorMsg) {

        // Only when there is no data and errorCode is -10 does the view go to state 0; in every
        // other case the code is stored before switching to state 2. Example: hasData true with
        // errorCode -10 still gives state 2.
        if (!hasData && errorCode == -10) {
            loadStateView.setState(0);
        } else {
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        }
    }

    @Override
    public final void onLoadComplete(int errorCode) {
        // Here -10 is the one code that shows state 2 with its error code; every other code ends
        // in state 0.
        if (errorCode == -10) {
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public final void onActionClick() {
        // The empty-state action button calls LoginChecker.navigate with the argument 0.
        LoginChecker.navigate(0);
    }

    @Override
    public final void onItemClick(View view, int position) {

        // The cast assumes every item in this adapter is a VideoItem; a null from getItem ends the
        // click without any action.
        VideoItem item = (VideoItem) adapter.getItem(position);

        if (item != null) {
            // Edit mode passes source, thumb and title as extras and starts UploadComposeActivity
            // from this activity. Otherwise LoginChecker plays the item from its playUrl, title
            // and source, with null for the two middle arguments.
            if (editable) {
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getContext(), UploadComposeActivity.class);
                intent.putExtra("extra_data_source", item.source);
                intent.putExtra("extra_data_thumb", item.thumb);
                intent.putExtra("extra_data_title", item.title);
                IntentUtils.startActivityFrom(this, intent);
            } else {
                LoginChecker.openVideo(item.playUrl, item.title, null, null, item.source);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (editable) {
        }
        // Returning true keeps the options menu enabled even though nothing is added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode every menu selection is consumed here and never reaches the superclass.
        if (editable) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
