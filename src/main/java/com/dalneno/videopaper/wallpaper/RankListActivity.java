/*
 * Shows a weekly-ranked grid of one resource type, fetched a page at a time on a background
 * executor and appended on the main thread. loadNextPage uses loading to keep requests from
 * overlapping and stops once hasNext is false; onPageLoaded advances pageIndex and grows the items
 * list that the adapter reads. Subclasses give the type and the title, and either a detail class
 * or their own openItem.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank list of one kind of wallpaper (the week's most used first), three to a row and paged as
 * the list reaches its end; a tap opens that wallpaper's detail. Subclasses name the kind, the
 * title and how a wallpaper is opened.
 */
public abstract class RankListActivity extends AppCompatActivity {

    /**
     * A page shorter than 21 items marks the end of the list; 21 fills seven rows of three.
     */
    private static final int PAGE_SIZE = 21;
    private static final int COLUMNS = 3;
    /**
     * The server's weekly ranking (SORT_WEEKLY).
     */
    private static final int SORT_WEEKLY = 1;

    private final List<MediaItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RankAdapter adapter = new RankAdapter();
    /**
     * The last page loaded; the next request asks for pageIndex + 1, so the first asks for page 1.
     */
    private int pageIndex = 0;
    private boolean hasNext = true;
    /**
     * True while a request is in flight; set before the task starts and cleared in onPageLoaded.
     */
    private boolean loading = false;

    /**
     * The resource type the server ranks.
     */
    protected abstract int getResType();

    protected abstract int getTitleRes();

    /**
     * The filter of the ranked request; none by default.
     */
    protected String getFilter() {
        return "";
    }

    /**
     * Opens one ranked wallpaper; the default starts detailClass with the wallpaper's "resId".
     */
    protected void openItem(MediaItem item, List<MediaItem> all, int position) {
        Class<?> detailClass = getDetailClass();
        // Nothing opens when there is no detail class (the default) or the item has no resId.
        if (detailClass == null || TextUtils.isEmpty(item.resId)) {
            return;
        }
        Intent intent = new Intent(this, detailClass);
        intent.putExtra("resId", item.resId);
        startActivity(intent);
    }

    protected Class<?> getDetailClass() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        setContentView(R.layout.activity_rank_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that reaches the bottom asks for more; loadNextPage drops
                // repeated calls itself.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasNext) {
            return;
        }
        loading = true;
        // Page, type and filter are read on the main thread before the task starts, so the
        // background code reads no activity fields.
        final int page = pageIndex + 1;
        final int resType = getResType();
        final String filter = getFilter();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Network call on the executor thread; its result, which may be null, goes back to
                // the main looper through handler.
                final ListResult<MediaItem> result = ContentApi.loadFilteredResources(resType,
                        SORT_WEEKLY, filter, page, PAGE_SIZE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(page, result);
                    }
                });
            }
        });
    }

    private void onPageLoaded(int page, ListResult<MediaItem> result) {
        // loading is cleared even when the activity is finishing, so the flag never stays set
        // after a request returns.
        loading = false;
        if (isFinishing()) {
            return;
        }
        // A null result or item list counts as the end: hasNext goes false and no further page is
        // requested, even after a network failure.
        if (result == null || result.items == null) {
            hasNext = false;
            return;
        }
        pageIndex = page;
        items.addAll(result.items);
        // Example: 21 items keep paging on; 15 make this the last page.
        hasNext = result.items.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
    }

    private class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cells are a third of the screen width and 16:9 tall; on a 1080-pixel screen that is
            // 360 wide and 640 high.
            int width = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            cover.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 16 / 9));
            return new RecyclerView.ViewHolder(cover) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageLoader.getInstance().displayImage(items.get(position).thumbUrl, (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind, so it follows later
                    // changes; NO_POSITION is skipped.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openItem(items.get(pos), items, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
