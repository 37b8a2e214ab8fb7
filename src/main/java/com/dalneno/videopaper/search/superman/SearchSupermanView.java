/*
 * Horizontal strip of authors for the search screen. Construction inflates the layout, attaches a
 * horizontal RecyclerView with SearchSupermanRecyclerAdapter and starts a load.
 * LoadSupermanRunnable fetches through ThreadUtils and posts back to this view's handler, which
 * either fills the adapter and shows the view or hides it.
 */
package com.dalneno.videopaper.search.superman;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.R;

public class SearchSupermanView extends LinearLayout {

    /**
     * Bound to the looper of the thread that builds the view; the load's result runnables run
     * there.
     */
    Handler handler = new Handler();

    private RecyclerView recyclerView;

    SearchSupermanRecyclerAdapter adapter;

    /**
     * Paging settings passed to every load; nothing here changes them, so each load asks for the
     * same page.
     */
    RequestParams paging = new RequestParams(1, 10);

    public SearchSupermanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public SearchSupermanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SearchSupermanView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.search_super_man_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.superman_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new SearchSupermanRecyclerAdapter(context);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    public void loadData() {
        // Each call starts a new load, and the last one to post its result decides the list and
        // the visibility.
        ThreadUtils.execute(new LoadSupermanRunnable(this));
    }
}
