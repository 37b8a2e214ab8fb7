/*
 * Shows a progress bar and searches the combined list for resId on a background task. Back on the
 * main thread it opens FPCombinedDetailActivity with the found model, or shows a not-found toast,
 * and finishes either way. start and open both launch it with the id in EXTRA_RES_ID.
 */
package com.dalneno.videopaper.wallpaper.combined;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;
import com.dalneno.videopaper.R;

import nordaria.api4.ContentApi;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.flow.CombinedFlowItem;

/**
 * Opens a combined wallpaper set known only by its id (from an order or a link): it looks the set
 * up in the combined list, a page at a time, then shows the set's detail screen and closes.
 */
public class FPPreviewLoadDataActivity extends Activity {

    public static final String EXTRA_RES_ID = "extra_res_id";
    private static final int PAGE_SIZE = 20;
    /**
     * At most ten pages of twenty are searched, so only the first 200 combined sets can be found.
     */
    private static final int MAX_PAGES = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Activity activity, String resId) {
        Intent intent = new Intent(activity, FPPreviewLoadDataActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String resId) {
        start(activity, resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        final String resId = getIntent().getStringExtra(EXTRA_RES_ID);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final CombinedModel model = find(resId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already finishing when the search returns, nothing is
                        // opened or shown.
                        if (isFinishing()) {
                            return;
                        }
                        if (model != null) {
                            FPCombinedDetailActivity.start(FPPreviewLoadDataActivity.this, model);
                        } else {
                            ToastUtil2.show(FPPreviewLoadDataActivity.this, R.string.combined_not_found);
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Fetches pages one after another and blocks on each; onCreate runs it on the executor thread.
     */
    static CombinedModel find(String resId) {
        if (resId == null) {
            return null;
        }
        for (int page = 1; page <= MAX_PAGES; page++) {
            ListResult<CombinedFlowItem> result = ContentApi.getCombinedList(page, PAGE_SIZE);
            // An empty or failed page ends the search with null, so a failure looks the same as
            // not found.
            if (result == null || result.items == null || result.items.isEmpty()) {
                return null;
            }
            for (CombinedFlowItem item : result.items) {
                // The id is trimmed and compared as text, so " 42 " matches a model whose resId
                // prints as 42.
                if (item != null && item.model != null && resId.trim().equals(String.valueOf(item.model.getResId()))) {
                    return item.model;
                }
            }
            // A short page is the last one, so the search stops without another request.
            if (result.items.size() < PAGE_SIZE) {
                return null;
            }
        }
        return null;
    }
}
