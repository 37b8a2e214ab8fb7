/*
 * Shows a two-column grid of media items for one tag, loaded page by page through BaseAdAdapter.
 * The intent extras give the tag type, name, ids and a stars-list flag; the ids and flag are
 * packed into args, which is reused for the first load, swipe refresh, retry and every loadMore.
 * LoadStateController ties the adapter's loading state to the LoadStateView and the swipe layout.
 * An item click opens the video list detail with the adapter's whole data list and a page index
 * from adjustPosition, and an avatar click opens that user's personal center.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.BaseAdAdapter;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ActivityLauncher;
import nordaria.log.ErrorLogger;
import nordaria.router.ActionRouter;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Tag标签二级枚举
 */
public class TagSubListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    public static final String INTENT_TAG_FROM_TYPE_PAGE_INDEX = "INTENT_TAG_FROM_TYPE_PAGE_INDEX";
    public static final String INTENT_TAG_FROM_TYPE_KEYWORDS = "INTENT_TAG_FROM_TYPE_KEYWORDS";

    /**
     * Keys read in readIntentExtras; the ids and stars-list keys are also reused as the keys
     * inside args.
     */
    public static final String EXTRA_TAG_IDS = "extra_tag_ids";
    public static final String EXTRA_TAG_NAME = "extra_tag_name";
    public static final String EXTRA_TAG_TYPE = "extra_tag_type";
    public static final String EXTRA_TAG_STARS_LIST = "extra_tag_stars_list";

    private String tagIds;
    private boolean starsList;
    private String tagName;
    private int tagType;

    BaseAdAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Base for the index passed to the detail list: 1, plus 1 more when the adapter has a header.
     */
    private int adapterOffset;

    /**
     * Built once in readIntentExtras and passed to every refresh and loadMore call.
     */
    Bundle args;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;


    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_sub_list);
        ButterKnife.bind(this);
        // ButterKnife.bind and readIntentExtras must run before setupViews, which uses the bound
        // views and calls refresh(args) at its end.
        readIntentExtras();
        setupViews();
        setupSwipeRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the rows currently attached, starting at the first visible position with a count
        // equal to the attached child views.
        if (adapter != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int start = layoutManager.findFirstVisibleItemPosition();
            int count = recyclerView.getChildCount();
            adapter.notifyItemRangeChanged(start, count);
        }
    }

    private void setupSwipeRefresh() {
        // Pull-to-refresh reloads from the first page with the same args.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refresh(args);
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent it = getIntent();
        // A missing type gives 0, missing name or ids give null, and a missing stars flag gives
        // false.
        tagType = it.getIntExtra(EXTRA_TAG_TYPE, 0);
        tagName = it.getStringExtra(EXTRA_TAG_NAME);
        tagIds = it.getStringExtra(EXTRA_TAG_IDS);
        starsList = it.getBooleanExtra(EXTRA_TAG_STARS_LIST, false);

        args = new Bundle();
        args.putString(EXTRA_TAG_IDS, tagIds);
        args.putBoolean(EXTRA_TAG_STARS_LIST, starsList);
    }

    private void setupViews() {
        ToolbarUtils.setToolbarTitle(this.toolbar, tagName);
        setSupportActionBar(this.toolbar);
        // The view tag holds the last click time, updated on every click.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof Long) {
                    long lastClickTime = (Long) object;
                    //双击回到顶部
                    if ((System.currentTimeMillis() - lastClickTime) < 300) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
                v.setTag(System.currentTimeMillis());
            }
        });

        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If onBackPressed throws, the error is reported and the activity is finished
                // directly.
                try {
                    TagSubListActivity.this.onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.report(e);
                    TagSubListActivity.this.finish();
                }
            }
        });

        // Two columns, scrolling vertically.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2,
                GridLayoutManager.VERTICAL, false);

        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(8, 8, 8, 8);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new BaseAdAdapter(getApplicationContext(), R.layout.item_unit_card, 4);
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);

        // With a header this gives 2, without one 1.
        adapterOffset = (adapter.hasHeader() ? 1 : 0) + 1;

        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // A position with no bean is ignored.
                MediaItem data = adapter.getBeanAt(position);
                if (data == null) {
                    return;
                }
                int index = adjustPosition(position, adapterOffset);
                // The whole data list and the clicked item go along with tagType, tagIds and the
                // computed page index.
                ActionRouter.openVideoListDetail(0, data.title, data.resId, data.thumbUrl, data.coverUrl, adapter.getDataList(), data, tagType, tagIds, index);
            }
        });

        // Only clicks on the box_user_face child open the personal center, keyed by the item's
        // userId.
        adapter.setOnItemChildClickListener(R.id.box_user_face, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                MediaItem data = adapter.getBeanAt(position);
                if (data == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(itemView.getContext(), PersonalCenterMainActivity.class);
                intent.putExtra("uid", data.userId);
                ActivityLauncher.startActivity(itemView.getContext(), intent);
            }
        });

        // The adapter's select callback triggers the next page with the same args.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                adapter.loadMore(args);
            }
        });

        // First page load; the load state view and swipe layout reflect it through the controller
        // set above.
        adapter.refresh(args);
    }

    /**
     * Returns adapterOffset plus the number of whole pages before position: the page the detail
     * list goes on from. For example, with page size 20, position 45 and offset 1, 45/20 = 2 and
     * the result is 3. The page size must be non-zero or the division throws. Negative results of
     * the division are clamped to 0.
     */
    private int adjustPosition(int position, int adapterOffset) {
        int factor = adapter.getPageSizeValue();
        int count = position / factor;
        count = count <= 0 ? 0 : count;
        if (count != 0) {
            return adapterOffset + count;
        }
        return adapterOffset;
    }

    @Override
    public void onRetry() {
        adapter.refresh(args);
    }

    @Override
    public void onSecondaryAction() {

    }
}
