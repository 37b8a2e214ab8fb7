/*
 * Lists the user's pending and failed uploads as text rows. Each onResume reads four record sets
 * from UploadDao on a background executor, builds the rows there, and posts them to the
 * main-thread handler to replace the adapter's contents. The static isVisible flag is true only
 * between onResume and onPause, so other code can tell whether this screen is in front.
 */
package com.dalneno.videopaper.publish.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalneno.videopaper.R;

import nordaria.common.TaskExecutor;
import nordaria.upload.UploadDao;
import nordaria.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's videos still being published: each upload with its progress (failed ones included).
 * While it shows, isVisible keeps the "ready to publish" dialog away.
 */
public class PublishHistoryActivity extends Activity {
    /**
     * Static and shared across the process: onResume sets it and onPause clears it.
     */
    public static boolean isVisible = false;

    /**
     * Created while the activity is built on the main thread, so its posted runnables run on the
     * main thread where the adapter may be touched.
     */
    private final Handler handler = new Handler();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_history);
        findViewById(R.id.publish_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.publish_history_list);
        list.setEmptyView(findViewById(R.id.publish_history_empty));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // The queries run off the main thread; only the finished row list crosses back, through
        // handler.post.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> rows = new ArrayList<String>();
                // Rows come in a fixed order: records with flag 1 and then 0 not failed (progress
                // rows), followed by the same two flags failed (failure rows).
                addRows(rows, UploadDao.queryRecords(PublishHistoryActivity.this, 1, false), false);
                addRows(rows, UploadDao.queryRecords(PublishHistoryActivity.this, 0, false), false);
                addRows(rows, UploadDao.queryRecords(PublishHistoryActivity.this, 1, true), true);
                addRows(rows, UploadDao.queryRecords(PublishHistoryActivity.this, 0, true), true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes each resume replace the rows instead of appending
                        // them, so a task is never listed twice.
                        adapter.clear();
                        adapter.addAll(rows);
                    }
                });
            }
        });
    }

    /**
     * A null result from a query adds nothing. Progress is floored at 0, so a task whose progress
     * is -1 is shown as 0.
     */
    private void addRows(List<String> rows, List<UploadTask> tasks, boolean failed) {
        if (tasks == null) {
            return;
        }
        for (UploadTask task : tasks) {
            rows.add(failed ? getString(R.string.publish_history_failed, task.videoName)
                    : getString(R.string.publish_history_progress, task.videoName, Math.max(0, task.progress)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }
}
