/*
 * Pages through ContentApi.fetchModuleDetail for one module id and shows the results as a
 * three-column grid of cover images. onCreate builds the grid and starts the first load. Reaching
 * the bottom while scrolling down asks for the next page. Each fetch runs on TaskExecutor and
 * posts its result back to the main thread, where onPageLoaded appends it. The loading, hasNext
 * and pageIndex fields are shared between these steps and are only changed on the main thread.
 */
package com.dalneno.videopaper.wallpaper.templateworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.common.TaskExecutor;
import nordaria.core2.Response2;

import java.util.ArrayList;
import java.util.List;

/**
 * All the works users made with one DIY template, newest first, three to a row and loaded a page
 * at a time as the list reaches its end. A tap opens the video detail on that work.
 */
public class TemplateWorksCollectionActivity extends AppCompatActivity {

    public static final String EXTRA_MODULE_ID = "extra_module_id";
    /**
     * Items requested per page, a multiple of COLUMNS, so each full page fills whole rows.
     */
    private static final int PAGE_SIZE = 21;
    private static final int COLUMNS = 3;

    private final List<MediaItem> works = new ArrayList<>();
    /**
     * Posts fetch results back to the UI thread, because works and the adapter must only be
     * touched there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WorksAdapter adapter = new WorksAdapter();
    private String moduleId;
    /**
     * The last page that loaded successfully. 0 means none yet, so the first request is for page
     * 1.
     */
    private int pageIndex = 0;
    private boolean hasNext = true;
    private boolean loading = false;

    public static void start(Context context, String moduleId) {
        Intent intent = new Intent(context, TemplateWorksCollectionActivity.class);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        // A context that is not an Activity has no task to start into, so Android needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, long moduleId) {
        start(context, String.valueOf(moduleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleId = getIntent().getStringExtra(EXTRA_MODULE_ID);
        setTitle(R.string.template_works_collection_title);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on downward scrolls that have reached the end of the list.
                // loadNextPage's guards drop any repeat calls while a request is still in flight.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        setContentView(recyclerView);
        loadNextPage();
    }

    private void loadNextPage() {
        // This stops duplicate requests, stops paging after the last page or a failure, and does
        // nothing when no module id was passed.
        if (loading || !hasNext || moduleId == null) {
            return;
        }
        loading = true;
        // pageIndex only advances in onPageLoaded, so a request in flight never skips a page.
        final int page = pageIndex + 1;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<TemplateWorks> response = ContentApi.fetchModuleDetail(moduleId, 0, page, PAGE_SIZE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response is passed on as a null result, which onPageLoaded treats
                        // as a failure.
                        onPageLoaded(page, response != null ? response.data : null);
                    }
                });
            }
        });
    }

    private void onPageLoaded(int page, TemplateWorks result) {
        // loading is cleared first, so the flag is reset even when the activity is finishing.
        loading = false;
        if (isFinishing()) {
            return;
        }
        if (result == null) {
            // A failed page turns paging off for good on this screen, so scrolling does not retry
            // endlessly.
            hasNext = false;
            return;
        }
        pageIndex = page;
        if (result.works != null) {
            works.addAll(result.works);
        }
        // The list keeps paging only if the server says more exist and this page was non-empty. An
        // empty page that claims hasNext would otherwise trigger requests forever.
        hasNext = result.hasNext && result.works != null && !result.works.isEmpty();
        adapter.notifyDataSetChanged();
    }

    private class WorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Before layout the parent's width is 0, so the screen width is used instead. For
            // example, 1080 / 3 = 360, giving a height of 360 * 16 / 9 = 640 for an upright cover.
            int width = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                    : parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            cover.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 16 / 9));
            return new RecyclerView.ViewHolder(cover) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            MediaItem work = works.get(position);
            ImageLoader.getInstance().displayImage(work.thumbUrl, (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since items may have moved since
                    // binding. NO_POSITION means the holder is being removed.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // A copy of works is handed over, so pages appended later do not change
                        // the list the detail received.
                        VideoDetailLauncher.launch(TemplateWorksCollectionActivity.this, new ArrayList<>(works),
                                works.get(pos), pageIndex, null, "", 0, 10, 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return works.size();
        }
    }
}
