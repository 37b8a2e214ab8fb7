// Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: a RecyclerView that asks
// its OnLoadMoreListener for the next page when scrolled to the end, and shows the state in the
// footer row of its LuRecyclerViewAdapter.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LuRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean noMore = false;
    private String loadingHint = "";
    private String noMoreHint = "";
    private TextView footerView;

    public LuRecyclerView(Context context) {
        this(context, null);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    requestMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LuRecyclerViewAdapter) {
            ((LuRecyclerViewAdapter) adapter).setFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * Only a LinearLayoutManager, or a GridLayoutManager, which extends it, counts here, so a
     * staggered grid never loads more, unlike LRecyclerView.
     */
    private boolean isAtEnd() {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || getAdapter() == null) {
            return false;
        }
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1;
    }

    private void requestMore() {
        if (loading || loadMoreListener == null) {
            return;
        }
        if (noMore) {
            footerView.setText(noMoreHint);
            return;
        }
        loading = true;
        footerView.setText(loadingHint);
        loadMoreListener.onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** colours are resource ids: progress indicator, hint text, footer background */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        // indicatorColor is ignored because this footer is plain text with no progress indicator,
        // unlike LRecyclerView's loading footer.
        footerView.setTextColor(getResources().getColor(hintColor));
        footerView.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        // The noNetwork hint is dropped, while LRecyclerView shows it in the footer on a network
        // error.
        this.loadingHint = loading;
        this.noMoreHint = noMore;
    }

    /** a page of pageSize items has arrived: loading may start again */
    public void refreshComplete(int pageSize) {
        loading = false;
        footerView.setText(noMore ? noMoreHint : "");
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        footerView.setText(noMore ? noMoreHint : "");
    }
}
